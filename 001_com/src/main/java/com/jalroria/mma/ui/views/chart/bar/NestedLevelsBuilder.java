/*
 * Builder for the nested-elements chart. It keeps the owning panel and a level count, and in build
 * reads the panel's scope, elements and include flags to create a NestedElementsChart. The panel's
 * element count at construction sets the amount of work.
 */
package com.jalroria.mma.ui.views.chart.bar;

import org.eclipse.core.runtime.IProgressMonitor;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.SpecialItem;

class NestedLevelsBuilder extends ProgressChartBuilder {
	final private int levels;
	final NestedElementsChartPanel owner;
	
	NestedLevelsBuilder(NestedElementsChartPanel nestedElementsPageBase, int levels) {
		super(nestedElementsPageBase.elements.size());
		owner = nestedElementsPageBase;
		this.levels = levels;
	}

	@Override
	protected ChartModel build(IProgressMonitor monitor) {
		// A null scope is replaced by SpecialItem.UNKNOWN, so the chart model always gets a class.
		MetaClass nonNullScope = owner.scope == null ? SpecialItem.UNKNOWN : owner.scope;

		return new NestedElementsChart(nonNullScope, owner.elements, levels,
				owner.includeInherited, owner.includeUnknown, monitor);
	}
}
