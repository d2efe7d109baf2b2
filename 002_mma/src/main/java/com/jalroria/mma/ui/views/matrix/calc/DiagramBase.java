package com.jalroria.mma.ui.views.matrix.calc;

import com.jalroria.mma.data.modelaccess.relation.RelationEnds;
import com.jalroria.mma.data.modelaccess.traversal.Traversal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Written from its callers (ActivityFlows, CapsuleConnectors, PortConnectorMatrix, after 003's
 * AbstractMatrixModel): a matrix of ItemBase items that the subclass links while it is built, and
 * its own navigator. A cell holds the relations that leave the row item and reach the column item.
 */
public abstract class DiagramBase extends RelationMatrix implements Traversal {

    /**
     * Shared by every diagram and returned by getChildElements.
     */
    protected static final List supportedKinds = new ArrayList();

    protected final EModelElement rootElement;

    private final String label;

    /**
     * Set by a subclass once it adds an implicit relation; isDirected returns it.
     */
    protected boolean hasImplicitRelations = false;

    protected DiagramBase(final EModelElement rootElement, final String label) {
        // The navigator is the matrix itself, which cannot be passed to the super constructor.
        super(null);
        dataAccess = this;
        this.rootElement = rootElement;
        this.label = label;
    }

    /**
     * Finds the item for relPath among the items of path, or null.
     */
    protected abstract EModelElement findItem(List path, List relPath);

    @Override
    public EModelElement findElement(final List path, final Object container) {
        // Only a list is resolved; its entries that are no model elements are left out.
        if (container instanceof List) {
            final List relPath = new ArrayList();
            for (final Iterator i = ((List) container).iterator(); i.hasNext();) {
                final Object o = i.next();
                if (o instanceof EModelElement) {
                    relPath.add(o);
                }
            }
            return findItem(path, relPath);
        }
        return null;
    }

    @Override
    public Set getPaths(final EModelElement src, final EModelElement tgt) {
        if (src instanceof ItemBase && tgt instanceof ItemBase) {
            final Set relations = new HashSet(((ItemBase) src).getOutgoing());
            relations.retainAll(((ItemBase) tgt).getIncoming());
            return relations;
        }
        return noSources;
    }

    @Override
    public boolean isSymmetric() {
        return hasImplicitRelations;
    }

    @Override
    public Set getOutgoing(final EModelElement end) {
        return end instanceof ItemBase ? ((ItemBase) end).getOutgoing() : Collections.EMPTY_SET;
    }

    @Override
    public Set getIncoming(final EModelElement end) {
        return end instanceof ItemBase ? ((ItemBase) end).getIncoming() : Collections.EMPTY_SET;
    }

    @Override
    public EModelElement getSource(final EModelElement relation) {
        return relation instanceof RelationEnds ? ((RelationEnds) relation).getTarget() : null;
    }

    @Override
    public EModelElement getTarget(final EModelElement relation) {
        return relation instanceof RelationEnds ? ((RelationEnds) relation).getSource() : null;
    }

    @Override
    public EModelElement resolveConnectorEnd(final EModelElement end) {
        return end instanceof ItemBase ? ((ItemBase) end).getWrapped() : end;
    }

    @Override
    public EModelElement resolveElement(final EModelElement element) {
        return element instanceof ItemBase ? ((ItemBase) element).getWrapped() : element;
    }

    @Override
    public Object getName() {
        return label;
    }

    @Override
    public List getChildren() {
        return supportedKinds;
    }
}
