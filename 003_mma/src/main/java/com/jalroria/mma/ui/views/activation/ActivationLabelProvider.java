/*
 * Column label provider for the activation table that renders ActivationTracker rows. Each
 * instance is bound to one column index: column 0 shows the element's name, image and colour, and
 * column 1 shows the metamodel name. Tool tip requests are redirected into the view's
 * ElementToolTipSupport, which shows the element or the metamodel guidance instead of a plain text
 * tip.
 */
package com.jalroria.mma.ui.views.activation;

import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.rules.ResourceUriRegistry;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.views.context.BaseToolTipLabelProvider;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;

/**
 * Activation List Label Provider.
 */
class ActivationLabelProvider extends BaseToolTipLabelProvider {
    private final int columnIndex;

    final ActivationTableView view;

    /**
     * Creates the label provider.
     * 
     * @param column a column index
     */
    public ActivationLabelProvider(ActivationTableView view, int column) {
        super();
        this.view = view;
        this.columnIndex = column;
    }

    /**
     * @see com.jalroria.mma.ui.views.context.BaseToolTipLabelProvider#getToolTipText(java.lang.Object)
     */
    @Override
    public String getToolTipText(Object object) {
        // Rows are cast to ActivationTracker. The returned string is fixed, and the content the
        // user sees comes from the call into viewHelper.
        switch (columnIndex) {
            case 0: // scope column
                view.viewHelper.showElement(null, ((ActivationTracker) object).getElement(), false);
                break;
            case 1: // metamodel column
                view.viewHelper.showGuidance(((ActivationTracker) object).getDataModel());
                break;
        }
        return "dummy";
    }

    @Override
    public void update(ViewerCell cell) {
        ActivationTracker tracker = (ActivationTracker) cell.getElement();
        switch (cell.getColumnIndex()) {
            case 0:
                // first column show image and name:
                EModelElement item = tracker.getElement();
                cell.setText(ModelElementHelper.getDisplayName(item));
                // Elements with a registered resource URI are shown in grey. The else branch
                // resets the colour because the same cell object is reused for other rows.
                if (ResourceUriRegistry.hasUri(item)) {
                    cell.setForeground(view.tableViewer.getControl().getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
                } else {
                    cell.setForeground(null);
                }
                // The image is resolved for the element on the table's display.
                cell.setImage(ImageProvider.getModelImage(view.tableViewer.getControl().getDisplay(), item));
                break;
            case 1:
                // second column show name of metamodel:
                cell.setText(tracker.getDataModel().getName());
                break;
        }
    }
}
