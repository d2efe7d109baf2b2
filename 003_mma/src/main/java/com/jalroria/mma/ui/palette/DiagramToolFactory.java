/*
 * Palette tool factory held by each creation entry that DiagramPaletteProvider builds; createTool
 * ignores the tool id and returns a fresh ElementCreationTool bound to the diagram element and
 * metaclass captured at construction.
 */
package com.jalroria.mma.ui.palette;

import com.jalroria.mma.data.definition.Metaclass;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gef.Tool;
import org.eclipse.gmf.runtime.diagram.ui.services.palette.PaletteFactory;

class DiagramToolFactory extends PaletteFactory.Adapter {
	private final Metaclass metaClass;

	private final EModelElement element;

	DiagramToolFactory(DiagramPaletteProvider diagramPaletteProvider, EModelElement element, Metaclass metaClass) {
		provider = diagramPaletteProvider;
		this.metaClass = metaClass;
		this.element = element;
	}

	final DiagramPaletteProvider provider;


	public Tool createTool(String toolId) {
		Tool tool = new ElementCreationTool(element, metaClass);
		return (tool);
	}
}
