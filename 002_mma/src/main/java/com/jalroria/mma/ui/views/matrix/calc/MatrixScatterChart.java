/*
 * Turns a matrix model into scatter points, one per element, with its outgoing count on one axis
 * and its incoming count on the other. A RelationMatrix is counted by expanding from every row
 * with OutgoingCounter and every column with IncomingCounter up to maxWeight; a DistanceMatrix is
 * counted from its stored distances. Both paths fill a DegreeCounts map and emit one point per
 * entry.
 */
package com.jalroria.mma.ui.views.matrix.calc;

import com.jalroria.mma.ui.views.matrix.MatrixModel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.relations.ReferenceExpander;
import com.jalroria.mma.ui.views.chart.relations.ScatterData;

/**
 * Represents a matrix by means of a scatter chart
 */

public class MatrixScatterChart extends ScatterData
{
    /**
     * Expansion depth for relation matrices and the largest distance counted for distance
     * matrices; -1 removes the distance limit.
     */
    private final int maxWeight;

    public MatrixScatterChart(MatrixModel matrixModel, int maxWeight)
    {
        super("Matrix to scatter chart", "Outgoing", "Incoming");
        this.maxWeight = maxWeight;
        if (matrixModel instanceof RelationMatrix)
        {
            addFromDirect((RelationMatrix) matrixModel);
        } else if (matrixModel instanceof DistanceMatrix)
        {
            addFromMatrix((DistanceMatrix) matrixModel);
        }
    }

    private void addFromDirect(RelationMatrix model)
    {
        // One map serves both passes, so an element that is both a row and a column gets a single
        // point with both counts.
        Map degrees = new HashMap();
        for (Iterator i = model.getRows().iterator(); i.hasNext();)
        {
            EModelElement current = (EModelElement) i.next();
            CountingCollector collector = new OutgoingCounter(current, model, degrees);
            new ReferenceExpander(collector, new PlaceholderDescriptor(this)).expandReferences(current, maxWeight);
        }
        for (Iterator i = model.getColumns().iterator(); i.hasNext();)
        {
            EModelElement current = (EModelElement) i.next();
            CountingCollector collector = new IncomingCounter(current, model, degrees);
            new ReferenceExpander(collector, new PlaceholderDescriptor(this)).expandReferences(current, maxWeight);
        }
        for (Iterator i = degrees.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry next = (Map.Entry) i.next();
            addPoint((EModelElement) next.getKey(), ((DegreeCounts) next.getValue()).outCount, ((DegreeCounts) next
                    .getValue()).inCount);
        }
    }

    private void addFromMatrix(DistanceMatrix model)
    {
        Map degrees = new HashMap();
        DegreeCounts outgoing, incoming;
        for (Iterator i = model.getRows().iterator(); i.hasNext();)
        {
            EModelElement current = (EModelElement) i.next();
            for (Iterator j = model.getColumns().iterator(); j.hasNext();)
            {
                EModelElement other = (EModelElement) j.next();
                int distance = model.getDistance(current, other);
                // Each counted cell adds one to the row's out count and one to the column's in
                // count. Example: row A, columns B and C, distances A-B 1 and A-C 0 give A out 1,
                // B in 1 and no point for C.
                if (distance > 0 && (distance <= maxWeight || maxWeight == -1))
                {
                    outgoing = (DegreeCounts) degrees.get(current);
                    if (outgoing == null)
                    {
                        outgoing = new DegreeCounts();
                        degrees.put(current, outgoing);
                    }
                    outgoing.outCount++;
                    incoming = (DegreeCounts) degrees.get(other);
                    if (incoming == null)
                    {
                        incoming = new DegreeCounts();
                        degrees.put(other, incoming);
                    }
                    incoming.inCount++;
                }
            }
        }
        // Only elements that took part in a counted cell get a point.
        for (Iterator i = degrees.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry next = (Map.Entry) i.next();
            addPoint((EModelElement) next.getKey(), ((DegreeCounts) next.getValue()).outCount, ((DegreeCounts) next
                    .getValue()).inCount);
        }
    }

    @Override
    public String labelOf(Object object)
    {
        // Objects that are not model elements are labelled with an empty string.
        if (object instanceof EModelElement)
            return ModelElementHelper.getDisplayName((EModelElement) object);
        return "";
    }

}
