/*
 * Opens a dual-list dialog for choosing and ordering the visible property columns, then rewrites
 * the view's marks and extraMarks and refreshes the view. The dialog works on labels, and a map
 * turns them back into mark kinds.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.ui.dialogs.DualListSelectionDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.Window;

final class SortFilterAction extends Action {

  final PropertyTableView view;

  SortFilterAction( final PropertyTableView view) {
    this.view = view;
  }

  @Override
  public void run() {
    final Map nameToMarkKind = new HashMap();
    final List noneSortedMarkKinds = new ArrayList();
    // Labels are resolved against the current metaclass's item kind, or against null when no
    // metaclass is set.
    ItemKind kind = view.currentMetaclass == null ? null : view.currentMetaclass.getItemKind();
    for( final Iterator iterator = view.extraMarks.iterator(); iterator.hasNext();) {
      final MarkKind markKind = (MarkKind) iterator.next();
      final String name = view.getLabel( kind, markKind);
      noneSortedMarkKinds.add( name);
      // Two kinds with the same label share one map entry; the later put wins, and the loop over
      // marks runs second.
      nameToMarkKind.put( name, markKind);
    }
    final List sortedMarkKinds = new ArrayList();
    for( final Iterator iterator = view.marks.iterator(); iterator.hasNext();) {
      final MarkKind markKind = (MarkKind) iterator.next();
      final String name = view.getLabel( kind, markKind);
      sortedMarkKinds.add( name);
      nameToMarkKind.put( name, markKind);
    }
    final DualListSelectionDialog dialog = new DualListSelectionDialog(
        view.getSite().getShell(), "Sort & Filter Properties", "Properties", sortedMarkKinds, noneSortedMarkKinds);
    final int result = dialog.open();
    // Cancelling or closing the dialog leaves both lists untouched.
    if (result != Window.OK) {
      return;
    }
    final Object[] selected = dialog.getResult();
    // The selected labels, in the order the dialog returns them, become the new visible columns.
    view.marks.clear();
    for( int i = 0; i < selected.length; i++) {
      final Object element = selected[ i];
      view.marks.add( (MarkKind) nameToMarkKind.get( element));
    }
    view.extraMarks.clear();
    // extraMarks is rebuilt as allMarks minus the new marks, in allMarks order.
    for( final Iterator iterator = view.allMarks.iterator(); iterator.hasNext();) {
      final MarkKind markKind = (MarkKind) iterator.next();
      if( !view.marks.contains( markKind)) {
        view.extraMarks.add( markKind);
      }
    }
    view.cacheAndRefresh();
  }

}
