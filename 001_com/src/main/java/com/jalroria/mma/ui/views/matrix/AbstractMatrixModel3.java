/*
 * Serves as both a relation matrix and its own Traversal, with the graph held in ElementNode
 * objects: outgoing and incoming relation sets come from the nodes, and relation ends come from
 * BinaryRelation. getPaths intersects those sets to find the relations joining two nodes.
 * findElement narrows a UI selection to model elements before a subclass picks the matching item
 * in findSelection. Elements that are not ElementNode or BinaryRelation instances get empty sets
 * or null.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.elements.BinaryRelation;
import com.jalroria.mma.data.modelaccess.elements.ImplicitRelationType;
import com.jalroria.mma.data.modelaccess.elements.ReferenceElement;
import com.jalroria.mma.data.modelaccess.traversal.Traversal;

public abstract class AbstractMatrixModel3 extends RelationMatrix implements Traversal {
    /**
     * Static and shared by every subclass and instance. Subclasses append to it in static
     * initializers, so getChildren shows every loaded subclass's entries.
     */
    protected static final List roots = new ArrayList();
    /**
     * Root element passed at construction; ActivityFlowBuilder compares against it to decide
     * whether a level keeps an empty path.
     */
    protected final Object root;
    private final String title;

    /**
     * No connector finder is passed to the superclass; modelAccess is set to this matrix instead,
     * so it refers to the Traversal methods of this class.
     */
    protected AbstractMatrixModel3(Object target, String label) {
        super(null);
        modelAccess = this;
        root = target;
        title = label;
    }

    @Override
    public Set getOutgoing(EModelElement element) {
        if(element instanceof ElementNode)
            return ((ElementNode)element).getOutgoing();
        else
            return Collections.emptySet();
    }

    @Override
    public Set getIncoming(EModelElement element) {
        if(element instanceof ElementNode)
            return ((ElementNode)element).getIncoming();
        else
            return Collections.emptySet();
    }

    @Override
    public EModelElement getSource(EModelElement relation) {
        if(relation instanceof BinaryRelation)
            return ((BinaryRelation)relation).getEnd();
        else
            return null;
    }

    @Override
    public EModelElement getTarget(EModelElement relation) {
        if(relation instanceof BinaryRelation)
            return ((BinaryRelation)relation).getStart();
        else
            return null;
    }

    @Override
    public EModelElement resolveConnectorEnd(EModelElement connectorEnd) {
        // A ReferenceElement resolves to its source, an ImplicitRelationType stands for itself,
        // and anything else gives null.
        if(connectorEnd instanceof ReferenceElement)
            return ((ReferenceElement)connectorEnd).getSource();
        if(connectorEnd instanceof ImplicitRelationType)
            return connectorEnd;
        else
            return null;
    }

    @Override
    public EModelElement resolveElement(EModelElement element) {
        if(element instanceof ElementNode)
            return ((ElementNode)element).getSource();
        else
            return null;
    }

    @Override
    public Set getPaths(EModelElement source, EModelElement target) {
        if((source instanceof ElementNode) && (target instanceof ElementNode)) {
            // The outgoing set is copied first so retainAll does not alter the node's own set; for
            // example outgoing {r1, r2} and incoming {r2, r3} give {r2}.
            Set paths = new HashSet(((ElementNode)source).getOutgoing());
            paths.retainAll(((ElementNode)target).getIncoming());
            return paths;
        } else {
            return Collections.emptySet();
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public List getChildren() {
        return roots;
    }

    @Override
    public Object getName() {
        return title;
    }

    @Override
    public EModelElement findElement(List list, Object selection) {
        // Items that are not EModelElement are dropped, so findSelection only sees model elements;
        // a selection that is not a List yields null.
        if(selection instanceof List) {
            List elements = new ArrayList();
            Iterator iterator = ((List)selection).iterator();
            do {
                if(!iterator.hasNext())
                    break;
                Object item = iterator.next();
                if(item instanceof EModelElement)
                    elements.add((EModelElement)item);
            } while(true);
            return findSelection(list, elements);
        } else {
            return null;
        }
    }

    protected abstract EModelElement findSelection(List list, List elements);
}
