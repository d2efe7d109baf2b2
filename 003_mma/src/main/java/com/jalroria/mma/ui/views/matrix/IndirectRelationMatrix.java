/*
 * Builds a matrix of indirect relations. For each source element it gathers the outgoing
 * references of that element and of every element reached from it recursively. For each reference
 * it climbs from the end returned by modelAccess.getSource to the nearest ancestor in the target
 * set, then records the reference under that source and target. The constructors differ only in
 * whether the source and target sets are given or taken from the elements activated for a
 * metaclass. computeMatrix later turns each non-empty cell into a DerivedRelation and caches the
 * result, and getDepth reports how many references were recorded.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.readonly.DerivedRelation;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.data.modelaccess.traversal.Traversal;
import com.jalroria.mma.ui.views.context.MatrixViewContent;

public class IndirectRelationMatrix extends RelationMatrix
{

    /**
     * Built on the first computeMatrix call and returned unchanged afterwards, even if rows,
     * columns or paths change later.
     */
    private Traversal cachedMatrix;

    @Override
    public Traversal computeMatrix(IProgressMonitor monitor)
    {
        if (cachedMatrix == null)
        {
            Set modelPaths = new HashSet();
            Iterator sourceIter = getRows().iterator();
            while (sourceIter.hasNext())
            {
                EModelElement sourceElement = (EModelElement) sourceIter.next();
                Iterator targetIter = getColumns().iterator();
                while (targetIter.hasNext())
                {
                    EModelElement targetElement = (EModelElement) targetIter.next();
                    // Every row and column pair is visited, so the cost grows with rows times
                    // columns. Only pairs with at least one path produce a DerivedRelation.
                    Set indirectPaths = getPaths(sourceElement, targetElement);
                    if (!indirectPaths.isEmpty())
                    {
                        modelPaths.add(new DerivedRelation(sourceElement, targetElement, indirectPaths));
                    }
                }
            }
            cachedMatrix = new MatrixViewContent("Indirect", null, modelPaths);
        }
        return cachedMatrix;
    }

    public IndirectRelationMatrix(Set sourceSet, Metaclass relationKind, ModelReferenceFilter modelAccess, IProgressMonitor monitor)
    {
        super(modelAccess);
        // The given set is used as the sources; the targets are all elements activated for
        // relationKind.
        Set targetSet = ActivationManager.getInstance().collectActivatedElements(relationKind);
        collectIndirect(sourceSet, targetSet, monitor);
    }

    public IndirectRelationMatrix(Metaclass relationKind, Set targetSet, ModelReferenceFilter modelAccess, IProgressMonitor monitor)
    {
        super(modelAccess);
        // Mirror of the previous constructor: the given set is used as the targets, and the
        // sources come from the activation manager.
        Set sourceSet = ActivationManager.getInstance().collectActivatedElements(relationKind);
        collectIndirect(sourceSet, targetSet, monitor);
    }

    public IndirectRelationMatrix(Metaclass relationKind1, Metaclass relationKind2, ModelReferenceFilter modelAccess,
        IProgressMonitor monitor)
    {
        super(modelAccess);
        Set sourceSet = ActivationManager.getInstance().collectActivatedElements(relationKind1);
        Set targetSet = ActivationManager.getInstance().collectActivatedElements(relationKind2);
        collectIndirect(sourceSet, targetSet, monitor);
    }

    public IndirectRelationMatrix(Set elements, ModelReferenceFilter modelAccess, IProgressMonitor monitor)
    {
        super(modelAccess);
        // One set serves as both sources and targets. Pairs where either element is the other or
        // its ancestor are still skipped in collectIndirect.
        collectIndirect(elements, elements, monitor);
    }

    /**
     * Incremented once for each reference recorded, across all sources; getDepth returns it.
     */
    private int indirectRelationCount = 0;

    @Override
    public int getDepth()
    {
        return indirectRelationCount;
    }

    private void collectIndirect(Set sourceSet, Set targetSet, IProgressMonitor monitor)
    {
        Iterator sourceIter = sourceSet.iterator();
        while (sourceIter.hasNext())
        {
            EModelElement source = (EModelElement) sourceIter.next();
            // Progress text shows the count so far. Cancellation is checked once per source, and
            // the thrown OperationCanceledException aborts the constructor.
            monitor.subTask("Indirect relations collected:" + indirectRelationCount);
            if (monitor.isCanceled())
            {
                throw new OperationCanceledException();
            }
            // A fresh HashSet for each source, so a reference reached along several routes is
            // recorded and counted once for that source.
            Set pathTargets = new HashSet();
            collectRelated(source, pathTargets);
            Iterator targetIter = pathTargets.iterator();

            while (targetIter.hasNext())
            {
                EModelElement relation = (EModelElement) targetIter.next();
                EModelElement relationData = modelAccess.getSource(relation);
                EModelElement target = findAncestorIn(targetSet, relationData);
                // Skips references whose end has no ancestor in the target set. Also skips a
                // target that is the source itself, its ancestor or its descendant.
                if (target == null
                    || ModelElementHelper.isAncestorOrSelf(source, target)
                    || ModelElementHelper.isAncestorOrSelf(target, source))
                {
                    continue;
                }
                addTarget(target);
                indirectRelationCount++;
                // Creates the table and row on the first recorded reference of a source, so a
                // source with no surviving references never becomes a row.
                RelationTable relatedSet = (RelationTable) relationTables.get(source);
                if (relatedSet == null)
                {
                    relatedSet = new RelationTable(this);
                    relationTables.put(source, relatedSet);
                    addSource(source);
                }
                relatedSet.addRelation(target, relation);
            }
        }
    }

    /**
     * Walks upward through getSemanticElement until an element in the set is found or null is
     * reached. For example, an end nested two levels below a set member returns that member after
     * two steps.
     */
    private EModelElement findAncestorIn(Set relativesSet, EModelElement relation)
    {
        if (relation == null)
        {
            return null;
        }
        else if (relativesSet.contains(relation))
        {
            return relation;
        }
        else
        {
            return findAncestorIn(relativesSet, ModelElementAccess.getSemanticElement(relation));
        }
    }

    /**
     * Depth-first walk over getRelatedElements with Boolean.FALSE, adding every outgoing reference
     * along the way. There is no visited set, so the related-element structure must be acyclic for
     * the walk to end.
     */
    private void collectRelated(EModelElement source, Set pathTargets)
    {
        pathTargets.addAll(modelAccess.getOutgoing(source));
        Set subElements = ModelElementAccess.getRelatedElements(source, Boolean.FALSE);
        Iterator iterator = subElements.iterator();
        while (iterator.hasNext())
        {
            collectRelated((EModelElement) iterator.next(), pathTargets);
        }
    }

    @Override
    public boolean isReady()
    {
        // All collection finishes in the constructor, so the matrix reports ready as soon as it
        // exists.
        return true;
    }

    @Override
    public Object getName()
    {
        return "Indirect relations";
    }
}
