package com.jalroria.mma.ui.views.matrix;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.traversal.Traversal;

/**
 * Base matrix model. The two-way relation map and the distance statistics are built lazily by
 * computeRelations on first use.
 */
public abstract class AbstractMatrix implements MatrixModel {
    protected Traversal modelAccess;
    protected List rows;
    protected List columns;

    private Map relationsByElement; // row element -> column elements related in both directions

    ////////////////////// MinCount + MaxCount Variables ////////////////////////////

    private static final int UNITIALIZED_MIN=100000;
    // value of return if no min element was set
    private static final int UNINITIALIZED_MAX=0;
    // value of return if no max element was set
    private int maxDistance=UNINITIALIZED_MAX;
    // the maximum distance existing within the matrix
    private int minDistance=UNITIALIZED_MIN;
    // the minimum distance existing within the matrix
    private int totalDistance=0;
    // the sum of all distances within the matrix
    private int relationCount=0;
    // the number of relations of the matrices

    protected final Set emptyElements=Collections.EMPTY_SET;

    protected AbstractMatrix(Traversal modelAccess)
    {
        super();
        this.modelAccess=modelAccess;
    }

    @Override
    public List getRows()
    {
        return rows;
    }

    @Override
    public List getColumns()
    {
        return columns;
    }

    ////////////////////// MinCount + MaxCount Methods ////////////////////////////

    /**
    * @return the smallest positive distance within the matrix
    */
    @Override
    public int getMaxCount()
    {
        // With no positive distance in the matrix, minDistance keeps its sentinel, so every call
        // runs computeRelations again.
        if ( (minDistance) == UNITIALIZED_MIN) {
            computeRelations();
        }
        return minDistance;
    }

    /**
    * @return the largest distance within the matrix
    */
    @Override
    public int getMinCount()
    {
        // Likewise, when all distances are 0, maxDistance stays 0 and each call recomputes.
        if ( (maxDistance) == UNINITIALIZED_MAX) {
            computeRelations();
        }
        return maxDistance;
    }

    /**
    * computeRelations
    *      - initialises relationsByElement (variable) that would contain the information of the matrix relations
    *      - initializes the information for the count getters
    */
    private void computeRelations()
    {
        // A new map replaces any earlier one. Two-way pairs are stored under the row element.
        this.relationsByElement=new HashMap();

        //params for calculation
        EModelElement rowElem=null;

        EModelElement colElem=null;

        int currentDistance=0;

        //setting the variables

        Iterator rowiter=getRows().iterator();

        while (rowiter.hasNext()) {

            rowElem=(EModelElement)rowiter.next();

            Iterator coliter=getColumns().iterator();

            while (coliter.hasNext()) {

                colElem=(EModelElement)coliter.next();
                // One getDistance call per row/column pair, plus a reverse call when positive;
                // rows × columns calls in all.
                currentDistance=getDistance(rowElem, colElem);

                //set total distance and maxDistance
                totalDistance=totalDistance + currentDistance;
                if (currentDistance > maxDistance) {
                    maxDistance=currentDistance;
                }
                // Zero means no relation, so it never becomes the minimum.
                if (currentDistance < minDistance && currentDistance > 0) {
                    minDistance=currentDistance;
                }

                //set marker
                if (currentDistance > 0) { // relation detected

                    // Each related cell counts once. It is stored in relationsByElement only if
                    // the reverse distance is also positive. Example: d(A,B)=2 and d(B,A)=1 adds B
                    // to A's set; d(B,A)=0 counts but stores nothing.
                    this.relationCount=relationCount + 1;

                    // was relation direction two ways (if yes save in relationsByElement)
                    if (getDistance(colElem, rowElem) > 0) {

                        //get the column element Set for this row Elem
                        Set thisElemRel=(Set)this.relationsByElement.get(rowElem);
                        if (thisElemRel == null) {
                            //was not in, add the key and generate the new set
                            thisElemRel=new HashSet();
                            this.relationsByElement.put(rowElem, thisElemRel);
                        }
                        //add the column element
                        thisElemRel.add(colElem);
                    }

                }
            }

        }
    }

    /**
    * @return true if the row and column elements are related in both directions
    */
    @Override
    public boolean hasLink(EModelElement rowElem, EModelElement colElem)
    {
        //check if relations table was build up before
        if (this.relationsByElement == null) {
            //relation map was not build up
            computeRelations();
        }

        //get the relation table for the row
        Set relTable=(Set)this.relationsByElement.get(rowElem);

        if (relTable == null) {
            // no column found for this row (no relations for this row)
            return false;
        }
        if (relTable.contains(colElem)) {
            // the column was found and the link exist in this row
            return true;
        }
        // the column was not added to the relations table, that means no linkexist
        return false;
    }

    /**
    * @return true if at least one pair of elements is related in both directions
    */
    @Override
    public boolean isComplete()
    {
        //check if relations table was build up before
        if (this.relationsByElement == null) {
            //relation map was not build up
            computeRelations();
        }

        // True as soon as any row has at least one two-way pair.
        if (this.relationsByElement.size() > 0) {
            return true;
        }
        return false;
    }

    /**
    * @return the relation count of this matrix
    */
    @Override
    public int getDepth()
    {
        // A matrix without relations keeps relationCount at 0 and recomputes on every call.
        if (this.relationCount == 0) {
            computeRelations();
        }

        return this.relationCount;
    }

    ///////////////////////// END MinCount + MaxCount Methods    ////////////////////////////

    @Override
    public Traversal computeMatrix(IProgressMonitor monitor)
    {
        // This implementation does no work and ignores the monitor.
        return modelAccess;
    }
    @Override
    public Traversal getModelAccess()
    {
        // Path searches use getModelAccess, so a subclass that overrides computeMatrix decides
        // what they traverse.
        return computeMatrix(new NullProgressMonitor());
    }

    @Override
    public boolean isSymmetric()
    {
        return false;
    }

    /**
     * Collects the rows with a positive distance to element, i.e. rows that reach element.
     */
    @Override
    public final Set getSuccessors(EModelElement element)
    {
        Set result=new HashSet();
        Iterator itr=getRows().iterator();

        while (itr.hasNext()) {
            EModelElement row=(EModelElement)itr.next();
            if (getDistance(row, element) > 0) {
                result.add(row);
            }
        }
        return result;
    }

    /**
     * Collects the columns that element reaches with a positive distance.
     */
    @Override
    public final Set getPredecessors(EModelElement element)
    {
        Set result=new HashSet();
        Iterator itr=getColumns().iterator();
        while (itr.hasNext()) {
            EModelElement col=(EModelElement)itr.next();
            if (getDistance(element, col) > 0) {
                result.add(col);
            }
        }
        return result;
    }

    @Override
    public boolean isReady()
    {
        // Always false in this base class.
        return false;
    }

    /**
     * toElement looks the object up among rows, toModel among columns.
     */
    @Override
    public final EModelElement toElement(Object element)
    {
        return findElement(getRows(), element);
    }

    @Override
    public final EModelElement toModel(Object element)
    {
        return findElement(getColumns(), element);
    }

    /**
     * Returns the object only if it is in the list and is an EModelElement; otherwise null.
     */
    @Override
    public EModelElement findElement(List set, Object element)
    {
        if (set.contains(element)) {
            if (element instanceof EModelElement) {
                return (EModelElement)element;
            }
        }
        return null;
    }
}
