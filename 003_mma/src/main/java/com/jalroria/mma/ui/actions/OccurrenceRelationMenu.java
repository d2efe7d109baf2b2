package com.jalroria.mma.ui.actions;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.ItemLink;
import com.jalroria.mma.data.definition.KindThenNameComparator;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.MetaPackage;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.CommonUi;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Menu for the MMA actions: Show all Occurrences, Change to
 */
public abstract class OccurrenceRelationMenu extends MenuManager {

	/** The currently selected items(model elements or marks). */
	private final Set selectedItems = new HashSet();

	/**
	 * Performs the "Change To" menu.
	 * 
	 * @param modelItems
	 *            set of MMA items (model elements or marks).
	 * @param newKind
	 *            target <code>Metaclass</code>.
	 */
	protected abstract void applyToElement(final Set modelItems,
			final Metaclass newKind);
	/** Performs the Show All Occurrences menu. */
	protected abstract void showAllOccurrences(final Set modelItems);
	/** Verifies if the Metaclass is applicable. */
	protected abstract boolean isApplicable(final Metaclass kind);
	
	/**
	 * Initializes the menu manager.
	 * 
	 * @param name
	 *            The name of the menu manager.
	 * @param icon
	 *            The icon.
	 * @param target
	 *            The element to work on.
	 */
	protected OccurrenceRelationMenu(final String name,
			final ImageDescriptor icon, final IItemSelection target) {
		// No menu id is given, so this menu is identified only by its label.
		super(name, icon, null);

		// filter unhandled items
		for (Iterator techElems = target.getSelectedItems().iterator(); techElems
				.hasNext();) {
			// Every selected item must be an EModelElement, or this cast fails.
			EModelElement selElem = (EModelElement) techElems.next();
			// Unhandled items are left out of selectedItems; if all are left out, the menu shows
			// only the default action.
			if (!ItemKind.UNHANDLED_ITEM.equals(ModelElementAccess
					.getItemKind(selElem))) {
				selectedItems.add(selElem);
			}
		}

		// There are three cases: no handled items, exactly one, or several. The single-element
		// case falls back to EmptyMenuAction directly, so overriding createDefaultAction affects
		// only the empty and multiple cases.
		if (selectedItems.isEmpty()) {

			// empty menu manager
			add(createDefaultAction(target));
		} else if (selectedItems.size() == 1) {

			// one element selected
			boolean usages = addElementMenus((EModelElement) selectedItems
					.iterator().next());

			if (!usages) {

				// empty menu manager
				add(new EmptyMenuAction());
			}
		} else {

			// multiple selection
			boolean usages = addMultipleElementActions(selectedItems);

			if (!usages) {

				// empty menu manager
				add(createDefaultAction(target));
			}
		}
	}

	/**
	 * Creates the action for empty selection.
	 * 
	 * @param sel
	 *            The <code>ItemSelection</code> to create the action for.
	 * 
	 * @return The empty menu <code>Action</code> objects.
	 */
	protected IAction createDefaultAction(final IItemSelection sel) {
		// Subclasses may override this to supply a different placeholder for empty or unusable
		// selections.
		return new EmptyMenuAction();
	}

	/**
	 * Adds menu items for one model element to the menu.
	 * 
	 * @param element
	 *            The model element to create menu items for.
	 * 
	 * @return Returns True if at least one menu was added.
	 */
	protected boolean addElementMenus(final EModelElement element) {
		boolean result = false;

		// "Show all Occurrences" is offered only for elements that have usages. Its result is
		// passed on so the relation items that follow are preceded by a separator.
		if (ModelElementAccess.hasAnyReference(element)) {
			result = addOccurrenceMenu(element);
		}

		return addElementRelations(element, this, result);
	}

	/**
	 * Adds menu items for one model element to the "change to" menu.
	 * 
	 * @param element
	 *            The model element to create menu items for.
	 * @param menuManager
	 *            The parent <code>MenuManager</code>.
	 * @param result
	 *            The flag for true if at least one menu was added.
	 * 
	 * @return Returns True if at least one menu was added.
	 */
	private boolean addElementRelations(final EModelElement element,
			final MenuManager menuManager, final boolean result) {
		// Relation and activation menus are built only for elements that have a kind, lie in the
		// model and are not diagrams. Otherwise the incoming flag is returned unchanged.
		boolean succ = result;

		// element kind
		Metaclass elementKind = ActivationManager.getInstance().getKind(
				element);

		if (elementKind != null && ModelHelper.isInModel(element)
				&& !(ToolAccessRegistry.getDiagramAccess().isDiagram(element))) {

			// relation menu
			ActivationTracker rootAct = ActivationManager.getInstance()
					.getActivationOf(element);

			Set relateds = new HashSet();
			// A fresh visited set bounds the recursion through the part structure for this root
			// kind.
			collectRelated(rootAct, elementKind, relateds, new HashSet());

			Set secondAct = collectActivations(rootAct, element);

			// main tree
			if (relateds != null && !relateds.isEmpty()) {
				// A separator is added only when an item above it already exists.
				if (succ) {
					add(new Separator());
				}

				// The owner model is taken from an arbitrary member of the set, so all related
				// kinds are expected to share one owner model.
				addNamespaceMenu(
						((Metaclass) relateds.iterator().next())
								.getOwnerModel(), relateds, menuManager);
				succ = true;
			}

			// secondary activations
			if (!secondAct.isEmpty()) {
				succ = addActivationMenus(secondAct, element, menuManager, succ);
			}
		}

		return succ;
	}

	/**
	 * Keeps child listeners of the root activation that are still registered with the
	 * ActivationManager and that pass isAncestorOrSelf for this element and the child's element.
	 * The result is empty when no such child exists.
	 */
	private Set collectActivations(ActivationTracker rootAct, EModelElement element) {
		// find (child) activations
		Set secondAct = new HashSet();
		for (Iterator childActs = rootAct.getActivationListeners().iterator(); childActs
				.hasNext();) {
			ActivationTracker childAct = (ActivationTracker) childActs.next();
			if (ActivationManager.getInstance().getAllActivations().contains(childAct)
					&& ModelElementHelper.isAncestorOrSelf(element, childAct
							.getElement())) {
				secondAct.add(childAct);
			}
		}
		return secondAct;
	}

	/**
	 * Related kinds are grouped per data model of each secondary activation, and each model gets
	 * its own submenu named after it.
	 */
	private boolean addActivationMenus(Set secondAct, EModelElement element,
			final MenuManager menuManager, final boolean succFinal) {
		boolean succ = succFinal;
		// collect targets
		Map targets = new HashMap();
		for (Iterator acts = secondAct.iterator(); acts.hasNext();) {
			ActivationTracker act = (ActivationTracker) acts.next();

			Metaclass targetKind = ActivationManager.getInstance().getKind(
					act.getElement());
			if (targetKind != null 
					&& !(ToolAccessRegistry.getDiagramAccess().isDiagram(act.getElement()))) {
				MetaModel dataModel = act.getDataModel();
				Set targetSet = (Set) targets.get(dataModel);
				if (targetSet == null) {
					targetSet = new HashSet();
					targets.put(dataModel, targetSet);
				}

				// Each activation starts with an empty visited set.
				collectRelated(act, targetKind, targetSet,
						new HashSet());
			}
		}
		// global tree
		if (!targets.isEmpty()) {
			if (succ) {
				add(new Separator());
			}

			// Iterating the HashMap gives no fixed order for the per-model submenus.
			for (Iterator actInfos = targets.entrySet().iterator(); actInfos
					.hasNext();) {
				Map.Entry actInfo = (Map.Entry) actInfos.next();
				MetaModel model = (MetaModel) actInfo.getKey();
				Set targetSet = (Set) actInfo.getValue();
				MenuManager newTree = new MenuManager(((MetaModel) actInfo
						.getKey()).getName());
				this.add(newTree);
				addNamespaceMenu(model, targetSet, newTree);
			}
			succ = true;
		}
		return succ;
	}

	/**
	 * Adds menu items for multiple elements to the menu.
	 * 
	 * @param elements
	 *            The model elements to create menu items for.
	 * 
	 * @return true if at least one menu was added.
	 */
	protected boolean addMultipleElementActions(final Set elements) {
		// Builds the union of related kinds over every selected element that has a kind, lies in
		// the model and is not a diagram.
		boolean result = false;

		Set possibleKinds = new HashSet();

		for (Iterator selElems = elements.iterator(); selElems.hasNext();) {
			EModelElement selElem = (EModelElement) selElems.next();

			Metaclass nextKind = ActivationManager.getInstance()
					.getKind(selElem);

			if (nextKind != null && ModelHelper.isInModel(selElem)
					&& !(ToolAccessRegistry.getDiagramAccess().isDiagram(selElem))) {
				ActivationTracker rootAct = ActivationManager.getInstance()
						.getActivationOf(selElem);

				collectRelated(rootAct, nextKind, possibleKinds, new HashSet());
			}
		}

		if (possibleKinds != null && possibleKinds.size() != 0) {
			// As in the single-element case, the owner model is taken from an arbitrary kind in
			// the set.
			addNamespaceMenu(((Metaclass) possibleKinds.iterator().next())
					.getOwnerModel(), possibleKinds, this);
			result = true;
		}

		return result;
	}

	/**
	 * Adds the occurrences menu item to the menu
	 * 
	 * @param element
	 *            model element
	 * @return True if at least one menu was added.
	 */
	protected boolean addOccurrenceMenu(final EModelElement element) {

		// the kinds and usages
		Set kinds = ActivationManager.getInstance().getKindsOf(element);

		// Only kinds that the subclass accepts through isApplicable are offered.
		Set applicableKinds = new HashSet();
		
		for (Iterator kindIterator = kinds.iterator(); kindIterator.hasNext();) {
			Metaclass kind = (Metaclass) kindIterator.next();
			if (isApplicable(kind)) {
				applicableKinds.add(kind);
			}
		}
		
		// only create the menu if there is something stored
		if (!applicableKinds.isEmpty()) {

			// A single action carries all applicable kinds together.
			add(new ShowAllOccurrencesAction(this, applicableKinds));
			return true;
		}

		return false;
	}

	/**
	 * Adds items to the menu for which the model has at least one namespace.
	 * 
	 * @param rootPackage
	 *            The root package of the model.
	 * @param newKinds
	 *            The set of kinds to be checked.
	 * @param menuManager
	 *            The menu manager to be added.
	 */
	private void addNamespaceMenu(final MetaPackage rootPackage,
			final Set newKinds, final MenuManager menuManager) {

		// add all submenus to menu
		for (Iterator nsIt = new TreeSet(rootPackage.getSubPackages())
				.iterator(); nsIt.hasNext();) {
			// Subpackages are iterated in their natural TreeSet order, which requires MetaPackage
			// to be Comparable. A submenu is created only if some requested kind lies in that
			// package or below it. Submenus come before this package's own items.
			MetaPackage musNs = (MetaPackage) nsIt.next();
			if (containsNamespace(musNs, newKinds)) {

				MenuManager nsMenu = new MenuManager(musNs.getName());
				addNamespaceMenu(musNs, newKinds, nsMenu);
				menuManager.add(nsMenu);
			}
		}

		// add items in this namespace to menu
		SortedSet possibleKinds = new TreeSet(new KindThenNameComparator());

		// The TreeSet orders this package's metaclasses by kind, then by name. This ordering is
		// what lets addItemActions group them with separators.
		for (Iterator kindIt = rootPackage.getOwnedMetaclasses().iterator(); kindIt
				.hasNext();) {
			Metaclass musKind = (Metaclass) kindIt.next();
			possibleKinds.add(musKind);
		}

		// Keeps only the metaclasses that were actually requested.
		possibleKinds.retainAll(newKinds);

		addItemActions(menuManager, possibleKinds);
	}

	/**
	 * Checks if the namespace/metaclass combination is valid.
	 * 
	 * @param rootElem
	 *            The root element (metapackage) of the namespace
	 * @param kinds
	 *            The Set of kinds to be checked(metaclasses).
	 * 
	 * @return True when the namespace is OK.
	 */
	private boolean containsNamespace(final MetaPackage rootElem,
			final Set kinds) {
		// Returns true if rootElem is the package of any kind or one of its ancestors. The cost is
		// proportional to the number of kinds times the package depth.
		for (Iterator kindIt = kinds.iterator(); kindIt.hasNext();) {
			Metaclass mKind = (Metaclass) kindIt.next();

			MetaPackage nextNs = mKind.getMetaPackage();
			while (nextNs != null) {
				if (nextNs.equals(rootElem)) {
					return true;
				} else {
					nextNs = nextNs.getMetaPackage();
				}
			}
		}

		return false;
	}

	/**
	 * Adds menu items for the kind entry.
	 * 
	 * @param menuManager
	 *            The MenuManager instance.
	 * @param sortedKinds
	 *            The sorted Set of kinds.
	 */
	private void addItemActions(final MenuManager menuManager,
			final SortedSet sortedKinds) {
		ItemKind lastKind = null;

		// add menu item for possible kinds
		for (Iterator actionIt = sortedKinds.iterator(); actionIt.hasNext();) {
			Metaclass nKind = (Metaclass) actionIt.next();
			
			// Private kinds, public-flagged kinds and interface-flagged kinds get no menu item.
			if (!nKind.isPrivate() && !nKind.isPublicFlag() && ! nKind.isInterfaceFlag()) {

				// A separator is added whenever the item kind changes to one that is not similar.
				// Because the set is sorted by kind, similar kinds sit next to each other.
				if (lastKind != null && !lastKind.similar(nKind.getItemKind())) {
					menuManager.add(new Separator());
				}
	
				lastKind = nKind.getItemKind();
	
				// menu action
				menuManager.add(new OccurrenceItemAction(this, selectedItems, nKind,
						CommonUi.getActiveShell2()));
			}
		}
	}

	/**
	 * Adds the possible relations to the Set so they can be selected from the
	 * menu.
	 * 
	 * @param element
	 *            The current activation.
	 * @param newKind
	 *            The current <code>Metaclass</code>.
	 * @param possibleElements
	 *            The possible relations for this element.
	 * @param visited
	 *            The Set of visited <code>Metaclass</code> objects.
	 * 
	 */
	private void collectRelated(final ActivationTracker element,
			final Metaclass newKind, final Set possibleElements,
			final Set visited) {

		// relations to add as menu items
		for (Iterator childIt = newKind.getOwnedParts().iterator(); childIt
				.hasNext();) {
			for (Iterator leaves = ((ItemLink) childIt.next()).getChild()
					.getLeafMetaclasses().iterator(); leaves.hasNext();) {
				Metaclass possKind = (Metaclass) leaves.next();
				// A leaf kind is offered, as its public metaclass, only if this activation has a
				// binding for it and it is applicable.
				if (element.findBindingByKey(possKind) != null
						&& isApplicable(possKind)) {
					possibleElements.add(possKind.getPublicMetaclassOrSelf());
				}
				// The visited check stops infinite recursion when part structures refer back to
				// earlier kinds.
				if (!visited.contains(possKind)) {
					visited.add(possKind);
					collectRelated(element, possKind, possibleElements, visited);
				}

				// For property kinds with an association relation, every leaf metaclass of the
				// owning metaclass is added as a possible other end. These are added without a
				// binding or applicability check.
				if (UmlItemKinds.isProperty(possKind.getItemKind())) {
					PropertyDefinition assocProp = possKind
							.getPropertyByKind(UmlMarkRegistry.associationRelation);
					if (assocProp != null
							&& assocProp.getOwner() instanceof Metaclass) {
						for (Iterator leaves2 = ((Metaclass) assocProp
								.getOwner()).getLeafMetaclasses().iterator(); leaves2
								.hasNext();) {
							Metaclass otherEnd = (Metaclass) leaves2.next();
							possibleElements.add(otherEnd
									.getPublicMetaclassOrSelf());
						}
					}
				}
			}
		}
	}

}
