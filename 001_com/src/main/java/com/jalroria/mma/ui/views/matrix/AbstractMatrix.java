/*
 * Stores relations per source element as RelationIndex entries in map, looked up by getRelations
 * and summed up by countRelations into a cell value. Subclasses fill map and register row and
 * column elements through addSource and addTarget. getSources and getTargets turn those sets into
 * sorted, unmodifiable lists the first time they are asked for.
 */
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
    /**
     * Keyed by source element; each value is a RelationIndex that gives the related set for a
     * target.
     */
    protected final Map map;
    private Set targetSet;
    private Set sourceSet;

    protected AbstractMatrix(ConnectorFinder finder) {
        super(finder);
        dirty = false;
        map = new HashMap();
        targetSet = new HashSet();
        sourceSet = new HashSet();
    }

    @Override
    public Set getRelations(EModelElement source, EModelElement target) {
        // A missing source entry or target entry yields emptyElements, so callers get
        // emptyElements rather than null.
        RelationIndex index = (RelationIndex)map.get(source);
        if(index == null) 
        	return emptyElements;
        Set related = index.getRelated(target);
        if(related == null) {
            return emptyElements;
        } else  {
            return related;
        }
    }

    /**
     * Counts the explicit relations; -1 if there are only implicit ones.
     */
    @Override
    public int countRelations(EModelElement source, EModelElement target) {
        int i = 0;
        Set relations = getRelations(source, target);
        boolean hasImplicit = false;
        EModelElement relation;
        for(Iterator iterator = relations.iterator(); iterator.hasNext();) {
        	relation = (EModelElement) iterator.next(); 
            if(relation instanceof ImplicitRelation)
                hasImplicit = true;
            else
                i++;
        }

        // Explicit relations win over implicit ones: two explicit and one implicit give 2, only
        // implicit ones give -1, and an empty set gives 0.
        if(i > 0)
            return i;
        if(hasImplicit)
            return -1;
        else
            return 0;
    }

    @Override
    public String getRelationLabel() {
        return "No of Relations";
    }

    protected void addSource(EModelElement element) {
        sourceSet.add(element);
    }

    protected void addTarget(EModelElement element) {
        targetSet.add(element);
    }

    @Override
    public List getSources() {
        // The list is built once from sourceSet. While sources stays non-null, later addSource
        // calls do not show up in it, so sources must be registered before the first call.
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
