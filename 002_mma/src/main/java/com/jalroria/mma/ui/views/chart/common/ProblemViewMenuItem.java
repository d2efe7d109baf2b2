/*
 * Adds a chart menu item that opens the Problem View restricted to the problems selected in a
 * chart. createMenuItem adds a push item. showInView filters the selection to Problem objects and
 * refreshes the view with a ChartScopeProblemView built from them. openSelected does nothing.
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

public final class ProblemViewMenuItem implements ChartMenuContributor
  { public ProblemViewMenuItem(ChartPanel p)
      { this.chartPanel = p;
      }

    final ChartPanel chartPanel;

    @Override
    public MenuItem createMenuItem(Menu m)
      { MenuItem menuItem = new MenuItem(m, SWT.PUSH);

        menuItem.setImage(Icons.problemViewIcon.getImage());
        menuItem.setText("Show in Problem View");

        return menuItem;
      }

    @Override
    public void showInView(Set s)
      { Set<Problem> elements = collectElements(s);
        
        // The view is opened before findView is used.
        ProblemView.showView();

		// An empty set still installs the filter, so the Problem View then lists no problems.
		if (elements.isEmpty())
		  { ProblemView.findView().refreshWith(new ChartScopeProblemView(chartPanel, "Bar Chart Selection", elements));
		  }
		else
		  { ProblemView.findView().refreshWith(new ChartScopeProblemView(chartPanel, "Bar Chart Selection", elements));
          }
      }

    @Override
    public void openSelected(Set selection)
      {
      }
    
    /**
     * Keeps only Problem entries; duplicates collapse in the set.
     */
    Set<Problem> collectElements(Set s)
      { Set<Problem> result = new HashSet<Problem>();
        
        for (Object selectedItem : s)
          { if (selectedItem instanceof Problem)
              { result.add((Problem)selectedItem);
              }
          }
        return result;
      }
  }
