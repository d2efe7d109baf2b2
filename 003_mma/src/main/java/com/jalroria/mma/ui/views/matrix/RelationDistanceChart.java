/*
 * Scatter chart of a matrix's related elements, where a level combo chooses the relation distance.
 * createOptionsPanel builds the combo and attaches RelationDistanceSelectionListener, which writes
 * the chosen index into levelIndex and calls advanceLevel. Element changes also call advanceLevel.
 * advanceLevel turns levelIndex into a MatrixScatterChart depth and passes it to updateChart with
 * a fresh PropertyTableMenu.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

import com.jalroria.mma.ui.views.chart.common.PropertyTableMenu;
import com.jalroria.mma.ui.views.chart.relations.StatisticsChartBase;

class RelationDistanceChart extends StatisticsChartBase
{
    private static String chartTitle = "Related Element Scatter Chart";

    /**
     * Index into LEVEL_LABELS. It starts at 0, matching the combo's initial selection, and
     * RelationDistanceSelectionListener writes it directly.
     */
    int levelIndex;

    private MatrixModel matrix;

    RelationDistanceChart(final MatrixModel matrix)
    {
        super(chartTitle, null, null, "Trace Matrix View");
        this.matrix = matrix;
    }

    @Override
    public Composite createOptionsPanel(Composite parent)
    {
        final Composite container = new Composite(parent, SWT.NONE);
        final GridData dataByRow1 = new GridData(SWT.LEFT, SWT.FILL, false, true);
        container.setLayoutData(dataByRow1);
        final GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.marginHeight = 0;
        container.setLayout(gridLayout);

        // Initial index 0 here must match the starting value of levelIndex.
        final Combo combo =
            addComboWithGroup(
                container,
                "Relations distance",
                "Level:",
                LEVEL_LABELS,
                0,
                "The relation distance to be included");

        setApplyListener(new RelationDistanceSelectionListener(this, combo));
        return container;
    }

    @Override
    protected void addFilterControls(Composite panel)
    {
    }

    @Override
    protected void onElementChanged(EModelElement element)
    {
        advanceLevel();
    }

    public void advanceLevel()
    {
        // The last label maps to depth -1; any other index i maps to depth i+1, so index 0 draws
        // level 1.
        if (levelIndex == LEVEL_LABELS.length - 1)
        {
            updateChart(
                new MatrixScatterChart(matrix, -1),
                new PropertyTableMenu(this));
        }
        else
        {
            updateChart(new MatrixScatterChart(matrix, levelIndex + 1), new PropertyTableMenu(this));
        }
    }

}
