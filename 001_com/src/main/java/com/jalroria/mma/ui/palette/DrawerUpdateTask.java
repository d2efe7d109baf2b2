/*
 * Runnable that DiagramPaletteProvider.metaClassChanged queues on the UI thread; when run, it
 * hands the captured drawer set, diagram element and new metaclass to refreshDrawers, which sees
 * the set's contents as they are at run time.
 */
package com.jalroria.mma.ui.palette;

import com.jalroria.mma.data.metamodel.MetaClass;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class DrawerUpdateTask implements Runnable {

	final DiagramPaletteProvider provider;

	private final Set drawers;

	private final EModelElement element;

	private final MetaClass kind;

	DrawerUpdateTask(DiagramPaletteProvider diagramPaletteProvider, Set drawers,
			EModelElement element, MetaClass type) {
		provider = diagramPaletteProvider;
		this.drawers = drawers;
		this.element = element;
		kind = type;
	}

	@Override
    public void run() {
		provider.refreshDrawers(drawers, element, kind);
	}

}
