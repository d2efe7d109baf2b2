package com.jalroria.mma.change;

import com.jalroria.mma.business.automation.AutomationCommand;
import com.jalroria.mma.data.metamodel.CategorizedType;
import com.jalroria.mma.data.metamodel.ConstraintViolation;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.OrderedRelationship;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.activation.ActivationFactory;
import com.jalroria.mma.activation.AssociationEnd;
import com.jalroria.mma.activation.MarkChangeListener;
import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.problem.InvalidItem;
import com.jalroria.mma.problem.MultiValueProblem;
import com.jalroria.mma.problem.Problem;
import com.jalroria.mma.problem.TooFewProblem;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.ActivationDialogs;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.dialogs.SelectMetaclassDialog;
import com.jalroria.mma.ui.wizards.ChangeWizardSupport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Collects model change notifications, merges them to one kind per element, and on commit reparses
 * the affected elements at a depth given by that kind. A single tracker is not synchronized.
 */
public class ChangeTracker {

	// the kind of change recorded for each changed element
	private final Map/* <EModelElement, AutomationCommand> */changeKinds = new HashMap();

	/**
	 * Children reported through CHILD_REMOVED. If one is later recorded as ADDED it becomes MOVED,
	 * and at commit each is unbound and its referrers are reparsed.
	 */
	private final Set/* <EModelElement> */addedElements = new HashSet();

	// the new names of renamed elements
	private final Map/* <EModelElement, String> */elementNames = new HashMap();

	// the elements waiting to be processed
	private final Queue/* <EModelElement> */pendingElements = new LinkedList();

	// elements to delete
	private final Set/* <EModelElement> */deletedElements = new HashSet();

	/**
	 * Kind per queued element, which also gives its parse depth. It is rebuilt on every commit,
	 * and every element offered to pendingElements gets an entry first, so the lookup in commit
	 * finds one.
	 */
	private Map depthByElement;

	/**
	 * Static, so shared by every tracker. Being a set, a listener added twice is held once, and
	 * the call order is unspecified.
	 */
	private static Set listeners = new HashSet();

	/**
	 * Elements that got a MARK_CHANGE; notifyMarkedChanges reports each of them to every listener.
	 */
	private Set markedElements = new HashSet();

	void notifyChange(EModelElement element, AutomationCommand kind, Object other) {

		// Resolve first so every map is keyed by the resolved element, not by the object the event
		// carried.
		element = ModelElementAccess.resolveElement(element);

		// optimization...
		MarkValidator validator = ModelElementHelper.findValueChecker(element);
		// Elements without a validator are not tracked at all, not even in the reference index.
		if (validator == null) {
			return;
		}

		// accumulates the change to the element
		this.mergeChange(element, kind);
		switch (kind) {
		case CHILD_REMOVED:
			this.addedElements.add((EModelElement) other);
			break;
		case MARK_CHANGE:
			if (other instanceof EModelElement) {
				// The referenced element is indexed as referred to by element, so a later
				// metaclass change of it can reparse element.
				validator.getDependencies().relate(
						(EModelElement) other, element);

			} else if (other instanceof Collection) {
				for (Iterator iter = ((Collection) other).iterator(); iter
						.hasNext();) {
					Object next = iter.next();
					if (next instanceof EModelElement) {
						validator.getDependencies().relate((EModelElement) next, element);
					}
				}
			} else if (other instanceof String) {
				// name has been changed
				this.elementNames.put(element, other);
			}
			// notify the owners of changed elements
			for (Iterator iter = ModelElementAccess.getReferencingElements(element)
					.iterator(); iter.hasNext();) {
				EModelElement owner = (EModelElement) iter.next();
				this.recordChange(owner, AutomationCommand.MARK_CHANGE);
			}
			break;
		default:
			break;
		}
	}

	public void recordChange(EModelElement element, AutomationCommand changeKind) {

		element = ModelElementAccess.resolveElement(element);

		MarkValidator validator = ModelElementHelper.findValueChecker(element);
		if (validator == null) {
			return;
		}
		// the element was added/removed/changed in the model
		if (AutomationCommand.ADDED.equals(changeKind)
				&& this.addedElements.contains(element)) {
			changeKind = AutomationCommand.MOVED;
		}
		this.mergeChange(element, changeKind);
	}

	private void mergeChange(EModelElement element, AutomationCommand change) {

		// Untrackable elements are ignored entirely, so they never reach the queue or the
		// listeners.
		if (!ModelElementAccess.isUnmanaged(element)) {
			if(AutomationCommand.MARK_CHANGE.equals(change)){
				// torna marcado:
				markedElements .add(element);
			}
			AutomationCommand oldChange = ((AutomationCommand) this.changeKinds.get(element));
			// A kind earlier in AutomationCommand's declaration order replaces a later one; a later kind
			// never overwrites an earlier one.
			if (oldChange == null
					|| oldChange.compareTo(change) > 0) {
				this.changeKinds.put(element, change);
			}
			// SUPPRESSED is always stored, even over an earlier-declared kind, and unbinds the
			// element at once.
			if (AutomationCommand.SUPPRESSED.equals(change)) {
				ActivationManager.getDefaultManager().unbind(element, true,
						false);
				this.changeKinds.put(element, change);
			}
		}
	}

	/**
	 * Collects the added elements, except association ends.
	 * 
	 * @return The collected elements, sorted by {@link ElementComparator}.
	 */
	private List collectAddedElements() {
		List elements = new ArrayList();
		for (Iterator iter = this.changeKinds.entrySet().iterator(); iter
				.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			// Only entries still exactly ADDED count; those turned into MOVED are handled in the
			// main loop. Association ends are reached through processElement, which queues the
			// member ends of an association.
			if (entry.getValue() == AutomationCommand.ADDED
					&& !UmlItemKinds.ASSOCIATION_END
							.equals(ModelElementAccess.getItemKind((EModelElement) entry.getKey()))) {
				elements.add(entry.getKey());
			}
		}
		Collections.sort(elements, new ElementComparator(this));
		return elements;
	}

	public void commit(boolean notifyOnly) {

		EModelElement element = null;

		Boolean addKind = null;
		MarkValidator validator;

		// Fresh map so the added pass can queue association ends that computeDepths then takes
		// into account.
		depthByElement = new HashMap();

		// identify the metaclass of each added element first
		if (!notifyOnly) {
			List addedElements = collectAddedElements();
			for (Iterator iter = addedElements.iterator(); iter.hasNext();) {
				element = (EModelElement) iter.next();
				validator = ModelElementHelper.findValueChecker(element);
				addKind = UmlItemKinds
						.isAssociationKind(ModelElementAccess.getItemKind(element));
				processElement(validator, element, addKind, 1,
						true);
				// process the element a second time when the check fails
				if (!ChangeWizardSupport.runChangeWizard(element)) {
					// Only one retry; a second failed check is not repeated.
					processElement(validator, element, addKind, 1, true);
				}
			}
		}

		// queue the changed elements that are not covered by another change
		depthByElement = computeDepths();

		// sets the necessary indexes concerning the added and moved markers
		for (Iterator iter = this.addedElements.iterator(); iter.hasNext();) {
			EModelElement added = (EModelElement) iter.next();
			ActivationManager.getDefaultManager()
					.unbind(added, false, false);
		}

		// iterate among all pending elements
		Map inQueue = new HashMap();
		Boolean assocKind = null;
		EModelElement target = null;
		boolean someActiveElement = false;
		while (!this.pendingElements.isEmpty()) {

			// fetch the next element to process
			element = (EModelElement) this.pendingElements.poll();

			// An element is processed at most twice per commit. Re-queueing by referrers or
			// association ends cannot loop forever: a third poll is skipped.
			Integer queueCount = (Integer) inQueue.get(element);
			if (queueCount == null) {
				inQueue.put(element, 1);
			} else if (queueCount.intValue() == 2) {
				continue;
			} else {
				inQueue.put(element, queueCount.intValue() + 1);
			}

			// optimization...
			validator = ModelElementHelper.findValueChecker(element);
			if (validator == null) {
				continue;
			}

			// remember that there is some active element
			someActiveElement = true;

			MetaClass oldClass;
			oldClass = ActivationManager.getDefaultManager().metaClassOf(element);

			AutomationCommand kind = (AutomationCommand) depthByElement.get(element);

			int depth = kind.getPriority();

			// elements flagged by the tool adapter are parsed completely
			if (ToolAccessRegistry.getModelAccessor().isMarked(element)) {
				// A large depth makes the parse reach the whole subtree.
				depth = 1000;
			}

			// Depth 1 parses only the element, so its children keep their bindings.
			if (depth > 1) {
				refreshChildren(element);
			}

			assocKind = UmlItemKinds
					.isAssociationKind(ModelElementAccess.getItemKind(element));

			// elements without an owner are skipped, except packages
			if (!(element instanceof org.eclipse.uml2.uml.Package)
					&& ModelElementAccess.getOwnerElement(element) == null) {
				continue;
			}

			MetaClass metaClass;
			switch (kind) {
			case UNLOAD_MODEL:
				ActivationManager.getDefaultManager()
						.deactivateMatching(element);
				break;
			case UNLOAD_FRAGMENT:
				ActivationManager.getDefaultManager()
						.refreshElement(element);
				break;
			case SUPPRESSED:
				processElement(validator, element, assocKind, depth, false);
				break;
			case UNSUPPRESSED:
				processElement(validator, element, assocKind, depth, true);
				break;
			case LOAD:
			case ADDED:
			case OTHERS:
				processElement(validator, element, assocKind, depth + 1, true);
				break;
			case STEREOTYPE_APPLICATION:
			case PROFILE_APPLICATION:
				processElement(validator, element, assocKind, depth + 1, true);
				break;
			case MOVED:
				// Cleared again when reactivation fails, so the element falls back to
				// processElement.
				boolean handled = false;
				if (ActivationManager.getDefaultManager()
						.isActive(element)) {
					handled = true;
					try {
						// The element is reactivated against the repository of the profile it is
						// currently found in.
						target = ActivationManager.getDefaultManager()
								.findProfile(element).getRepository()
								.getEcoreElement();
						ActivationManager.getDefaultManager()
								.tryDeactivate(element);
						ActivationDialogs.activateElement(element, target,
								false);
						EModelElement owner = ModelElementAccess.getOwnerElement(element);
						if (owner != null) {
							if (ActivationManager.getDefaultManager()
									.metaClassOf(owner) != null) {
								processElement(validator, owner, assocKind,
										depth + 1, true);
							}
						}
					} catch (Exception e) {
						// the moved element is processed below instead
						handled = false;
					}
				}
				if (!handled) {
					processElement(validator, element, assocKind, depth + 1,
							true);
				}
				break;
			case CHILD_REMOVED:
				// Associations are not reparsed on a removed child.
				if (!assocKind.booleanValue()) {
					metaClass = ActivationManager.getDefaultManager()
							.metaClassOf(element);
					parseElement(validator, element, metaClass, depth);
				}
				break;
			case MARK_CHANGE:
				// process the owner in case of association
				if (hasUniqueMetaclass(element)
						|| isReferencedByOwner(element)) {
					processWithOwner(validator, element, depth);
				}
				metaClass = findMetaclass(validator, element);
				// parse the element in any case
				parseElement(validator, element, metaClass, depth);
				break;
			case REFERENCE_CHANGE:
				metaClass = ActivationManager.getDefaultManager()
						.metaClassOf(element);
				parseElement(validator, element, metaClass, depth);
				break;
			default:
				processElement(validator, element, assocKind, depth, true);
				break;
			}

			Set referringElements = new HashSet();
			// Depth 0 changes do not reach referrers.
			if (depth != 0) {
				if (isMetaclassChanged(oldClass, ActivationManager
						.getDefaultManager().metaClassOf(element))) {
					referringElements.addAll(validator.getDependencies()
							.getRelated(element));
				}
				// Referrers of every removed-and-readded child are collected on each iteration,
				// not only for the current element.
				for (Iterator iter = this.addedElements.iterator(); iter
						.hasNext();) {
					EModelElement eachElement = (EModelElement) iter.next();
					referringElements.addAll(validator.getDependencies()
							.getRelated(eachElement));
				}
				for (Iterator iter = referringElements.iterator(); iter
						.hasNext();) {
					EModelElement object = (EModelElement) iter.next();
					if (ModelElementHelper.hasClassifier(object)) {
						MetaClass targetClass = ModelElementHelper.findClassifier(object);
						// parse the element again while its metaclass still
						// applies, otherwise queue it
						if (validator.isApplicable(object, targetClass)) {
							// Referrers whose metaclass still applies are reparsed at once with
							// depth 1; the others are queued as OTHERS to find a new metaclass.
							parseElement(validator, object, targetClass, 1);
						} else {
							depthByElement.put(object, AutomationCommand.OTHERS);
							this.pendingElements.offer(object);
						}
					}
				}
			}
		}

		if (someActiveElement) {
			// refreshes the observers
			ActivationManager.getDefaultManager().refreshObservers();
			notifyMarkedChanges();
		}
	}

	/**
	 * Unbinds the children of an element recursively, skipping library
	 * elements.
	 */
	private void refreshChildren(EModelElement element) {
		// Recurses through the whole subtree; a child with a single library is neither unbound nor
		// descended into.
		for (Iterator iter = ModelElementAccess.getRelatedElements(element, Boolean.FALSE)
				.iterator(); iter.hasNext();) {
			EModelElement child = (EModelElement) iter.next();
			if (ModelLabels.getSingleLibrary(child) == null) {
				ActivationManager.getDefaultManager().unbind(
						child, false, false);
				refreshChildren(child);
			}
		}
	}

	/**
	 * Process the element in order to be parsed later, regarding its an
	 * association or even it the owner is needed, or choose the most specific
	 * metaclass, when it is ambiguous.
	 * 
	 * @param validator
	 *            the validator of the element
	 * @param element
	 *            the element to process
	 * @param isAssociationKind
	 *            whether the element is an association
	 * @param depth
	 *            the parse depth
	 * @param useOldClass
	 *            <code>false</code> to parse with the current metaclass
	 */
	private void processElement(MarkValidator validator,
			EModelElement element, Boolean isAssociationKind, int depth,
			boolean useOldClass) {
		MetaClass metaClass;
		if (validator == null) {
			return;
		}
		// The order matters: the owner paths come first. useOldClass selects between finding a
		// metaclass anew and keeping the current one.
		if (hasUniqueMetaclass(element)) {
			processWithOwner(validator, element, depth);
		} else if (isReferencedByOwner(element)) {
			processWithOwner(validator, element, depth);
		} else {
			if (useOldClass) {
				if (isUnassigned(element)) {
					processWithOwner(validator, element, depth + 1);
				} else {
					metaClass = findMetaclass(validator, element);
					parseElement(validator, element, metaClass, depth);
				}
			} else {
				metaClass = ActivationManager.getDefaultManager()
						.metaClassOf(element);
				parseElement(validator, element, metaClass, depth);
			}
		}
		// Runs after every branch above, so member ends are always queued again as REFERENCED,
		// even when they were already parsed.
		if (isAssociationKind.booleanValue()) {
			for (Iterator iterator = ModelElementAccess.getLinkedElements(
					element).iterator(); iterator.hasNext();) {
				EModelElement assocEnd = (EModelElement) iterator.next();
				depthByElement.put(assocEnd, AutomationCommand.REFERENCED);
				this.pendingElements.offer(assocEnd);
			}
		}
	}

	private void processWithOwner(MarkValidator validator,
			EModelElement element, int depth) {
		MetaClass metaClass;
		EModelElement owner = ModelElementAccess.getOwnerElement(element);
		// The element is reached by parsing its owner when the owner has a metaclass. Otherwise
		// the element itself is parsed with a metaclass found for it.
		if (owner != null && ModelElementHelper.hasClassifier(owner)) {
			metaClass = ModelElementHelper.findClassifier(owner);
			parseElement(validator, owner, metaClass, depth);
		} else {
			metaClass = findMetaclass(validator, element);
			parseElement(validator, element, metaClass, depth);
		}
	}

	private Map computeDepths() {
		Object element = null;
		AutomationCommand kind = null;
		EModelElement childElement = null;
		int elementDepth = 0;

		for (Iterator iter = this.changeKinds.keySet().iterator(); iter
				.hasNext();) {
			element = (EModelElement) iter.next();
			kind = (AutomationCommand) this.changeKinds.get(element);

			// an element within reach of an already queued one is skipped
			boolean covered = false;
			for (Iterator iterator = depthByElement.keySet().iterator(); iterator
					.hasNext();) {
				childElement = (EModelElement) iterator.next();
				elementDepth = ((AutomationCommand) depthByElement.get(childElement))
						.getPriority();
				if (isDeeperThan(childElement, elementDepth,
						(EModelElement) element)) {
					covered = true;
					break;
				} else if (isDeeperThan((EModelElement) element,
						kind.getPriority(), childElement)) {
					iterator.remove();
					this.pendingElements.remove(childElement);
				}
			}
			if (!covered) {
				depthByElement.put(element, kind);
				this.pendingElements.offer(element);
			}
		}

		return depthByElement;
	}

	private boolean isMetaclassChanged(MetaClass oldClass, MetaClass metaClass) {
		if (oldClass == null) {
			return metaClass != null;
		}
		return !oldClass.equals(metaClass);
	}

	/**
	 * <code>true</code> if toCompare lies below input at a distance smaller
	 * than the given depth.
	 * 
	 * @param input
	 *            the containing element
	 * @param previousDepth
	 *            the depth reached from input
	 * @param toCompare
	 *            the element to be compared
	 */
	private boolean isDeeperThan(EModelElement input, int previousDepth,
			EModelElement toCompare) {

		int currentDepth = computeDistance(input, toCompare);
		if (currentDepth == -1) {
			return false;
		}
		if (previousDepth > currentDepth) {
			return true;
		}
		return false;
	}

	/**
	 * Computes the number of owner steps from an element up to one of its
	 * containers.
	 * 
	 * @param input
	 *            The container to reach.
	 * @param stopElement
	 *            The element to start from.
	 * @return The distance, or -1 when input does not contain stopElement.
	 */
	final int computeDistance(EModelElement input, EModelElement stopElement) {

		if (stopElement == null) {
			return -1;
		}
		if (input == null) {
			return -1;
		}
		if (input.equals(stopElement)) {
			return 0;
		}
		// Walks up the owners of stopElement, not down from input, so the cost is the height of
		// stopElement. For example, a grandchild of input gives 2.
		int distance = computeDistance(
				input, ModelElementAccess.getOwnerElement(stopElement));
		if (distance == -1) {
			return -1;
		}
		return distance + 1;
	}

	/**
	 * Finds the metaclass of the element from the association ends of its
	 * owner. When several metaclasses fit, a preset is tried first and then
	 * the user is asked.
	 * 
	 */
	@SuppressWarnings("unchecked")
	private MetaClass findMetaclass(MarkValidator validator,
			EModelElement element) {

		Object alreadyMetaClass = null;
		Set compatibles = new HashSet();

		// An active element is never asked about. It gets its metaclass only when exactly one is
		// compatible, otherwise null.
		if (ActivationManager.getDefaultManager().isActive(element)) {
			Set compatibleMetaClasses = validator
					.getCompatibleMetaClasses(element);
			if (compatibleMetaClasses.size() == 1) {
				alreadyMetaClass = compatibleMetaClasses.iterator().next();
				return (MetaClass) alreadyMetaClass;
			}
			return null;
		}

		EModelElement owner = ModelElementAccess.getOwnerElement(element);
		// Iterates among the compatible classes by verifying if it is a
		// candidate
		// for a possible association end holder
		if (owner != null) {
			Collection ends = ModelElementHelper.collectRequirements(owner, null, true);
			for (Iterator iterator = ends.iterator(); iterator.hasNext();) {
				AssociationEnd eachEnd = (AssociationEnd) iterator.next();
				for (Iterator it = eachEnd.getCandidates().iterator(); it
						.hasNext();) {
					MetaClass metaClass = (MetaClass) it.next();
					if (!metaClass.isAbstract() && !metaClass.isExternal()) {
						if (validator
								.isApplicable(element, metaClass)) {
							compatibles.add(metaClass);
						}
					}
					// Private ancestors of every candidate are tried too, including those of
					// abstract or external candidates.
					for (Iterator iter = metaClass.getPrivateAncestors()
							.iterator(); iter.hasNext();) {
						MetaClass alternative = (MetaClass) iter.next();
						if (!alternative.isAbstract()
								&& !alternative.isExternal()) {
							if (validator.isApplicable(element,
									alternative)) {
								compatibles.add(alternative);
							}
						}
					}
				}
			}
		} else {
			compatibles = validator.getCompatibleMetaClasses(element);
		}
		if (compatibles.isEmpty()) {
			return null;
		} else if (compatibles.size() == 1) {
			return (MetaClass) compatibles.iterator().next();
		} else {
			// try a preset
			alreadyMetaClass = pickMetaclassFromSet(element, validator,
					compatibles);
			if (alreadyMetaClass == null) {
				String title = "MetaModelAgent - Ambiguous Metamodel";
				String msg = "Select the appropriate metaclass for "
						+ ModelLabels.getElementLabel(element);
				// Opens a dialog and needs the UI shell; this happens during commit when neither
				// the owner's ends nor the preset settle the choice.
				SelectMetaclassDialog dlg = new SelectMetaclassDialog(
						DialogUtils.getShell(), title, msg,
						compatibles);
				dlg.setLabelProvider(new org.eclipse.jface.viewers.LabelProvider()); // 001's MetaClass shows its name
				dlg.open();
				alreadyMetaClass = dlg.getResult() != null && dlg.getResult().length == 1 ? dlg.getResult()[0] : null;
			}
			if (alreadyMetaClass == null) {
				// Propagates out of commit and stops processing of the remaining queued elements.
				throw new ConstraintViolation(element, "Ambiguous Metamodel",
						"The element can not be uniquely identified");
			} else {
				return (MetaClass) alreadyMetaClass;
			}
		}
	}

	@SuppressWarnings("unchecked")
	private MetaClass pickMetaclassFromSet(EModelElement element,
			MarkValidator validator, Set compatibles) {

		// For associations the first member end with a metaclass carrying the association mark
		// decides. Its holder's non-private ancestors are matched in iteration order.
		if (UmlItemKinds
				.isAssociationKind(ModelElementAccess.getItemKind(element))) {
			Collection ends = ModelElementAccess.getLinkedElements(element);
			for (Iterator iter = ends.iterator(); iter.hasNext();) {
				EModelElement eachEnd = (EModelElement) iter.next();
				MetaClass endClass = ActivationManager.getDefaultManager()
						.metaClassOf(eachEnd);
				if (endClass != null) {
					MetaProperty relationship = endClass
							.getProperty(UmlMarkRegistry.associationRelation);
					if (relationship != null) {
						MetaClass endHolder = (MetaClass) relationship
								.getTypeElement();
						for (Iterator it = endHolder.getNonPrivateAncestors()
								.iterator(); it.hasNext();) {
							MetaClass candidate = (MetaClass) it.next();
							if (compatibles.contains(candidate)) {
								return candidate;
							}
						}
					}
				}
			}
			return null;
		} else {
			// The relationship that is hold by the context element metaclass
			// should be identified. This
			// association could help the choose between the ambiguous
			// metaclasses.
			EModelElement context = ModelElementAccess
					.getOwnerElement(element);
			MetaClass contextClass = ActivationManager.getDefaultManager()
					.metaClassOf(context);
			if (contextClass == null) {
				// An owner without a metaclass can still guide the choice when exactly one
				// metaclass fits it.
				Set compatibleContextClasses = validator
						.getCompatibleMetaClasses(context);
				if (compatibleContextClasses.size() == 1) {
					contextClass = (MetaClass) compatibleContextClasses
							.iterator().next();
				} else {
					return null;
				}
			}
			// owner class should give us the container categorization
			for (Iterator joinPointsIter = contextClass.getOwnedParts()
					.iterator(); joinPointsIter.hasNext();) {
				OrderedRelationship eachEnd = (OrderedRelationship) joinPointsIter
						.next();
				MetaClass candidate = eachEnd.getTargetMetaclass();
				for (Iterator classesIter = candidate.getAncestorsAndSelf()
						.iterator(); classesIter.hasNext();) {
					MetaClass containedEndClass = (MetaClass) classesIter
							.next();
					if (compatibles.contains(containedEndClass)) {
						return containedEndClass;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns false only when the first applicable concrete candidate lies on an end whose max is
	 * above zero. Every other path returns true, including no owner and two applicable candidates.
	 */
	private boolean hasUniqueMetaclass(EModelElement element) {
		EModelElement owner = ModelElementAccess.getOwnerElement(element);
		MetaClass chosen = null;
		if (owner != null) {
			MarkValidator validator = ModelElementHelper
					.findValueChecker(element);
			Collection ends = ModelElementHelper.collectRequirements(owner, null, true);
			for (Iterator iterator = ends.iterator(); iterator.hasNext();) {
				AssociationEnd eachEnd = (AssociationEnd) iterator.next();
				for (Iterator it = eachEnd.getCandidates().iterator(); it
						.hasNext();) {
					MetaClass candidate = (MetaClass) it.next();
					if (!candidate.isAbstract() && !candidate.isExternal()) {
						if (validator.isApplicable(element, candidate)) {
							if (chosen == null) {
								chosen = candidate;
								if (eachEnd.getMax() > 0) {
									return false;
								}
							} else {
								return true;
							}
						}
					}
				}
			}
			return true;
		}
		return true;
	}

	private boolean isReferencedByOwner(EModelElement element) {
		EModelElement owner = ModelElementAccess.getOwnerElement(element);
		if (owner == null) {
			return false;
		}
		Collection problems = ActivationManager.getDefaultManager()
				.getTargets(owner);
		for (Iterator iter = problems.iterator(); iter.hasNext();) {
			Problem each = (Problem) iter.next();
			// True when the owner reports the element itself as invalid, or reports too few values
			// for a relationship whose target metaclass applies to the element.
			if (each instanceof InvalidItem) {
				if (element.equals(((InvalidItem) each).getItem())) {
					return true;
				}
			} else {
				if (each instanceof TooFewProblem) {
					CategorizedType categorizedType = ((MultiValueProblem) each)
							.getFeature();
					if (categorizedType instanceof OrderedRelationship) {
						MetaClass target = ((OrderedRelationship) categorizedType)
								.getTargetMetaclass();
						for (Iterator iter2 = target.getAncestorsAndSelf()
								.iterator(); iter2.hasNext();) {
							MetaClass isMetaClass = (MetaClass) iter2.next();
							if (ModelElementHelper.findValueChecker(element)
									.isApplicable(element, isMetaClass)) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * True when the element has no metaclass, or when its metaclass is a candidate of an owner end
	 * with a minimum of zero.
	 */
	private boolean isUnassigned(EModelElement element) {
		EModelElement owner = ModelElementAccess.getOwnerElement(element);
		MetaClass metaClass = ActivationManager.getDefaultManager()
				.metaClassOf(element);
		if (metaClass == null) {
			return true;
		}
		if (owner != null) {
			Collection ends = ModelElementHelper.collectRequirements(owner, null, true);
			for (Iterator iterator = ends.iterator(); iterator.hasNext();) {
				AssociationEnd eachEnd = (AssociationEnd) iterator.next();
				if (eachEnd.getCandidates().contains(metaClass)) {
					if (eachEnd.getMin() == 0) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Parse the element according to the specified depth.
	 * 
	 * @param validator
	 *            The validator of the element.
	 * @param input
	 *            The root element.
	 * @param metaClass
	 *            The metaclass built upon the root element.
	 * @param depth
	 *            The depth of the analysis given as a parameter.
	 */
	public void parseElement(MarkValidator validator, EModelElement input,
			MetaClass metaClass, int depth) {
		// Unbound elements are never parsed, even when a metaclass was found for them.
		if (!ModelElementHelper.hasClassifier(input)) {
			return;
		}
		ActivationFactory
				.create(validator, input, metaClass, depth, 1000, null).parse();
	}

	public static void addListener(MarkChangeListener listener) {
		listeners.add(listener);
	}

	public static void removeListener(MarkChangeListener listener) {
		listeners.remove(listener);
	}

	private void notifyMarkedChanges() {
		for (Iterator iter = markedElements.iterator(); iter.hasNext();) {
			EModelElement element = (EModelElement) iter.next();
			Iterator listenerIter = listeners.iterator();
			while (listenerIter.hasNext()) {
				MarkChangeListener listener = (MarkChangeListener) listenerIter
						.next();
				listener.markChange(element);
			}
		}
	}

	public void deleteMarkedElements() {
		for (Iterator iter = deletedElements.iterator(); iter.hasNext();) {
			EModelElement element = (EModelElement) iter.next();
			ModelElementAccess.deleteElements(Collections.singleton(element), "Delete"
					+ ModelLabels.getElementLabel(element));
		}
	}
}
