/*
 * Classifies model elements breadth-first from a host element: processElement seeds a FIFO queue,
 * and each polled element is visited, given a Metaclass in the activation repository and, when
 * warranted, has its owned, opposite and association-end-typed elements queued one depth lower.
 * The queue, the pending map and the visited set are shared by these steps; an element joins
 * visited only after its visit, so from then on enqueue refuses it. Items for related elements
 * come from findModelItem, which asks the metamodel by kind and controlling mark value.
 */
package com.jalroria.mma.business.modelrules;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ChangeTracker;
import com.jalroria.mma.data.modelaccess.ElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.MarkKinds;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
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
 * A simplified parser that classifies model elements breadth-first, starting
 * from a host element.
 */
class BasicParser extends AbstractParser {

    /**
     * Taken from the validator; receives the activation and the new metaclass of every element
     * that passes the skip checks in visit.
     */
    private final ActivationManager repository;

    private final Set visited;
    private final Queue queue;
    /**
     * Maps each queued element to the item and depth it was queued with; enqueueing the same
     * unvisited element again replaces that entry.
     */
    private final Map pending;

    BasicParser(MarkValidator validator, EModelElement hostElem, Metaclass hostItem, int depth, int numberOfRules, IProgressMonitor monitor) {
        super(validator, hostElem, hostItem, depth, numberOfRules, monitor);
        repository = validator.getRepository();
        // Ugly estimation...
        visited = new HashSet(numberOfRules * 5);
        queue = new LinkedList();
        pending = new HashMap();
    }

    private void enqueue(EModelElement elem, Metaclass item, int depth) {
        if (!visited.contains(elem)) {
            queue.offer(elem);
            // The depth stored here is what visit later uses to decide whether to keep gathering.
            pending.put(elem, new PendingItem2(item, depth));
        } else {
            // Already visited: recursion through an association is expected,
            // any other recursion is reported.
            if (!UmlItemKinds.isAssociationKind(ModelElementAccess.getItemKind(elem))) {
                // Non-innocent recursion, warn the user:
                MetaModelAgentPlugin.logWarning("Recursive model structure involving: " +
                      ModelElementHelper.getQualifiedName(elem));
            }
        }
    }

    @Override
    protected void processElement(EModelElement hostElem, Metaclass hostItem, int depth) {
        // The host is seeded like any other element, so it passes through the same skip checks in
        // visit.
        enqueue(hostElem, hostItem, depth);
        if (monitor != null) {
            monitor.subTask("Phase: Item classification");
        }
        EModelElement elem = null;
        while(!queue.isEmpty()) {
            elem = (EModelElement) queue.poll();
            final PendingItem2 pendingItem = (PendingItem2) pending.get(elem);
            // visit may enqueue further elements, so the loop runs until nothing reachable is
            // left.
            visit(elem, pendingItem.item, pendingItem.depth);
            // From here on enqueue treats this element as recursion instead of queuing it.
            visited.add(elem);
        }
    }

    private void visit(EModelElement elem, Metaclass targetItem, int depth) {
        final ItemKind elemKind = ModelElementAccess.getItemKind(elem);
        // This check and the two below return before the repository is touched, so such elements
        // get no activation and no classification.
        if (ItemKind.UNHANDLED_ITEM.equals(elemKind)) {
            return;
        }
        if (ElementAccess.isIgnored(elem)) {
            return;
        }
        if (ChangeTracker.containsElement(elem)) {
            return;
        }
        repository.putActivation(elem, context.getActivation());

        // Remember the previous classification before it is replaced:
        final Metaclass previousItem = repository.getMetaClassOf(elem);
        repository.updateMetaClass(elem, targetItem);
        registerElement(elem);

        if (targetItem != null) {
            // Identity comparison: an equal but distinct Metaclass counts as changed.
            final boolean changed = previousItem != targetItem;
            // We now know the exact kind of the element:
            context.classify(elem, targetItem);
            // Decide if we should explore deeper in the model structure:
            final boolean doGather = depth > 0 || changed || UmlItemKinds.isAssociationKind(elemKind);
            // Leaf kinds are never expanded, even when doGather holds.
            if (doGather && !ItemKind.isLeaf(targetItem.getKind())) {
                traverseRelated(elem, targetItem, depth);
                if (UmlItemKinds.ASSOCIATION_END.equals(elemKind)) {
                    // Association ends also lead to the element their TYPE mark points at.
                    followAssociationEnd(elem, depth);
                }
            }
        }
    }

    private void traverseRelated(EModelElement hostElem, Metaclass hostItem, int depth) {
        final Collection related = ModelElementAccess.getRelatedElements(hostElem, Boolean.valueOf(true));
        visitRelated(hostElem, depth, related);
    }

    private void followAssociationEnd(EModelElement hostElem, int depth) {
        // Only an EModelElement value for which findModelItem finds an item is queued.
        final Object attrTarget = ElementAccess.getMark(hostElem, (MarkKind) MarkKinds.TYPE);
        if (attrTarget instanceof EModelElement) {
            final EModelElement partElem = (EModelElement) attrTarget;
            final Metaclass partItem = findModelItem(partElem);
            if (partItem != null) {
                enqueue(partElem, partItem, depth - 1);
            }
        }
    }

    private void visitRelated(EModelElement hostElem, int depth, Collection related) {
        for (Iterator iter = related.iterator(); iter.hasNext();) {
            EModelElement elem = (EModelElement) iter.next();
            // Compares with the parser's starting element, not with the hostElem parameter.
            if (hostElement.equals(elem)) {
                // Safe escape from recursion: do not explore the same element again:
                continue;
            }
            if (ElementAccess.isIgnored(elem)) {
                // Ignored elements are recorded in the activation instead of being queued.
                context.getActivation().addIgnored(elem);
                continue;
            }
            if (shouldSkip(hostElem, elem)) {
                continue;
            }

            final Metaclass item = findModelItem(elem);
            if (item != null) {
                // Descend into owned elements and into opposite elements:
                if (hostElem.equals(ModelElementAccess.getOwnerElement(elem))) {
                    enqueue(elem, item, depth - 1);
                } else {
                    // Elements neither owned by hostElem nor among its opposites are not followed,
                    // even if an item was found.
                    if (ElementAccess.getOppositeElements(hostElem).contains(elem)) {
                        enqueue(elem, item, depth - 1);
                    }
                }
            }
        }
    }

    private Metaclass findModelItem(EModelElement elem) {
        final ItemKind kind = ModelElementAccess.getItemKind(elem);
        // Kinds with no controlling mark are looked up by kind alone; otherwise the mark's value
        // narrows the lookup.
        final MarkKind markKind = kind.getControllingMarkKind();
        SortedSet candidates;
        if (markKind == null) {
            candidates = context.getMetaModel().findItems(kind, null);
        } else {
            final Object mark = ElementAccess.getMark(elem, markKind);
            final String value = ModelElementAccess.getMarkValue(mark, markKind);
            candidates = context.getMetaModel().findItems(kind, value);
        }
        switch (candidates.size()) {
            case 0: {
                return null;
            }
            case 1: {
                // A single candidate is returned without checking context.matches.
                return (Metaclass) candidates.first();
            }
            default: {
                // Several candidates: pick the first one that matches the element.
                for (Iterator iter = candidates.iterator(); iter.hasNext();) {
                    // Candidates are tried in the SortedSet's order, so the first match in that
                    // order wins.
                    final Metaclass item = (Metaclass) iter.next();
                    if (context.matches(elem, item)) {
                        return item;
                    }
                }
                // No candidate matches the element:
                return null;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int maxDepth(Severity severity) {
        // Zero for every severity.
        return 0;
    }

    /**
     * Returns the zero default starting depth for this validator.
     * 
     * @return The default starting depth as an <code>int</code>.
     */
    @Override
    public int getDefaultDepth() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLabel() {
        return "Basic parser";
    }

}
