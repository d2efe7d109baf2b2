/*
 * Immutable record of a bar: its item (seriesKey), its group (groupKey) and its stacked count.
 */
package com.jalroria.mma.ui.views.chart.charts;

class BarValue {

  final Object seriesKey;
  final Object groupKey;
  final int value;

  public BarValue(Object seriesKey, Object groupKey, int value) {
    this.seriesKey = seriesKey;
    this.groupKey = groupKey;
    this.value = value;
  }
}
