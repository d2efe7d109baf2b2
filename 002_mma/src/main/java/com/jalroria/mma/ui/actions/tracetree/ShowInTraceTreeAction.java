/*
 * Builds the "Show in Trace Tree View" menu for a single selected model element that has a
 * wrapper. For each direction it adds a submenu with one ReferenceTraceAction per owner wrapper of
 * the connected references, plus actions for the navigation views that have edges in that
 * direction. Depending on the element's diagram path, the submenu also gets port, part, state
 * transition or activity flow trace actions. Any other selection size, or an element without a
 * wrapper, gets only an EmptyMenuAction.
 */
package com.jalroria.mma.ui.actions.tracetree;

import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.KindThenNameComparator;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.TypeMarkWriter;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.TraceDiagrams;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.actions.EmptyMenuAction;
import com.jalroria.mma.ui.actions.ShellMenuManager;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.navigation.AllCompositionsFilter;
import com.jalroria.mma.ui.views.navigation.AllGeneralizationsView;
import com.jalroria.mma.ui.views.navigation.AllInterfaceConnectionsView;
import com.jalroria.mma.ui.views.navigation.AllReferencesView;
import com.jalroria.mma.ui.views.navigation.AllRelationshipsView;
import com.jalroria.mma.ui.views.navigation.ImageElement;
import com.jalroria.mma.ui.views.tracetree.TraceTreeView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

public class ShowInTraceTreeAction extends ShellMenuManager {
  private final IItemSelection selection;
  private final EModelElement sourceItem;

  public ShowInTraceTreeAction(Shell shell, IItemSelection selection) {
    super(shell, "Show in Trace Tree View", Icons.traceTreeViewIcon
            .getDescriptor(), null);
    sourceItem = selection.getSourceItem();
    this.selection = selection;
    // Each failing case falls back to an EmptyMenuAction, so the menu always has at least one
    // entry.
    if (selection.getSelectedItems().size() == 1) {
      if (ModelElementHelper.hasWrapper(sourceItem)) {
        Set allOutgoing = ModelReferenceFilter.allReferences.getOutgoing(sourceItem);
        boolean filled = addReferenceMenu("Outgoing References", allOutgoing, true,
                Icons.outgoingIcon.getDescriptor());
        Set incoming = ModelReferenceFilter.allReferences.getIncoming(sourceItem);
        // The call comes before || filled so that the incoming submenu is built even when the
        // outgoing one was already added; swapping the operands would skip it through
        // short-circuiting.
        filled = addReferenceMenu("Incoming References", incoming, false,
                Icons.incomingIcon.getDescriptor()) || filled;
        if (!filled) {
          add(new EmptyMenuAction());
        }
      } else {
        add(new EmptyMenuAction());
      }
    } else {
      add(new EmptyMenuAction());
    }
  }

  void openTraceTree(final ModelReferenceFilter model, EModelElement element, 
          Metaclass item, boolean forward) {
    // Clears any earlier message of the view before showing the new trace.
    TraceTreeView.clearMessage();
    TraceTreeView.instance.showTrace(model, element, item, null, forward);
  }

  /**
   * Collects the wrappers owning the given elements and returns them sorted.
   */
  private List sortRelations(Collection collection) {
    // The set merges references owned by the same wrapper into one entry; references without an
    // owner wrapper are left out.
    Set navigationItems = new HashSet();
    for (Iterator iter = collection.iterator(); iter.hasNext();) {
      EModelElement reference = (EModelElement)iter.next();
      Metaclass navigationItem = ModelElementHelper.getOwnerWrapper(reference);
      if (navigationItem != null) {
        navigationItems.add(navigationItem);
      }
    }

    List sorted = new ArrayList(navigationItems);
    // Sorting gives the submenu a stable order, by kind and then by name.
    Collections.sort(sorted, new KindThenNameComparator());
    return sorted;
  }

  private boolean addReferenceMenu(String caption, Set connectedEnds, final boolean forward,
          ImageDescriptor imageDescriptor) {
    MenuManager menu = null;
    // The submenu is created here only when there are connected ends; later groups create it
    // through ensureMenu when they need it.
    if (!connectedEnds.isEmpty()) {
      menu = new MenuManager(caption, imageDescriptor, "");
      add(menu);
      List sorted = sortRelations(connectedEnds);
      for (Iterator it = sorted.iterator(); it.hasNext();) {
        final Metaclass item = (Metaclass)it.next();
        menu.add(new ReferenceTraceAction(this, sourceItem, item, forward));
      }
    }
    // Each of the five navigation views is offered only if it has edges for sourceItem in this
    // direction, which matches the enabled state TraceTreeViewAction computes.
    List viewActions = new ArrayList();
    addViewAction(viewActions, new AllGeneralizationsView(), sourceItem, forward);
    addViewAction(viewActions, new AllCompositionsFilter(), sourceItem, forward);
    addViewAction(viewActions, new AllRelationshipsView(), sourceItem, forward);
    addViewAction(viewActions, new AllReferencesView(), sourceItem, forward);
    addViewAction(viewActions, new AllInterfaceConnectionsView(), sourceItem, forward);
    if (!viewActions.isEmpty()) {
      menu = ensureMenu(menu, caption, imageDescriptor);
      for (Iterator iter = viewActions.iterator(); iter.hasNext();) {
        Action action = (Action)iter.next();
        menu.add(action);
      }
    }
    // The ancestor path of the selected view decides which extra actions appear: its first element
    // is tested for being a capsule, and its last element supplies the item kind.
    List path = TraceDiagrams.getAncestorElements(selection.getView(sourceItem));
    if (!path.isEmpty()) {
      EModelElement last = (EModelElement)path.get(path.size() - 1);
      EModelElement first = (EModelElement)path.get(0);
      ItemKind itemKind = ModelElementAccess.getItemKind(last);
      if (TypeMarkWriter.isCapsule(first)) {
        // A port or property inside a capsule gets an explicit action (false) followed by a
        // potential one (true).
        if (UmlItemKinds.PORT.equals(itemKind)) {
          menu = ensureMenu(menu, caption, imageDescriptor);
          menu.add(new PortConnectionAction(shell, path, forward, false));
          menu.add(new PortConnectionAction(shell, path, forward, true));
        } else if (UmlItemKinds.isProperty(itemKind)) {
          menu = ensureMenu(menu, caption, imageDescriptor);
          menu.add(new PartConnectionAction(shell, path, forward, false));
          menu.add(new PartConnectionAction(shell, path, forward, true));
        }
      } else if (UmlItemKinds.isStateMachineNode(itemKind)) {
        menu = ensureMenu(menu, caption, imageDescriptor);
        menu.add(new StateTransitionAction(shell, path, forward));
      } else if (UmlItemKinds.isActivityNode(itemKind)) {
        menu = ensureMenu(menu, caption, imageDescriptor);
        menu.add(new ActivityFlowAction(shell, path, forward,
                false, false));
      }
    }
    // Returns true when any group created the submenu; the constructor uses this to decide whether
    // the menu is empty.
    if (menu != null) {
      return true;
    }
    return false;
  }

  private MenuManager ensureMenu(MenuManager menu, String caption,
          ImageDescriptor imageDescriptor) {
    // Creates the submenu lazily and registers it with this manager. When the submenu already has
    // entries, a separator is added first so that each group stays apart.
    if (menu == null) {
      menu = new MenuManager(caption, imageDescriptor, "");
      add(menu);
    } else if (menu.getItems().length > 0){
      menu.add(new Separator());
    }
    return menu;
  }

  private void addViewAction(List list, ImageElement view,
          EModelElement sourceItem, boolean forward) {
    boolean result;
    if (forward) {
      result = !view.getOutgoing(sourceItem).isEmpty();
    } else {
      result = !view.getIncoming(sourceItem).isEmpty();
    }
    if (result) {
      list.add(new TraceTreeViewAction(this, view, sourceItem, forward));
    }
  }
}
