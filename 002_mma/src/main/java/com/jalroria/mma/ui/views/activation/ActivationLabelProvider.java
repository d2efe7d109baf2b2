/*
 * Cell label provider for the two columns of the activation table; the view creates one instance
 * per column index. update fills a cell from the row's ActivationTracker. Column 0 gets the scoped
 * element's display name, its model image, and dark gray text when that model is unloaded; column
 * 1 gets the metamodel name. getToolTipText builds no text itself but loads path or guidance data
 * into the view's shared tooltip helper.
 */
package com.jalroria.mma.ui.views.activation;

import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.modelrules.ModelLoadHandler;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.views.navigation.NavigationLabelProvider;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;

/**
 * A <code>CellLabelProvider</code> instance for activation view table items (rows)
 */
class ActivationLabelProvider extends NavigationLabelProvider {
    /**
     * Set at construction and read only by getToolTipText; update takes the column from the cell
     * instead.
     */
    private final int column;
    final ActivationTableView view;

    /**
     * Standard constructor.
     * 
     * @param column
     *          column index
     */
    public ActivationLabelProvider(ActivationTableView view, int column) {
        super();
        this.view = view;
        this.column = column;
    }

    /** {@inheritDoc} */
    public String getToolTipText(Object element) {
        // The tooltip content lives in the view's tooltip helper and is loaded here per column.
        // Any other column index leaves the helper unchanged.
        switch (column) {
        case 0: // activation scope column
            view.tooltipHelper.setPathData(null, ((ActivationTracker) element).getElement(), false);
            break;
        case 1: // metamodel column
            view.tooltipHelper.setGuidanceData(((ActivationTracker) element).getMetaModel());
            break;
        }

        // The returned string is a constant, and what is shown comes from the helper's data.
        return "dummy";
    }

    /** {@inheritDoc} */
    public void update(ViewerCell cell) {
        ActivationTracker activation = (ActivationTracker) cell.getElement();

        switch (cell.getColumnIndex()) {
        case 0: // activation scope column
            EModelElement modelElement = activation.getElement();
            cell.setText(ModelElementHelper.getDisplayName(modelElement));

            // support visual indication of unloaded models
            if (ModelLoadHandler.isUnloaded(modelElement)) {
                cell.setForeground(view.tableViewer.getControl().getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
            } else {
                // Resetting to null restores the default color, so a reused cell does not keep the
                // gray of a previously unloaded model.
                cell.setForeground(null);
            }

            cell.setImage(ImageProvider.getModelImage(view.tableViewer.getControl().getDisplay(),
                    modelElement));
            break;
        case 1: // metamodel column
            cell.setText(activation.getMetaModel().getName());
            break;
        }
    }
}
