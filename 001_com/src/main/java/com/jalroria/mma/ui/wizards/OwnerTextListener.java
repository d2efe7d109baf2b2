/*
 * Revalidates the model file page on every text change in the field it listens to.
 */
package com.jalroria.mma.ui.wizards;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class OwnerTextListener implements ModifyListener
{
	final ModelFilePage owner;

	OwnerTextListener( ModelFilePage owner)
	{
		this.owner = owner;
	}

	public void modifyText( final ModifyEvent e)
	{
		owner.validatePage();
	}

}
