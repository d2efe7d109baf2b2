package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Class defined for selecting the elements belonging to the given editing
 * domain.
 */
class EditingDomainFilter extends ProblemFilter {
	/**
	 * Editing domain to display, or null if all problems should be visible.
	 */
	private final EditingDomain domain;

	/**
	 * Containing view.
	 */
	final ProblemView view;

	/**
	 * Default constructor.
	 * 
	 * @param viewX containing view
	 * @param domainX editing domain to keep 
	 */
	EditingDomainFilter(final ProblemView viewX, final EditingDomain domainX) {
		super();
		view = viewX;
		domain = domainX;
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
	 * @see com.jalroria.mma.ui.views.problem.ProblemFilter#matches(com.jalroria.mma.business.problems.Problem)
	 */
	@Override
	public boolean matches(final Problem p) {
		// A null domain keeps every problem.
		if (domain == null) {
			return true;
		}
		// equals() is called on the filter's own domain, so a problem whose element has no editing
		// domain does not match instead of failing.
		if (domain.equals(ModelElementAccess.getEditingDomain(p.getModelElement()))) {
			return true;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jalroria.mma.ui.views.problem.ProblemFilter#describe()
	 */
	@Override
	public List describe() {
		// A label/value pair; the value is always "Current editor", whatever domain is held.
		List l = new ArrayList();
		l.add("Scope");
		l.add("Current editor");
		return l;
	}
}
