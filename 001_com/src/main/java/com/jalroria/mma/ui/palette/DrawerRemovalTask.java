/*
 * Runnable queued by DiagramPaletteProvider.inactivated that takes down drawers after an
 * activation ends. For each entry in the provider's drawer map whose diagram provider.isWithin
 * accepts for the event's element, every drawer still attached to a palette is detached. The
 * matching keys are collected and removed from the provider's maps only after the loop, because
 * removing map entries while iterating the entry set would throw ConcurrentModificationException.
 */
package com.jalroria.mma.ui.palette;

import com.jalroria.mma.engine.binding.Activation;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteDrawer;

class DrawerRemovalTask implements Runnable {

	final DiagramPaletteProvider provider;

	private final Activation event;

	DrawerRemovalTask(DiagramPaletteProvider diagramPaletteProvider,
			Activation event) {
		provider = diagramPaletteProvider;
		this.event = event;
	}

	@Override
    public void run() {
		final Set toRemove = new HashSet();
		for (final Map.Entry drawerEntry : (Set<Map.Entry>) provider.drawersByElement.entrySet()) {
			if (!provider.isWithin(event.getElement(), (EModelElement) drawerEntry.getKey())) {
				continue;
			}
			final Set drawerSet = (Set) drawerEntry.getValue();
			for (final PaletteDrawer pd : (Set<PaletteDrawer>) drawerSet) {
				final PaletteContainer firstParent = pd.getParent();
				// A drawer that is already detached has no parent and is skipped.
				if (firstParent == null) {
					continue;
				}
				firstParent.remove(pd);
			}
			toRemove.add((EModelElement) drawerEntry.getKey());
		}
		for (final EModelElement element : (Set<EModelElement>) toRemove) {
			provider.drawersByElement.remove(element);
			provider.partsByElement.remove(element);
			provider.rootsByElement.remove(element);
		}
	}

}
