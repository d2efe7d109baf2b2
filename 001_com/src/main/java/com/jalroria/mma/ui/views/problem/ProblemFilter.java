package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.problem.Problem;

import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Base for the view's scope filters, which decide problem by problem through matches.
 */
public abstract class ProblemFilter extends ViewerFilter {

	/**
	 * Resets the filter.
	 */
	public abstract void reset();

	/**
	 * Tests whether a problem passes the filter.
	 * 
	 * @param data
	 *            Problem being tested.
	 * @return True if selected; false otherwise.
	 */
	public abstract boolean matches(Problem data);

	/**
	 * Returns a two element list of labels describing the filter.
	 */
	public abstract List getOptionLabels();
	
	/**
	 * Casts each element to Problem, so the content must contain only problems.
	 */
	public boolean select(Viewer viewer, Object parent, Object element) {
		return matches((Problem) element);
	}

}
