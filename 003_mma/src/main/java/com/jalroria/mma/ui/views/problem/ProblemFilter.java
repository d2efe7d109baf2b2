package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.business.problems.Problem;

import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Class defined for filtering problems.
 * 
 */
public abstract class ProblemFilter extends ViewerFilter {
	/**
	 * Reset the filter members.
	 */
	public abstract void reset();

	/**
	 * Test whether a problem is valid.
	 * 
	 * @param p
	 *            problem
	 * @return true if valid, false otherwise
	 */
	public abstract boolean matches(final Problem p);

	/**
	 * Return a short description of the given filter.
	 * 
	 * @return description in column-based format
	 */
	public abstract List describe();

	/**
	 * Verify whether the given problem should be filtered.
	 * 
	 * @param viewer
	 *            current view
	 * @param parentElement
	 *            container
	 * @param element
	 *            sub-item
	 * @return true if the problem must be displayed, false otherwise
	 */
	public boolean select(final Viewer viewer, final Object parentElement,
			final Object element) {
		// Every element in the viewer must be a Problem, or this cast throws a ClassCastException.
		// Subclasses decide through matches().
		return matches((Problem) element);
	}
}
