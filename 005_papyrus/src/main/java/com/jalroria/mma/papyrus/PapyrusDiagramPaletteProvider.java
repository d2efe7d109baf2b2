/*
 * Supplies no palette root of its own and takes a container as creation tool root only when that
 * container is itself a palette root.
 */
package com.jalroria.mma.papyrus;

import com.jalroria.mma.ui.palette.DiagramPaletteProvider;

import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteRoot;

/** The papyrus diagram palette provider */
public class PapyrusDiagramPaletteProvider extends DiagramPaletteProvider {

	/** {@inheritDoc} */
	@Override
	protected PaletteRoot getPaletteRoot() {
		// Null means this provider contributes no palette root.
		return null;
	}
	
	/** {@inheritDoc} */
	@Override
	protected PaletteRoot getCreationToolRoot(PaletteContainer root) {
		// Any other container kind yields null.
		if (root instanceof PaletteRoot) {
			return (PaletteRoot)root;
		}
		else {
			return null;
		}
	}
}
