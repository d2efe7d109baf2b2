package com.jalroria.mma.ui.palette;

import com.jalroria.mma.business.activation.ActivationTracker;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteDrawer;

/**
 * Class repsonsible for removing palette drawers. This class is used in an
 * asyncExec() call on the SWT-thread which changes the drawer contents.
 */
class DrawerRemovalRunnable implements Runnable {
	/** The DiagramPaletteProvider that requests the removal. */
	final DiagramPaletteProvider paletteProvider;
	
	/** Activations that shall be removed from drawers.*/
	private final Set activations;

	/**
	 * Creates the new removal request.
	 * 
	 * @param paletteProvider
	 * @param activations Activations that shall be removed from drawers.
	 */
	DrawerRemovalRunnable(DiagramPaletteProvider paletteProvider, Set activations) {
		this.paletteProvider = paletteProvider;
		this.activations = activations;
	}

	/**
	 * Removes the drawers corresponding to the inactivated activations.
	 */
	@Override
	public void run() {
		// Keys are collected here and removed after the loops. Removing entries while iterating
		// elementDrawers would throw ConcurrentModificationException.
		Set diagramsToRemove = new HashSet();
		// Iterate over all activations to remove
		for (Iterator iterator = activations.iterator(); iterator.hasNext();) {
			ActivationTracker activation = (ActivationTracker)iterator.next();
			// Iterate over all drawers per element 
			for (Iterator iterator2 = paletteProvider.drawersByElement.entrySet().iterator(); iterator2.hasNext();) {
				Map.Entry entry = (Map.Entry)iterator2.next();
				// Check if the element is encompassed
				if (paletteProvider.isWithin(activation.getElement(), (EModelElement)entry.getKey())) {
					// Remove all drawers related to this element
					Set drawers = (Set)entry.getValue();
					for (Iterator iterator3 = drawers.iterator(); iterator3.hasNext();) {
						PaletteDrawer paletteDrawer = (PaletteDrawer)iterator3.next();
						PaletteContainer container = paletteDrawer.getParent();
						// A drawer with no parent is already detached and is skipped.
						if (container != null)
							container.remove(paletteDrawer);
					}
					// Remove the drawers from the elementDrawers and diagramRoots,
					// when done
					diagramsToRemove.add(entry.getKey());
				}
			}
		}
		// Now, remove all referenced drawers (can not be done above due to 
		// concurrent modification exception.
		for (Iterator iterator = diagramsToRemove.iterator(); iterator.hasNext();) {
			EModelElement modelElement = (EModelElement)iterator.next();
			// elementMetaClasses and diagramEditors are private to the provider and are left as
			// they are.
			paletteProvider.drawersByElement.remove(modelElement);
			paletteProvider.partsByElement.remove(modelElement);
			paletteProvider.rootsByElement.remove(modelElement);
		}
	}
	
}
