/*
 * Palette-entry adapter that gives GEF a new CreationTool for its diagram element and metaclass on
 * each createTool call; the tool type hint is ignored and the stored provider is not read here.
 */
package com.jalroria.mma.ui.palette;

import com.jalroria.mma.data.metamodel.MetaClass;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gef.Tool;
import org.eclipse.gmf.runtime.diagram.ui.services.palette.PaletteFactory;

class CreationToolAdapter extends PaletteFactory.Adapter {

	private final EModelElement element;

	private final MetaClass kind;

	final DiagramPaletteProvider provider;

	CreationToolAdapter(DiagramPaletteProvider diagramPaletteProvider,
			EModelElement element, MetaClass kind) {
		provider = diagramPaletteProvider;
		this.kind = kind;
		this.element = element;
	}

	@Override
    public Tool createTool(String toolTypeHint) {
		return new CreationTool(element, kind);
	}

}
