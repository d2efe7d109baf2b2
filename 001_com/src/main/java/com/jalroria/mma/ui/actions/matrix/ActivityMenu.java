/*
 * Builds the "Activity Flows" submenu for an element. The submenu has one AllNodesAction entry and
 * three MatrixTypeAction entries that differ only in the flags of their ActivityNodeFilter.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.views.matrix.ActivityNodeFilter;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Shell;

public class ActivityMenu {

  /**
   * Id handed to the MenuManager, so the submenu can be identified by id.
   */
  static final String ACTIVITY_MENU_ID= "com.jalroria.mma.action.matrix.activity";


  static MenuManager createActivityMenu(Shell shell, EModelElement targetItem) {
    MenuManager manager= new MenuManager("Activity Flows", ImageRegistry.descriptorFor(UmlItemKinds.CONTROL_FLOW), ACTIVITY_MENU_ID);
    manager.add(new AllNodesAction(targetItem, shell));
    // By their labels, the first ActivityNodeFilter flag drops control nodes and the second drops
    // pins; (true, true) drops both.
    manager.add(new MatrixTypeAction(shell, targetItem, "Excluding Control Nodes", new ActivityNodeFilter(true, false)));
    manager.add(new MatrixTypeAction(shell, targetItem, "Excluding Pins", new ActivityNodeFilter(false, true)));
    manager.add(new MatrixTypeAction(shell, targetItem, "Excluding Control Nodes and Pins", new ActivityNodeFilter(true, true)));
    return manager;
  }

}
