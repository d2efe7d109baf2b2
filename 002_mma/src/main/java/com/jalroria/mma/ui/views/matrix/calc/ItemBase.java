package com.jalroria.mma.ui.views.matrix.calc;

import com.jalroria.mma.data.modelaccess.relation.RelationGroup;
import com.jalroria.mma.data.modelaccess.relation.Wrapped;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.impl.EModelElementImpl;

/**
 * Written from its callers (the items of ActivityFlows, CapsuleConnectors and PortConnectorMatrix,
 * after 003's MatrixNode): one element wrapped for a DiagramBase, with the relations that leave it
 * and the relations that reach it; a RelationGroup (as 003's MatrixNode is a RelationSet), which
 * FilteredRelationMatrix keeps.
 */
abstract class ItemBase extends EModelElementImpl implements Wrapped, RelationGroup {

    private final Set incoming = new HashSet();

    private final Set outgoing = new HashSet();

    private final EModelElement wrapped;

    /** True when the item stands for an element of the model itself rather than for a path to it. */
    final boolean relevant;

    final DiagramBase owner;

    ItemBase(final DiagramBase owner, final EModelElement wrapped, final boolean relevant) {
        this.owner = owner;
        this.wrapped = wrapped;
        this.relevant = relevant;
    }

    void addIncoming(final EModelElement relation) {
        incoming.add(relation);
    }

    void addOutgoing(final EModelElement relation) {
        outgoing.add(relation);
    }

    Set getIncoming() {
        return incoming;
    }

    Set getOutgoing() {
        return outgoing;
    }

    @Override
    public EModelElement getWrapped() {
        return wrapped;
    }

    @Override
    public Set getSourceRelations() {
        return outgoing;
    }

    @Override
    public Set getTargetRelations() {
        return incoming;
    }

    /** True for an item of the model itself (003's MatrixNode.isComplete). */
    @Override
    public boolean isComposite() {
        return relevant;
    }
}
