/*
 * Builds a PropertyValueDistribution from the owner panel's current elements and metaclass, for
 * one bar kind and an optional series kind.
 */
package com.jalroria.mma.ui.views.chart.bar;

import com.jalroria.mma.data.common.MarkKind;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The class runs the distribution analysis of property values.
 * @see ChartDataSet
 * @see ChartBuilder
 */
class DistributionJob extends ChartBuilder {

   private final MarkKind kind;
   private final MarkKind seriesKind;
   final PropertiesBarChart owner;

   DistributionJob(PropertiesBarChart owner, MarkKind kind, MarkKind seriesKind) {
      // The element count matches the one progress unit that PropertyValueDistribution reports per
      // element.
      super(owner.elements.size());
      this.owner = owner;
      this.kind = kind;
      this.seriesKind = seriesKind;
   }

   @Override
   protected ChartDataSet createChart(IProgressMonitor monitor) {
      return new PropertyValueDistribution(owner.elements, owner.model, kind, seriesKind, monitor);
   }

}
