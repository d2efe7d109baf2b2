/*
 * Menu contributor that sends the Problem objects among the selected chart items to the Problem
 * view. showInView opens that view and refreshes it with a SelectionProblemFilter over just those
 * problems, labelled as a bar chart selection; openSelected does nothing.
 */
package com.jalroria.mma.ui.views.chart.common;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.problem.ProblemView;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public final class ProblemViewMenu implements ChartMenuContributor {
  
  final ChartPanel panel;
  
  public ProblemViewMenu(ChartPanel chartPanel) {
    super();
    this.panel = chartPanel;
  }

  @Override
  public MenuItem createMenuItem(Menu menu) {
    MenuItem itemSearch = new MenuItem(menu, SWT.PUSH);
    itemSearch.setImage(Icons.PROBLEM_VIEW.getImage());
    itemSearch.setText("Show in Problem View");
    return itemSearch;
  }

  @Override
  public void showInView(Set selected) {
    Set relevantItems = filterRelevant(selected);
    ProblemView.showView();
    //TODO review
    if (relevantItems.isEmpty()) {
      ProblemView.findView().refreshWith(new SelectionProblemFilter(panel, "Bar Chart Selection", relevantItems));
    } else {
      ProblemView.findView().refreshWith(new SelectionProblemFilter(panel, "Bar Chart Selection", relevantItems));
    }
  }

  @Override
  public void openSelected(Set selected) {
    // not used
  }

  /**
   * Keeps only Problem instances: a selection of one problem and one model element yields just the
   * problem, and with no problems the filter matches nothing.
   */
  Set filterRelevant(Set selected) {
    Set relevantItems = new HashSet();
    for (Object selectedItem : selected) {
      if (selectedItem instanceof Problem) {
        relevantItems.add((Problem) selectedItem);
      }
    }
    return relevantItems;
  }
  
}
