package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Class defined for selecting an arbitrary sub-set of elements.
 * 
 */
class ScopeFilter extends ProblemFilter {
	/**
	 * Current restriction enforced by the filter.
	 * 
	 * @uml.property name="scope"
	 */
	private final EModelElement scope;

	/** Flag for also including the nested elements of the scope. */
	private final boolean includeNested;
	/**
	 * Visible set of elements: the scope and, when includeNested is true, its nested elements.
	 */
	private final Set visible = new HashSet();

	/**
	 * Containing view.
	 */
	final ProblemView view;

	/**
	 * Default constructor.
	 * 
	 * @param n
	 *            containing view
	 * @param e
	 *            element to display in the problem view filter
	 * @param nested
	 *            flag for also showing the nested elements
	 */
	ScopeFilter(final ProblemView n, final EModelElement e, final boolean nested) {
		super();
		view = n;
		includeNested = nested;
		scope = e;
		// Must follow the assignments of scope and includeNested, since reset() reads both to fill
		// the visible set.
		reset();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jalroria.mma.ui.views.problem.ProblemFilter#reset()
	 */
	@Override
	public void reset() {
		// Nested elements are captured when this runs. Elements added to the model later stay
		// hidden until reset() is called again.
		visible.clear();
		if (scope != null) {
			visible.add(scope);
			if (includeNested) {
				visible.addAll(ModelElementAccess.getRelatedElements(scope, false));
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jalroria.mma.ui.views.problem.ProblemFilter#describe()
	 */
	@Override
	public List describe() {
		List l = new ArrayList();
		l.add("Scope");
		// The value is the scope element itself, not its name, so the list mixes strings and model
		// elements. A second pair with an empty label follows when nested items are included.
		l.add(scope);
		if (includeNested) {
			l.add("");
			l.add("including nested items");
		}
		return l;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jalroria.mma.ui.views.problem.ProblemFilter#matches(com.jalroria.mma.business.problems.Problem)
	 */
	@Override
	public boolean matches(final Problem p) {
		// Shortcut when no scope is set.
		if (scope == null) {
			// A null scope matches every problem.
			return true;
		}
		// Generic processing.
		return visible.contains(p.getModelElement());
	}
}
