package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.util.ErrorCode;
import com.jalroria.mma.ui.actions2.ModelAction;
import com.jalroria.mma.ui.common.CommonUi;

import org.eclipse.jface.action.Action;

/**
 * Concrete correction action linked to a problem.
 * 
 */
class ProblemItemAction extends Action {
	/**
	 * Corresponding action item.
	 * 
	 * @uml.property name="item"
	 */
	private final ModelAction item;

	/**
	 * Default constructor.
	 * 
	 * @param itemX
	 *            action item to execute when selected
	 */
	ProblemItemAction(final ModelAction itemX) {
		// The action is kept and run later; its image and message are copied once here, so later
		// changes to it do not show in the label.
		item = itemX;
		setImageDescriptor(itemX.getImageDescriptor());
		setText(itemX.getMessage());
		setToolTipText("");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run() {
		try {
			// Any exception from the correction is caught and reported as a correction failure, so
			// it never propagates out of the menu action.
			item.execute();
		} catch (Exception e) {
			CommonUi.showErrorStatus(ErrorCode.CORRECTION_FAILURE, e);
		}
	}
}
