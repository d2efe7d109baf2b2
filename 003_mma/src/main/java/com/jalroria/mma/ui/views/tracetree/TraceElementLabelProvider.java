/*
 * Labels TraceNode cells by the node's own element. The icon and the bracketed kind text come from
 * the element after the owning dialog's model access resolves it, while the plain label comes from
 * the unresolved element.
 */
package com.jalroria.mma.ui.views.tracetree;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.widgets.Shell;

import com.jalroria.mma.data.modelaccess.ModelElementLabeler;
import com.jalroria.mma.ui.common.ColorCache;
import com.jalroria.mma.ui.common.ColorKind;
import com.jalroria.mma.ui.common.ImageProvider;

/**
 * Provides element images and labels for TraceNodes.
 */
class TraceElementLabelProvider extends StyledCellLabelProvider {

    private Shell shell;
    private ColorCache styler;

    final PathPopupDialog dialog;

    TraceElementLabelProvider(final PathPopupDialog dialog, Shell shell) {
        this.dialog = dialog;
        this.shell = shell;
        styler = ColorCache.getInstance(shell.getDisplay());
    }

    @Override
    public void update(ViewerCell cell) {
        Object element = cell.getElement();
        if (element instanceof TraceNode) {
            EModelElement parent = ((TraceNode) element).getElement();
            // The image uses the resolved element, so a node whose element resolves to another
            // element shows that target's icon.
            cell.setImage(ImageProvider.getModelImage(shell.getDisplay(), this.dialog.owner.getModelAccess().resolveElement(parent)));
            String name = ModelElementLabeler.label(null, parent);
            String kind = " [" + this.dialog.labelOf(this.dialog.owner.getModelAccess().resolveElement(parent)) + "]";
            cell.setText(name + kind);
            // Name and kind are styled separately; e.g. name Pump with kind text " [Block]" gives
            // "Pump [Block]" with the bracket part in the metaclass colour.
            cell.setStyleRanges(styler.createStyleRanges(name, ColorKind.COLOR_NORMAL, kind, ColorKind.COLOR_METACLASS));
        }
        super.update(cell);
    }

}
