/*
 * Builds the "Show in Trace Matrix View" submenu for the current selection and sends the chosen
 * content to the matrix view. For an element with a classifier, addItemsFor first adds the
 * inherited entries. It then adds a group chosen by kind: state machine transitions, capsule
 * connectors plus the capsule's state machine, the protocol submenu for connectors and ports, or
 * activity flows. After that group come the protocol connectors entry, the relationship actions
 * and one entry per registered view filter. Any element with a reference also gets its direct
 * occurrences. addItems and showAll open the view and replace its matrix with single or
 * all-activation content.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.TypeMarkWriter;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.navigation.ReferenceCollector;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.actions.EmptyMenuAction;
import com.jalroria.mma.ui.actions.OccurrenceMenuManager;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.views.detail.ElementFilter;
import com.jalroria.mma.ui.views.detail.ViewRegistry;
import com.jalroria.mma.ui.views.matrix.MatrixView;
import com.jalroria.mma.ui.views.matrix.content.AllActivationsContent;
import com.jalroria.mma.ui.views.matrix.content.SingleActivationContent;

import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Shell;

/**
 * This action manages the submenu list of the trace matrix view, for the
 * selected nodes.
 */
public class TraceMatrixAction extends OccurrenceMenuManager {

  /**
   * Set in addItemsFor for each classified element, so it holds the kind of the most recent one
   * handled.
   */
  private ItemKind itemKind;


  public TraceMatrixAction(IItemSelection selected) {
    super("Show in Trace Matrix View", ImageRegistry.instance().traceIcon.getImageDescriptor(), selected);
  }

  /**
   * Add the selected items to the trace matrix view. If the view is not open,
   * it will be opened first.
   */
  @Override
  protected void addItems(Set targetItems, MetaClass targetType) {
    // The view is opened before MatrixView.instance is used.
    MatrixView.openView();
    MatrixView.instance.setMatrix(new SingleActivationContent(targetItems, targetType));
  }

  @Override
  protected void showAll(Set selected) {
    MatrixView.openView();
    MatrixView.instance.setMatrix(new AllActivationsContent(selected));
  }

  @Override
  protected boolean isListed(MetaClass type) {
    // Lists a type only when ReferenceCollector treats its item kind as directed.
    return ReferenceCollector.isDirected(type.getItemKind());
  }

  /**
   * Add the submenu entries depending on the selected item. If the selected item
   * has a classifier, we offer several different and defined relationship types.
   * Items with children also get their direct occurrences.
   */
  @Override
  protected boolean addItemsFor(EModelElement targetItem) {
    // Records whether anything was added, so separators go only between groups that are not empty.
    boolean additions= false;
    if (ModelElementHelper.hasClassifier(targetItem)) {
      // The inherited entries come first, and a separator follows them only if they added
      // something.
      additions= super.addItemsFor(targetItem);
      if (additions) {
        add(new Separator());
      }
      // Set regardless of the inherited result, because the relationship and view entries below
      // are added for every classified element.
      additions= true; // we really have additions
      Shell shell= DialogUtils.getShell();
      itemKind= ModelElementAccess.getItemKind(targetItem);
      // The kind branches exclude each other. PROTOCOL is tested separately afterwards, so a
      // protocol gets its own entry in addition to any branch.
      if (UmlItemKinds.isStateMachine(itemKind) || UmlItemKinds.STATE.equals(itemKind)) {
        add(new StateMachineTransitionsAction(targetItem, shell, new ConnectorFilter(targetItem, "State Machine Transitions"), true));
        add(new Separator());
      } else if (TypeMarkWriter.isCapsule(targetItem)) {
        add(CapsuleConnectorMenu.createMenu(shell, targetItem));
        // A capsule gets the transitions entry only when it has a state machine.
        EModelElement machine= TypeMarkWriter.getCapsuleStateMachine(targetItem);
        if (machine != null) {
          add(new StateMachineTransitionsAction(machine, shell, new ConnectorFilter(machine, "State Machine Transitions"), true));
        }
        add(new Separator());
      } else if (UmlItemKinds.CONNECTOR.equals(itemKind) || UmlItemKinds.PORT.equals(itemKind)) {
        // createCapsuleMenu returns null when it finds no protocol, for example for a port whose
        // owner is not a capsule; then neither the menu nor a separator is added.
        MenuManager menu= CapsuleMenu.createCapsuleMenu(shell, targetItem);
        if (menu != null) {
          add(menu);
          add(new Separator());
        }
      } else if (UmlItemKinds.ACTIVITY.equals(itemKind)) {
        add(ActivityMenu.createActivityMenu(shell, targetItem));
        add(new Separator());
      }
      if (UmlItemKinds.PROTOCOL.equals(itemKind)) {
        add(new ProtocolConnectorsAction(targetItem, shell));
        add(new Separator());
      }
      add(new InvisibleRelationsAction(targetItem, shell));
      add(new UnknownRelationsAction(targetItem, shell));
      add(new Separator());
      add(new IncomingRelationshipsAction(targetItem, shell));
      add(new OutgoingRelationsAction(targetItem, shell));
      add(new Separator());
      // One ViewFilterAction for each registered filter, each with this manager as its owner.
      for (ElementFilter view : (List<ElementFilter>) ViewRegistry.filters) {
        add(new ViewFilterAction(this, targetItem, shell, view, true));
      }
    }
    // A referenced element gets its direct occurrences even without a classifier. The result then
    // comes from addDirectOccurrences instead of additions.
    if (ModelElementAccess.hasAnyReference(targetItem)) {
      if (additions) {
        add(new Separator());
      }
      return addDirectOccurrences(targetItem);
    } else {
      return additions;
    }
  }


  @Override
  protected boolean addSelectionItems(Set targetItems) {
    // A separator follows only when the inherited selection entries added something; the method
    // returns true either way.
    if (super.addSelectionItems(targetItems)) {
      add(new Separator());
    }
    return true;
  }


  @Override
  protected IAction createPlaceholder(IItemSelection selected) {
    // Without a target item the placeholder is an EmptyMenuAction; otherwise it is an
    // InterconnectingReferencesAction for the selection.
    if (selected.getTargetItem() == null) {
      return new EmptyMenuAction();
    } else {
      return new InterconnectingReferencesAction(selected);
    }
  }

}
