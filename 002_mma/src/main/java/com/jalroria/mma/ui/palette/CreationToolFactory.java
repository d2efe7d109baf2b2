package com.jalroria.mma.ui.palette;

import com.jalroria.mma.data.definition.Metaclass;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gef.Tool;
import org.eclipse.gmf.runtime.diagram.ui.services.palette.PaletteFactory;
import org.eclipse.swt.widgets.Shell;

/**
 * Adapter class denoting a palette factory.
 */
class CreationToolFactory extends PaletteFactory.Adapter {
	
	/** The PaletteProvider that requested the factory creation.*/
	final DiagramPaletteProvider paletteProvider;
	
	/** Meta-class of the creation tool.*/
	private final Metaclass metaClass;
	
	/** Semantic UML element to use palette from.*/
	private final EModelElement element;
	
	/** The shell to use for dialogs.*/
	private final Shell shell;

	/**
	 * Constructor.
	 * @param paletteProvider
	 * @param shell
	 * @param element
	 * @param clazz
	 */
	CreationToolFactory(DiagramPaletteProvider paletteProvider, Shell shell, EModelElement element, Metaclass clazz) {
		// All values are fixed when the palette entry is built. Every tool created from this
		// factory targets the same shell, element and meta-class.
		this.paletteProvider = paletteProvider;
		metaClass = clazz;
		this.element = element;
		this.shell = shell;
	}

	/**
	 * Creates the tool.
	 * @param toolId
	 * @return a new <code>ElementCreationTool</code>.
	 */
	public Tool createTool(String toolId) {
		// toolId is ignored; each call returns a fresh tool.
		return new ElementCreationTool(element, metaClass);
	}

}
