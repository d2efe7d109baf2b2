/*
 * Keeps track of which element groups are active on which model elements, and tells listeners when
 * that changes. It indexes activations by their element and by their group, and maps each model
 * element to the ElementState an activation gave it. activateAll fills these indexes and links
 * each activation to its nearest ancestor activation. Deactivation runs through inactivate and
 * then removeActivations, which unindex the activations, drop their element states, notify
 * listeners, dispose the activations and drop groups no activation still uses. The per-element
 * states answer lookups of validators, meta classes, renderers and severities. Parent lookups
 * always go through the shared instance from getInstance.
 */
package com.jalroria.mma.business.activation;

import com.jalroria.mma.business.automation.Automater;
import com.jalroria.mma.business.problems.AmbiguousDefinitionProblem;
import com.jalroria.mma.business.problems.DefinitionProblemKind;
import com.jalroria.mma.business.problems.ElementProblem;
import com.jalroria.mma.business.problems.ElementRenderer;
import com.jalroria.mma.business.problems.ParseProblem;
import com.jalroria.mma.business.modelrules.MarkValidator;
import com.jalroria.mma.business.modelrules.MetaClassListener;
import com.jalroria.mma.business.modelrules.PropertyLookup;
import com.jalroria.mma.business.modelrules.RefreshListener;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.ElementGroup;
import com.jalroria.mma.data.metamodel.ModelItem;
import com.jalroria.mma.data.metamodel.ModelNode2;
import com.jalroria.mma.data.metamodel.PropertyDefinition;
import com.jalroria.mma.data.uml.mapping.MetaModelLoader;
import com.jalroria.mma.data.modelaccess.ChangeTracker;
import com.jalroria.mma.data.modelaccess.MarkKinds;
import com.jalroria.mma.data.modelaccess.ModelAccessor;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.relation.NamedKey;
import com.jalroria.mma.data.modelaccess.relation.Relation;
import com.jalroria.mma.data.modelaccess.relation.Wrapped;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.swt.SWTException;

public class ActivationManager {

	/**
	 * Currently active activations: added in activateAll, removed in removeActivations, and
	 * iterated by most queries.
	 */
	private final Set activations = new HashSet();
	/**
	 * Cache of loaded groups keyed by model element, filled lazily by getModelItem; an entry is
	 * dropped when the last activation of its group is removed with refresh, and all are dropped
	 * by deactivateAll.
	 */
	private final Map elementModels = new HashMap();
	/**
	 * Activation per activated element; a second activation of the same element replaces the first
	 * here, while both stay in activations.
	 */
	private final Map activationsByElement = new HashMap();
	/**
	 * Group to the set of activations using it; inactivate uses an empty or absent set to decide
	 * that a group can be dropped from the store.
	 */
	private final Map activationsByType = new HashMap();
	/**
	 * Holds renderers added through addItem and per-group renderers; its contents count in
	 * getAllElements and hasActiveActivations.
	 */
	private final ActivationStore store = new ActivationStore();
	/**
	 * Model element to the ElementState it currently has; the activation's own element gets the
	 * root state through putActivation, and removeState deletes entries.
	 */
	private final Map statesByElement = new HashMap(10000);
	/**
	 * Group recorded for each activated element in activateAll, read back by getStoredType.
	 */
	private final Map typesByElement = new HashMap();
	private final Set activationListeners = new HashSet();
	private final Set refreshListeners = new HashSet();
	private final Set metaClassListeners = new HashSet();
	/**
	 * Passed to MetaModelLoader.load for every group that getModelItem loads.
	 */
	private final boolean readOnly;
	/**
	 * Gates only fireRefreshIfEnabled; fireRefresh and the refresh inside removeActivations notify
	 * listeners regardless of it.
	 */
	private boolean refreshEnabled = true;


	public ActivationManager(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/**
	 * Shared instance, not read-only; updateMetaClass notifies meta-class listeners only when
	 * called on it, and findParentActivation always looks parents up through it.
	 */
	private static ActivationManager instance = new ActivationManager(false);

	public static ActivationManager getInstance() {
		return instance;
	}

	/**
	 * Loads the group for an element once and returns the cached one on every later call for that
	 * element.
	 */
	public ElementGroup getModelItem(final EModelElement element) {
		ElementGroup modelItem = (ElementGroup) elementModels.get(element);
		if (modelItem == null) {
			final MetaModelLoader mmBuilder = new MetaModelLoader();
			modelItem = mmBuilder.load(element, readOnly);
			elementModels.put(element, modelItem);
		}
		return modelItem;
	}

	public void addActivationListener(final ActivationListener listener) {
		if (!activationListeners.contains(listener))
			activationListeners.add(listener);
	}

	public void removeActivationListener(final ActivationListener listener) {
		activationListeners.remove(listener);
	}

	/**
	 * Unions the elements of the state for metaElement across every activation of its group;
	 * throws RuntimeException when no activation uses the group, where getRelatedElements returns
	 * an empty set.
	 */
	public Set getElementsFor(final ModelItem metaElement) {
		final Set res = new HashSet();
		final Set activations = (Set) activationsByType.get(metaElement.getElementGroup());
		if (activations == null)
      throw new RuntimeException();
    for (Iterator it = activations.iterator(); it.hasNext();) {
      final Activation activation = (Activation) it.next();
      final Set elementsFor = activation.getState(metaElement).getElements();
      res.addAll(elementsFor);
    }
		return res;
	}

	/**
	 * Builds a fresh set from the renderers of every active activation plus the store's renderers.
	 */
	public Set getAllElements() {
		final Set res = new HashSet();
		for (Iterator it = activations.iterator(); it.hasNext();) {
			final Activation activation = (Activation) it.next();
			res.addAll(activation.getRenderers());
		}
		res.addAll(store.getRenderers());
		return res;
	}

	/**
	 * Adds the store's renderers for the activation's group to the activation's own renderers; a
	 * null result from the store adds nothing.
	 */
	public Set collectActivationElements(Activation activation) {
		Set res = new HashSet();
		res = activation.getRenderers();
		final ElementGroup group = activation.getElementGroup();
		final Set inlineRenderers = store.getRenderersFor(group);
		if (inlineRenderers != null)
			res.addAll(inlineRenderers);
		return res;
	}

	/**
	 * True as soon as one activation has a renderer, otherwise true only if the store has any.
	 */
	public boolean hasActiveActivations() {
		for (Iterator it = activations.iterator(); it.hasNext();) {
			Activation activation = (Activation) it.next();
			if (!activation.getRenderers().isEmpty())
				return true;
		}
		if (store.hasRenderers())
			return true;
		return false;
	}

	/**
	 * Returns the internal set itself, so it reflects later activations and deactivations.
	 */
	public Set getAllActivations() {
		return activations;
	}

	/**
	 * Replaces the element's state with one the same activation creates for newItem; throws
	 * RuntimeException when the element has no state.
	 */
	public void updateMetaClass(EModelElement eModelElement, ModelItem newItem) {
		ElementState state = (ElementState) statesByElement.get(eModelElement);
		if (state != null) {
			ElementState newState = state.getActivation().createState(newItem, eModelElement);
			statesByElement.put(eModelElement, newState);
		}
		else
			throw new RuntimeException();
		if (equals(instance)) {
			for (Iterator it = metaClassListeners.iterator(); it.hasNext();) {
				MetaClassListener listener = (MetaClassListener) it.next();
				listener.metaClassChanged(eModelElement, newItem);
			}
		}
	}

	/**
	 * Takes the validator of the activation that owns the element's state; a NamedKey without a
	 * state of its own falls back to its owner, and any other element without a state gives null.
	 */
	public MarkValidator getModelClass(EModelElement eModelElement) {
		ElementState state = (ElementState) statesByElement.get(eModelElement);
		if (state != null)
			return state.getActivation().getValidator();
		else if (eModelElement instanceof NamedKey)
      return getModelClass(((NamedKey) eModelElement).getOwner());
		return null;
	}

	/**
	 * Climbs the ModelAccessor owner chain until some ancestor yields a validator; e.g. an element
	 * without a state whose owner package has one gets the package activation's validator, and
	 * null comes back once the chain ends.
	 */
	public MarkValidator getModelClassOrOwner(EModelElement eModelElement) {
		MarkValidator type = getModelClass(eModelElement);
		if (type == null) {
			EModelElement owner = ModelAccessor.getOwner(eModelElement);
			if (owner == null)
				return null;
			type = getModelClassOrOwner(owner);
			if (type == null)
				return null;
		}
		return type;

	}

	/**
	 * Never returns null: an element without a state, or one whose activation has no renderers for
	 * it, gets an empty set.
	 */
	public Collection getItemsOf(EModelElement eModelElement) {
		ElementState state = (ElementState) statesByElement.get(eModelElement);
		if (state == null)
			return Collections.emptySet();
		Set items = state.getActivation().getRenderersFor(eModelElement);
		if (items == null)
			return Collections.emptySet();
		return items;
	}

	/**
	 * Resolution order matters: Wrapped elements are unwrapped first, Relation and NamedKey answer
	 * without a state, and only then is the element's state consulted.
	 */
	public ModelItem getMetaClassOf(final EModelElement eModelElement) {
		if (eModelElement instanceof Wrapped)
			return getMetaClassOf(((Wrapped) eModelElement).getWrapped());
		if (eModelElement instanceof Relation)
			return ((Relation) eModelElement).getMetaClass();
		if (eModelElement instanceof NamedKey)
			return findPrimitiveType((NamedKey) eModelElement);
		ElementState state = (ElementState) statesByElement.get(eModelElement);
		if (state == null)
			return null;
		// The root state belongs to the activation's own element, which gets no meta class.
		if (state.getActivation().getRootState().equals(state)) {
			return null;
		}
		return state.getModelItem();
	}

	/**
	 * Like getElementsFor, but it returns an empty set for an unused group and skips activations
	 * that have no state, or no elements, for the item.
	 */
	public Set getRelatedElements(ModelItem modelItem) {
		final Set acivations = (Set) activationsByType.get(modelItem.getElementGroup());
		if (acivations == null)
			return Collections.emptySet();
		final Set res = new HashSet();
		for (final Iterator it = acivations.iterator(); it.hasNext();) {
			final Activation activation = (Activation) it.next();
			final ElementState state = activation.getState(modelItem);
			if (state != null) {
				final Set elements = state.getElements();
				if (elements != null)
					res.addAll(elements);
			}
		}
		return res;
	}

	public void addRefreshListener(RefreshListener listener) {
		refreshListeners.add(listener);
	}

	public void removeRefreshListener(RefreshListener listener) {
		refreshListeners.remove(listener);
	}

	public void addMetaListener(MetaClassListener metaListener) {
		metaClassListeners.add(metaListener);
	}

	public void removeMetaListener(MetaClassListener metaListener) {
		metaClassListeners.remove(metaListener);
	}

	/**
	 * Inactivates without refresh so per-element cleanup is skipped, then clears change tracking
	 * and refreshes, notifies meta-class listeners for each element still holding a state, and
	 * only afterwards clears the maps so those notifications can still see the keys.
	 */
	public void deactivateAll() {
		inactivate(new HashSet(activations), false);
		ChangeTracker.clearElements();
		fireRefreshIfEnabled();
		for (Iterator it = statesByElement.keySet().iterator(); it.hasNext();) {
			EModelElement element = (EModelElement) it.next();
			notifyMetaClassChanged(element);
		}
		activationsByType.clear();
		elementModels.clear();
		activationsByElement.clear();
		store.clear();
		statesByElement.clear();
	}

	/**
	 * Acts only when the element is itself an activation's element; descendants of an activated
	 * element are ignored.
	 */
	public void deactivateFor(EModelElement eModelElement) {
		final Activation rootActivation = (Activation) activationsByElement.get(eModelElement);
		if (rootActivation != null)
			deactivate(rootActivation);
	}

	/**
	 * Elements without an activation are skipped; the rest are deactivated together, so listeners
	 * receive one inactivated call for the whole set.
	 */
	public void deactivateElements(Set eModelElements) {
		final Set rootActivations = new HashSet();
		for (final Iterator it = eModelElements.iterator(); it.hasNext();) {
			final EModelElement modelElement = (EModelElement) it.next();
			final Activation rootActivation = (Activation) activationsByElement.get(modelElement);
			if (rootActivation != null) {
				rootActivations.add(rootActivation);
			}
		}
		inactivate(rootActivations, true);
	}

	public void deactivate(final Activation activation) {
		inactivate(Collections.singleton(activation), true);
	}

	/**
	 * Unlike deactivate, this also detaches each activation from its parent activation, found
	 * through the owner chain.
	 */
	public void deactivateSet(final Set activationSet) {
		inactivate(activationSet, true);
		for (final Iterator it = activationSet.iterator(); it.hasNext();) {
			final Activation activation = (Activation) it.next();
			final Activation parentA = getParentActivation(activation);
			if (parentA != null)
				parentA.removeChild(activation);
		}
	}

	/**
	 * Must run removeActivations first so the group's activation set no longer contains these
	 * activations; a group that becomes unused then loses its store renderers and the
	 * PropertyLookup cache of each of its items. Logging failures are ignored.
	 */
	private void inactivate(final Set activationSet, boolean refresh) {
		removeActivations(activationSet, refresh);
		for (final Iterator it = activationSet.iterator(); it.hasNext();) {
			final Activation activation = (Activation) it.next();
			try {
				MetaModelAgentPlugin.log("Inactivating " + activation.describe(false));
			}
			catch (Exception e) {
			}
			final ElementGroup group = activation.getElementGroup();
			final Set set = (Set) activationsByType.get(group);
			// the group is dropped only when no other activation still uses it
			if (set == null || set.isEmpty()) {
				store.removeGroup(group);
				for (Iterator it2 = group.getItems().iterator(); it2.hasNext();) {
					final ModelItem mElement = (ModelItem) it2.next();
					PropertyLookup.clearCache(mElement);
				}
			}
		}
	}

	/**
	 * Each listener's exception is printed and the loop continues, so one failing listener does
	 * not stop the others.
	 */
	private void fireRefreshIfEnabled() {
		if (refreshEnabled) {
			Iterator it3 = refreshListeners.iterator();
			while (it3.hasNext()) {
				RefreshListener rl = (RefreshListener) it3.next();
				try {
					rl.refresh();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Drops the state of every element of every state of the activation and reports each as
	 * changed, while the activation itself stays registered.
	 */
	public void refreshActivation(Activation activation) {
		for (final Iterator it = activation.getStates().iterator(); it.hasNext();) {
			final ElementState state = (ElementState) it.next();
			final Set modelElements = state.getElements();
			for (final Iterator it2 = modelElements.iterator(); it2.hasNext();) {
				EModelElement modelElement = (EModelElement) it2.next();
				removeState(state, modelElement, false);
			}
		}
	}

	/**
	 * Each activation must have been activated before, because its group's set is read without a
	 * null check. With refresh, the group entry and model cache go once the set is empty, and
	 * every element state of the activation is removed.
	 */
	private void removeActivations(final Set activationSet, boolean refresh) {
		activations.removeAll(activationSet);
		for (final Iterator it = activationSet.iterator(); it.hasNext();) {
			final Activation activation = (Activation) it.next();
			activationsByElement.remove(activation.getElement());
			final ElementGroup group = activation.getElementGroup();
			final Set set = (Set) activationsByType.get(group);
			set.remove(activation);
			if (refresh) {
				if (set.isEmpty()) {
					activationsByType.remove(group);
					elementModels.remove(group.getModel());
				}
				final Set states = activation.getStates();
				for (final Iterator it2 = states.iterator(); it2.hasNext();) {
					final ElementState state = (ElementState) it2.next();
					final Set modelElements = state.getElements();
					for (final Iterator it3 = modelElements.iterator(); it3.hasNext();) {
						final EModelElement modelElement = (EModelElement) it3.next();
						removeState(state, modelElement, false);
					}
				}
				final Set elementRenderers = activation.getRenderers();
				for (Iterator it3 = elementRenderers.iterator(); it3.hasNext();) {
					final ElementRenderer elementRenderer = (ElementRenderer) it3.next();
					// Problem renderers may sit on elements outside the activation's states, so
					// their elements are removed with a null state: only the map entry and the
					// notifications happen.
					if (elementRenderer instanceof ElementProblem || elementRenderer instanceof AmbiguousDefinitionProblem) {
						elementRenderer.getElement();
						removeState(null, elementRenderer.getElement(), false);
					}
				}
			}
		}

		// Listeners hear of the inactivation after the indexes are updated but before dispose, so
		// they can still query the activations.
		for (Iterator it = activationListeners.iterator(); it.hasNext();) {
			final ActivationListener listener = (ActivationListener) it.next();
			listener.inactivated(activationSet);
		}

		for (final Iterator it = activationSet.iterator(); it.hasNext();) {
			final Activation activation = (Activation) it.next();
			activation.dispose();
		}

		if (refresh) {
			Iterator it3 = refreshListeners.iterator();
			while (it3.hasNext()) {
				RefreshListener rl = (RefreshListener) it3.next();
				try {
					rl.refresh();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Iterates a copy because deactivate removes from activations. After each matching activation
	 * is deactivated, any renderer element whose state still points to it is refreshed; a final
	 * refresh runs regardless of refreshEnabled.
	 */
	public void deactivateDependents(EModelElement modelElement) {
		for (Iterator it = new HashSet<Activation>(activations).iterator(); it.hasNext();) {
			Activation dependentActivation = (Activation) it.next();
			if (dependentActivation != null && ModelElementHelper.isWithinElement(modelElement, dependentActivation.getElement())) {
				deactivate(dependentActivation);
				if (dependentActivation != null) {
					for (Iterator it2 = getAllElements().iterator(); it2.hasNext();) {
						ElementRenderer renderer = (ElementRenderer) it2.next();
						EModelElement element = renderer.getElement();
						ElementState state = (ElementState) statesByElement.get(element);
						if (state != null) {
							if (dependentActivation.equals(state.getActivation())) {
								refreshElement(element, true, false);
							}
						}
					}
				}
			}
		}
		fireRefresh();
	}

	/**
	 * Works only when the element has no state or a non-root state. Among renderer elements
	 * without an owner, models and packages are refreshed only if they are not activation
	 * elements, and every other kind is always refreshed.
	 */
	public void deactivateStale(final EModelElement modelElement) {
		if (isDetached(modelElement)) {
			for (final Iterator it = getAllElements().iterator(); it.hasNext();) {
				final ElementRenderer renderer = (ElementRenderer) it.next();
				final EModelElement element = renderer.getElement();
				final EModelElement owner = ModelAccessor.getOwner(element);
				if (owner == null) {
					final ItemKind kind = ModelAccessor.getItemKind(element);
					if (UmlItemKinds.MODEL.equals(kind) || UmlItemKinds.PACKAGE.equals(kind)) {
						if (!activationsByElement.containsKey(element))
							refreshElement(element, true, false);
					}
					else
						refreshElement(element, true, false);
				}
			}
		}
		fireRefresh();
	}

	public ElementGroup getStoredType(EModelElement modelElement) {
		return (ElementGroup) typesByElement.get(modelElement);
	}

	public Activation getActivation(EModelElement modelElement) {
		return (Activation) activationsByElement.get(modelElement);
	}

	/**
	 * Removes the element from its state and from the map; fullUpdate chooses elementRemoved over
	 * elementChanged for the notification.
	 */
	public void refreshElement(final EModelElement modelElement, final boolean dependend, boolean fullUpdate) {
		ElementState state = (ElementState) statesByElement.get(modelElement);
		if (state != null)
			refreshState(state, modelElement, dependend, fullUpdate);
	}

	private void refreshState(ElementState elementState, EModelElement modelElement, final boolean dependent, boolean full) {
		// Removes the element from its state's element set before the map entry goes, so the state
		// stops listing it.
		elementState.removeElement(modelElement);
		removeState(elementState, modelElement, full);
	}

	/**
	 * Invalidates using the state passed in, then deletes the map entry and reports a null meta
	 * class for the element.
	 */
	private void removeState(ElementState elementState, EModelElement modelElement, boolean removeNew) {
		invalidateState(elementState, modelElement, removeNew);
		statesByElement.remove(modelElement);
		notifyMetaClassChanged(modelElement);
	}

	/**
	 * Only SWTException is caught; any other exception propagates and stops the remaining
	 * listeners.
	 */
	private void notifyMetaClassChanged(EModelElement element) {
		for (Iterator it = metaClassListeners.iterator(); it.hasNext();) {
			MetaClassListener listener = (MetaClassListener) it.next();
			try {
				listener.metaClassChanged(element, null);
			}
			catch (SWTException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unlike refreshElement, this keeps the element's state mapped and only drops its renderers
	 * and notifies.
	 */
	public void invalidateElement(EModelElement element, boolean removeNew) {
		ElementState state = (ElementState) statesByElement.get(element);
		if (state != null)
			invalidateState(state, element, removeNew);
	}

	/**
	 * A null state skips renderer removal. With removeNew false, elementChanged exceptions
	 * propagate; with true, elementRemoved exceptions are swallowed, and since the try wraps the
	 * loop, the first failure skips the rest.
	 */
	private void invalidateState(ElementState elementState, EModelElement modelElement, boolean removeNew) {
		if (elementState != null) {
			Activation activation = elementState.getActivation();
			if (!activation.getRenderersFor(modelElement).isEmpty())
				activation.removeRenderersFor(modelElement);
		}
		if (!removeNew) {
			for (Iterator it2 = refreshListeners.iterator(); it2.hasNext();) {
				RefreshListener rl = (RefreshListener) it2.next();
				rl.elementChanged(modelElement);
			}
		}
		else {
			try {
				for (Iterator it2 = refreshListeners.iterator(); it2.hasNext();) {
					RefreshListener rl = (RefreshListener) it2.next();
					rl.elementRemoved(modelElement);
				}
			}
			catch (Exception e) {

			}
		}
	}

	/**
	 * Ignores refreshEnabled and discards each listener's exception.
	 */
	public void fireRefresh() {
		Iterator it3 = refreshListeners.iterator();
		while (it3.hasNext()) {
			RefreshListener rl = (RefreshListener) it3.next();
			try {
				rl.refresh();
			}
			catch (Exception e) {
			}
		}
	}

	/**
	 * Keeps the highest severity by isHigherThan over the element's renderers; an element without
	 * renderers gives null.
	 */
	public Severity getTopKind(EModelElement eModelElement) {
		final Collection coll = getItemsOf(eModelElement);
		Severity top = null;
		if (coll != null) {
			for (Iterator it = coll.iterator(); it.hasNext();) {
				ElementRenderer renderer = (ElementRenderer) it.next();
				Severity kind = renderer.getSeverity();
				if (kind.isHigherThan(top))
					top = kind;
			}
			return top;
		}
		return top;
	}

	/**
	 * Needs an exact equals match with a renderer's severity; a higher severity does not count.
	 */
	public boolean hasKind(EModelElement eModelElement, Severity kind) {
		final Collection coll = getItemsOf(eModelElement);
		if (coll != null) {
			for (Iterator it = coll.iterator(); it.hasNext();) {
				ElementRenderer renderer = (ElementRenderer) it.next();
				if (kind.equals(renderer.getSeverity()))
					return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Maximum of the elements' top severities, skipping elements that have none; an empty
	 * collection gives null.
	 */
	public Severity getTopKindOf(Collection coll) {
		Severity top = null;
		for (Iterator it = coll.iterator(); it.hasNext();) {
			EModelElement element = (EModelElement) it.next();
			Severity kind = getTopKind(element);
			if (kind != null)
				if (kind.isHigherThan(top))
					top = kind;
		}
		return top;
	}

	/**
	 * Reads the owner's state item and takes the first TYPE property whose value is a ModelItem
	 * with a primitive-type child, returning that child; the sorted order of the definitions
	 * decides which TYPE property wins.
	 */
	private ModelItem findPrimitiveType(NamedKey eModelElement) {
		final EModelElement owner = eModelElement.getOwner();
		if (owner == null)
			return null;
		ElementState state = (ElementState) statesByElement.get(owner);
		if (state == null)
			return null;
		SortedSet propDefs = state.getModelItem().getPropertyDefinitions();
		for (Iterator it = propDefs.iterator(); it.hasNext();) {
			final PropertyDefinition pDef = (PropertyDefinition) it.next();
			if (MarkKinds.TYPE.equals(pDef.getKind())) {
				final Object obj = pDef.getValue();
				if (obj instanceof ModelItem) {
					final ModelItem mI = (ModelItem) obj;
					final Collection lits = mI.getChildren();
					for (Iterator it2 = lits.iterator(); it2.hasNext();) {
						final ModelItem mItem = (ModelItem) it2.next();
						if (UmlItemKinds.PRIMITIVE_TYPE.equals(mItem.getItemKind()))
							return mItem;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Linear scan comparing each activation's element by equals.
	 */
	public boolean containsElement(EModelElement element) {
		for (Iterator it = activations.iterator(); it.hasNext();)
			if (((Activation) it.next()).getElement().equals(element))
				return true;
		return false;
	}

	/**
	 * A null activation is ignored; otherwise the problem is added and listeners refresh if
	 * enabled.
	 */
	public void addElementTo(final ParseProblem error, final Activation activation, boolean refresh) {
		if (activation != null) {
			activation.addProblem(error);
			fireRefreshIfEnabled();
		}
	}

	/**
	 * Only groups with at least one activation are scanned, so items of unused groups are never
	 * found.
	 */
	public Set findItemsByElement(EModelElement modelElement) {
		final Set res = new HashSet();
		for (Iterator it = activationsByType.keySet().iterator(); it.hasNext();) {
			final ElementGroup group = (ElementGroup) it.next();
			final Set mElements = group.getItems();
			for (Iterator it2 = mElements.iterator(); it2.hasNext();) {
				final ModelItem mElement = (ModelItem) it2.next();
				final EModelElement wrapped = mElement.getModel();
				if (wrapped != null) {
					if (wrapped.equals(modelElement))
						res.add(mElement);
				}
			}
		}
		return res;
	}

	/**
	 * Mapping the root state makes getActivationOf, and so parent lookup, find this activation for
	 * the element, while getMetaClassOf returns null and isDetached false for it.
	 */
	public void putActivation(EModelElement model, Activation a) {
		statesByElement.put(model, a.getRootState());
	}

	public Activation getActivationOf(EModelElement model) {
		ElementState state = (ElementState) statesByElement.get(model);
		if (state != null)
			return state.getActivation();
		else
			return null;
	}

	/**
	 * Shared by all instances; setTypeOverride with a null checker removes the group's entry.
	 */
	private static Map typeOverrides = new HashMap();

	public static void setTypeOverride(ElementGroup element, MarkValidator typeChecker) {
		if (typeChecker == null)
			typeOverrides.remove(element);
		else {
			typeOverrides.put(element, typeChecker);
		}
	}

	public static MarkValidator getTypeOverride(ElementGroup element) {
		return (MarkValidator) typeOverrides.get(element);
	}

	/**
	 * True when the element has no state or a non-root state; only an activation's own element
	 * counts as attached.
	 */
	private boolean isDetached(EModelElement modelElement) {
		final ElementState state = (ElementState) statesByElement.get(modelElement);
		if (state == null)
			return true;
		if (state.equals(state.getActivation().getRootState()))
			return false;
		return true;
	}

	public void activateOne(Activation newActivation) {
		activateAll(Collections.singleton(newActivation));
	}


	/**
	 * Each activation is indexed, its editing domain (when there is one) gets Automater attached,
	 * and it is linked to the nearest ancestor activation; that lookup needs the ancestor's state
	 * in the shared instance. Listeners get the whole set once, iterating a copy, with exceptions
	 * ignored.
	 */
	public void activateAll(final Set newActivations) {
		for (final Iterator it2 = newActivations.iterator(); it2.hasNext();) {
			final Activation activation = (Activation) it2.next();
			final ElementGroup group = activation.getElementGroup();
			final EModelElement element = activation.getElement();
			Set aSet = (Set) activationsByType.get(group);
			if (aSet == null)
				aSet = new HashSet();
			aSet.add(activation);
			activationsByType.put(group, aSet);
			activationsByElement.put(element, activation);
			typesByElement.put(element, group);
			activations.add(activation);
			TransactionalEditingDomain domain = ModelAccessor.getEditingDomain(element);
			if (domain != null)
				Automater.attach(domain);
			
			try {
				MetaModelAgentPlugin.log("Activating " + activation.describe(true));
			}
			catch (Exception e) {
			}
			final Activation parentA = getParentActivation(activation);
			if (parentA != null)
				parentA.addChild(activation);
		}

		for (final Iterator it = new HashSet(activationListeners).iterator(); it.hasNext();) {
			final ActivationListener listener = (ActivationListener) it.next();
			try {
				listener.activated(newActivations);
			}
			catch (Exception e) {
			}
		}
	}

	public static Activation getParentActivation(final Activation activation) {
		return findParentActivation(activation.getElement());
	}

	/**
	 * Climbs owners and stops at the first owner with any state; e.g. an element in package P in
	 * model M, where only M has a state, gets M's activation.
	 */
	private static Activation findParentActivation(final EModelElement element) {
		if (element == null)
			return null;
		final EModelElement owner = ModelAccessor.getOwner(element);
		if (owner == null)
			return null;
		final Activation pA = getInstance().getActivationOf(owner);
		if (pA == null)
			return findParentActivation(owner);
		else
			return pA;
	}

	/**
	 * Turning refresh on notifies listeners at once; turning it off notifies nothing.
	 */
	public void setRefreshEnabled(boolean refreshEnabled) {
		this.refreshEnabled = refreshEnabled;
		if (refreshEnabled)
			fireRefreshIfEnabled();
	}

	/**
	 * An element with an owner is returned as is; otherwise each activation, over a copy of the
	 * set, is asked for one, and null means none found.
	 */
	public EModelElement findModelOwner(EModelElement eModelElement) {
		if (ModelAccessor.getOwner(eModelElement) != null)
			return eModelElement;

		for (Iterator it = new HashSet(activations).iterator(); it.hasNext();) {
			Activation activation = (Activation) it.next();
			EModelElement modelOwner = activation.findOwner(eModelElement);
			if (modelOwner != null)
				return modelOwner;
		}

		if (ModelAccessor.getOwner(eModelElement) != null)
			return eModelElement;
		return null;
	}

	/**
	 * Store items count in getAllElements and hasActiveActivations and are removed by
	 * deactivateAll.
	 */
	public void addItem(final DefinitionProblemKind kind, final ModelNode2 node) {
		store.add(kind, node);
	}

}
