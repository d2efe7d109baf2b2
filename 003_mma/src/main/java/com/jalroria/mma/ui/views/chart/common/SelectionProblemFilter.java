/*
 * Problem filter that accepts exactly the problems contained in the set it was given, tested
 * through the set's contains, and describes itself as a Scope entry followed by the scope name.
 */
package com.jalroria.mma.ui.views.chart.common;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.ui.views.problem.ProblemFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class SelectionProblemFilter extends ProblemFilter {
  
  final ChartPanel panel;

  private final Set selected;
  
  private final String scopeName;
  
  public SelectionProblemFilter(ChartPanel panel, String scopeName, Set selected) {
    super();
    this.panel = panel;
    // The set is stored as given, so later changes to it change which problems match.
    this.selected = selected;
    this.scopeName = scopeName;
    reset();
  }

  /* (non-Javadoc)
   * @see com.jalroria.mma.ui.views.problem.ProblemFilter#reset()
   * nothing is reset for the selection problem filter
   */
  @Override
  public void reset() {
  }

  @Override
  public List describe() {
    List items = new ArrayList();
    items.add("Scope");
    items.add(scopeName);
    return items;
  }

  @Override
  public boolean matches(Problem problem) {
  	if (selected.contains(problem)) { 
  		return true; 
  	}
    return false;
  }
    
}
