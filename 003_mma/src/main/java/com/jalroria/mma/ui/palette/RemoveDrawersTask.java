/*
 * Runnable that DiagramPaletteProvider.inactivated queues on the UI thread. It finds each diagram
 * in the provider's drawer map that lies within the inactivated tracker's element. It detaches
 * that diagram's drawers from their palette containers, then drops the diagram from the drawer,
 * part and root maps.
 */
package com.jalroria.mma.ui.palette;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteDrawer;
import com.jalroria.mma.business.activation.ActivationTracker;

/**
 * Removes the drawers of all diagrams within an inactivated element.
 */
class RemoveDrawersTask implements Runnable {
	RemoveDrawersTask(DiagramPaletteProvider drawerManager, ActivationTracker oldTracker) {
		provider = drawerManager;
		this.event = oldTracker;
	}

	final DiagramPaletteProvider provider;

	private final ActivationTracker event;

	@Override
	public void run() {

		// Keys are gathered first and removed after the loop, because removing from
		// drawersByElement while iterating its entry set would throw
		// ConcurrentModificationException.
		Set diagramsToRemove = new HashSet(); 
		for (Iterator iterator2 = provider.drawersByElement.entrySet().iterator(); iterator2.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator2.next();
			EModelElement diagram = (EModelElement) entry.getKey();
			if (provider.isWithin(event.getElement(), diagram)) {
				Set drawers = (Set) entry.getValue();
				for (Iterator iterator3 = drawers.iterator(); iterator3.hasNext();) {
					PaletteDrawer drawer = (PaletteDrawer) iterator3.next();
					Object parent = drawer.getParent();
					// A drawer already taken out of its palette has no parent and is skipped.
					if (parent != null) {
						((PaletteContainer) parent).remove(drawer);
					}
				}
				diagramsToRemove.add(diagram);
			}
		}
		if (!diagramsToRemove.isEmpty()) {
			for (Iterator iterator4 = diagramsToRemove.iterator(); iterator4.hasNext();) {
				EModelElement diagram = (EModelElement) iterator4.next();
				provider.drawersByElement.remove(diagram);
				provider.partsByElement.remove(diagram);
				provider.rootsByElement.remove(diagram);
			}
		}
	}
}
