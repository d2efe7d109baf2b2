package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.ModelLabels;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.elements.ImplicitRelation;
import com.jalroria.mma.data.modelaccess.navigation.ConnectorFinder;

public abstract class AbstractMatrix extends AbstractMatrixModel {
    protected boolean dirty;
    protected final Map map;
    private Set targetSet;
    private Set sourceSet;

    protected AbstractMatrix(ConnectorFinder connectorfinder) {
        super(connectorfinder);
        dirty = false;
        map = new HashMap();
        targetSet = new HashSet();
        sourceSet = new HashSet();
    }

    @Override
    public Set getRelations(EModelElement emodelelement, EModelElement emodelelement1) {
        // map holds one RelationIndex per source element. A missing index or row yields the shared
        // empty set rather than null.
        RelationIndex relationindex = (RelationIndex)map.get(emodelelement);
        if(relationindex == null) 
        	return emptyElements;
        Set set = relationindex.getRelated(emodelelement1);
        if(set == null) {
            return emptyElements;
        } else  {
            return set;
        }
    }

    /**
     * Counts the explicit relations; -1 if there are only implicit ones.
     */
    @Override
    public int countRelations(EModelElement emodelelement, EModelElement emodelelement1) {
        // For example, 2 explicit relations and 1 implicit relation give 2, only implicit
        // relations give -1, and none give 0.
        int i = 0;
        Set set = getRelations(emodelelement, emodelelement1);
        boolean flag = false;
        EModelElement emodelelement2;
        for(Iterator iterator = set.iterator(); iterator.hasNext();) {
        	emodelelement2 = (EModelElement) iterator.next(); 
            if(emodelelement2 instanceof ImplicitRelation)
                flag = true;
            else
                i++;
        }

        if(i > 0)
            return i;
        if(flag)
            return -1;
        else
            return 0;
    }

    @Override
    public String getRelationLabel() {
        return "No of Relations";
    }

    protected void addSource(EModelElement emodelelement) {
        sourceSet.add(emodelelement);
    }

    protected void addTarget(EModelElement emodelelement) {
        targetSet.add(emodelelement);
    }

    @Override
    public List getSources() {
        // The sorted list is built on first call and reused while the field stays set. Sources
        // added later do not appear until it is cleared.
        if(sources == null)
            sources = Collections.unmodifiableList(ModelLabels.sortedCopy(sourceSet));
        return sources;
    }

    @Override
    public List getTargets() {
        if(targets == null)
            targets = Collections.unmodifiableList(ModelLabels.sortedCopy(targetSet));
        return targets;
    }

    @Override
    public boolean isDirty() {
        return dirty;
    }
}
