/*
 * Filters the Problem View so it keeps exactly the problems in a given set and describes itself
 * with a scope label. The chart's Show in Problem View item builds it.
 */
package com.jalroria.mma.ui.views.chart.common;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.ui.views.problem.ProblemFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Problem view scope restricted to the elements selected in a chart. */

class ChartScopeProblemView extends ProblemFilter
  { public ChartScopeProblemView(ChartPanel cp, String scopeLabel, Set<Problem> scope)
      { super();

        this.chartPanel = cp;

        // Held by reference, so later changes to the caller's set change which problems match.
        scopeElements = scope;
        
        this.scopeLabel = scopeLabel;

        this.reset();
      }

    final ChartPanel chartPanel;
    
    private final Set<Problem> scopeElements;

    private final String scopeLabel;

    @Override
    public void reset()
      {
      }

    @Override
    public List<Object> describe()
      { List<Object> result = new ArrayList<Object>();
        
        result.add("Scope");
        result.add(this.scopeLabel);
        
        return result;
      }

    @Override
    public boolean matches(Problem of)
      { if (this.scopeElements.contains(of))
          { return true;
          }
        return false;
      }
  }
