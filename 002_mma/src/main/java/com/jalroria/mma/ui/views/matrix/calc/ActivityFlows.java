/*
 * Diagram of the flows inside one activity, whose rows and columns are ActivityNodeItem wrappers.
 * Construction hands everything to an ActivityFlowBuilder, which calls back into getOrCreateNode
 * and createFlow while it walks the activity and any nested activities. Each flow is linked to
 * both of its items, and the items are registered as sources and targets of the diagram.
 */
package com.jalroria.mma.ui.views.matrix.calc;

import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.relation.AbstractRelation;
import com.jalroria.mma.data.modelaccess.relation.ElementRelation;
import com.jalroria.mma.data.modelaccess.relation.ImplicitRelation;
import com.jalroria.mma.data.modelaccess.relation.RelationEnds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.ActivityEdge;
import org.eclipse.uml2.uml.ActivityNode;

public class ActivityFlows extends DiagramBase {

    private final Set flowEdges = new HashSet();

    static {
        // Adds the guard property to the static supportedKinds once, when the class loads.
        supportedKinds.add(UmlMarkRegistry.guardProperty);
    }

    public ActivityFlows(final EModelElement owner, final IProgressMonitor monitor) {
        super(owner, "Activity Flows");
        // The builder is not kept, because its work is done through the callbacks made from its
        // constructor.
        new ActivityFlowBuilder(this, owner, new ArrayList(), monitor);
    }

    /**
     * A null edge gives an implicit relation, which is used for pin-to-action and
     * pin-to-inner-flow links; otherwise the relation wraps the model edge.
     */
    RelationEnds createFlow(final ActivityEdge edge, final ActivityNodeItem src, final ActivityNodeItem tgt) {
        final AbstractRelation flow;
        if (edge == null) {
            flow = new ImplicitRelation(src, tgt);
        } else {
            flow = new ElementRelation(edge, src, tgt);
        }
        flowEdges.add(flow);
        src.addOutgoing(flow);
        tgt.addIncoming(flow);
        addSource(src);
        addTarget(tgt);
        return flow;
    }

    /**
     * Item identity is decided by the caller's map: the first call for a node stores a new item in
     * it, and later calls return that item.
     */
    ActivityNodeItem getOrCreateNode(final ActivityNode node, final List path, final Map created) {
        final boolean createNew = !created.containsKey(node);
        if (createNew) {
            final ActivityNodeItem curr = new ActivityNodeItem(this, node, path);
            created.put(node, curr);
            return curr;
        }
        return (ActivityNodeItem) created.get(node);
    }

    /**
     * Resolves the last element of relPath against the items in path by comparing their wrapped
     * nodes; a relPath of one element or fewer never matches.
     */
    @Override
    protected EModelElement findItem(final List path, final List relPath) {
        if (relPath.size() > 1) {
            final EModelElement node = (EModelElement) relPath.get(relPath.size() - 1);
            for (final Iterator itr = path.iterator(); itr.hasNext();) {
                final EModelElement e = (EModelElement) itr.next();
                if (e instanceof ActivityNodeItem && ((ActivityNodeItem) e).getWrapped().equals(node)) {
                    return e;
                }
            }
        }
        return null;
    }
}
