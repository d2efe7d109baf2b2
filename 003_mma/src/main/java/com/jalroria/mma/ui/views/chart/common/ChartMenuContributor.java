package com.jalroria.mma.ui.views.chart.common;

import java.util.Set;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * createMenuItem may return null, in which case no listener is attached. The selected sets can
 * hold any objects, and implementations filter them.
 */
public interface ChartMenuContributor {
  
  /**
   * Creates the entry in the given chart menu
   */
  MenuItem createMenuItem(Menu menu);

  /**
   * Shows the selected chart items in another view
   */
  void showInView(Set selected);

  /**
   * Opens the selected chart item
   */
  void openSelected(Set selected);

}
