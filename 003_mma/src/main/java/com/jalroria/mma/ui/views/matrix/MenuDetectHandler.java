/*
 * Rebuilds a control's context menu each time one is requested. The menu offers to show the
 * element's incoming relations in the trace tree and its sources in the property table.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

final class MenuDetectHandler implements MenuDetectListener {
    private final EModelElement element;

    private final Control control;

    final MatrixPanel panel;
    public MenuDetectHandler(MatrixPanel panel,Control control,EModelElement element)
    {
        super();
        this.panel=panel;
        this.element=element;
        this.control=control;

    }
    public void menuDetected(MenuDetectEvent event)
    {
        // The previous menu is disposed before a new one is set, so repeated requests do not leave
        // old menus behind.
        Menu oldMenu=this.control.getMenu();
        if (oldMenu != null && !oldMenu.isDisposed())
        {
            oldMenu.dispose();
        }
        Menu menu=new Menu(this.control);
        panel.addTraceTreeMenuItem(menu, this.element, "Show incoming(s) in Trace Tree View", false);
        panel.addModeMenuItem(menu, this.element, "Show sources in Property Table View", false);
        this.control.setMenu(menu);
    }
}
