package com.jalroria.mma.ui.actions;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Listener;

/**
 * Registers a show listener on the menu when it is about to be shown.
 */
public final class MenuShowListener implements IMenuListener {

	private Listener listener;

	public void menuAboutToShow(IMenuManager manager) {
		// Only a MenuManager exposes the SWT menu needed for the Show listener; other managers are
		// left untouched.
		if (manager instanceof MenuManager) {
			MenuManager menuManager = (MenuManager)manager;
			if (listener == null) {
				listener = new MenuEnablementListener(this);
			}
			menuManager.getMenu().removeListener(SWT.Show, listener);
			menuManager.getMenu().addListener(SWT.Show, listener);
		}		
	}

}
