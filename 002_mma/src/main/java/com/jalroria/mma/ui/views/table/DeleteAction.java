/*
 * Context-menu action that deletes the selected elements: it drops each one from the panel's table
 * model, deletes them all through ModelElementAccess under the action's label, then reloads the
 * panel.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.Icons;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class DeleteAction extends ChartLaunchAction
{
  final ItemTablePanel tableView_;

  DeleteAction(ItemTablePanel panel, Shell shell, Set items)
  {
     // With 3 items and a Metaclass context named Block the label reads "Delete 3 selected Block";
     // otherwise it reads "Delete 3 selected items".
     super(shell, items, "Delete " + Integer.toString(items.size())
        + (panel.context instanceof Metaclass ? " selected " + ((Metaclass)panel.context).getName() : " selected items"),
        Icons.deleteIcon.getImageDescriptor());

     this.tableView_ = panel;
  }

  public void run() {
    Iterator i = this.selection.iterator();
    while (i.hasNext()) {
      EModelElement element = (EModelElement)i.next();
      this.tableView_.model.removeElement(element);
    }

    ModelElementAccess.deleteElements(this.selection, this.label);
    this.tableView_.setModel(this.tableView_.model);
  }
}
