/*
 * Chart action for the properties bar chart. It applies only to metaclasses that have at least one
 * single-valued property with a child, and it builds a PropertiesBarChart, whose constructor takes
 * the values before the metaclass.
 */
package com.jalroria.mma.ui.actions.chart;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.views.chart.charts.PropertiesBarChart;
import com.jalroria.mma.ui.views.chart.common.ChartPanel;

import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;

class ReferenceChartAction extends ChartAction {

    public ReferenceChartAction(IItemSelection recieverSelection) {
        super(PropertiesBarChart.chartName, recieverSelection);
    }

    @Override
    protected boolean isApplicable(Metaclass baseElementAsMetaClass) {

        for (Iterator i = baseElementAsMetaClass.getProperties().iterator(); i.hasNext();) {

            PropertyDefinition property = (PropertyDefinition) i.next();

            // Null entries in the property list are skipped.
            if (property != null) {

                // The upper bound must be exactly 1, so a property with upper bound 2 does not
                // count; the first match ends the scan.
                if (property.getChild() != null && (property.getUpperBound() == 1)) {
                    return true;
                }
            }
        }

        // No qualifying property, including an empty property list, gives false.
        return false;
    }

    @Override
    protected ChartPanel createChart(EModelElement source, Metaclass targetMetaclass, List values) {

        return new PropertiesBarChart(source, values, targetMetaclass);
    }
}
