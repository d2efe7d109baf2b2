/*
 * Builds a matrix of indirect relations: for each row it gathers the outgoing relations of the row
 * and, recursively, of the elements ModelElementAccess.getRelatedElements returns for it with
 * Boolean.FALSE, then maps each relation's source up its semantic-element chain to a column. All
 * relations that land in one row and column cell are grouped into a single DerivedRelation, whose
 * relation count is that cell's distance. Constructors take rows and columns from given sets or
 * from the activated elements of a Metaclass; computeMatrix later turns the cells into a cached
 * relation filter.
 */
package com.jalroria.mma.ui.views.matrix.calc;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.relation.DerivedRelation;
import com.jalroria.mma.data.modelaccess.traversal.Traversal;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.ui.views.navigation.MatrixRelationFilter;

/**
 * Based on the relations of the row elements and their children an indirect
 * relations set is created, aggregated per row and enclosing column element.
 */

public class IndirectMatrix extends RelationMatrix
{
    /**
     * Built by the first computeMatrix call and returned unchanged afterwards.
     */
    private Traversal cachedResult;
    /**
     * Number of relations added to aggregates over all rows; shown in the progress subtask and
     * returned by getDepth.
     */
    private int relationCount2 = 0;

    @Override
    public Traversal computeMatrix(IProgressMonitor monitor)
    {
        if (cachedResult == null)
        {
            // Collects the aggregated DerivedRelation of every non-empty cell.
            Set directRelations = new HashSet();
            for (Iterator i = getRows().iterator(); i.hasNext();)
            {
                EModelElement row = (EModelElement) i.next();
                for (Iterator j = getColumns().iterator(); j.hasNext();)
                {
                    EModelElement column = (EModelElement) j.next();
                    Set cell = getPaths(row, column);
                    if (!cell.isEmpty())
                        directRelations.addAll(cell);
                }
            }
            cachedResult = new MatrixRelationFilter("Indirect", null, directRelations);
        }
        return cachedResult;
    }

    public IndirectMatrix(Set rows, Metaclass model, ModelReferenceFilter scope, IProgressMonitor monitor)
    {
        super(scope);
        ActivationManager activationManager = ActivationManager.getInstance();
        Set columnElements = activationManager.collectActivatedElements(model);
        collectIndirect(rows, columnElements, monitor);
    }

    public IndirectMatrix(Metaclass model, Set columns, ModelReferenceFilter scope, IProgressMonitor monitor)
    {
        super(scope);
        ActivationManager activationManager = ActivationManager.getInstance();
        Set rowElements = activationManager.collectActivatedElements(model);
        collectIndirect(rowElements, columns, monitor);
    }

    public IndirectMatrix(Metaclass model1, Metaclass model2, ModelReferenceFilter scope, IProgressMonitor monitor)
    {
        super(scope);
        ActivationManager activationManager = ActivationManager.getInstance();
        Set rowElements = activationManager.collectActivatedElements(model1);
        Set columnElements = activationManager.collectActivatedElements(model2);
        collectIndirect(rowElements, columnElements, monitor);
    }

    /**
     * The one set serves as both rows and columns.
     */
    public IndirectMatrix(Set elements, ModelReferenceFilter scope, IProgressMonitor monitor)
    {
        super(scope);
        collectIndirect(elements, elements, monitor);
    }

    @Override
    public int getDepth()
    {
        return relationCount2;
    }

    private void collectIndirect(Set rowSet, Set columnSet, IProgressMonitor monitor)
    {
        for (Iterator i = rowSet.iterator(); i.hasNext();)
        {
            EModelElement row = (EModelElement) i.next();
            monitor.subTask("Indirect relations collected:" + relationCount2);
            // Cancellation is checked once per row, so a single large row finishes before the
            // exception is thrown.
            if (monitor.isCanceled())
                throw new OperationCanceledException();
            Set reachable = new HashSet();
            collectReachable(row, reachable);
            for (Iterator j = reachable.iterator(); j.hasNext();)
            {
                EModelElement relation = (EModelElement) j.next();
                EModelElement possibleColumn = findInSet(columnSet, dataAccess.getSource(relation));
                // Pairs where row and column contain one another are skipped, so relations within
                // one containment chain never count as indirect.
                if (possibleColumn != null && !ModelElementHelper.isAncestorOrSelf(row, possibleColumn)
                        && !ModelElementHelper.isAncestorOrSelf(possibleColumn, row))
                {
                    addTarget(possibleColumn);
                    relationCount2++;
                    RelationRow values = (RelationRow) references.get(row);
                    if (values == null)
                    {
                        values = new RelationRow(this);
                        references.put(row, values);
                        addSource(row);
                    }
                    Set existingRelations = values.getValues(possibleColumn);
                    DerivedRelation aggregate;
                    // The first relation for a cell creates its DerivedRelation; later ones reuse
                    // that single entry. Example: relations x and y from a row's descendants both
                    // resolve to column K, so cell (row, K) holds one aggregate with two
                    // relations.
                    if (existingRelations == null)
                    {
                        aggregate = new DerivedRelation(row, possibleColumn);
                        values.addValue(possibleColumn, aggregate);
                    } else
                    {
                        aggregate = (DerivedRelation) existingRelations.iterator().next();
                    }
                    aggregate.addRelation(relation);
                }
            }
        }
    }

    private EModelElement findInSet(Set set, EModelElement element)
    {
        // Walks up by getSemanticElement until the element or an ancestor is in the set, or a null
        // ends the chain.
        if (element == null)
            return null;
        if (set.contains(element))
            return element;
        return findInSet(set, ModelElementAccess.getSemanticElement(element));
    }

    private void collectReachable(EModelElement element, Set result)
    {
        // Results go into one set, so a relation reached from several elements is kept once.
        result.addAll(dataAccess.getOutgoing(element));
        final Set children = ModelElementAccess.getRelatedElements(element, Boolean.FALSE);
        for (Iterator i = children.iterator(); i.hasNext();)
        {
            EModelElement child = (EModelElement) i.next();
            collectReachable(child, result);
        }
    }

    @Override
    public boolean isReady()
    {
        return true;
    }
    
    @Override
    public Object getName()
    {
        return "Indirect relations";
    }

    @Override
    public int getDistance(EModelElement source, EModelElement target)
    {
        Set relations = getPaths(source, target);
        // Only a cell holding exactly one DerivedRelation has a distance; empty cells give 0.
        // Example: an aggregate of two relations gives 2.
        if (relations.size() == 1)
            return ((DerivedRelation) relations.iterator().next()).getRelationCount();
        return 0;
    }
}
