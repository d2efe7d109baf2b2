package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.business.problems.Problem;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;

/**
 * Class defined for allowing all problems displayed at the same time, for reference.
 * 
 */
class AllActivationsFilter extends ProblemFilter {
	/**
	 * Containing view.
	 */
	final ProblemView view;

	/**
	 * Default constructor.
	 * 
	 * @param viewX containing view
	 */
	AllActivationsFilter(final ProblemView viewX) {
		super();
		view = viewX;
		// reset() has nothing to clear here.
		reset();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer, java.lang.Object,
	 *      java.lang.Object)
	 */
	@Override
	public boolean select(final Viewer viewer, final Object parentElement, final Object element) {
		// Overridden so that no element is cast to Problem; every element passes, of any type.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jalroria.mma.ui.views.problem.ProblemFilter#reset()
	 */
	@Override
	public void reset() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jalroria.mma.ui.views.problem.ProblemFilter#describe()
	 */
	@Override
	public List describe() {
		// A label/value pair in the same format as the other filters.
		List l = new ArrayList();
		l.add("Scope");
		l.add("All activations");
		return l;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jalroria.mma.ui.views.problem.ProblemFilter#matches(com.jalroria.mma.business.problems.Problem)
	 */
	@Override
	public boolean matches(final Problem p) {
		// Always true, consistent with select().
		return true;
	}
}
