/*
 * Problem filter that limits the Problem view to a fixed set of objects, built by
 * ProblemMenuHandler from a chart selection; describe yields a scope label pair and matches tests
 * membership.
 */
package com.jalroria.mma.ui.views.chart.common;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.ui.views.problem.ProblemFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Holds the data of the problems shown.
 * 
 */
public class ScopeFilter extends ProblemFilter{

	final ChartPanel chart;
	private final Set objects;
	
	private final String scopeName;
	
	public ScopeFilter(ChartPanel chart, String scopeName, Set objects) {
		super();
		this.chart= chart;
		this.objects= objects;
		this.scopeName= scopeName;
		// The constructor calls reset, but there is nothing to reset because all state is set once
		// in final fields.
		reset();
	}

	/* (non-Javadoc)
	 * @see com.jalroria.mma.ui.views.problem.ProblemFilter#reset()
	 */
	@Override
	public void reset() {
		// Nothing to reset
	}

	/* (non-Javadoc)
	 * @see com.jalroria.mma.ui.views.problem.ProblemFilter#getOptionLabels()
	 */
	@Override
	public List describe() {
		List l= new ArrayList();
		l.add("Scope");
		l.add(scopeName);
		return l;
	}

	/* (non-Javadoc)
	 * @see com.jalroria.mma.ui.views.problem.ProblemFilter#matches(com.jalroria.mma.problem.Problem)
	 */
	@Override
	public boolean matches(Problem problem) {
		// Relies on the set's equals and hashCode; an empty set matches no problem.
		if (objects.contains(problem)) return true;
		return false;
	}

}
