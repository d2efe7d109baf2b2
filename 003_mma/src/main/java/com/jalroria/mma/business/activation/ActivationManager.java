/*
 * Keeps the registry of active metamodel trackers and of the element bindings they create, and
 * answers kind, problem and priority queries from it. activate records a tracker in several maps
 * (by element, by MetaModel, in the flat set) and links it to the nearest ancestor tracker.
 * deactivateActivation and reset undo this, drop each bound element from entries and notify
 * listeners. Element-to-binding lookups all go through entries, while problem queries read each
 * tracker's pending changes plus the shared DependencyIndex. Three listener sets are kept:
 * activation listeners, change callbacks told to reset or told about single elements, and
 * metaclass listeners told when an element's kind changes.
 */
package com.jalroria.mma.business.activation;

import com.jalroria.mma.business.automation.Automater;
import com.jalroria.mma.business.problems.AmbiguousItem;
import com.jalroria.mma.business.problems.ElementProblem;
import com.jalroria.mma.business.problems.MetamodelProblemKind;
import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.business.problems.UnknownItem;
import com.jalroria.mma.business.rules.ActivationCallback;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.rules.MetaClassListener;
import com.jalroria.mma.business.rules.ProfileLookup;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.definition.PredefinedItem;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.uml.MetaModelBuilder;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.ModelElementTracker;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.readonly.DerivedRelation;
import com.jalroria.mma.data.modelaccess.readonly.HasElement;
import com.jalroria.mma.data.modelaccess.readonly.ImplicitRelation;
import com.jalroria.mma.data.modelaccess.readonly.MultipleRelation;
import com.jalroria.mma.data.modelaccess.readonly.NamedPair;
import com.jalroria.mma.data.modelaccess.readonly.TransitiveRelation;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.swt.SWTException;

public class ActivationManager {
	/**
	 * Shared non-strict instance. findParentActivation looks parents up here, and changeMetaClass
	 * notifies metaclass listeners only when called on this object.
	 */
	private static ActivationManager instance = new ActivationManager(false);

	/**
	 * Every registered tracker, whatever its metamodel; kept in step with activationsByElement and
	 * activationsByMetaObject.
	 */
	private final Set activations = new HashSet();

	/**
	 * Lazy cache of built MetaModels, keyed by the element they were built from; see
	 * getMetaObject.
	 */
	private final Map metaObjects = new HashMap();

	/**
	 * Tracker keyed by the element it was activated on.
	 */
	private final Map activationsByElement = new HashMap();

	/**
	 * MetaModel to the set of trackers using it. A key is removed once its set empties; reset
	 * leaves empty sets behind until it clears the whole map.
	 */
	private final Map activationsByMetaObject = new HashMap();

	private final DependencyIndex dependencies = new DependencyIndex();

	/**
	 * Element to the binding (ActivationEntry) it belongs to. An element bound to a tracker's root
	 * binding has no kind of its own.
	 */
	private final Map entries = new HashMap(10000);

	/**
	 * Activation element to the MetaModel of its tracker, read by findMetaObject.
	 */
	private final Map metaObjectsByElement = new HashMap();

	private final Set activationListeners = new HashSet();

	private final Set changeListeners = new HashSet();

	private final Set metaClassListeners = new HashSet();

	/**
	 * Passed to MetaModelBuilder when getMetaObject builds a model.
	 */
	private final boolean strict;

	/**
	 * Static, so accessors are shared by all ActivationManager instances.
	 */
	private static Map accessors = new HashMap();

	/**
	 * Gates only fireChangesIfEnabled; fireChanges and the resets inside removeActivationEntries
	 * run regardless.
	 */
	private boolean enabled = true;

	public ActivationManager(boolean strict) {
		this.strict = strict;
	}

	public static ActivationManager getInstance() {
		return instance;
	}

	/**
	 * Builds the MetaModel once per element and caches it. A null result gets rebuilt on the next
	 * call, because the stored null fails the same null check.
	 */
	public MetaModel getMetaObject(EModelElement element) {
		MetaModel object = (MetaModel) metaObjects.get(element);
		if (object == null) {
			object = new MetaModelBuilder().getMetaModel(element, strict);
			metaObjects.put(element, object);
		}
		return object;
	}

	/**
	 * Lighter than deactivateActivation: only activations and the two activation maps are updated,
	 * while entries, metaObjectsByElement and dependency links stay in place. The element must
	 * have a registered tracker.
	 */
	public void deactivate(EModelElement element) {
		ActivationTracker activation = (ActivationTracker) activationsByElement.get(element);
		removeActivation(activation);
		activationsByElement.remove(element);
		for (Iterator listeners = activationListeners.iterator(); listeners.hasNext();)
			((ActivationListener) listeners.next()).inactivated(activation);
	}

	/**
	 * Drops the model key once its last tracker is gone, so that collectActivatedElements and
	 * getElementsOfKind stop seeing the model.
	 */
	private void removeActivation(ActivationTracker activation) {
		MetaModel model = activation.getDataModel();
		activations.remove(activation);
		Set currentActivations = (Set) activationsByMetaObject.get(model);
		currentActivations.remove(activation);
		if (currentActivations.isEmpty()) {
			activationsByMetaObject.remove(model);
		}
	}

	public void addActivationListener(ActivationListener listener) {
		if (!activationListeners.contains(listener)) {
			activationListeners.add(listener);
		}
	}

	public void removeActivationListener(ActivationListener listener) {
		activationListeners.remove(listener);
	}

	/**
	 * Unlike getElementsOfKind, this throws when no active tracker uses the kind's owner model,
	 * and it expects every such tracker to have a binding for the kind.
	 */
	public Set collectActivatedElements(Metaclass kind) {
		Set elements = new HashSet();
		Set currentActivations = (Set) activationsByMetaObject.get(kind.getOwnerModel());
		if (currentActivations == null) {
			throw new RuntimeException();
		}
		for (Iterator activations_it = currentActivations.iterator(); activations_it.hasNext();) {
			ActivationTracker activation = (ActivationTracker) activations_it.next();
			ActivationEntry kindEntry = activation.findBindingByKey(kind);
			Set activationElements = kindEntry.getElements();
			elements.addAll(activationElements);
		}
		return elements;
	}

	/**
	 * Collects Problem objects, not model elements: each tracker's pending changes plus every
	 * dependency link in the shared index.
	 */
	public Set getAllElements() {
		Set elements = new HashSet();
		for (Iterator activations_it = activations.iterator(); activations_it.hasNext();) {
			ActivationTracker activation = (ActivationTracker) activations_it.next();
			Set activationChanges = activation.getPendingChanges();
			elements.addAll(activationChanges);
		}

		elements.addAll(dependencies.getAllLinks());

		return elements;
	}

	/**
	 * Problems of one tracker plus the dependency links recorded for its MetaModel.
	 */
	public Set getRelatedElements(ActivationTracker activation) {
		Set elements = activation.getPendingChanges();

		MetaModel model = activation.getDataModel();
		Set dependantElements = dependencies.getLinks(model);
		if (dependantElements != null) {
			elements.addAll(dependantElements);
		}

		return elements;
	}

	/**
	 * True when any tracker has a pending change or the dependency index holds a non-empty link
	 * set.
	 */
	public boolean hasPendingChanges() {
		for (Iterator activations_it = activations.iterator(); activations_it.hasNext();) {
			ActivationTracker activation = (ActivationTracker) activations_it.next();
			Set changes = activation.getPendingChanges();
			if (!changes.isEmpty())
				return true;
		}
		if (dependencies.hasAnyLinks()) {
			return true;
		}
		return false;
	}

	public Set getAllActivations() {
		return activations;
	}

	/**
	 * Moves a registered element to the tracker's binding for the new kind; throws if the element
	 * is unregistered.
	 */
	public void changeMetaClass(EModelElement element, Metaclass kind) {
		ActivationEntry oldWrapper = (ActivationEntry) entries.get(element);
		if (oldWrapper == null) {
			throw new RuntimeException();
		}
		ActivationEntry newWrapper = oldWrapper.getActivation().bindElement(kind, element);
		entries.put(element, newWrapper);
		// Listeners are told the new kind only on the shared instance; other instances update
		// entries silently.
		if (equals(instance)) {
			for (Iterator it = metaClassListeners.iterator(); it.hasNext();) {
				((MetaClassListener) it.next()).metaClassChanged(element, kind);
			}
		}
	}

	/**
	 * Returns the handler of the element's tracker. An unregistered NamedPair is looked up through
	 * the element it wraps; any other unregistered element gives null.
	 */
	public MarkValidator getElementInfo(EModelElement element) {
		ActivationEntry wrapper = (ActivationEntry) entries.get(element);
		if (wrapper == null) {
			if (element instanceof NamedPair) {
				NamedPair pair = (NamedPair) element;
				EModelElement origin = pair.getElement();
				return getElementInfo(origin);
			}
			return null;
		}
		return wrapper.getActivation().getHandler();
	}

	/**
	 * Climbs the semantic-element chain until some element resolves through getElementInfo; null
	 * once the chain ends.
	 */
	public MarkValidator findElementInfo(EModelElement element) {
		MarkValidator info = getElementInfo(element);
		if (info == null) {
			EModelElement semanticElement = ModelElementAccess.getSemanticElement(element);
			if (semanticElement == null) {
				return null;
			}
			return findElementInfo(semanticElement);
		}
		return info;
	}

	/**
	 * Problems recorded by the element's tracker for this element. The result is empty, never
	 * null, when the element is unbound or the tracker has none.
	 */
	public Collection getReferencingElements(EModelElement element) {
		ActivationEntry entry = (ActivationEntry) entries.get(element);
		if (entry == null)
			return Collections.EMPTY_SET;
		Set related = entry.getActivation().getChangesFor(element);
		if (related == null)
			return Collections.EMPTY_SET;
		return related;
	}

	/**
	 * The instanceof checks run in order, so a HasElement is unwrapped before the relation types
	 * are tested, and NamedPair kinds come from findPrimitiveType. Registered plain elements get
	 * their binding's kind; the result is null for the root binding or an unregistered element.
	 */
	public Metaclass getKind(EModelElement element) {
		if (element instanceof HasElement) {
			return getKind(((HasElement) element).getElement());
		}
		if (element instanceof DerivedRelation)
			return PredefinedItem.DERIVED_RELATION;
		if (element instanceof MultipleRelation)
			return PredefinedItem.MULTIPLE_RELATIONS;
		if (element instanceof ImplicitRelation)
			return PredefinedItem.IMPLICIT_REFERENCE;
		if (element instanceof TransitiveRelation)
			return PredefinedItem.TRANSITIVE_RELATION;
		if (element instanceof NamedPair)
			return findPrimitiveType((NamedPair) element);

		ActivationEntry entry = (ActivationEntry) entries.get(element);
		if (entry == null) {
			return null;
		}
		// the activation's root binding has no kind of its own
		ActivationEntry rootEntry = entry.getActivation().getRootBinding();
		if (rootEntry.equals(entry))
			return null;
		return entry.getKind();
	}

	/**
	 * Finds all elements of the given kind, returns an empty set if there is no
	 * active metamodel containing the given kind
	 * 
	 * @param kind
	 *          kind to be searched for
	 * @return set of all elements of the given kind
	 */
	public Set getElementsOfKind(Metaclass kind) {
		Set currentActivations = (Set) activationsByMetaObject.get(kind.getOwnerModel());
		if (currentActivations == null) {
			return Collections.EMPTY_SET;
		}
		Set elements = new HashSet();
		for (Iterator activations_it = currentActivations.iterator(); activations_it.hasNext();) {
			ActivationTracker activation = (ActivationTracker) activations_it.next();
			// Trackers without a binding for this kind are skipped rather than failing.
			ActivationEntry entry = activation.findBindingByKey(kind);
			if (entry != null) {
				Set kindElements = entry.getElements();
				if (kindElements != null) {
					elements.addAll(kindElements);
				}
			}
		}
		return elements;
	}

	public void addChangeListener(ActivationCallback listener) {
		changeListeners.add(listener);
	}

	public void removeChangeListener(ActivationCallback listener) {
		changeListeners.remove(listener);
	}

	public void addMetaClassListener(MetaClassListener listener) {
		metaClassListeners.add(listener);
	}

	public void removeMetaClassListener(MetaClassListener listener) {
		metaClassListeners.remove(listener);
	}

	/**
	 * Tears down every tracker without per-element notifications, then sends one round of change
	 * resets and a null-kind notice for each bound element before every map is cleared.
	 */
	public void reset() {
		// A copy is iterated because releaseActivation removes each tracker from activations.
		Set activationsClone = new HashSet(activations);
		for (Iterator activations_it = activationsClone.iterator(); activations_it.hasNext();) {
			ActivationTracker activation = (ActivationTracker) activations_it.next();
			releaseActivation(activation, false);
		}

		ModelElementTracker.clearElements();

		fireChangesIfEnabled();

		// Runs before entries.clear() so that listeners still learn of each element that was
		// bound.
		for (Iterator entries_it = entries.keySet().iterator(); entries_it.hasNext();) {
			EModelElement element = (EModelElement) entries_it.next();
			notifyMetaClassChanged(element);
		}

		activationsByMetaObject.clear();
		metaObjects.clear();
		activationsByElement.clear();
		metaObjectsByElement.clear();
		dependencies.clear();
		entries.clear();
	}

	/**
	 * No-op when no tracker was activated on this element.
	 */
	public void deactivateFor(EModelElement element) {
		ActivationTracker activation = (ActivationTracker) activationsByElement.get(element);
		if (activation != null) {
			deactivateActivation(activation);
		}
	}

	/**
	 * The parent is looked up before release. The activation is then removed from the parent's
	 * listeners, where activate added it.
	 */
	public void deactivateActivation(ActivationTracker activation) {
		ActivationTracker parent = getParentActivation(activation);
		releaseActivation(activation, true);
		if (parent != null) {
			parent.removeActivationListener(activation);
		}
	}

	/**
	 * With fire false, the MetaModel's tracker set stays in the map even when empty, and the
	 * null-or-empty test below still treats that as released.
	 */
	private void releaseActivation(ActivationTracker activation, boolean fire) {
		MetaModel model = activation.getDataModel();
		removeActivationEntries(activation, fire);
		Set activationSet = (Set) activationsByMetaObject.get(model);
		// Another tracker still uses the model, so its dependency links and profile lookups stay.
		if (activationSet != null && !activationSet.isEmpty()) {
			return;
		}
		// Last user gone: drop the model's dependency links and invalidate ProfileLookup for each
		// of its metaclasses.
		dependencies.removeLinks(model);
		Collection kinds = model.getAllMetaclasses();
		for (Iterator kinds_it = kinds.iterator(); kinds_it.hasNext();) {
			Metaclass kind = (Metaclass) kinds_it.next();
			ProfileLookup.invalidate(kind);
		}
	}

	/**
	 * Calls reset on each change callback unless disabled. A failing callback is printed and the
	 * rest still run.
	 */
	private void fireChangesIfEnabled() {
		if (!enabled) {
			return;
		}
		for (Iterator listeners_it = changeListeners.iterator(); listeners_it.hasNext();) {
			ActivationCallback callback = (ActivationCallback) listeners_it.next();
			try {
				callback.reset();
			} catch (Exception ex) {
				ex.printStackTrace();
				continue;
			}
		}
	}

	/**
	 * Removes each bound element from entries, detaches its problems and notifies listeners, while
	 * leaving the bindings' own element sets as they are.
	 */
	public void refreshElements(ActivationTracker activation) {
		for (Iterator entries_it = activation.getActivations().iterator(); entries_it.hasNext();) {
			ActivationEntry entry = (ActivationEntry) entries_it.next();
			for (Iterator elements_it = entry.getElements().iterator(); elements_it.hasNext();) {
				EModelElement element = (EModelElement) elements_it.next();
				dropEntry(entry, element, false);
			}
		}
	}

	/**
	 * Precondition: the tracker must be registered under its MetaModel.
	 */
	private void removeActivationEntries(ActivationTracker activation, boolean fire) {
		activations.remove(activation);
		activationsByElement.remove(activation.getElement());
		metaObjectsByElement.remove(activation.getElement());
		MetaModel model = activation.getDataModel();
		Set activationSet = (Set) activationsByMetaObject.get(model);
		activationSet.remove(activation);

		if (fire) {
			if (activationSet.isEmpty()) {
				activationsByMetaObject.remove(model);
				metaObjects.remove(model.getElement());
			}

			// dropEntry, unlike removeEntry, leaves the binding's element set alone, so iterating
			// that set here cannot hit a concurrent modification.
			for (Iterator activations_it = activation.getActivations().iterator(); activations_it.hasNext();) {
				ActivationEntry entry = (ActivationEntry) activations_it.next();
				for (Iterator entries_it = entry.getElements().iterator(); entries_it.hasNext();) {
					EModelElement element = (EModelElement) entries_it.next();
					dropEntry(entry, element, false);
				}
			}

			// Problems for unknown or ambiguous items are dropped with a null wrapper. detachEntry
			// then skips the tracker's problem removal and only notifies listeners, and the
			// element leaves entries.
			for (Iterator changes_it = activation.getPendingChanges().iterator(); changes_it.hasNext();) {
				Problem problem = (Problem) changes_it.next();
				if (problem instanceof UnknownItem || problem instanceof AmbiguousItem) {
					dropEntry(null, problem.getModelElement(), false);
				}

			}
		}
		for (Iterator listeners = activationListeners.iterator(); listeners.hasNext();)
			((ActivationListener) listeners.next()).inactivated(activation);

		// Listeners are told of inactivation before the tracker is cleared, so they can still read
		// its state.
		activation.clear();
		if (fire) {
			for (Iterator listeners = changeListeners.iterator(); listeners.hasNext();) {
				ActivationCallback callback = (ActivationCallback) listeners.next();
				try {
					callback.reset();
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
			}
		}
	}

	/**
	 * Iterates a copy because deactivateActivation removes trackers from activations. Change
	 * callbacks reset once at the end, after all matches are handled.
	 */
	public void deactivateMatching(EModelElement element) {
		Set matching = new HashSet(activations);
		for (Iterator it = matching.iterator(); it.hasNext();) {
			ActivationTracker activation = (ActivationTracker) it.next();
			if (activation != null && ModelElementHelper.isAncestorOrSelf(element, activation.getElement())) {
				deactivateActivation(activation);
				if (activation != null) {
					// After deactivation, any remaining problem whose element is still bound to
					// the released tracker has that element removed as well, with refresh and
					// without delete.
					Set changes = getAllElements();
					for (Iterator changes_it = changes.iterator(); changes_it.hasNext();) {
						Problem problem = (Problem) changes_it.next();
						EModelElement changedElement = problem.getModelElement();
						ActivationEntry changedElementEntry = (ActivationEntry) entries.get(changedElement);
						if (changedElementEntry != null) {
							ActivationTracker changedElementEntryActivation = changedElementEntry.getActivation();
							if (activation.equals(changedElementEntryActivation)) {
								removeElement(changedElement, true, false);
							}
						}
					}
				}
			}
		}
		fireChanges();
	}

	/**
	 * Runs only for elements not bound to a root binding. It removes problem elements that have no
	 * semantic element, except models and packages that are themselves activation roots.
	 */
	public void refreshElement(EModelElement element) {
		if (isElementEffective(element)) {
			Set changes = getAllElements();
			for (Iterator changes_it = changes.iterator(); changes_it.hasNext();) {
				Problem problem = (Problem) changes_it.next();
				EModelElement changedElement = problem.getModelElement();
				if (ModelElementAccess.getSemanticElement(changedElement) == null) {
					ItemKind kind = ModelElementAccess.getItemKind(changedElement);
					if (!UmlItemKinds.MODEL.equals(kind) && !UmlItemKinds.PACKAGE.equals(kind)) {
						removeElement(changedElement, true, false);
					} else if (!activationsByElement.containsKey(changedElement)) {
						removeElement(changedElement, true, false);
					}
				}
			}
		}
		// Callbacks reset even when the element was not effective.
		fireChanges();
	}

	public MetaModel findMetaObject(EModelElement element) {
		return (MetaModel) metaObjectsByElement.get(element);
	}

	public ActivationTracker findActivation(EModelElement element) {
		return (ActivationTracker) activationsByElement.get(element);
	}

	/**
	 * Unregistered elements are ignored.
	 */
	public void removeElement(EModelElement element, boolean refresh, boolean delete) {
		ActivationEntry wrapper = (ActivationEntry) entries.get(element);
		if (wrapper != null) {
			removeEntry(wrapper, element, refresh, delete);
		}
	}

	/**
	 * refresh is not read here; delete decides between elementRemoved and elementChanged
	 * notifications.
	 */
	private void removeEntry(ActivationEntry wrapper, EModelElement element, boolean refresh, boolean delete) {
		wrapper.removeElement(element);

		dropEntry(wrapper, element, delete);

	}

	/**
	 * Order: problems are detached and listeners told, the binding is forgotten, then metaclass
	 * listeners learn that the element has no kind (null).
	 */
	private void dropEntry(ActivationEntry wrapper, EModelElement element, boolean delete) {
		detachEntry(wrapper, element, delete);
		entries.remove(element);
		notifyMetaClassChanged(element);
	}

	/**
	 * SWT errors from a listener are printed and the loop continues; other exceptions propagate.
	 */
	private void notifyMetaClassChanged(EModelElement element) {
		for (Iterator it = metaClassListeners.iterator(); it.hasNext();) {
			try {
				((MetaClassListener) it.next()).metaClassChanged(element, null);
			} catch (SWTException swt_ex) {
				swt_ex.printStackTrace();
			}
		}
	}

	/**
	 * Like removeElement, but the element stays in entries and in its binding.
	 */
	public void detachElement(EModelElement element, boolean delete) {
		ActivationEntry wrapper = (ActivationEntry) entries.get(element);
		if (wrapper != null) {
			detachEntry(wrapper, element, delete);
		}
	}

	/**
	 * A null wrapper skips the tracker's problem removal; listeners are told either way.
	 */
	private void detachEntry(ActivationEntry wrapper, EModelElement element, boolean delete) {
		if (wrapper != null) {
			ActivationTracker activation = wrapper.getActivation();
			Set related = activation.getChangesFor(element);
			if (!related.isEmpty()) {
				activation.removeChangesFor(element);
			}
		}

		if (!delete) {
			for (Iterator it = changeListeners.iterator(); it.hasNext();) {
				ActivationCallback callback = (ActivationCallback) it.next();
				callback.elementChanged(element);

			}
		} else {
			try {
				for (Iterator it = changeListeners.iterator(); it.hasNext();) {
					ActivationCallback callback = (ActivationCallback) it.next();
					callback.elementRemoved(element);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Resets every change callback regardless of enabled, ignoring their exceptions.
	 */
	public void fireChanges() {
		for (Iterator it = changeListeners.iterator(); it.hasNext();) {
			ActivationCallback callback = (ActivationCallback) it.next();
			try {
				callback.reset();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Strictest RuleLevel among the element's problems, or null if it has none. The first
	 * comparison is against null, so isStricterThan must accept null.
	 */
	public RuleLevel getElementPriority(EModelElement element) {
		Collection elementProblems = getReferencingElements(element);
		RuleLevel priority = null;
		if (elementProblems != null) {
			for (Iterator it = elementProblems.iterator(); it.hasNext();) {
				Problem problem = (Problem) it.next();
				RuleLevel kind = problem.getKind();
				if (kind.isStricterThan(priority)) {
					priority = kind;
				}
			}
		}
		return priority;
	}

	/**
	 * True when any of the element's problems has exactly this level; a stricter level does not
	 * count.
	 */
	public boolean hasPriority(EModelElement element, RuleLevel kind) {
		Collection elementProblems = getReferencingElements(element);
		if (elementProblems != null) {
			for (Iterator it = elementProblems.iterator(); it.hasNext();) {
				Problem problem = (Problem) it.next();
				RuleLevel problemKind = problem.getKind();
				if (kind.equals(problemKind)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Strictest level over all the elements, skipping elements that have no problems; null for an
	 * empty collection.
	 */
	public RuleLevel getMaxPriority(Collection elements) {
		RuleLevel maxPriority = null;
		for (Iterator elements_it = elements.iterator(); elements_it.hasNext();) {
			EModelElement XMIElement = (EModelElement) elements_it.next();
			RuleLevel priority = getElementPriority(XMIElement);
			if (priority != null && priority.isStricterThan(maxPriority)) {
				maxPriority = priority;
			}
		}
		return maxPriority;
	}

	/**
	 * For a NamedPair whose wrapped element is bound, scans the binding kind's properties for a
	 * type relation owned by a Metaclass. It returns the first private metaclass of that owner
	 * whose item kind is PRIMITIVE_TYPE, and null otherwise.
	 */
	private Metaclass findPrimitiveType(NamedPair pair) {
		EModelElement ref = pair.getElement();
		if (ref == null) {
			return null;
		}
		ActivationEntry entry = (ActivationEntry) entries.get(ref);
		if (entry == null) {
			return null;
		}
		Collection properties = entry.getKind().getAllPropertiesSorted();
		loop: for (Iterator props_it = properties.iterator(); props_it.hasNext();) {
			PropertyDefinition property = (PropertyDefinition) props_it.next();
			if (UmlMarkRegistry.typeRelation.equals(property.getMarkKind())) {
				if (!(property.getOwner() instanceof Metaclass)) {
					continue loop;
				}
				Metaclass kind = (Metaclass) property.getOwner();
				Collection kinds = kind.getPrivateMetaclasses();
				for (Iterator kinds_it = kinds.iterator(); kinds_it.hasNext();) {
					kind = (Metaclass) kinds_it.next();
					if (UmlItemKinds.PRIMITIVE_TYPE.equals(kind.getItemKind())) {
						return kind;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Linear scan that matches activation roots only, not elements bound under them.
	 */
	public boolean isActive(EModelElement element) {
		for (Iterator activations_it = activations.iterator(); activations_it.hasNext();) {
			ActivationTracker activation = (ActivationTracker) activations_it.next();
			if (activation.getElement().equals(element)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Immediately adds the given problem to the activation and notifies the
	 * change listeners if enabled
	 */
	public void applyPending(ElementProblem problem, ActivationTracker activation, boolean add) {
		// A null tracker makes this a no-op.
		if (activation != null) {

			activation.addChange(problem);
			fireChangesIfEnabled();

		}
	}

	/**
	 * Metaclasses from models with at least one tracker whose defining element equals the given
	 * one. The same element can match several metaclasses across models.
	 */
	public Set getKindsOf(EModelElement element) {
		Set kinds = new HashSet();
		for (Iterator activations_it = activationsByMetaObject.keySet().iterator(); activations_it.hasNext();) {
			MetaModel modelObject = (MetaModel) activations_it.next();
			Collection metaclasses = modelObject.getAllMetaclasses();
			for (Iterator metaclasses_it = metaclasses.iterator(); metaclasses_it.hasNext();) {
				Metaclass metaclass = (Metaclass) metaclasses_it.next();
				EModelElement metaclassElement = metaclass.getElement();
				if (metaclassElement != null && metaclassElement.equals(element)) {
					kinds.add(metaclass);
				}
			}
		}
		return kinds;
	}

	/**
	 * Registers an element within activation tracker
	 * 
	 * @param element
	 *          element to be registered
	 * @param activation
	 *          element's tracker
	 */
	public void registerElement(EModelElement element, ActivationTracker activation) {
		// Binding to the root means getKind yields null and refreshElement skips this element.
		ActivationEntry wrapper = activation.getRootBinding();
		entries.put(element, wrapper);
	}

	/**
	 * Obtains activation tracker
	 * 
	 * @param element
	 *          element which activation tracker is sought for
	 * @return corresponding activation tracker
	 */
	public ActivationTracker getActivationOf(EModelElement element) {
		ActivationEntry entry = (ActivationEntry) entries.get(element);
		if (entry == null) {
			return null;
		}
		return entry.getActivation();
	}

	/**
	 * A null accessor unregisters the model.
	 */
	public static void registerAccessor(MetaModel model, MarkValidator accessor) {
		if (accessor == null) {
			accessors.remove(model);
		} else {
			accessors.put(model, accessor);
		}
	}

	public static MarkValidator getAccessor(MetaModel model) {
		return (MarkValidator) accessors.get(model);
	}

	/**
	 * Unregistered elements count as effective; those on the root binding do not.
	 */
	private boolean isElementEffective(EModelElement element) {
		ActivationEntry wrapper = (ActivationEntry) entries.get(element);
		if (wrapper == null)
			return true;
		if (wrapper.equals(wrapper.getActivation().getRootBinding()))
			return false;
		return true;
	}

	public void activate(ActivationTracker activation) {
		MetaModel model = activation.getDataModel();
		EModelElement element = activation.getElement();

		Set modelActivations = (Set) activationsByMetaObject.get(model);
		// The first tracker for this model starts a new set; re-putting an existing set is
		// harmless.
		if (modelActivations == null) {
			modelActivations = new HashSet();
		}
		modelActivations.add(activation);
		activationsByMetaObject.put(model, modelActivations);

		activationsByElement.put(element, activation);
		activations.add(activation);
		// Listeners are copied so that a callback may add or remove listeners. Each failure is
		// printed without stopping the others.
		Set listeners = new HashSet(activationListeners);
		for (Iterator listeners_it = listeners.iterator(); listeners_it.hasNext();) {
			ActivationListener listener = (ActivationListener) listeners_it.next();
			try {
				listener.activated(activation);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Set after the listeners run, so during activated() findMetaObject still returns the
		// earlier value for this element.
		metaObjectsByElement.put(element, model);

		TransactionalEditingDomain domain = ModelElementAccess.getEditingDomain(element);

		if (domain != null) {
			// Installs automation on the element's editing domain when there is one.
			Automater.install(domain);
		}

		try {
			MetaModelAgentPlugin.logMessage("Activating " + ModelElementAccess.getItemKind(element).getLabel()
					+ ": '" + ModelElementHelper.getDisplayName(element) + "' using metamodel: '"
					+ model.getName() + "'");
		} catch (Exception e) {
			// logging failures are ignored
		}

		// The tracker listens to its nearest activated ancestor; deactivateActivation removes it
		// again.
		ActivationTracker parent = getParentActivation(activation);
		if (parent != null) {
			parent.addActivationListener(activation);
		}

	}

	/**
	 * Static, so the parent is always searched in the shared instance's entries.
	 */
	public static ActivationTracker getParentActivation(ActivationTracker activation) {
		return findParentActivation(activation.getElement());
	}

	/**
	 * Starts at the element's semantic element and climbs until one is bound in entries; the
	 * element itself is not checked.
	 */
	private static ActivationTracker findParentActivation(EModelElement element) {
		if (element == null)
			return null;
		EModelElement parent = ModelElementAccess.getSemanticElement(element);
		if (parent == null)
			return null;
		ActivationTracker activation = getInstance().getActivationOf(parent);
		if (activation == null) {
			return findParentActivation(parent);
		}
		return activation;
	}

	/**
	 * Re-enabling fires one reset to catch up; disabling fires nothing.
	 */
	public void setEnabled(boolean isEnabled) {
		enabled = isEnabled;
		if (enabled) {
			fireChangesIfEnabled();
		}
	}

	/**
	 * Elements with a semantic element are returned unchanged. Otherwise each tracker, iterated
	 * over a copy of the set, may map the fragment to its semantic element, and the first non-null
	 * answer wins.
	 */
	public EModelElement resolveElement(EModelElement element) {
		if (ModelElementAccess.getSemanticElement(element) != null)
			return element;

		Set activationSet = new HashSet(activations);

		for (Iterator iter = activationSet.iterator(); iter.hasNext();) {
			ActivationTracker activation = (ActivationTracker) iter.next();
			EModelElement semanticElement = activation.unregisterFragment(element);
			if (semanticElement != null) {
				return semanticElement;
			}
		}

		// Rechecked after the unregister calls; null when the element is still unresolved.
		if (ModelElementAccess.getSemanticElement(element) != null) {
			return element;
		} else {
			return null;
		}
	}

	/**
	 * Registers a problem of this kind for the node in the shared DependencyIndex, which ignores
	 * duplicates.
	 */
	public void addDependency(MetamodelProblemKind problemKind, ModelNode element) {
		dependencies.addLink(problemKind, element);

	}


}
