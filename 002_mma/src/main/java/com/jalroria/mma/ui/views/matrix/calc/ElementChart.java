/*
 * Fills a related-elements bar chart from a matrix model: for a RelationMatrix it expands each row
 * or column through ElementRelationProvider up to the chart depth, and for a DistanceMatrix it
 * reads the stored distances directly. The outgoing flag decides which side supplies the bars.
 */
package com.jalroria.mma.ui.views.matrix.calc;

import com.jalroria.mma.ui.views.matrix.MatrixModel;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.ui.views.chart.bar.RelatedElementsChart;
import com.jalroria.mma.ui.views.chart.common.ChartLabels;
import com.jalroria.mma.data.modelaccess.relations.ReferenceExpander;

/**
 * A chart filled with the related elements of the given matrix model
 */
public class ElementChart extends RelatedElementsChart
{
    final MatrixModel source;

    public ElementChart(MatrixModel sourceModel, int depth, boolean outgoing)
    {
        super("Element", null, depth, outgoing, null, new NullProgressMonitor());
        source = sourceModel;
        // The RelationMatrix test comes first, so a model matching both types follows the relation
        // path; a model matching neither leaves the chart empty.
        if (source instanceof RelationMatrix)
        {
            fillFromDirect((RelationMatrix) source);
        } else if (source instanceof DistanceMatrix)
        {
            fillFromMatrix((DistanceMatrix) source);
        }
    }

    private void fillFromMatrix(DistanceMatrix model)
    {
        for (Iterator i = model.getRows().iterator(); i.hasNext();)
        {
            EModelElement current = (EModelElement) i.next();
            for (Iterator j = model.getColumns().iterator(); j.hasNext();)
            {
                EModelElement other = (EModelElement) j.next();
                int distance = model.getDistance(current, other);
                // Zero distance means unrelated and depth -1 means no limit. Example: with depth
                // 2, distances 1 and 2 are charted and 3 is skipped.
                if (distance > 0 && (distance <= depth || depth == -1))
                {
                    if (outgoing)
                    {
                        addElement(ChartLabels.resolveValue(other), current, other);
                        addBar(current);
                    } else
                    {
                        addElement(ChartLabels.resolveValue(current), other, current);
                        addBar(other);
                    }

                }
            }
        }
    }

    private void fillFromDirect(RelationMatrix model)
    {
        // Outgoing charts start from the rows, incoming ones from the columns.
        List nodes = outgoing ? model.getRows() : model.getColumns();
        for (Iterator i = nodes.iterator(); i.hasNext();)
        {
            EModelElement current = (EModelElement) i.next();
            ElementRelationProvider provider = new ElementRelationProvider(this, current, outgoing);
            // Each element reached within depth is added to the chart by the provider's
            // markVisited.
            new ReferenceExpander(provider, new TraceMatrixInfo(this)).expandReferences(current, depth);
            reportProgress();
            addBar(current);
        }
    }
}
