package com.jalroria.mma.ui.palette;

import com.jalroria.mma.data.definition.Metaclass;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Class repsonsible for updating palette drawers. This class is used in an
 * asyncExec() call on the SWT-thread which changes the drawer contents.
 */
class DrawerUpdateRunnable implements Runnable {
	/** The DiagramPaletteProvider that requested the update. */
	final DiagramPaletteProvider paletteProvider;
	
	/** Drawers to update.*/
	private final Set drawers;
	
	/** UML element, which meta-class changed for.*/
	private final EModelElement element;
	
	/** Indicates the new meta-class.*/
	private final Metaclass clazz;

	/**
	 * Creates the new update request.
	 * 
	 * @param paletteProvider
	 * @param drawers The drawers to update.
	 * @param element UML element, which meta-class changed for.
	 * @param clazz Indicates the new meta-class.
	 */
	DrawerUpdateRunnable(DiagramPaletteProvider paletteProvider, Set drawers, EModelElement element,
			Metaclass clazz) {
		// The set is kept by reference, so changes made to it before run() are seen by the update.
		this.paletteProvider = paletteProvider;
		this.drawers = drawers;
		this.element = element;
		this.clazz = clazz;
	}

	/**
	 * Propagates the request to the DiagramPaletteProvider.
	 * @see DiagramPaletteProvider#updateDrawers(Set, EModelElement, Metaclass)
	 */
	@Override
	public void run() {
		// Runs on the SWT UI thread with the arguments captured when the update was queued.
		paletteProvider.updateDrawers(drawers, element, clazz);
	}
	
}
