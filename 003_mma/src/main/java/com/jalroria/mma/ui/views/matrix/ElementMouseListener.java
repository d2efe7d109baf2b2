/*
 * Attached to a single element's control: a press selects the resolved element in the view
 * context, and a double click also reveals it in the explorer.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.views.context.ItemPanels;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

final class ElementMouseListener implements MouseListener {
    private EModelElement element;

    final MatrixPanel panel;
    public ElementMouseListener(MatrixPanel panel,EModelElement element)
    {
        super();
        this.panel=panel;
        this.element=element;

    }
    public void mouseUp(MouseEvent event)
    {}
    /**
     * A double click is preceded by this press, so the element is selected before it is revealed.
     */
    public void mouseDown(MouseEvent event)
    {

        // select the resolved element in the view
        panel.viewContext.setSelectedElement(ItemPanels.resolveElement(this.element));
    }
    public void mouseDoubleClick(MouseEvent event)
    {
        // show the resolved element in the explorer
        ToolAccessRegistry.getUIAccess().selectItemInExplorer(ItemPanels.resolveElement(this.element));
    }
}
