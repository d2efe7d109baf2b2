/*
 * Draws the rows of the relationship path tree. TraceNode rows show the resolved element's icon,
 * its label and its activated kind in brackets. A RelationGroup row either stands for the relation
 * of its only child, drawn like a node, or shows just the group kind icon with no text. Group
 * children are read from the same FixedPathTree the dialog uses as viewer input, and elements are
 * resolved through the dialog's trace tree panel.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.widgets.Shell;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementLabeler;
import com.jalroria.mma.ui.common.ColorCache;
import com.jalroria.mma.ui.common.ColorKind;
import com.jalroria.mma.ui.common.ImageProvider;

/**
 * Draws tree labels and icons.
 */
class TraceTreeLabelProvider extends StyledCellLabelProvider {

    /** Text style provider. */
    private ColorCache styler;

    /** Associated shell. */
    private Shell shell;

    /** Tree model root nodes. */
    private final FixedPathTree rootNodes;

    final RelationshipPathDialog dialog;

    /**
     * Creates an instance.
     * 
     * @param shell2
     *            associated shell
     * @param rootNodes2
     *            tree model
     */
    TraceTreeLabelProvider(final RelationshipPathDialog dialog, Shell shell2, FixedPathTree rootNodes2) {
        this.dialog = dialog;
        this.shell = shell2;
        this.rootNodes = rootNodes2;
        styler = ColorCache.getInstance(shell2.getDisplay());
    }

    /**
     * {@inheritDoc}
     * <p>
     * Draws a trace node or a relation group.
     */
    @Override
    public void update(ViewerCell cell) {
        Object element = cell.getElement();
        if (element instanceof TraceNode) {
            EModelElement parent = ((TraceNode) element).getElement();
            cell.setImage(ImageProvider.getModelImage(shell.getDisplay(), this.dialog.treeView.getModelAccess().resolveElement(parent)));
            String name = ModelElementLabeler.label(null, parent);
            // The kind text comes from the activation manager, not from the model helper used for
            // groups, and falls back to "Unknown item".
            String kind = " [" + getKindName(this.dialog.treeView.getModelAccess().resolveElement(parent)) + "]";
            cell.setText(name + kind);
            cell.setStyleRanges(styler.createStyleRanges(name, ColorKind.COLOR_NORMAL, kind, ColorKind.COLOR_METACLASS));
        } else if (element instanceof RelationGroup) {
            RelationGroup rb = (RelationGroup) element;
            List children = this.rootNodes.getChildren(rb);
            // A group with exactly one child is labelled by that child's relation; a null child
            // list or several children leave only the group icon.
            if ((children != null) && (children.size() == 1)) {
                TraceNode single = (TraceNode) children.get(0);
                // The child's parent element goes through resolveConnectorEnd first, and the icon,
                // name and metaclass all come from the result.
                EModelElement parent = this.dialog.treeView.getModelAccess().resolveConnectorEnd(single.getParentElement());
                cell.setImage(ImageProvider.getModelImage(shell.getDisplay(), parent));
                String name = ModelElementHelper.getDisplayName(parent);
                Metaclass mc = ModelHelper.findElement(parent);
                // Without a metaclass the suffix is a fixed fallback text instead of a bracketed
                // metaclass name.
                String kind = (mc == null) ? " [Unkown relation]" : " [" + mc.getPublicMetaclassOrSelf().getName() + "]";
                cell.setText(name + kind);
                cell.setStyleRanges(styler.createStyleRanges(name, ColorKind.COLOR_NORMAL, kind, ColorKind.COLOR_METACLASS));
            } else {
                cell.setImage(ImageProvider.getElementImageOrDefault(shell.getDisplay(), rb.getKind()));
                cell.setText("");
                // Clearing the style ranges drops ranges left from an earlier label of this cell,
                // which would otherwise be applied to the empty text.
                cell.setStyleRanges(null);
            }
        }
        // Elements of any other type get no image or text here before the base class paints the
        // cell.
        super.update(cell);
    }

    /**
     * Get kind name of specified element.
     * 
     * @param element element to check
     * @return kind name
     */
    private String getKindName(EModelElement element) {
        Metaclass kind = ActivationManager.getInstance().getKind(element);
        if (kind == null) {
            return "Unknown item";
        } else {
            // E.g. a kind whose public metaclass is named Block yields "Block", which the caller
            // wraps as " [Block]".
            return kind.getPublicMetaclassOrSelf().getName();
        }
    }
}
