/*
 * Records a radio choice: when its button is selected, the group's data becomes that option, which
 * is where the publish options page later reads the chosen sort order or image format.
 */
package com.jalroria.mma.ui.wizards;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Group;

import com.jalroria.mma.report.HasLabel;

class GroupOptionListener
	implements SelectionListener
{
	GroupOptionListener(WebPublishOptionsPage parent, Group group, HasLabel option)
	{
		this.parent = parent;
		this.group = group;
		this.option = option;
	}
	
	public void widgetDefaultSelected(SelectionEvent e)
	{
		// do nothing
	}

	public void widgetSelected(SelectionEvent e)
	{
		group.setData(option);
	}
	
	final WebPublishOptionsPage parent;
	
	private final Group group;
	private final HasLabel option;
}
