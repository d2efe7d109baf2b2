package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.views.matrix.ActivityNodeFilter;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Shell;

/**
 * Creates the 'Activity Flows' submenu of matrix actions.
 */
class ActivityFlowsMenuFactory {

    /**
     * Identifier of submenu.
     */
    private static final String MENU_ID = "com.jalroria.mma.action.matrix.activity";
    
    /**
     * Creates the submenu with actions showing the flows of the activity, optionally
     * excluding control nodes and/or pins.
     */
    static MenuManager createMenu(Shell shell, EModelElement activity) {
        // The submenu uses the control-flow icon and a fixed identifier.
        MenuManager menu = new MenuManager("Activity Flows", 
                ImageProvider.getItemDescriptor(UmlItemKinds.CONTROL_FLOW), MENU_ID);
        // The first entry shows all nodes. In each ActivityNodeFilter the first flag excludes
        // control nodes and the second excludes pins, matching the labels.
        menu.add(new AllNodesAction(activity, shell));
        menu.add(new ActivityFlowsAction(shell, activity, "Excluding Control Nodes", 
                new ActivityNodeFilter(true, false)));
        menu.add(new ActivityFlowsAction(shell, activity, "Excluding Pins", 
                new ActivityNodeFilter(false, true)));
        menu.add(new ActivityFlowsAction(shell, activity, "Excluding Control Nodes and Pins", 
                new ActivityNodeFilter(true, true)));
        return menu;
    }

}
