/*
 * Builds a relation matrix from a base matrix by asking a MatrixStrategy, for every row and column
 * pair, which links join them and which ends and related elements each link expands to, then
 * storing one relation per combination. Each relation is recorded twice: by source in the
 * inherited references rows and by target in entriesByTarget, so getOutgoing and getIncoming each
 * answer with one lookup. The finished matrix acts as its own Traversal, and its name is the base
 * matrix's name.
 */
package com.jalroria.mma.ui.views.matrix.calc;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.relation.AbstractRelation;
import com.jalroria.mma.data.modelaccess.relation.ElementRelation;
import com.jalroria.mma.data.modelaccess.relation.RelationEnds;
import com.jalroria.mma.data.modelaccess.traversal.Traversal;
import com.jalroria.mma.ui.views.matrix.MatrixStrategy;

/**
 * Based on some matrix a matrix is created where replacement relations are
 * inserted between the ends linked by the given strategy.
 */

public class ComposedMatrix extends RelationMatrix implements Traversal
{
    /**
     * Name copied from the base matrix in the constructor and returned by getName.
     */
    private Object data;
    /**
     * Maps each target element to a RelationRow of source-to-relation entries; filled only by
     * addRelation and read by getIncoming.
     */
    private final Map entriesByTarget = new HashMap();

    public ComposedMatrix(RelationMatrix baseMatrix, MatrixStrategy strategy)
    {
        super(baseMatrix.getModelAccess());
        // The first pass gathers the strategy's inherited links for every pair before any
        // composition, so a link shared by several pairs ends up once in the set.
        Set inheritedLinks = new HashSet();
        for (Iterator i = baseMatrix.getRows().iterator(); i.hasNext();)
        {
            EModelElement source = (EModelElement) i.next();
            for (Iterator j = baseMatrix.getColumns().iterator(); j.hasNext();)
            {
                EModelElement target = (EModelElement) j.next();
                inheritedLinks.addAll(strategy.getInheritedLinks(source, target));
            }
        }

        for (Iterator i = baseMatrix.getRows().iterator(); i.hasNext();)
        {
            EModelElement source = (EModelElement) i.next();
            for (Iterator j = baseMatrix.getColumns().iterator(); j.hasNext();)
            {
                EModelElement target = (EModelElement) j.next();
                Set links = strategy.getLinks(source, target);
                for (Iterator k = links.iterator(); k.hasNext();)
                {
                    EModelElement link = (EModelElement) k.next();
                    Set additionalSources = strategy.getSourceLinks(source, link);
                    Set additionalTargets = strategy.getTargetLinks(target, link);
                    for (Iterator l = additionalSources.iterator(); l.hasNext();)
                    {
                        EModelElement newSource = (EModelElement) l.next();
                        for (Iterator m = additionalTargets.iterator(); m.hasNext();)
                        {
                            EModelElement newTarget = (EModelElement) m.next();
                            Set relations = strategy.getRelatedElements(link);
                            for (Iterator n = relations.iterator(); n.hasNext();)
                            {
                                EModelElement relation = (EModelElement) n.next();
                                EModelElement master;
                                // A link that is itself a RelationEnds is reused unchanged only
                                // when the related element is the link and the expanded ends are
                                // exactly its own ends; otherwise a new ElementRelation wraps the
                                // related element between the expanded ends. Example: link L with
                                // ends A and B, and the strategy returns A, B and L, so master is
                                // L; with newSource A2 instead it becomes a new ElementRelation.
                                if (link instanceof RelationEnds && relation.equals(link) && newSource.equals(((RelationEnds) link).getSource()) && newTarget
                                        .equals(((RelationEnds) link).getTarget()))
                                {
                                    master = link;
                                } else
                                {
                                    master = new ElementRelation(relation, newSource, newTarget);
                                }
                                // Both indexes must receive every relation, or the outgoing and
                                // incoming views would disagree.
                                super.addReference(newSource, master, newTarget);
                                addRelation(newSource, master, newTarget);
                            }
                        }
                    }
                }
            }
        }
        for (Iterator i = inheritedLinks.iterator(); i.hasNext();)
        {
            EModelElement element = (EModelElement) i.next();
            // Only inherited links that are ElementRelations carry their own ends; other elements
            // in the set are ignored.
            if (element instanceof ElementRelation)
            {
                ElementRelation relation = (ElementRelation) element;
                super.addReference(relation.getSource(), relation, relation.getTarget());
                addRelation(relation.getSource(), relation, relation.getTarget());
            }
        }
        // Set after all entries exist, so the matrix navigates its own composed relations.
        dataAccess = this;
        data = baseMatrix.getName();
    }

    @Override
    public Set getOutgoing(EModelElement end)
    {
        // An element with no row gives an empty set, not null.
        final RelationRow relationRow = (RelationRow) references.get(end);
        if (relationRow == null)
            return Collections.emptySet();
        return relationRow.getAllValues();
    }

    @Override
    public Set getIncoming(EModelElement end)
    {
        RelationRow relationRow = (RelationRow) entriesByTarget.get(end);
        if (relationRow == null)
            return Collections.emptySet();
        return relationRow.getAllValues();
    }

    @Override
    public EModelElement getSource(EModelElement relation)
    {
        if (relation instanceof AbstractRelation)
            return ((AbstractRelation) relation).getTarget();
        return null;
    }

    @Override
    public EModelElement getTarget(EModelElement relation)
    {
        if (relation instanceof AbstractRelation)
            return ((AbstractRelation) relation).getSource();
        return null;
    }

    @Override
    public EModelElement resolveConnectorEnd(EModelElement end)
    {
        // Unwraps composed relations to the element they were built from; any other end is
        // returned as is.
        if (end instanceof ElementRelation)
            return ((ElementRelation) end).getInner();
        return end;
    }

    @Override
    public EModelElement resolveElement(EModelElement element)
    {
        return element;
    }

    @Override
    public Object getName()
    {
        return data;
    }

    @Override
    public List getChildren()
    {
        return Collections.emptyList();
    }

    protected void addRelation(EModelElement source, EModelElement relation, EModelElement target)
    {
        // Creates the target's row on first use; the entry maps the source to the relation.
        RelationRow values = (RelationRow) entriesByTarget.get(target);
        if (values == null)
        {
            values = new RelationRow(this);
            entriesByTarget.put(target, values);
        }
        values.addValue(source, relation);
    }
}
