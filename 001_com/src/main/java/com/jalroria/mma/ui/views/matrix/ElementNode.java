/*
 * Graph node wrapping one model element, with its label cached at construction and two sets of
 * BinaryRelations filled by the owning model. addIncoming feeds the set that getOutgoing returns
 * and addOutgoing the one getIncoming returns; the terminal flag is reported as isCyclic, which
 * RelationCollector's traversal uses to decide whether to walk on past the node.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.elements.BinaryRelation;
import com.jalroria.mma.data.modelaccess.elements.ReferenceElement;
import com.jalroria.mma.data.modelaccess.elements.RelationGroup;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.impl.EModelElementImpl;

public class ElementNode extends EModelElementImpl implements ReferenceElement, RelationGroup { 

    
    /**
     * HashSets, so adding the same relation twice keeps one copy.
     */
    private final Set incoming = new HashSet();
    private final Set outgoing  = new HashSet();
    private final EModelElement element;
    private final boolean terminal;
    private final String name;
    final AbstractMatrixModel owner;
    
    
    public ElementNode(AbstractMatrixModel owner, EModelElement element, boolean terminal) {
        super();
        this.owner = owner;
        this.element = element;
        this.terminal = terminal;
        this.name = ModelLabels.getElementLabel(element);
    }
    
    void addIncoming(BinaryRelation sourceRelation) {
        this.incoming.add(sourceRelation);        
    }

    void addOutgoing(BinaryRelation targetRelation) {
        this.outgoing.add(targetRelation);
    }

    

    @Override
    public Set getIncoming() {
        return outgoing;
        
    }

    @Override
    public Set getOutgoing() {
        return incoming;
    }
    
    
    @Override
    public boolean isCyclic() {
        return terminal;
    }



    @Override
    public EModelElement getSource() {
        return element;
    }



    @Override
    public String getName() {
        return name;
    }



    
    
    
    
}
