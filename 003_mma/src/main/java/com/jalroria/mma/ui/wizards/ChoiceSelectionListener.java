package com.jalroria.mma.ui.wizards;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Group;

import com.jalroria.mma.report.HasLabel;

/**
 * selection of one of a set of radio buttons
 * 
 */
class ChoiceSelectionListener implements SelectionListener {

	final PublishOptionsPage owner;

	private final Group group;
	private final HasLabel option;

	/**
	 * @param owner
	 * @param group
	 * @param option
	 */
	ChoiceSelectionListener(PublishOptionsPage owner, Group group, HasLabel option) {
		this.owner = owner;
		this.group = group;
		this.option = option;
	}

	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		// unused
	}

	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		// Records this button's option as the group's current choice.
		// PublishOptionsPage.collectOptions reads it from the group's data.
		group.setData(option);
	}
}
