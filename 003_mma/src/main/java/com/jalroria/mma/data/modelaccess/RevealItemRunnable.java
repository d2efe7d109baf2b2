/*
 * Reveals the builder's created element next to a source element. It reads builder.element only
 * when run, so it sees the value the command set.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.ui.common.ActivationDialogs;

import org.eclipse.emf.ecore.EModelElement;

class RevealItemRunnable
	implements Runnable
{
	final ItemBuilder builder;
	private final EModelElement element;

	RevealItemRunnable(ItemBuilder builder, EModelElement element) {
		this.builder = builder;
		this.element = element;
	}

	@Override
	public void run() {
		ActivationDialogs.reveal(builder.element, element, false);
	}
}
