/*
 * Labels trace-tree cells by the relation a TraceNode hangs under. Each TraceNode cell gets the
 * icon of its parent element and a two-part styled text: the element label, then its public
 * metaclass name in brackets, drawn in the normal and metaclass colours.
 */
package com.jalroria.mma.ui.views.tracetree;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.widgets.Shell;

import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementLabeler;
import com.jalroria.mma.ui.common.ColorCache;
import com.jalroria.mma.ui.common.ColorKind;
import com.jalroria.mma.ui.common.ImageProvider;

/**
 * Provides images and labels for relations (trace node parents).
 */
class RelationLabelProvider extends StyledCellLabelProvider {

    private Shell shell;
    private ColorCache styler;

    final PathPopupDialog dialog;

    RelationLabelProvider(final PathPopupDialog dialog, Shell shell2) {
        this.dialog = dialog;
        shell = shell2;
        // Style colours come from the cache instance for the shell's display; the shell itself is
        // later used only to reach that display for images.
        styler = ColorCache.getInstance(shell2.getDisplay());
    }

    @Override
    public void update(ViewerCell cell) {
        Object element = cell.getElement();
        if (element instanceof TraceNode) {
            EModelElement parent = ((TraceNode) element).getParentElement();
            cell.setImage(ImageProvider.getModelImage(shell.getDisplay(), parent));
            String name = ModelElementLabeler.label(null, parent);

            Metaclass metaclass = ModelHelper.findElement(parent);
            // With no metaclass found the suffix stays empty and the cell shows only the label;
            // otherwise, e.g., label Pump with metaclass Block gives "Pump [Block]".
            String kind = (metaclass == null) ? "" : " [" + metaclass.getPublicMetaclassOrSelf().getName() + "]";
            cell.setText(name + kind);
            cell.setStyleRanges(styler.createStyleRanges(name, ColorKind.COLOR_NORMAL, kind, ColorKind.COLOR_METACLASS));
        }
        // Cells holding anything other than a TraceNode reach the base class unchanged.
        super.update(cell);
    }
}
