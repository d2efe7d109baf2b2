package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.traversal.Traversal;
import com.jalroria.mma.data.modelaccess.elements.DerivedRelation;
import com.jalroria.mma.data.modelaccess.elements.MultipleRelation;
import com.jalroria.mma.data.modelaccess.elements.TransitiveRelation;
import com.jalroria.mma.ui.views.detail.MatrixViewContent;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.emf.ecore.EModelElement;

/**
 * Denormalized matrix data model. By the denormalized is meant the transitive closure
 * of an original matrix. All data are shown in one level, i.e. dependencies that span
 * over more than one model level are shown directly, without intermediate relationships.
 * The closure is computed by relaxing distances repeatedly until no shorter path is found.
 */
public class TransitiveClosureMatrix extends ShortestDistanceMatrix
{
    /** Source elements. */
    private final List elements;
    /** Single step distance metric. */
    private final Integer oneValue = new Integer(1);
    /** no distance */
    private final Integer ZERO = new Integer(0);
    /** Cached matrix results. */
    private Traversal cachedResult;
    /** The (directed) model the distances are computed from. */
    private final MatrixModel matrixModel = provider;

	/**
	 * @param aMatrixModel
	 */
	TransitiveClosureMatrix(MatrixModel aMatrixModel, IProgressMonitor progressMonitor)
	{
		// Undirected models are first wrapped in a SourceMatrix, so the superclass always works on
		// a directed view.
		super(wrapDataSource(aMatrixModel, progressMonitor), progressMonitor);
        // Sources come from the unwrapped model, while distances and targets come from the wrapped
        // one.
        elements = aMatrixModel.getRows();
	}

    /**
     * Repeats full source-by-target sweeps until one sweep changes no distance. Self-distances are
     * written after each sweep but never set the changed flag, so they alone cannot cause another
     * sweep.
     */
    public void computeClosure(IProgressMonitor progressMonitor)
    {
        // Must run first: it seeds every cell with 0 (no relation) or 1, so the sweeps start from
        // single steps.
        initialize(matrixModel.isReady());
        int steps = 0;
        // This map is used to store possible new cycles in the matrix being
        // computed.
        Map possibleCycles = new HashMap();
        boolean changed = true;
        while (changed) {
            changed = false;
            for (Iterator srcIterator = matrixModel.getRows().iterator(); srcIterator.hasNext();)
            {
                EModelElement source = (EModelElement) srcIterator.next();
                for (Iterator tgtIterator = matrixModel.getColumns().iterator(); tgtIterator.hasNext();)
                {
                    EModelElement target = (EModelElement) tgtIterator.next();
                    int dist1 = getDistance(source, target);
                    // A cell with distance 0 has no path yet, so there is nothing to extend. A
                    // target with no single-step relation cannot lead any further.
                    if (dist1 <= 0 || hasNoDirectRelation(target)) {
                        continue;
                    }
                    // The target's own row, plus the rows of any source equal to it, supplies the
                    // next hop.
                    Map relations = collectRelated(target, matrixModel.getRows());
                    if (relations == null) {
                        continue;
                    }
                    for (Iterator iterator2 = relations.entrySet().iterator(); iterator2.hasNext();)
                    {
                        Map.Entry entry2 = (Map.Entry) iterator2.next();
                        EModelElement target2 = (EModelElement) entry2.getKey();
                        int dist2 = ((Integer) entry2.getValue()).intValue();
                        // A zero entry marks no relation and would add nothing to the path.
                        if (dist2 != 0) {
                            int dist3 = getDistance(source, target2);
                            // Check if traversing this relationship improved the solution.
                            int distance = dist1 + dist2;
                            // Zero means no path is recorded yet, so any path counts as an
                            // improvement. Example: source to target is 1 and target to target2 is
                            // 2, so 3 replaces a stored 0 or 5 but not a stored 2.
                            if (dist3 == 0 || distance < dist3) {
                                steps++;
                                // Progress and cancellation are checked only every 100
                                // improvements. A cancel leaves the distances partly relaxed.
                                if (steps % 100 == 0) {
                                    progressMonitor.subTask("Relations traversed: " + Integer.toString(steps));
                                    progressMonitor.worked(1);
                                    // Abort when the user cancelled.
                                    if (progressMonitor.isCanceled()) {
                                        throw new OperationCanceledException();
                                    }
                                }
                                // A path back to the source is kept apart, holding only the
                                // shortest per element. It is copied in after the sweep without
                                // marking a change.
                                if (source.equals(target2)) {
                                    // Because this could be a cycle, we store it in another map
                                    // in case it isn't.
                                    Integer cycleDist = (Integer) possibleCycles.get(source);
                                    if (cycleDist == null || distance < cycleDist.intValue())
                                    {
                                        possibleCycles.put(source, distance);                                                
                                    }
                                }
                                else {
                                    setDistance(source, target2, distance);
                                    changed = true;
                                }
                            }
                        }
                    }
                }
            }
            // Copy any 'successful' cycles from temporary storage into result.
            Iterator iter = possibleCycles.entrySet().iterator();
            while (iter.hasNext())
            {
                Map.Entry entry = (Map.Entry) iter.next();
                if (entry.getValue() != null) {
                    // Self-distances are written once per sweep, and a later sweep may lower them
                    // again.
                    setDistance((EModelElement) entry.getKey(), (EModelElement) entry.getKey(), (Integer) entry.getValue());
                }                
            }            
        }
    }
	
    /**
     * Every nonzero cell, negative ones included, starts at 1 whether or not the model is
     * directed.
     */
    private void initialize(boolean directed)
    {
        for (Iterator i = matrixModel.getRows().iterator(); i.hasNext();)
        {
            EModelElement src = (EModelElement) i.next();
            for (Iterator j = matrixModel.getColumns().iterator(); j.hasNext();)
            {
                EModelElement tgt = (EModelElement) j.next();
                if (matrixModel.getDistance(src, tgt) == 0) {
                    // Initialize cycle
                    setDistance(src, tgt, ZERO);                            
                }
                else {
                    if (directed) {
                        setDistance(src, tgt, oneValue);
                    }
                    else {
                        setDistance(src, tgt, oneValue);
                    }
                }
            }
        }
    }


    /**
     * Return the matrix content built of the direct and implicit relationships
     * found by the computation of the transitive closure. The result is cached.
     * @param progressMonitor progress monitor to be updated, cancellable
     * @return matrix content of the identified relationships
     */
	@Override
    public Traversal computeMatrix(IProgressMonitor progressMonitor)
    {
        // The content is built once. Later calls return it unchanged even if the distances differ
        // afterwards.
        if (cachedResult == null) {
            Set result = new HashSet(); 
            // First locate all new matrix elements from the sources and targets sets.
            int traversed = 0;
            for (Iterator i = matrixModel.getRows().iterator(); i.hasNext();)
            {
                EModelElement src = (EModelElement) i.next();
                traversed++;
                if (traversed % 100 == 0) {
                    progressMonitor.subTask("Sources traversed: " + Integer.toString(traversed));
                    progressMonitor.worked(1);
                    // Abort when the user cancelled.
                    if (progressMonitor.isCanceled()) {
                        throw new OperationCanceledException();
                    }
                }

                for (Iterator j = matrixModel.getColumns().iterator(); j.hasNext();)
                {
                    EModelElement tgt = (EModelElement) j.next();
                    // Locate distance value. If the value is zero, that means
                    // that there is no relationship between the two elements,
                    // i.e. the corresponding cell in the matrix should be empty.
                    final int distance = matrixModel.getDistance(src, tgt);
                    // Distance 1 or -1 is a single step, and the first reference whose owner (or
                    // itself) is the target is shown. Other negative values add no cell.
                    if (distance == 1 || distance == -1) {
                        // Locate the direct relationship.
                        boolean foundDirect = false;
                        final Set allReferences = matrixModel.getModelAccess().getOutgoing(src);
                        for (Iterator iter = allReferences.iterator();
                            iter.hasNext();){
                            EModelElement element = (EModelElement) iter.next();
                            if (tgt.equals(matrixModel.getModelAccess().getSource(element))){
                                result.add(element);
                                foundDirect = true;
                                break;
                            }
                        }
                        
                        // Add implicit relations only if no traceability references exist between the two elements.
                        if (!foundDirect) {
                            if (matrixModel instanceof IndirectRelationMatrix) {
                                IndirectRelationMatrix indirectMatrix = (IndirectRelationMatrix) matrixModel;
                                result.add(new DerivedRelation(src, tgt, indirectMatrix.getPaths(src, tgt)));
                            }
                            else {
                                result.add(new TransitiveRelation(src, tgt, distance, matrixModel.getModelAccess()));
                            }
                        }
                    }
                    // The instanceof checks run in order, so IndirectMatrix takes precedence over
                    // AbstractMatrix.
                    if (distance > 1) {
                        if (matrixModel instanceof IndirectRelationMatrix) {
                            IndirectRelationMatrix indirectMatrix = (IndirectRelationMatrix) matrixModel;
                            result.add(new DerivedRelation(src, tgt, indirectMatrix.getPaths(src, tgt)));
                        }
                        else {
                            if (matrixModel instanceof RelationMatrix) {
                                RelationMatrix absMatrix = (RelationMatrix) matrixModel;
                                result.add(new MultipleRelation(src, tgt, absMatrix.getPaths(src, tgt)));
                            }
                            else {
                                // The model's own content serves as the finder for the transitive
                                // relation.
                                result.add(new TransitiveRelation(src, tgt, distance, matrixModel.computeMatrix(progressMonitor)));
                            }
                        }
                    }
                }
            }
            // Return the matrix built of the identified new relations.
            Object matrixObj = matrixModel.getName();
            cachedResult = new MatrixViewContent(matrixObj, null, result);
        }
        return cachedResult;
    }

    /**
     * Wrap the specified matrix model to enforce the directed view.
     * For a directed model the original instance is returned.
     * @param original original matrix model
     * @return wrapped matrix model
     */
    private static MatrixModel wrapDataSource(MatrixModel original, IProgressMonitor monitor)
    {
        // A directed model is used as is, and no content is built for it.
        if (original.isReady()) {
            return original;
        }
        // Builds the original model's content with the monitor, so construction can take long.
        return new SourceMatrix(original.getRows(), original.computeMatrix(monitor), original.isReady(), monitor);
    }

    /**
     * Collect relationship information from the specified source element to the specified targets.
     * The relationships can be under certain conditions extracted from two rows for
     * equal target elements. 
     * @param source source of interest
     * @param targets list of targets of interest
     * @return map of elements and their relation to the specified source
     */
    private Map collectRelated(EModelElement source, List targets)
    {
        // Always returns a new map, never null. Later rows overwrite earlier entries for the same
        // element.
        final Map result = new HashMap();
        Map rel = (Map) distances.get(source);
        if (rel != null) {
            result.putAll(rel);
        }
        for (Iterator i = targets.iterator(); i.hasNext();)
        {
            EModelElement target = (EModelElement) i.next();
            if (isEqualOrBothNull(source, target)) {
                rel = (Map) distances.get(target);
                if (rel != null) {
                    result.putAll(rel);
                }
            }
        }
        return result;
    }
	
	/**
	 * Get sources of interest.
	 * @return source list
	 */
    @Override
    public List getRows()
    {
        return elements;
    }

    /**
     * Return <code>true</code> if the matrix element does not have any relation
     * of single step distance.
     * @param element element to check
     * @return <code>true</code> if the matrix element does not have any direct relations,
     * <code>false</code> otherwise
     */
    protected boolean hasNoDirectRelation(EModelElement element)
    {
        final Map relations = collectRelated(element, matrixModel.getRows());
        if (relations == null) {
            // No relation information for the element.
            return true;
        }
        for (Iterator iterator = relations.entrySet().iterator(); iterator.hasNext();)
        {
            final Map.Entry entry = (Map.Entry) iterator.next();
            // Compared by equals, so any Integer with value 1 counts as a direct relation.
            if (((Integer) entry.getValue()).equals(oneValue)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Return <code>true</code> if the matrix element is not among the targets of the matrix model.
     * @param element element to check
     * @return <code>true</code> if the element is not a target,
     * <code>false</code> otherwise
     */
    protected final boolean hasNoIncoming(EModelElement element)
    {
        for (final Iterator i = matrixModel.getColumns().iterator(); i.hasNext();)
        {
            EModelElement target = (EModelElement) i.next();
            // Null-safe match, so a null element counts as a target when the targets list holds
            // null.
            if (isEqualOrBothNull(target, element)) {
                return false;
            }
        }
        return true;
    }

	/**
	 * Get targets of interest, sorted and unmodifiable.
	 * @return targets list
	 */
    @Override
    public List getColumns()
    {
        // The sorted copy is made on first call only, so later changes to the model's targets are
        // not reflected.
        if (columns == null) {
            columns = Collections.unmodifiableList(ModelLabels.sortedCopy(matrixModel.getColumns()));
        }
        return columns;
    }

	/**
	 * Equality that accepts null on either side without throwing.
	 */
	private static boolean isEqualOrBothNull(EModelElement element1, EModelElement element2)
	{
        if (element1 == null) {
            if (element2 == null) {return true;}
        }
        else {
            if (element1.equals(element2)) {return true;}
        }
        return false;
	}
}
