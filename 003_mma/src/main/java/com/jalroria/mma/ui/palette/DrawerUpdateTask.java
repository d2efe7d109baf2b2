/*
 * Runnable that DiagramPaletteProvider.metaClassChanged queues with Display.asyncExec, so it runs
 * later on the UI thread; run passes the captured drawer set, element and metaclass unchanged to
 * updateDrawers, where a null metaclass hides the drawers.
 */
package com.jalroria.mma.ui.palette;

import com.jalroria.mma.data.definition.Metaclass;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Updates the drawers of a diagram element after its metaclass changed.
 */
class DrawerUpdateTask implements Runnable {
	final DiagramPaletteProvider provider;

	DrawerUpdateTask(DiagramPaletteProvider paletteProvider, Set drawers, EModelElement element, Metaclass metaClass) {
		provider = paletteProvider;
		this.drawers = drawers;
		this.element = element;
		this.metaClass = metaClass;
	}

	private final Set drawers;
	private final EModelElement element;
	private final Metaclass metaClass;

	@Override
	public void run() {
		provider.updateDrawers(drawers, element, metaClass);
	}
}
