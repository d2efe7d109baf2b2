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
    protected final Object root;
    private final String title;

    protected AbstractMatrixModel3(Object obj, String s) {
        super(null);
        // this cannot be passed to super in Java, so the matrix installs itself as its own finder
        // afterwards.
        modelAccess = this;
        root = obj;
        title = s;
    }

    @Override
    public Set getOutgoing(EModelElement emodelelement) {
        if(emodelelement instanceof ElementNode)
            return ((ElementNode)emodelelement).getOutgoing();
        else
            return Collections.emptySet();
    }

    @Override
    public Set getIncoming(EModelElement emodelelement) {
        if(emodelelement instanceof ElementNode)
            return ((ElementNode)emodelelement).getIncoming();
        else
            return Collections.emptySet();
    }

    @Override
    public EModelElement getSource(EModelElement emodelelement) {
        if(emodelelement instanceof BinaryRelation)
            return ((BinaryRelation)emodelelement).getEnd();
        else
            return null;
    }

    @Override
    public EModelElement getTarget(EModelElement emodelelement) {
        if(emodelelement instanceof BinaryRelation)
            return ((BinaryRelation)emodelelement).getStart();
        else
            return null;
    }

    @Override
    public EModelElement resolveConnectorEnd(EModelElement emodelelement) {
        if(emodelelement instanceof ReferenceElement)
            return ((ReferenceElement)emodelelement).getSource();
        // An implicit relation type is treated as its own owner.
        if(emodelelement instanceof ImplicitRelationType)
            return emodelelement;
        else
            return null;
    }

    @Override
    public EModelElement resolveElement(EModelElement emodelelement) {
        if(emodelelement instanceof ElementNode)
            return ((ElementNode)emodelelement).getSource();
        else
            return null;
    }

    /**
     * The relations joining two nodes are those in the first node's outgoing set that are also in
     * the second node's incoming set. The copy keeps retainAll from altering the node's own set.
     */
    @Override
    public Set getPaths(EModelElement emodelelement, EModelElement emodelelement1) {
        if((emodelelement instanceof ElementNode) && (emodelelement1 instanceof ElementNode)) {
            Set set = new HashSet(((ElementNode)emodelelement).getOutgoing());
            set.retainAll(((ElementNode)emodelelement1).getIncoming());
            return set;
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
    public Object getName2() {
        return title;
    }

    @Override
    public EModelElement findElement(List list, Object obj) {
        // Non-EModelElement entries are dropped. A selection that is not a list yields null.
        if(obj instanceof List) {
            List list1 = new ArrayList();
            Iterator iterator = ((List)obj).iterator();
            do {
                if(!iterator.hasNext())
                    break;
                Object obj1 = iterator.next();
                if(obj1 instanceof EModelElement)
                    list1.add((EModelElement)obj1);
            } while(true);
            return findSelection(list, list1);
        } else {
            return null;
        }
    }

    protected abstract EModelElement findSelection(List list, List list1);
}
