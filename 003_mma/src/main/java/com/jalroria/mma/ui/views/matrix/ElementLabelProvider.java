/*
 * Renders the row-label column of the matrix: each cell gets the source label provider's text and
 * the image of the resolved element, while placeholder elements are flagged with red italic text
 * and no image. Tooltips are not drawn by this provider; hovering passes the resolved element to
 * the sort controller, which displays it.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.EmptyModelElement;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.views.context.BaseToolTipLabelProvider;
import com.jalroria.mma.ui.views.context.ItemPanels;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

class ElementLabelProvider extends BaseToolTipLabelProvider {
    private final TableViewer viewer;
    final MatrixPanel panel;
    public ElementLabelProvider(MatrixPanel panel,final TableViewer viewer)
    {
        super();
        this.panel=panel;
        this.viewer=viewer;
    }
    /**
     * A non-null string is returned so the viewer's tooltip support still opens for the cell.
     */
    public String getToolTipText(Object element)
    {
        if (element instanceof EModelElement) {
            EModelElement titelElement=(EModelElement)element;
            panel.sortController.showElement(null, ItemPanels.resolveElement(titelElement), true);
        }
        // the tooltip content is shown through the sortController
        return "dummy";
    }
    public void update(ViewerCell cell)
    {

        EModelElement ele=(EModelElement)cell.getElement();
        if (ele instanceof EmptyModelElement) {
            // text and font
            cell.setText("Non-existing element");
            cell.setFont(panel.italicFont);
            cell.setImage(null);
            cell.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
        } else {
            // Both branches set the font and the foreground, so a reused cell that last showed a
            // placeholder loses its red italic styling.
            cell.setFont(panel.normalFont);
            cell.setForeground(null);
            //text
            cell.setText(panel.sourceLabelProvider.getLabel(ele));
            //image
            EModelElement mappedEle=ItemPanels.resolveElement(ele);

            // The image comes from the resolved element, while the text above comes from the
            // unresolved one.
            Image img=ImageProvider.getModelImage(viewer.getControl().getDisplay(), mappedEle);
            cell.setImage(img);
        }
    }
}
