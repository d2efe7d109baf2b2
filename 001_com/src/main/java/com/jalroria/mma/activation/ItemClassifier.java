package com.jalroria.mma.activation;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ChangeTracker;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.SortedSet;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

/**
 * Performs the classification phase of activation.
 * It walks the model graph reachable from an element and,
 * for every element with a known metadata class, applies
 * that class (binding it to the element cache). Depending
 * on the activation depth it may also process element
 * members, and for association ends it also pulls in the
 * opposite end.
 */
class ItemClassifier extends AbstractActivation {
    // instance fields
	private final ActivationManager elementCache; // cache of activated elements
	/**
	 * Elements are added only after they have been classified, including those that classify
	 * skipped.
	 */
	private final Set visited;                   // elements already classified
	private final Queue pending;                 // work queue
	/**
	 * Holds only the latest scope and depth per element. An element queued twice before it is
	 * polled uses this entry for both runs.
	 */
	private final Map pendingInfo;               // queued element -> scope/depth
	/**
	 * Library members that are not active are collected here. This is the set that
	 * collectedElements returns.
	 */
	private final Set collected = new HashSet(); // library elements that are not yet active

	/**
	 * Constructs a ItemClassifier instance.
	 *
	 * @param	vendor				the mark validator
	 * @param	activationElement	initial (root) element to activate
	 * @param	initialClass		initial metadata class; may be null
	 * @param	initialDepth		activation depth
	 * @param	cacheCapacity		initial capacity of the visited set
	 * @param	progressMonitor		progress monitor; may be null
	 */
	ItemClassifier(MarkValidator vendor, EModelElement activationElement, MetaClass initialClass, int initialDepth, int cacheCapacity, IProgressMonitor progressMonitor) {
	    super(vendor, activationElement, initialClass, initialDepth, cacheCapacity, progressMonitor);
	    elementCache = vendor.getReporter();
		visited = new HashSet(cacheCapacity);
		pending = new LinkedList();
		pendingInfo = new HashMap();
	}


	// Return the library elements collected for external processing
	@Override
	public Set collectedElements() {
		return collected;
	}


	// Schedule an element to be classified, together with its scope class and depth
	private void enqueue(EModelElement queued, MetaClass scope, int schedDepth) {
		// Only visited elements are checked. An element already waiting in the queue can be
		// offered again.
		if (!visited.contains(queued)) {
			pending.offer(queued);
			pendingInfo.put(queued, new ScopedDepth(scope, schedDepth));
		}

		// revisiting an association element is expected; any other revisit is logged
		else if (!UmlItemKinds.isAssociationKind(ModelElementAccess.getItemKind(queued))) {
			String message = "Recursive model structure involving: " + ModelLabels.getFullPath(queued);
			MetaModelAgentPlugin.logToConsole(message);
		}
	}


	// item behaviour.
	// the +depth+ indicates the element depth level (may be negative).
	// the +modelClass+ indicates the MetaClass metadata.
	@Override
	protected void activate(EModelElement itemElem, MetaClass modelClass, int itemDepth) {

		// schedule activation of the element
		// --------------------------------------------------------------------
		enqueue(itemElem, modelClass, itemDepth);

		if (monitor != null) {
			// Uses the initial class given at construction, not the modelClass argument.
			monitor.setTaskName("Activating " + metaClass.getName() + ": " + ModelLabels.getElementLabel(itemElem));
			monitor.subTask("Phase: Item Classification");
		}

		// activate all elements in the queue
		// --------------------------------------------------------------------
		while (!pending.isEmpty()) {
			// The queue is worked first-in-first-out, and classify may add to it while the loop
			// runs.
			EModelElement queuedElement = (EModelElement)pending.poll();
			ScopedDepth depthInfo = (ScopedDepth)pendingInfo.get(queuedElement);
			classify(queuedElement, depthInfo.scope, depthInfo.depth);
			// The element is marked visited even when classify skipped it. A skipped element is
			// therefore not classified on a later encounter.
			visited.add(queuedElement);
		}
	}


	// bind the metadata class to the element (element cache),
	// and schedule related elements
	private void classify(EModelElement currentElem, MetaClass activeMetaClass, int currentDepth) {

	    // check I: skip unhandled elements
        // --------------------------------------------------------------------
	    ItemKind kindOfElement = ModelElementAccess.getItemKind(currentElem);
	    // Unhandled, imported and marked elements return before binding. They are not bound, not
	    // rebound and not counted for progress.
	    if (ItemKind.UNHANDLED_ITEM.equals(kindOfElement)) {
		    return;
		}

        // check II: skip imported elements
        // --------------------------------------------------------------------
        if (ModelElementAccess.isUnresolvedProxy(currentElem)) {
            return;
        }

        // check III: skip marked elements
        // --------------------------------------------------------------------
        if (ChangeTracker.isMarked(currentElem)) {
            return;
        }

		// bind the element.
	    // --------------------------------------------------------------------
		elementCache.bind(currentElem, validator.getListener());

		// remember the previous metadata class, then bind the new one
		MetaClass oldClass = elementCache.metaClassOf(currentElem);
		// oldClass is read before the rebind so that the comparison below sees the previous
		// binding.
		elementCache.rebindMetaClass(currentElem, activeMetaClass);

		// notify the progress monitor
		reportProgress(currentElem);

		// if there is a metadata class available handle its related elements
		// --------------------------------------------------------------------
		if (activeMetaClass != null) {
			// Compared by reference, so a different MetaClass instance counts as a change.
			boolean classChanged = (oldClass != activeMetaClass);

			// Dependencies are collected for every element that has a class, whatever its depth.
			validator.collectDependencies(currentElem, activeMetaClass);

		   	// descend when the depth is positive, the class changed,
			// or the element is an association element
			// --------------------------------------------------------------------
		    if ((currentDepth > 0) || classChanged || UmlItemKinds.isAssociationKind(kindOfElement)) {
		        // the item is not excluded from recursion?
		        if (!ItemKind.isLeaf(activeMetaClass.getItemKind())) {
		            // Children get currentDepth - 1, so depth can go negative. With depth 2, the
		            // root's members get 1 and theirs get 0. Below that, descent continues only on
		            // a class change or for association elements.
		            enqueueRelated(currentElem, activeMetaClass, currentDepth);

		            // if this is an association end ensure that
		            // the opposite association end is activated too
		            if (UmlItemKinds.ASSOCIATION_END.equals(kindOfElement)) {
		                // The opposite end is followed only for association ends whose class is
		                // not a leaf.
		                enqueueOpposite(currentElem, currentDepth);
		            }
		        }
		    }
		}
	}


	// Resolve the element's related elements from the model and enqueue them
	private void enqueueRelated(EModelElement currentElem, MetaClass rootClass, int currentDepth) {
        Collection relMembers;
	    relMembers = ModelElementAccess.getRelatedElements(currentElem, Boolean.valueOf(true));
		enqueueMembers(currentElem, currentDepth, relMembers);
	}


	// Enqueue the opposite end of an association end
    private void enqueueOpposite(EModelElement currentElem, int currentDepth) {

        // fetch the opposite element.
    	// --------------------------------------------------------------------
        Object assocEnd = ModelElementAccess.getMarkValue(currentElem, UmlMarkRegistry.associationRelation);

        // check I: only model elements are followed
        // --------------------------------------------------------------------
        if (assocEnd instanceof EModelElement) {
            // A mark value that is not an EModelElement, including null, is ignored.
            EModelElement foreignElem = (EModelElement)assocEnd;

            // check II: the found element is discarded when its class can't be resolved.
            MetaClass classOfElem = resolveMetaClass(foreignElem);
            if (classOfElem != null) {
                // The opposite end is queued one level deeper, like an owned member.
                enqueue(foreignElem, classOfElem, currentDepth - 1);
            }
        }
    }


	// Enqueue related elements, resolving each one's metadata class.
	private void enqueueMembers(EModelElement currentElem, int currentDepth, Collection relMembers) {

		for (Iterator iter = relMembers.iterator(); iter.hasNext();) {
		    // fetch the next element, skip the activation root element
		    // --------------------------------------------------------------------
		    EModelElement member = (EModelElement)iter.next();
            // element is the activation root, not currentElem. A member that leads back to the
            // root is dropped quietly instead of being logged as a revisit.
            if (element.equals(member)) {
                continue;
            }

            // check II: imported elements are not classified,
            // they are passed to the listener
            // --------------------------------------------------------------------
            if (ModelElementAccess.isUnresolvedProxy(member)) {
                // Imported members go to the listener on every encounter. They never enter
                // visited, so they can be reported more than once.
                validator.getListener().indexUri(member);
                continue;
            }

            // check III: library elements are not classified. If the element
            // is currently active, report its activation; otherwise collect it.
            // --------------------------------------------------------------------
            if (ModelLabels.getSingleLibrary(member) != null) {
                // A library member is never queued. It is either reported with its existing
                // activation or collected, and the set keeps each member once.
                if (ActivationManager.getDefaultManager().isActive(member)) {
                    validator.getListener().addDependent(
                            ActivationManager.getDefaultManager().getActivationFor(member));
                }
                else {
                    collected.add(member);
                }
                continue;
            }

		    // check IV: ignore a member when its class can not be resolved.
		    MetaClass classOfMember = resolveMetaClass(member);
		    // A member whose class cannot be resolved is dropped without a log entry.
		    if (classOfMember == null) {
		        continue;
		    }

		    // The member is owned by the current element ...
		    if (currentElem.equals(ModelElementAccess.getOwnerElement(member))) {
                // Only owned members or children are followed. Any other related element is left
                // out, and both branches pass the same depth.
                enqueue(member, classOfMember, currentDepth - 1);
		    }
		    // ... or is one of its children.
		    else if (ModelElementAccess.getRelatedElements(currentElem, false).contains(member)) {
                enqueue(member, classOfMember, currentDepth - 1);
		    }
		}
	}


	// Determine the element's metadata class by looking at its item kind and control-mark values
	private MetaClass resolveMetaClass(EModelElement memberElem) {

		ItemKind memberItemKind = ModelElementAccess.getItemKind(memberElem);

		// --------------------------------------------------------------------
		MarkKind markKindForClass = memberItemKind.getControllingMarkKind();
		SortedSet metaclasses;
		if(markKindForClass == null) {
			// Without a controlling mark kind, the lookup uses the item kind alone with a null
			// name.
			metaclasses = validator.getRepository().findItems(memberItemKind, null);
		}
		else {
			Object typeObject = ModelElementAccess.getMarkValue(memberElem, markKindForClass);
			// The mark value is turned into a type name used to narrow the lookup.
			String typename = ModelElementAccess.formatValue(typeObject, markKindForClass);
			metaclasses = validator.getRepository().findItems(memberItemKind, typename);
		}

		// pick the metaclass that applies to the element
		// --------------------------------------------------------------------
		int count = metaclasses.size();
		// No candidate gives null, and callers then skip the element.
		if (count == 0) {
			return null;
		}
		else if (count == 1) {
			// A single candidate is returned without an isApplicable check.
			return (MetaClass)metaclasses.first();
		}
		else {
			// With several candidates, the first applicable one in the sorted set's order wins. If
			// none applies, the result is null.
			for (Iterator iter = metaclasses.iterator(); iter.hasNext();) {
				MetaClass aClass = (MetaClass)iter.next();
				if (validator.isApplicable(memberElem, aClass)) {
					return aClass;
				}
			}
			return null;
		}
	}


    // ====================================================================
    //      step estimation
    // ====================================================================

    // Return the estimated work count for the given severity; not estimated here.
    @Override
    public int estimateWork(Severity markSeverity) {
        // No estimate is given for this activation.
        return 0;
    }


    // Return the estimation of how many elements the classification process
    // will consume; not estimated here.
    @Override
    public int estimateSteps() {
        return 0;
    }

}
