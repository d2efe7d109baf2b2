/*
 * Context menu "Show in Trace Matrix View". It fills itself with matrix actions for the selected
 * element and sends occurrence choices to the matrix view. An element in the model that is not a
 * diagram gets kind-specific entries, relationship actions and one entry for each view filter that
 * accepts it. A diagram gets only the visible and invisible connection actions. An element with
 * references also gets the occurrence submenu from the base class.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.TypeMarkWriter;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.actions.EmptyMenuAction;
import com.jalroria.mma.ui.actions.OccurrenceRelationMenu;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.context.AbstractElementFilter;
import com.jalroria.mma.ui.views.context.ViewFilters;
import com.jalroria.mma.ui.views.matrix.MatrixView;
import com.jalroria.mma.ui.views.matrix.activation.AllActivationsSource;
import com.jalroria.mma.ui.views.matrix.activation.SelectionSource;

import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Shell;

public class ShowInTraceMatrixMenu extends OccurrenceRelationMenu {
    /**
     * Kind of the element being handled. addElementMenus writes it and populateMenu branches on
     * it, so it must be set first.
     */
    private ItemKind itemKind;

    public ShowInTraceMatrixMenu(IItemSelection selection) {
        super("Show in Trace Matrix View", Icons.TRACE_MATRIX.getImageDescriptor(), selection);
    }

    @Override
    protected void applyToElement(Set elementSet, Metaclass descriptor) {
        // Opens the view and shows the chosen element set, together with its metaclass, as a
        // SelectionSource.
        MatrixView.openView();
        MatrixView.instance.setMatrix(new SelectionSource(elementSet, descriptor));
    }

    @Override
    protected void showAllOccurrences(Set elements) {
        // Shows every occurrence in the set as an AllActivationsSource.
        MatrixView.openView();
        MatrixView.instance.setMatrix(new AllActivationsSource(elements));
    }

    @Override
    protected boolean isApplicable(Metaclass metaclass) {
        // A metaclass counts as applicable only when its item kind is a connection kind.
        return ModelReferenceFilter.isConnectionKind(metaclass.getItemKind());
    }

    @Override
    protected boolean addElementMenus(EModelElement element) {
        // Becomes the result: true once any entry has been added.
        boolean created = false;
        if (ModelHelper.isInModel(element)) {
            ItemKind kind = ModelElementAccess.getItemKind(element);
            if (!ItemKindCategory.DIAGRAM.equals(kind.getCategory())) {
                // The base class's menus come first, and the separator is added only when they
                // added something.
                if (super.addElementMenus(element))
                    add(new Separator());
                created = true;
                Shell shell = CommonUi.getActiveShell2();

                // Set before populateMenu, which reads this field and not the element.
                itemKind = ModelElementAccess.getItemKind(element);
                populateMenu(this, shell, element);
                add(new InvisibleRelationsAction(element, shell));
                add(new UnknownRelationshipsAction(element, shell));

                add(new Separator());

                add(new IncomingRelationsAction(element, shell));
                add(new AllOutgoingRelationshipsAction(element, shell));

                add(new Separator());
                // metaclass may be null, as the interface check below allows, and it is still
                // passed to every filter's accepts.
                final Metaclass metaclass = ModelHelper.findElement(element);
                // One transitive ViewItemAction for each view filter that accepts this metaclass.
                for (final AbstractElementFilter filter : (List<AbstractElementFilter>) ViewFilters.FILTERS) {
                    if (filter.accepts(metaclass)) {
                        add(new ViewItemAction(this, element, shell, filter, true));
                    }
                }

                // The interface entry appears only when the element's owner model knows the
                // interface kind.
                if (metaclass != null && metaclass.getOwnerModel().getAllItemKinds().contains(UmlItemKinds.INTERFACE)) {
                    add(new Separator());
                    add(new InterfaceConnectionsAction(element, shell));
                }
            } else {
                // Diagrams get just the two connection views, each built with its own
                // getActiveShell2 call.
                add(new VisibleConnectionsAction(element, CommonUi.getActiveShell2()));
                add(new InvisibleConnectionsAction(element, CommonUi.getActiveShell2()));
                created = true;
            }
        }
        // Runs for elements inside and outside the model. A separator is added only when entries
        // already exist above.
        if (ModelElementAccess.hasAnyReference(element)) {
            if (created) {
                add(new Separator());
            }
            // addOccurrenceMenu is called first, so it runs even when created is already true.
            created = addOccurrenceMenu(element) || created;
        }
        return created;
    }

    /**
     * Adds the entries for itemKind, each group followed by a separator. The protocol check stands
     * outside the else-if chain, so it runs whichever branch was taken.
     */
    protected void populateMenu(MenuManager menu, Shell shell, EModelElement element) {
        if (UmlItemKinds.isStateMachine(itemKind) || UmlItemKinds.STATE.equals(itemKind)) {
            menu.add(new TransitionsMatrixAction(element, shell, new TransitionFilter(element, "State Machine Transitions"), true));
            menu.add(new Separator());
        } else if (TypeMarkWriter.isCapsule(element)) {
            menu.add(CapsuleConnectorsMenu.createConnectorMenu(shell, element));
            EModelElement stateMachine = TypeMarkWriter.getCapsuleStateMachine(element);
            if (stateMachine != null) {
                menu.add(new TransitionsMatrixAction(stateMachine, shell, new TransitionFilter(stateMachine, "State Machine Transitions"), true));
            }
            menu.add(new Separator());
        } else if (UmlItemKinds.CONNECTOR.equals(itemKind) || UmlItemKinds.PORT.equals(itemKind)) {
            MenuManager connectorMenu = CapsuleMenuFactory.createMenu(shell, element);
            // CapsuleMenuFactory.createMenu can return null. In that case nothing is added, not even the
            // separator.
            if (connectorMenu != null) {
                menu.add(connectorMenu);
                menu.add(new Separator());
            }
        } else if (UmlItemKinds.ACTIVITY.equals(itemKind)) {
            menu.add(ActivityFlowsMenuFactory.createMenu(shell, element));
            menu.add(new Separator());
        }
        if (UmlItemKinds.PROTOCOL.equals(itemKind)) {
            menu.add(new AllProtocolConnectorsAction(element, shell));
            menu.add(new Separator());
        }
    }

    @Override
    protected boolean addMultipleElementActions(Set modelElements) {
        // The base call's result is discarded, and the method returns true.
        super.addMultipleElementActions(modelElements);
        return true;
    }

    @Override
    protected IAction createDefaultAction(IItemSelection selection) {
        // With no target item the default action is an EmptyMenuAction.
        if (selection.getTargetItem() == null) {
            return new EmptyMenuAction();
        }
        return new InterconnectingReferencesAction(selection);
    }
}
