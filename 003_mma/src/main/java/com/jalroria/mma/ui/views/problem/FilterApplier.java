package com.jalroria.mma.ui.views.problem;

/**
 * Apply the given filter to the problem view.
 * 
 */
class FilterApplier implements Runnable {
	private final ProblemFilter filter;

	/**
	 * Containing view.
	 */
	final ProblemView view;

	/**
	 * Default constructor.
	 * 
	 * @param x
	 *            containing problem view
	 * @param filterX
	 *            filter to apply
	 */
	FilterApplier(final ProblemView x, final ProblemFilter filterX) {
		super();
		view = x;
		filter = filterX;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// The selection action is re-enabled only after the view has been refreshed with the
		// filter.
		view.updateContent(filter);
		view.selectionAction.setEnabled(true);
	}
}
