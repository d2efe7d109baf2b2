/*
 * ChartBuilder task sized by the owner's element count. buildChart creates a
 * PropertyValueDistribution over those elements for the bar and group kinds and passes the monitor
 * for progress and cancellation. A null group kind means no grouping.
 */
package com.jalroria.mma.ui.views.chart.charts;

import com.jalroria.mma.data.common.MarkKind;

import org.eclipse.core.runtime.IProgressMonitor;

class PropertiesBarJob extends ChartBuilder {

    private final MarkKind barKind;

    private final MarkKind groupKind;

    final PropertiesBarChart owner;

    PropertiesBarJob(PropertiesBarChart owner, MarkKind barKind, MarkKind groupKind) {
        super(owner.elements.size());
        this.owner = owner;
        this.barKind = barKind;
        this.groupKind = groupKind;
    }

    @Override
    protected ChartSeriesData buildChart(IProgressMonitor monitor) {
        return new PropertyValueDistribution(owner.elements, owner.model, barKind, groupKind, monitor);
    }
}
