/*
 * Context menu for trace matrix views of one selected element or a set of them, with the results
 * shown in MatrixView. For a single element with a model wrapper it adds kind-specific submenus,
 * relationship actions, registered filters and property actions, with diagrams getting only their
 * connection actions. An occurrence action is added whenever the element is accepted, and a
 * selection of several elements gets a shorter menu of its own.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.business.modelrules.ModelItemWrappers;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.TypeMarkWriter;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.relations.MatrixSupport;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.actions.EmptyMenuAction;
import com.jalroria.mma.ui.actions.SelectionActionBase;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.matrix.MatrixView;
import com.jalroria.mma.ui.views.matrix.sources.ActivationSource;
import com.jalroria.mma.ui.views.matrix.sources.AllActivationsSource;
import com.jalroria.mma.ui.views.navigation.AbstractMetaclassFilter;
import com.jalroria.mma.ui.views.navigation.FilterRegistry;

import java.util.Collections;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Shell;

/**
 * Menu offering trace matrix views for a single selected element or a set of
 * selected elements, shown in the {@link MatrixView}.
 */
public class ShowInTraceMatrixAction extends SelectionActionBase {

	public ShowInTraceMatrixAction(Shell shell, IItemSelection selection) {
		super(shell, "Show in Trace Matrix View", Icons.traceMatrixViewIcon.getImageDescriptor(), selection);
	}

	@Override
	protected void applyToElements(Set elements, Metaclass targetItem) {
		// The view is opened before its static instance is used to show the matrix.
		MatrixView.open();
		MatrixView.instance.showMatrix(new ActivationSource(elements, targetItem));
	}

	@Override
	protected void showAll(Set elements) {
		MatrixView.open();
		MatrixView.instance.showMatrix(new AllActivationsSource(elements));
	}

	@Override
	protected boolean acceptsItem(Metaclass targetItem) {
		// Only metaclasses the matrix support accepts are offered as targets.
		return MatrixSupport.isSupported(targetItem);
	}

	/**
	 * Menu item to add for a specific referred element.
	 */
	@Override
	protected boolean addElementActions(EModelElement element) {
		// Result becomes true once any action has been added.
		boolean result = false;
		if (ModelItemWrappers.hasWrapper(element)) {
			result = true;
			// Diagrams get just the visible and invisible connections actions and skip the rest of
			// the menu.
			if (ItemKindCategory.DIAGRAM.equals(ModelElementAccess.getItemKind(element).getCategory())) {
				add(new VisibleConnectionsAction(element, shell));
				add(new InvisibleConnectionsAction(element, shell));
			} else {
				// The tree action and its separator appear only when the base class added actions
				// of its own.
				if (super.addElementActions(element)) {
					add(new ShowInTreeAction(Collections.singleton(element), shell));
					add(new Separator());
				}
				// itemKind must be set before addKindMenus, which reads this field and not the
				// element.
				itemKind = ModelElementAccess.getItemKind(element);
				addKindMenus(this, shell, element);


				add(new InvisibleRelationshipsAction(Collections.singleton(element), shell));
				add(new AllUnknownRelationshipsAction(element, shell));

				add(new Separator());
				add(new AllIncomingRelationshipsAction(element, shell));
				add(new AllOutgoingRelationshipsAction(element, shell));
				add(new AllOutgoingReferencesAction(element, shell));
				
				add(new Separator());
				Metaclass targetItem = ModelItemWrappers.getWrapper(element);
				// Every registered filter is cast to AbstractMetaclassFilter and used only if it
				// applies to this element's wrapper.
				for (int i = 0; i < FilterRegistry.FILTERS.size(); i++) {
					AbstractMetaclassFilter filter = (AbstractMetaclassFilter) FilterRegistry.FILTERS.get(i);
					if (filter.isApplicable(targetItem)) {
						add(new KindFilterAction(this, Collections.singleton(element), shell, filter, true));
					}
				}
				// The interface connections action appears only when the wrapper's metamodel knows
				// the INTERFACE kind; the null check covers elements without a wrapper.
				if(targetItem != null && targetItem.getMetamodel().getAllItemKinds().contains(UmlItemKinds.INTERFACE)) {
					add(new Separator());
					add(new InterfaceConnectionsAction(element, shell));
				}
				add(new Separator());
				add(new AccessiblePropertiesAction(Collections.singleton(element), shell));
				add(new ShowPropertiesAction(Collections.singleton(element), shell));
				add(new StereotypeApplicationsAction(Collections.singleton(element), shell));
				add(new ShowSourceAction(Collections.singleton(element), shell));
			}
		}
		
		// Elements without a wrapper can still get an occurrence action. addOccurrenceAction is
		// written before the OR so it runs even when result is already true; swapping the operands
		// would skip it.
		if (ModelElementAccess.acceptsElement(element)) {
			if (result) add(new Separator());
			result = addOccurrenceAction(element) || result;
		}
		return result;
	}

	protected void addKindMenus(MenuManager manager, Shell shell, EModelElement element) {
		// Only one of these four branches runs, by state machine or state, capsule, connector or
		// port, then activity.
		if (UmlItemKinds.isStateMachine(itemKind) || UmlItemKinds.STATE.equals(itemKind)) {
			manager.add(new StateMachineTransitionsAction(element, shell, new TransitionFilter(element, "State Machine Transitions"), true));
			manager.add(new Separator());
		} else if (TypeMarkWriter.isCapsule(element)) {
			MenuManager menu = CapsuleConnectorsMenus.createMenu(shell, element);
			manager.add(menu);			
			// A capsule gets a transitions action only when it has a state machine.
			EModelElement stateMachine = TypeMarkWriter.getCapsuleStateMachine(element);
			if(stateMachine != null) {
				manager.add(new StateMachineTransitionsAction(stateMachine, shell, new TransitionFilter(stateMachine, "State Machine Transitions"), true));
			}
			manager.add(new Separator());
		} else if (UmlItemKinds.CONNECTOR.equals(itemKind) || UmlItemKinds.PORT.equals(itemKind)) {
			// The factory returns null when no protocol can be found, and then nothing is added.
			MenuManager menu = ConnectorMenuFactory.createConnectorMenu(shell, element);
			if (menu != null) {
				manager.add(menu);
				manager.add(new Separator());
			}
		} else if (UmlItemKinds.ACTIVITY.equals(itemKind)) {
			manager.add(ActivityFlowsMenus.createMenu(shell, element));
			manager.add(new Separator());
		}

		// Separate from the chain above, so the protocol action is added on top of whatever that
		// chain contributed.
		if (UmlItemKinds.PROTOCOL.equals(itemKind)) {
			manager.add(new ProtocolConnectorsAction(element, shell));
			manager.add(new Separator());
		}
	}

	@Override
	protected boolean addSelectionMenus(Set selectedElements) {
		if (super.addSelectionMenus(selectedElements)) {
			add(new ShowInTreeAction(selectedElements, shell));
			add(new Separator());
		}
		add(new InvisibleRelationshipsAction(selectedElements, shell));
		add(new Separator());

		// Unlike the single-element case, a filter is used only if it applies to every selected
		// element.
		for (int i = 0; i < FilterRegistry.FILTERS.size(); i++) {
			AbstractMetaclassFilter filter = (AbstractMetaclassFilter) FilterRegistry.FILTERS.get(i);
			if (filter.appliesToAll(selectedElements)) {
				add(new KindFilterAction(this, selectedElements, shell, filter, true));
			}
		}

		add(new Separator());
		add(new AccessiblePropertiesAction(selectedElements, shell));		
		add(new ShowPropertiesAction(selectedElements, shell));
		add(new StereotypeApplicationsAction(selectedElements, shell));
		add(new ShowSourceAction(selectedElements, shell));

		// The selection menu always reports that it added actions.
		return true;
	}

	@Override
	protected IAction createFallbackAction(IItemSelection rule) {
		// With no target item an empty menu action is used; otherwise the interconnecting
		// references action works on the selection.
		if (rule.getTargetItem() == null) {
			return new EmptyMenuAction();
		}
		return new InterconnectingReferencesAction(rule);
	}

	/**
	 * Kind of the element most recently handled by addElementActions, read by addKindMenus.
	 */
	private ItemKind itemKind;
}
