/*
 * Orders actions by label for the bulk edit submenu. Only two EditValueAction objects are
 * compared, by the text of their labels, and any other pair counts as equal.
 */
package com.jalroria.mma.ui.views.table;

import java.util.Comparator;

import org.eclipse.jface.action.Action;

class ActionLabelComparator
  implements Comparator
{
  final ItemTablePanel tableView_;

  ActionLabelComparator(ItemTablePanel panel)
  {
    this.tableView_ = panel;
  }

  public int compareActions(Action a1, Action a2) {
    int result = 0;
    if ((a1 instanceof EditValueAction)) {
      if ((a2 instanceof EditValueAction))
        result = ((EditValueAction)a1).getLabel().compareTo(((EditValueAction)a2).getLabel());
    }
    return result;
  }

  public int compare(Object o1, Object o2) {
    return compareActions((Action)o1, (Action)o2);
  }
}
