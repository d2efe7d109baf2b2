/*
 * Styled label and tooltip provider for the element column of the trace tree, which handles two
 * kinds of row. Trace-tree nodes show a model element, named relative to the context element and
 * imaged by the connector that the finder returns for it. Relation nodes show a bracketed
 * metaclass name. The tree model is asked whether a node was already visited so that repeated
 * nodes can be marked circular. getToolTipText fills the shared tooltip as a side effect.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.SpecialItem;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.EmptyModelElement;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.navigation.ConnectorFinder;
import com.jalroria.mma.ui.common.ColorKind;
import com.jalroria.mma.ui.common.ColorManager;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.views.detail.DetailRenderer;
import com.jalroria.mma.ui.views.detail.ItemDetailToolTip;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.widgets.Display;

class TraceLabelProvider extends StyledCellLabelProvider {

    private final EModelElement contextElement;
    private final ItemDetailToolTip toolTip;
    private final ConnectorFinder modelAccess;
    /**
     * Not final and package-visible. update reads it on every call for the circular check, so it
     * must refer to the model whose nodes are being drawn.
     */
    TraceTreeModel treeRoot;
    /**
     * Takes the default color manager rather than one per display, and only the metaclass color is
     * read from it.
     */
    private final ColorManager colorProvider = ColorManager.getDefault();

    public TraceLabelProvider(final EModelElement contextElement, final TraceTreeModel treeRoot,
                                final ConnectorFinder modelAccess, final ItemDetailToolTip toolTip) {
        this.contextElement = contextElement;
        this.toolTip = toolTip;
        this.treeRoot = treeRoot;
        this.modelAccess = modelAccess;
    }

    public String getToolTipText(final Object element) {
        if (element instanceof TraceTreeNode) {
            final TraceTreeNode pathItem = (TraceTreeNode) element;
            final EModelElement item = pathItem.getElement();
            // A null element and an EmptyModelElement are treated alike, matching the red
            // placeholder that update draws for both.
            if (item == null || item instanceof EmptyModelElement) {
                toolTip.setMessage("Unavailable element");
            } else if (item instanceof EModelElement) {
                toolTip.setPath(null, item, true);
            }
        } else if (element instanceof RelationNode) {
            final RelationNode relation = (RelationNode) element;
            final MetaClass metaClass = relation.getType();
            // The UNKNOWN special item marks a relation that does not fit the current metamodel.
            // Every other type, including other special items, gets the guidance of its metaclass.
            if (SpecialItem.UNKNOWN.equals(metaClass)) {
                toolTip.setMessage("The relationship is not compliant with the current metamodel");
            } else {
                toolTip.setGuidance(metaClass);
            }

        } else {
            // Any other row type leaves the tooltip empty.
            toolTip.clear();
        }
        return "dummy";  // otherwise tooltip is not displayed
    }

    public void update(ViewerCell cell) {
        final Object colOb = cell.getElement();
        
        if (colOb instanceof TraceTreeNode) {
            final TraceTreeNode pathItem = (TraceTreeNode) colOb;
            final EModelElement item = pathItem.getElement();
            // A null element or a EmptyModelElement is drawn as a red italic placeholder with the
            // missing-element image.
            if (item == null || item instanceof EmptyModelElement) {
                cell.setText("[Non-existing element]");
                cell.setImage(ImageRegistry.getInstance().missingElementImage.getImage());
                cell.setFont(DetailRenderer.italicFont);
                cell.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
            } else {
                final String name = ModelLabels.getQualifiedName(contextElement, item);
                // The image comes from the connector that the finder returns for the element, not
                // from the element itself.
                final EModelElement connector = modelAccess.getConnectorOf(item);
                cell.setImage(ImageRegistry.getImage(Display.getCurrent(), connector));
                // A node already visited on the current path is suffixed " (circular)", and only
                // that suffix is colored red.
                if (treeRoot.isVisited(pathItem)) {
                    cell.setText(name+" (circular)");
                    // The range starts at name.length() and spans 11 characters, exactly the
                    // length of " (circular)". For the name "A.B" it starts at offset 3 and covers
                    // offsets 3 to 13.
                    StyleRange circularStyle =
                                         new StyleRange(name.length(), 11, Display.getCurrent().getSystemColor(SWT.COLOR_RED), null);
                    cell.setStyleRanges(new StyleRange[] {circularStyle});

                } else {
                    // Elements flagged by isItalic use the shared italic font, and the text is the
                    // same either way.
                    if (ModelElementAccess.isItalic(item)) {
                        cell.setText(name);
                        cell.setFont(DetailRenderer.italicFont);
                    } else {
                        cell.setText(name);
                    }
                }
            }
        } else
        if (colOb instanceof RelationNode) {
            final RelationNode pathItem = (RelationNode)colOb;
            final MetaClass item = pathItem.getType();
            // The image is set before the special cases, so unknown and special relation types
            // also get their item-kind icon.
            cell.setImage(ImageRegistry.getItemImage(item.getItemKind()));
            if (SpecialItem.UNKNOWN.equals(item)) {
                cell.setText("[Unknown kind of relation]");
                cell.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
                // Returning early keeps the red or dark-gray foreground from being overwritten by
                // the metaclass color set at the end.
                return;
            } else if (item instanceof SpecialItem) {
                cell.setText("["+item.getName()+"]");
                cell.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY));
                return;
            } else {
                cell.setText("["+item.getName()+"]");
            }
            // Only ordinary metaclasses reach this line.
            cell.setForeground(colorProvider.getColor(ColorKind.COLOR_METACLASS));
        }
    }
}
