/*
 * Builds a fresh context menu for one matrix control each time a menu is requested. The menu holds
 * a Trace Tree entry and a Property Table entry for the stored element, both added through
 * MatrixPanel.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

final class MatrixMenuDetectListener implements MenuDetectListener {
    private final EModelElement element;

    private final Control control;

    final MatrixPanel menuBuilder;

    public MatrixMenuDetectListener(MatrixPanel connectionmatrixview, Control control1, EModelElement element1) {
        menuBuilder = connectionmatrixview;
        element = element1;
        control = control1;
    }

    public void menuDetected(MenuDetectEvent event) {
        Menu oldMenu = control.getMenu();
        // The previous menu is disposed first, so repeated right-clicks do not leave old menus
        // attached to the control.
        if (oldMenu != null && !oldMenu.isDisposed()) {
            oldMenu.dispose();
        }
        Menu menu = new Menu(control);
        menuBuilder.addTraceTreeMenuItem(menu, element, "Show incoming(s) in Trace Tree View", false);
        menuBuilder.addModeMenuItem(menu, element, "Show sources in Property Table View", false);
        control.setMenu(menu);
    }
}
