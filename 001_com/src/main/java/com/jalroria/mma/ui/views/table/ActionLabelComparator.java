package com.jalroria.mma.ui.views.table;

import java.util.Comparator;

import org.eclipse.jface.action.Action;

class ActionLabelComparator implements Comparator {
  
  final PropertyTableSection view;

  ActionLabelComparator( final PropertyTableSection view) {
    this.view = view;
  }

  public int compareLabels( final Action thisAction, final Action thatAction) {
    // Only two edit-property actions compare by label; other actions sort before them and keep their
    // relative order in a stable sort.
    if( thisAction instanceof EditPropertyAction && thatAction instanceof EditPropertyAction) {
      return ((EditPropertyAction) thisAction).getLabel().compareTo( ((EditPropertyAction) thatAction).getLabel());
    }
    if( thisAction instanceof EditPropertyAction) {
      return 1;
    }
    if( thatAction instanceof EditPropertyAction) {
      return -1;
    }
    return 0; 
  }

  @Override
  public int compare( final Object thisAction, final Object thatAction) {
    return compareLabels( (Action) thisAction, (Action) thatAction);
  }
  
}
