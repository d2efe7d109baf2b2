package com.jalroria.mma.business.automation;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.problems.InvalidMark;
import com.jalroria.mma.business.problems.PropertyValueCount;
import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.business.problems.TooFewValues;
import com.jalroria.mma.business.rules.ActivationTarget;
import com.jalroria.mma.business.rules.CheckerFactory;
import com.jalroria.mma.business.rules.MarkChangeListener;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.definition.HasHandle;
import com.jalroria.mma.data.definition.ItemLink;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelException;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.ActivationDialogs;
import com.jalroria.mma.ui.common.CommonUi;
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
 * Processes incoming <code>EModelElement</code>s. Provides recording and collection of
 * changes and implements the main algorithm to process changes to <code>MarkValidator</code>s.
 */
public class ModelChangeProcessor {
	/**
	 * Stores states of model elements.
	 */
	private final Map pendingStates = new HashMap();
	/**
	 * Elements that have been removed from their parent.
	 */
	private final Set childRemovedElements = new HashSet();
	/**
	 * Stores the old name of an element if a rename occurs. 
	 */
	private final Map elementNames = new HashMap();
	/**
	 * Queued elements need to be processed.
	 */
	private final Queue workQueue = new LinkedList();
	/**
	 * Elements to be deleted.
	 */
	private final Set deletedElements = new HashSet();
	/**
	 * container of all listeners
	 */
	private static Set changeHandlers = new HashSet();
	
	/**
	 * elements with MARK_CHANGE
	 */
	private Set changedElements = new HashSet();

	/**
	 * Adds a pending state to an model element.
	 */
	void recordChange(EModelElement element, AutomationCommand command, Object value) {
		// Find the topmost element of the targets to be changed. 
		final EModelElement rootElement = ModelElementAccess.resolveElement(element);
		// Make sure that the parent element is within an active marked fragment.
		final MarkValidator validator = ModelHelper.findMetaInfo(rootElement);
		// Changes outside an active marked fragment are dropped entirely; no state is recorded.
		if (validator != null) {
			// Store the state for the command. 
			setPendingState(rootElement, command);
			switch (command) {
				// A child has been removed from the element.
				case CHILD_REMOVED:
					EModelElement removedElement = (EModelElement) value;
					// Remember the removed child to detect moves.
					childRemovedElements.add(removedElement);
					break;
				// A mark has been added or removed.
				case MARK_CHANGE:
					if (value instanceof EModelElement) {
						validator.getTracker().addRelated((EModelElement) value, rootElement);
					} else if (value instanceof Collection) {
						Collection markedElements = (Collection) value;
						for (Iterator iter = markedElements.iterator(); iter.hasNext();) {
							Object element2 = iter.next();
							if (element2 instanceof EModelElement) {
								validator.getTracker().addRelated((EModelElement) element2, rootElement);
							}
						}
					// Track the old name of the element to be able to detect a rename.
					} else if (value instanceof String) {
						// The old name is keyed by the root element, not by the changed element.
						elementNames.put(rootElement, (String) value);
					}
					// All dependent elements need to be processed too.
					for (EModelElement related : (Set<EModelElement>) ModelElementAccess.getReferencingElements(rootElement)) {
						// Dependents go through addChange, so each is mapped to its own root and
						// filtered by its own validator.
						addChange(related, AutomationCommand.MARK_CHANGE);
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Adds a pending change to the model element. 
	 */
	public void addChange(EModelElement element, AutomationCommand command) {
		// Find the topmost element of the targets to be changed.
		final EModelElement rootElement = ModelElementAccess.resolveElement(element);
		// Make sure that the parent element is within an active marked fragment.
		final MarkValidator validator = ModelHelper.findMetaInfo(rootElement);
		if (validator != null) {
			// If a move operation has been done, the next item added is a moved element.
			// This improves the detection of operations.
			if (AutomationCommand.ADDED.equals(command) && childRemovedElements.contains(rootElement)) {
				setPendingState(rootElement, AutomationCommand.MOVED);
			} else {
				setPendingState(rootElement, command);
			}
		}
	}

	/**
	 * Sets the state for the specified element to a pending state.
	 */
	private void setPendingState(EModelElement element, AutomationCommand command) {
		// Only relevant elements can be processed.
		if (!ModelElementAccess.isUnmanaged(element)) {
			// The element is remembered for the change handlers even if its pending state is not
			// replaced below.
			if (AutomationCommand.MARK_CHANGE.equals(command)) {
				changedElements.add(element);
			}
			// Never overwrite higher prioritized states.
			AutomationCommand previousState = (AutomationCommand) pendingStates.get(element);
			// Enum compareTo follows declaration order, so a state replaces the previous one only
			// when it is declared earlier in AutomationCommand.
			if (previousState == null || previousState.compareTo(command) > 0) {
				pendingStates.put(element, command);
			}
			
			// Suppressed elements are removed from the activation.
			if (AutomationCommand.SUPPRESSED.equals(command)) {
				ActivationManager.getInstance().removeElement(element, true, false);
				// SUPPRESSED is stored even when a higher prioritized state was already pending.
				pendingStates.put(element, command);
			}
		}
	}

	/**
	 * Returns all added elements sorted by depth.
	 */
	private List collectAddedElements() {
		List addedElements = new ArrayList();
		// Collect all added elements.
		for (Iterator iter = pendingStates.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			// Only states still ADDED count; an element upgraded to another state is not
			// collected.
			if (entry.getValue() == AutomationCommand.ADDED) {
				if (!UmlItemKinds.ASSOCIATION_END.equals(ModelElementAccess.getItemKind((EModelElement) entry.getKey()))) {
					addedElements.add(entry.getKey());
				}
			}
		}
		// Sort the elements by their depth.
		Collections.sort(addedElements, new ElementDepthComparator(this) );
		return addedElements;
	}

	/**
	 * Resolves all outstanding queue entries.
	 * 
	 * @param robust
	 * 		   If <code>true</code>, added elements are not processed individually first.
	 */
	public void processQueue(boolean robust) {
		// Store the resolved states. 
		resolvedStates = new HashMap();
		// In non-robust mode added elements are classified one by one at depth 1 before the states
		// are merged; entries queued there take part in the merge.
		if (!robust) {
			// Get all added elements and try to detect their metaclass
			// and the associated mark validator. 
			for (EModelElement addedElement : (List<EModelElement>) collectAddedElements()) {
				MarkValidator validator = ModelHelper.findMetaInfo(addedElement);
				Boolean isAssociation = UmlItemKinds.isAssociationKind(ModelElementAccess.getItemKind(addedElement));
				// Process the element at depth 1.
				processElement(validator, addedElement, isAssociation, 1, true);
				// Run the change wizard; if it returns false, the element is processed again.
				if (!ChangeWizardSupport.runChangeWizard(addedElement)) {
					processElement(validator, addedElement, isAssociation, 1, true);
				}
			}
		}
		// All changes has been recorded. Resolve them and store them in the resolvedStates map.
		resolveStates();
		// Remove all removed children from the activation.
		for (EModelElement element : (Set<EModelElement>) childRemovedElements) {
			// This runs after resolveStates, so removed children leave the activation before any
			// queued element is checked.
			ActivationManager.getInstance().removeElement(element, false, false);
		}
		// Process all resolved elements.
		boolean changed = false;
		HashMap visited = new HashMap();
		while (!workQueue.isEmpty()) {
			// Remove the element from the queue and validate it.
			EModelElement element = (EModelElement) workQueue.poll();
			// Each element is handled at most twice; the third poll is skipped. This bounds the
			// loop when related elements requeue each other.
			Integer count = (Integer) visited.get(element);
			if (count == null) {
				visited.put(element, Integer.valueOf(1));
			} else if (count.intValue() == 2) {
				continue;
			} else {
				visited.put(element, Integer.valueOf( count.intValue() + 1 ));
			}
			MarkValidator validator = ModelHelper.findMetaInfo(element);
			if (validator == null) {
				continue;
			}
			// Set as soon as an element has a validator, so changes are fired even if the element
			// is skipped below.
			changed = true;
			Metaclass oldMetaclass = ActivationManager.getInstance().getKind(element);
			AutomationCommand command = (AutomationCommand) resolvedStates.get(element);
			// The command priority doubles as the processing depth; exempt elements use 1000.
			int depth = command.getPriority();
			// Exempt elements are processed at the highest depth.
			if (ToolAccessRegistry.getModelAccessor().isMarked(element)) {
				depth = 1000;
			}
			// Contained elements lose their activation before a check at depth 2 or more
			// re-evaluates them.
			if (depth > 1) {
				deactivateLinked(element);
			}
			Boolean isAssociation = UmlItemKinds.isAssociationKind(ModelElementAccess.getItemKind(element));
			
			// This skip comes after the deactivation, so contents of an ownerless non-package
			// element stay deactivated.
			if (!(element instanceof org.eclipse.uml2.uml.Package) && ModelElementAccess.getSemanticElement(element) == null) {
				continue;
			}
			
			switch (command) {				
				case UNLOAD_MODEL:
					ActivationManager.getInstance().deactivateMatching(element);		
					break;
				case UNLOAD_FRAGMENT:
					ActivationManager.getInstance().refreshElement(element);
					break;
				case SUPPRESSED:
					// A deleted element must be checked without going deeper.
					processElement(validator, element, isAssociation, depth, false);
					break;
				case UNSUPPRESSED:
					processElement(validator, element, isAssociation, depth, true);
					break;
				case LOAD:
				case OTHERS:
				case ADDED:
					// Added elements must be processed deeper.
					processElement(validator, element, isAssociation, depth + 1, true);
					break;
				case STEREOTYPE_APPLICATION:
				case PROFILE_APPLICATION:
					// If a profile or a stereotype has been applied, new kind possibilities emerge. 
					processElement(validator, element, isAssociation, depth + 1, true);
					break;
				case MOVED:
					if (ActivationManager.getInstance().isActive(element)) {
						try {
							// The context is read while the element is still active and handed to
							// handleMove after deactivation.
							EModelElement contextElement = ActivationManager.getInstance().getElementInfo(element).getRootElement();
							ActivationManager.getInstance().deactivateFor(element);
							ActivationDialogs.handleMove(element, contextElement, false);
							EModelElement semanticElement = ModelElementAccess.getSemanticElement(element);
							if (semanticElement != null && ActivationManager.getInstance().getKind(semanticElement) != null) {
								processElement(validator, semanticElement, isAssociation, depth + 1, true);
							}
						} catch (Exception e) {
							// A failed move handling falls back to processing the moved element.
							processElement(validator, element, isAssociation, depth + 1, true);
						}
					} else {
						processElement(validator, element, isAssociation, depth + 1, true);
					}
					break;
				// A child has been deleted or moved. It must be checked
				// iff the element is not an association.
				case CHILD_REMOVED:
					if (! isAssociation) {
						checkElement(validator, element, ActivationManager.getInstance().getKind(element), depth);
					}
					break;
				// The mark of the specified element has been changed so it can be checked 
				// directly.
				case MARK_CHANGE:
					if (isUniquelyPlaced(element) || hasMatchingLink(element)) {
						processAtDepth(validator, element, depth);
					}
					// The element itself is always checked with its detected metaclass, in
					// addition to any check of its owner.
					checkElement(validator, element, findMetaclass(validator, element), depth);
					break;
				// A reference has been changed. It must be checked directly.
				case REFERENCE_CHANGE:
					checkElement(validator, element, ActivationManager.getInstance().getKind(element), depth);
					break;
				default:
					processElement(validator, element, isAssociation, depth, true);
			}
			// Process all related elements.
			Set relatedElements = new HashSet();
			// A command with priority 0 never propagates to related elements.
			if (depth != 0) {
				// Collect the related elements of the element if its metaclass check reports a change.
				if (differs(oldMetaclass, ActivationManager.getInstance().getKind(element))) {
					relatedElements.addAll(validator.getTracker().getRelated(element));
				}
				// Requalify all elements related to one of the removed children.
				for (EModelElement childElement : (Set<EModelElement>) childRemovedElements) {
					relatedElements.addAll(validator.getTracker().getRelated(childElement));
				}
				for (EModelElement relatedElement : (Set<EModelElement>) relatedElements) {
					// Related elements whose kind applies to the current validator are checked directly.
					if (ModelHelper.isEditable(relatedElement)) {
						Metaclass kind = ModelHelper.findElement(relatedElement);
						if (validator.isKindApplicable(relatedElement, kind)) {
							checkElement(validator, relatedElement, kind, 1);
						} else {
							// Otherwise they are queued for separate processing.
							resolvedStates.put(relatedElement, AutomationCommand.OTHERS);
							workQueue.offer(relatedElement);
						}
					}
				}
			}
		}
		if (changed) {
			ActivationManager.getInstance().fireChanges();
			notifyChangeHandlers();
		}
	}
	
	/**
	 * Deactivates all elements within the specified element. Used to propagate the deactivation of a
	 * container to all its contents.
	 * 
	 * @param element
	 * 		The parent element.
	 */
	private void deactivateLinked(EModelElement element) {
		for (EModelElement containee : (Set<EModelElement>)ModelElementAccess.getRelatedElements(element, false)) {
			// An element with a single library is neither deactivated nor descended into.
			if (ModelElementHelper.getSingleLibrary(containee) == null) {
				ActivationManager.getInstance().removeElement(containee, false, false);
				deactivateLinked(containee);
			}
		}
	}
	
	/**
	 * Processes a model element depending on that element's type.
	 * 
	 * @param validator
	 * 		MarkValidator to be used
	 * 
	 * @param element
	 * 		Element to be processed
	 * 
	 * @param isAssociation
	 * 		<code>true</code> if the element is an association
	 * 		<code>false</code> otherwise		
	 * 
	 * @param depth
	 * 		depth of nesting
	 * 
	 * @param goDeeper
	 * 		<code>true</code> if the element should be processed at a deeper (more precise) level
	 * 		<code>false</code> otherwise
	 */
	private void processElement(final MarkValidator validator, final EModelElement element, final Boolean isAssociation, final int depth, final boolean goDeeper) {
		// A null validator means no processing at all, including no queueing of linked elements.
		if (validator == null) {
			return;
		}
		if (isUniquelyPlaced(element)) {
			// Uniquely placed elements are processed through their owner.
			processAtDepth(validator, element, depth);
		} else if (hasMatchingLink(element)) {
			// Elements referred to by problems of their owner are processed through their owner.
			processAtDepth(validator, element, depth);
		} else if (goDeeper) {
			// If the element has a root candidate,
			if (hasRootCandidate(element)) {
				// it is processed at the next depth.
				processAtDepth(validator, element, depth + 1);
			} else {
				// otherwise it is checked using its detected metaclass.
				checkElement(validator, element, findMetaclass(validator, element), depth);
			}
		} else {
			checkElement(validator, element, ActivationManager.getInstance().getKind(element), depth);
		}
		// For associations, the linked elements are queued as referenced.
		if (isAssociation) {
			for (EModelElement relatedElement : (List<EModelElement>) ModelElementAccess.getLinkedElements(element)) {
				// Linked elements overwrite any resolved state with REFERENCED and are handled
				// later in the same loop.
				resolvedStates.put(relatedElement, AutomationCommand.REFERENCED);
				workQueue.offer(relatedElement);
			}
		}
	}

	/**
	 * Processes an element at a specified depth. The owner of the element is checked if it
	 * is in the model, otherwise the element itself.
	 */
	private void processAtDepth(final MarkValidator validator, final EModelElement element, final int depth) {
		// The owner element of the current element.
		final EModelElement owner = ModelElementAccess.getSemanticElement(element);
		// An owner outside the model is ignored and the element is checked with its own detected
		// metaclass.
		if (owner != null && ModelHelper.isInModel(owner)) {
			checkElement(validator, owner, ModelHelper.findElement(owner), depth);
		} else {
			// Otherwise the element itself is checked.
			checkElement(validator, element, findMetaclass(validator, element), depth);
		}
	}

	/**
	 * Resolved states of the elements to be processed.
	 */
	private Map resolvedStates;
	
	/**
	 * Resolves the state collisions.
	 */
	private Map resolveStates() {
		// The pending states are merged by their hierarchy depth and priority.
		for (EModelElement element : (Set<EModelElement>) pendingStates.keySet()) {
			AutomationCommand command = (AutomationCommand) pendingStates.get(element);
			boolean queueElement = true;
			for (Iterator iter = resolvedStates.keySet().iterator(); iter.hasNext();) {
				EModelElement element2 = (EModelElement) iter.next();
				// A resolved state covers descendants fewer levels below it than its priority.
				// Example: priority 3 on a package covers an element 2 levels down (3 > 2), so
				// that element is not queued; at 3 levels it is queued.
				int priority = ((AutomationCommand) resolvedStates.get(element2)).getPriority();
				// Falls der neue State niedriger ist als ein bereits vorhandener muss er
				// nicht betrachtet werden	
				if (isDeeperThan(element2, priority, element)) {
					queueElement = false;
					break;
				} else if (isDeeperThan(element, command.getPriority(), element2)) {
					// The new state covers this resolved descendant, which is removed from both
					// the map and the queue.
					iter.remove();
					workQueue.remove(element2);
				}
			}			
			if (queueElement) {
				resolvedStates.put(element, command);
				workQueue.offer(element);
			}
		}
		return resolvedStates;
	}
	

	/**
	 * Compares two metaclasses. A missing metaclass differs from a present one, not from another
	 * missing one.
	 */
	private boolean differs(Metaclass first, Metaclass second) {
		if (first == null) {
			return second != null;
		}
		return ! first.equals(second);
	}

	/**
	 * Checks if an state is deeper than another state. This determines if both
	 * states can be combined.
	 */
	private boolean isDeeperThan(final EModelElement element, final int priority, final EModelElement element2) {
		// Distance from element down to element2; a state on the same element has distance 0, so
		// any positive priority covers it.
		int diff = depthBetween(element, element2);
		// Elements at different hierarchy paths can not be combined.
		if (diff == -1) {
			return false;
		}
		// Check if the priority of the first element is higher than the depth of the other state.
		else if (priority > diff) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * This method determines the level between two elements in the model.
	 * 
	 * @param element
	 * 		First and spanning element
	 * 
	 * @param element2
	 * 		Second and indented element
	 * 
	 * @return
	 * 		Returns the level between two elements in the model. If they are no
	 * 		descendents or on different paths -1 is returned.
	 */
	int depthBetween(final EModelElement element, final EModelElement element2) {
		if (element2 == null) {
			return -1;
		} else if (element == null) {
			return -1;
		} else if (element.equals(element2)) {
			return 0;
		} else {
			// Walks up from element2 through semantic owners. Example: if element is the owner of
			// element2's owner, the result is 2. Recursion depth equals the nesting depth.
			int depth = depthBetween(element, ModelElementAccess.getSemanticElement(element2));
			if (depth == -1) {
				return -1;
			}
			return depth + 1;
		}
	}
	
	/**
	 * Detects the associated metaclass of an element. It uses the candidates of the owner's
	 * targets and asks the user if the result is ambiguous.
	 */
	private Metaclass findMetaclass(MarkValidator validator, EModelElement element) {
		Set actualCandidates = new HashSet();
		// If the element is already active, only a single applicable kind of the
		// validator is taken; otherwise no metaclass is detected.
		if (ActivationManager.getInstance().isActive(element)) {
			Set applicableKinds = validator.findApplicableKinds(element);
			if (applicableKinds.size() == 1) {
				return (Metaclass) applicableKinds.iterator().next();
			}
			return null;
		}
		// Get the element owner (model for example)
		EModelElement owner = ModelElementAccess.getSemanticElement(element);
		if (owner != null) {
			// Get all targets for this element
			for (Iterator iter = ModelHelper.collectCandidates(owner, null, true).iterator(); iter.hasNext();) {
				ActivationTarget target = (ActivationTarget) iter.next();
				// Get the targets candidates
				for (Iterator iterator = target.getCandidates().iterator(); iterator.hasNext();) {
					Metaclass candidate = (Metaclass) iterator.next();
					if (! candidate.isPrivate() && ! candidate.isInterfaceFlag() && validator.isKindApplicable(element, candidate)) {
						actualCandidates.add(candidate);
					}
					// Get all associated public metaclasses and check them too for
					// applicability
					for (Iterator iterator2 = candidate.getPublicMetaclasses().iterator(); iterator2.hasNext();) {
						Metaclass associated = (Metaclass) iterator2.next();
						if (! associated.isPrivate() && ! associated.isInterfaceFlag() && validator.isKindApplicable(element, associated)) {
							actualCandidates.add(associated);
						}						
					}
				}
			}
		} else {
			// Without an owner, all kinds the validator finds applicable are candidates.
			actualCandidates = validator.findApplicableKinds(element);
		}
		if (actualCandidates.isEmpty()) {
			return null;
		} else if (actualCandidates.size() == 1) {
			return (Metaclass) actualCandidates.iterator().next();
		}
		// Pick a metaclass from a set of candidates
		Metaclass candidate = pickMetaclass(element, validator, actualCandidates);
		if (candidate == null) {
			SelectMetaclassDialog dialog = new SelectMetaclassDialog(CommonUi.getActiveShell2(), "MetaModelAgent - Ambiguous Metamodel", "Select the appropriate metaclass for " + ModelElementHelper.getDisplayName(element), actualCandidates);
			candidate = dialog.selectMetaclass();
		}
		if (candidate == null) {
			// Reached when the dialog returns no selection; the ambiguity surfaces as a
			// ModelException.
			throw new ModelException(element, "Ambiguous Metamodel", "The element can not be uniquely identified");
		}
		return candidate;
	}
	
	/**
	 * Picks a metaclass from a selection by comparing the element with his context (the
	 * whole model). If the element's owner has an active mark with a single part for
	 * the element a validated metaclass can be detected. 
	 */
	private Metaclass pickMetaclass(EModelElement element, MarkValidator validator, Set candidates) {
		if (UmlItemKinds.isAssociationKind(ModelElementAccess.getItemKind(element))) {
			// The first linked element whose kind has an association relation decides; the first
			// private metaclass of its owner that is also a candidate wins.
			for (EModelElement relatedElement : (List<EModelElement>) ModelElementAccess.getLinkedElements(element)) {
				Metaclass kind = ActivationManager.getInstance().getKind(relatedElement);
				if (kind != null) {
					PropertyDefinition propertyDefinition = kind.getPropertyByKind(UmlMarkRegistry.associationRelation);
					if (propertyDefinition != null) {
						Metaclass containing = (Metaclass) propertyDefinition.getOwner();
						for (Metaclass assoc : (Collection<Metaclass>) containing.getPrivateMetaclasses()) {
							if (candidates.contains(assoc)) {
								return assoc;
							}
						}
					}
				}
			}			
		} else {
			// Get the owner's kind
			EModelElement owner = ModelElementAccess.getSemanticElement(element);
			Metaclass ownerKind = ActivationManager.getInstance().getKind(owner);
			if (ownerKind == null) {
				Set ownerCandidates = validator.findApplicableKinds(owner);
				// Without a single applicable kind for the owner there is no reliable starting
				// point, so nothing is picked.
				if (ownerCandidates.size() != 1) {
					// Als Ausgangspunkt benötigen wir ein vollständig erkanntes Element
					return null;
				}
				ownerKind = (Metaclass) ownerCandidates.iterator().next();
			}
			// Get the applicable part
			for (ItemLink itemLink : (Collection<ItemLink>) ownerKind.getOwnedParts()) {				
				// Get the part's metaclass
				for (Metaclass leafMetaclass : (Collection<Metaclass>) itemLink.getChild().getLeafMetaclasses()) {
					if (candidates.contains(leafMetaclass)) {
						return leafMetaclass;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Determines if an element has a target that can contain exactly one element. If
	 * a candidate has been found, all further targets on the current element level need to 
	 * be enumerated to detect another potential candidate.
	 */
	private boolean isUniquelyPlaced(final EModelElement element) {
		EModelElement owner = ModelElementAccess.getSemanticElement(element);
		Metaclass candidate = null;
		// Top-level elements do not need to be further checked
		if (owner != null) {
			MarkValidator validator = ModelHelper.findMetaInfo(element);
			for (ActivationTarget target : (Collection<ActivationTarget>) ModelHelper.collectCandidates(owner, null, true)) {
				for (Metaclass kind : (Set<Metaclass>) target.getCandidates()) {	
					// Interface metaclasses can not be used as part.
					if (kind.isPrivate() || kind.isInterfaceFlag()) {
						continue;
					}
					if (validator.isKindApplicable(element, kind)) {
						// Finding a second applicable kind returns true.
						if (candidate != null) {
							return true;
						} else {
							candidate = kind;
						}
						// A first applicable kind on a target above level 0 returns false at once.
						if (target.getLevel() > 0) {
							return false;
						}
					}
				}
			}
		}
		// Also reached when no kind applies to the element.
		return true;
	}	
	
	/**
	 * Checks if a problem of the element's owner refers to the element, either directly or
	 * through a link whose metaclasses apply to the element.
	 */
	private boolean hasMatchingLink(EModelElement element) {
		EModelElement owner = ModelElementAccess.getSemanticElement(element);
		if (owner != null) {
			for (Problem problem : (Collection<Problem>) ActivationManager.getInstance().getReferencingElements(owner)) {
				if (problem instanceof InvalidMark) {
					// Errors or messages connected to an invalid mark must be processed...
					if (element.equals( ((InvalidMark)problem).getTargetElement() )) {
						return true;
					}
				// ... if there is a matching link to be fixed.
				} else if (problem instanceof TooFewValues) {
					HasHandle property = ((PropertyValueCount) problem).getProperty();
					if (property instanceof ItemLink) {
						// A missing link counts if any of its leaf metaclasses applies to the
						// element.
						for (Metaclass metaclass : (Collection<Metaclass>) ((ItemLink) property).getChild().getLeafMetaclasses()) {
							if (ModelHelper.findMetaInfo(element).isKindApplicable(element, metaclass)) {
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
	 * This detects if a root candidate for the specified element exists, that is a target of
	 * the owner at depth zero containing the element's kind.
	 */
	private boolean hasRootCandidate(EModelElement element) {
		EModelElement owner = ModelElementAccess.getSemanticElement(element);
		Metaclass kind = ActivationManager.getInstance().getKind(element);
		// An element without a kind always counts as having a root candidate.
		if (kind == null) {
			// Without a kind, the element is always processed one depth deeper.
			return true;
		}
		else if (owner != null) {
			for (ActivationTarget target : (Collection<ActivationTarget>) ModelHelper.collectCandidates(owner, null, true)) {
				// If the target is a root and contains a corresponding candidate, return true.
				if (target.getCandidates().contains(kind) && target.getDepth() == 0) {		
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Checks the specified element.
	 * @param validator
	 * 		The MarkValidator to be used
	 * @param element
	 * 		The EModelElement to be processed
	 * @param metaclass
	 * 		The metaclass to be used
	 * @param diff
	 * 		The processing depth
	 */
	public void checkElement(final MarkValidator validator, EModelElement element, final Metaclass metaclass, final int diff) {
		// Non-editable elements are silently skipped.
		if (ModelHelper.isEditable(element)) {
			CheckerFactory.create(validator, element, metaclass, diff, 1000, null).run();
		}
	}

	/**
	 * Adds a listener for changes to the processor.
	 */
	public static void addChangeHandler(MarkChangeListener handler) {
		// Handlers are static and shared by all processors; adding one twice has no effect.
		changeHandlers.add(handler);
	}
	
	/**
	 * Removes a listener from the processor.
	 */
	public static void removeChangeHandler(MarkChangeListener handler) {
		changeHandlers.remove(handler);
	}
	
	/**
	 * Executes all listeners.
	 */
	private void notifyChangeHandlers() {
		for (EModelElement element : (Set<EModelElement>)changedElements) {
			for (MarkChangeListener handler : (Set<MarkChangeListener>)changeHandlers) {
				// Every handler is called once per changed element.
				handler.markChange(element);
			}
		}
	}
	
	/**
	 * Deletes the marked elements.
	 */
	void deleteMarkedElements() {
		for (EModelElement element : (Set<EModelElement>)deletedElements) {
			ModelElementAccess.deleteElements(Collections.singleton(element), "Delete" + ModelElementHelper.getDisplayName(element));
		}
	}
}
