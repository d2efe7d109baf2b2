/*
 * Menu action "Custom Selection..." that gathers directed connections reachable from the selected
 * elements and offers their activation kinds in a custom selection wizard. It then opens the
 * Matrix View on a CustomActivationSource built from the wizard's source, reference and target
 * types. CustomSelectionFilter calls back into retainActivated to restrict what the wizard shows.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.ItemLink;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.relations.ConnectionItems;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.views.matrix.MatrixView;
import com.jalroria.mma.ui.views.matrix.sources.CustomActivationSource;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class ShowInTreeAction extends Action {
  protected final Set items;
  protected final Shell shell;

  public ShowInTreeAction(Set items, Shell shell) {
    this.items = items;
    this.shell = shell;
    setText("Custom Selection...");
  }

  @Override
  public void run() {
    // Collects, across all selected items, every reachable element that ConnectionItems reports as
    // directed; the set merges duplicates reached from several items.
    Set connected = new HashSet();
    for (Iterator iter = items.iterator(); iter.hasNext();) {
      EModelElement item = (EModelElement)iter.next();

      Set connections = ModelElementAccess.collectReachable(item, false);
      for (Iterator iterator = connections.iterator(); iterator.hasNext();) {
        EModelElement conn = (EModelElement)iterator.next();
        if (ConnectionItems.isDirectedItem(conn))
          connected.add(conn);
      }
    }

    // With no directed connection there is nothing to offer, so the wizard is not opened.
    if (connected.isEmpty()) {
      CommonUi.showWarning("Trace Matrix View - Custom Selection", ""
              + "There are no connections within "
              + "the selected scope.");
    } else {
      // The wizard offers the kinds of the connections as reference types.
      Set kinds = new HashSet();
      for (Iterator iter = connected.iterator(); iter.hasNext();) {
        // Connections whose kind is null are dropped, so kinds can hold fewer entries than
        // connected.
        Metaclass kind = ActivationManager.getInstance().getKind((EModelElement)iter.next());
        if (kind != null)
          kinds.add(kind);
      }
      CustomSelectionFilter dlg = new CustomSelectionFilter(this, kinds);
      // The dialog and the matrix source share the same wizard object dlg, so the chosen types are
      // read from it after OK; Cancel leaves the view untouched.
      if (new CustomSelectionDialog(this, shell, dlg).open() == Window.OK) {
        CustomActivationSource source = new CustomActivationSource(this.items, dlg.getSourceTypes(), dlg.getReferenceTypes(), dlg.getTargetTypes());
        // The view is opened first because its static instance is read on the next line.
        MatrixView.openView();
        MatrixView.instance.setMatrix(source);
      }
    }
  }
  Set seen = new HashSet();

  private void collectConnections(ActivationTracker activation, Metaclass item, Set set, Set parents) {
    for (Iterator iter = item.getOwnedParts().iterator(); iter.hasNext();) {
      ItemLink end = (ItemLink)iter.next();
      Metaclass other = end.getChild();
      Iterator targets = other.getLeafMetaclasses().iterator();
      while (targets.hasNext()) {
        Metaclass target = (Metaclass)targets.next();
        if ((activation.findBindingByKey(target) != null) && ConnectionItems.isDirectionalLink(target)) {
          set.add(target.getElement());
        }
        if (!parents.contains(target)) {
          parents.add(target);
          collectConnections(activation, target, set, parents);
        }
      }
    }
  }

  /**
   * Intersects the given set in place with the union of the keys of all activation trackers; with
   * no activations the set ends empty. For example, trackers with keys {A} and {B} and items {A,
   * C} leave {A}.
   */
  final void retainActivated(Set items) {
    Iterator iter;
    Set matrixItems = new HashSet();
    Set activations = ActivationManager.getInstance().getAllActivations();
    for (iter = activations.iterator(); iter.hasNext();) {
      ActivationTracker activation = (ActivationTracker)iter.next();
      matrixItems.addAll(activation.getKeys());
    }

    items.retainAll(matrixItems);
  }
}
