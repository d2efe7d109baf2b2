/*
 * Bar chart over a matrix's rows or columns: when the outgoing button is selected it uses the
 * rows, otherwise the columns. Each rebuild turns the selected level into a MatrixBuildJob and
 * passes it to refreshChart.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.Collection;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.ui.views.chart.charts.RelatedElementsBarChart;

class CycleRelationLevelAction extends RelatedElementsBarChart
{
    private final MatrixModel matrix;

    protected CycleRelationLevelAction(MatrixModel matrix)
    {
        super(null, null, null, new MatrixViewDescriptor());
        this.matrix = matrix;
    }

    @Override
    protected void onElementChanged(EModelElement currentElement)
    {
        // The collection passed here is not used by rebuildChart, which builds from the matrix.
        rebuildChart(currentElement, outgoingButton.getSelection()
            ? matrix.getRows()
            : matrix.getColumns());
    }

    @Override
    protected void rebuildChart(EModelElement currentElement, Collection elements)
    {
        // The last level label maps to depth -1, meaning no limit is passed. Any other index i
        // maps to depth i+1; for example, index 0 builds level 1.
        if (selectedLevel == LEVEL_LABELS.length - 1)
        {
            MatrixBuildJob job=new MatrixBuildJob(matrix, -1,outgoingButton.getSelection());
            refreshChart(job,null);
        }
        else
        {
            MatrixBuildJob job=new MatrixBuildJob(matrix, selectedLevel + 1,outgoingButton.getSelection());
            refreshChart(job,null);
        }
    }

    @Override
    protected Collection elementsFor(boolean outgoing)
    {
        return outgoingButton.getSelection()
            ? matrix.getRows()
            : matrix.getColumns();
    }

}
