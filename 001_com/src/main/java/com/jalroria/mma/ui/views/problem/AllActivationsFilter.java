/*
 * Filter for the scope that shows all activations: select and matches both return true for any
 * element, so no problem is hidden, and reset has nothing to clear.
 */
package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.problem.Problem;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;

class AllActivationsFilter extends ProblemFilter {
	
	final ProblemView problemView;

	AllActivationsFilter(ProblemView problemView) {
		this.problemView = problemView;
		reset();
	}

	public void reset() {
	}

	public boolean select(Viewer viewer, Object parent, Object element) {
		return true;
	}

	/**
	 * Returns a two-entry list, option name first and chosen value second, as ProblemFilter asks
	 * of its labels.
	 */
	public List getOptionLabels() {
		List titles = new ArrayList(2);
		titles.add("Scope");
		titles.add("All activations");
		return titles;
	}
	
	public boolean matches(Problem data) {
		return true;
	}
	
}
