package com.jalroria.mma.publish.html;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gmf.runtime.notation.Diagram;

/**
 * helper functions for filenames of UML diagrams for MMA model elements
 */
public class DiagramLinks {

	final String extension;
	/**
	 * Passed as the detailed flag of HtmlPages.elementFileName, which adds the hash suffix to ids.
	 */
	final boolean hashed;
	
	/**
	 * create file name helper with desired extension for files that contain the diagrams as images. 
	 * Typical names are gif, svg, jpg, png. given without dot, e.g. png
	 * @param extension
	 * @param hashed
	 */
	public DiagramLinks(String extension, boolean hashed) {
		super();
		this.extension = extension;
		this.hashed = hashed;
	}
	
	/**
	 * generate a landing page file or other file  for the given element
	 * @param modelElement
	 * @return
	 */
	public String fileLink(EModelElement modelElement) {
		// Same name as the element's own landing page.
		String modelElementIdentifier = HtmlPages.elementFileName(modelElement, hashed);
		return modelElementIdentifier + HtmlPages.HTML_EXTENSION;
	}

	/**
	 * get the anchor fragment (anchorId) required for a link to the given model element. 
	 * supply the name of the file plus the anchor
	 * @param modelElement
	 * @return
	 */
	private String anchorLink(EModelElement modelElement) {
		// A diagram link points into its owner's page, using the diagram id as the anchor, e.g.
		// "M_x.html#M_y".
		String ownerId = HtmlPages.elementFileName(ModelElementAccess.getOwnerElement(modelElement), hashed);
		String modelElementIdentifier = HtmlPages.elementFileName(modelElement, hashed);
		return ownerId + HtmlPages.HTML_EXTENSION + "#" + modelElementIdentifier;
	}

	/**
	 * return the proper link to the given object. The result is either a link with an anchor or a landing page file
	 * @param modelElement
	 * @return
	 */
	public String linkTo(EModelElement modelElement) {
		if ((modelElement instanceof Diagram)) {
			return anchorLink(modelElement);
		} else {
			return fileLink(modelElement);
		}
	}
	
	/**
	 * generate the name of the diagram file: <identifier of element> + <extension> 
	 * @param diagram
	 * @return
	 */
	public String diagramFileName(Diagram diagram) {
		String modelObjectIdentifier = HtmlPages.elementFileName(diagram, hashed);
		// The extension is lowercased, so "PNG" gives ".png". A null extension throws.
		return modelObjectIdentifier + "." + extension.toLowerCase();
	}
	
	/**
	 * generate the path name to a diagram in the standard file hierarchy
	 * @param diagram
	 * @param relativeBasePath path prefix in front of the generated path
	 * @return
	 */
	public String diagramPath(Diagram diagram, String relativeBasePath) {
		String diagramFileName = diagramFileName(diagram);
		return relativeBasePath + java.io.File.separator + diagramFileName;
	}
	
	/**
	 * generate an image tag for a diagram in the diagrams folder
	 * @param diagram
	 * @param relativeBasePath not used
	 * @return
	 */
	public String diagramImageTag(Diagram diagram, String relativeBasePath) {
		String diagramFileName = diagramFileName(diagram);
		// Always relative to the page's folder; relativeBasePath is ignored and the alt text is
		// empty.
		return "<img " + "class=\"diagram\"" + " src=\"diagrams/" + diagramFileName + "\" alt=\"\">";
	}
}
