package com.jalroria.mma.html;

import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.TextValue;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.util.HtmlUtils;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gmf.runtime.notation.Diagram;

/**
 * Publish helper methods
 * 
 * 
 */
public class HtmlPublishHelper {

	/**
	 * Should this model element be excluded
	 * 
	 * @param modelElement
	 *            EModelElement
	 * 
	 * @return true if should be excluded in the export
	 */
	public static boolean isExcluded(EModelElement modelElement) {
		return false;
	}

	/**
	 * Return name of html file
	 * 
	 * @param modelElement
	 *            EModelElement
	 * 
	 * @return name of html file
	 */
	public static String getHtmlFileName(EModelElement modelElement) {
		// The element's DOM id also serves as its page name.
		String elementId = HtmlPages.elementDomId(modelElement);
		return elementId + ".html";
	}

	/**
	 * Get anchor link
	 * 
	 * @param modelElement
	 * @return
	 */
	private static String getAnchorLink(EModelElement modelElement) {
		// Diagrams have no page of their own. They are linked as an anchor in their semantic
		// owner's page.
		EModelElement ownerElement = ModelElementAccess.getSemanticElement(modelElement);
		String ownerElementId = HtmlPages.elementDomId(ownerElement);
		String elementId = HtmlPages.elementDomId(modelElement);
		return ownerElementId + ".html#" + elementId;
	}

	/**
	 * Return name of html file
	 * 
	 * @param modelElement
	 *            EModelElement
	 * 
	 * @return name of html file
	 */
	public static String getPageUrl(EModelElement modelElement) {
		if (modelElement instanceof Diagram) {
			return getAnchorLink(modelElement);
		}
		return getHtmlFileName(modelElement);
	}

	/**
	 * Return name of image file
	 * 
	 * @param diagram
	 *            Diagram
	 * 
	 * @return name of image file
	 */
	public static String getImageFileName(Diagram diagram, String imageExtension) {
		String prefix = HtmlPages.elementDomId(diagram);
		String ext = imageExtension.toLowerCase();
		return prefix + "." + ext;
	}

	/**
	 * Return Image path
	 * 
	 * @param diagram
	 * @param outputDir
	 * @param imageExtension
	 * @return
	 */
	public static String getImagePath(Diagram diagram, String outputDir, String imageExtension) {
		String fileName = getImageFileName(diagram, imageExtension);
		// outputDir must already end with a separator, because it is concatenated directly.
		return outputDir + WebOutputFiles.DIAGRAMS_PATH + fileName;
	}

	/**
	 * Return HTML tag for showing the image
	 * 
	 * @param diagram
	 * @param outputDir
	 * @param imageExtension
	 * @return
	 */
	public static String getImageTag(Diagram diagram, String outputDir, String imageExtension) {
		String fileName = getImageFileName(diagram, imageExtension);
		// Uses "/" because this is a URL relative to the page, not a file path.
		return "<img class=\"diagram\"  src=\"diagrams/" + fileName + "\" alt=\"\">";
	}

	/**
	 * Return height of image
	 * 
	 * @param imagePath
	 * @return
	 */
	public static int getImageHeight(String imagePath) {
		try {
			BufferedImage image = ImageIO.read(new File(imagePath));
			return image.getHeight();
		} catch (Exception ex) {
		}
		// 800 is the fallback when the file is missing or unreadable. For an unsupported format
		// ImageIO.read returns null, and the resulting exception is caught here.
		return 800;
	}

	/**
	 * Get documentation
	 * 
	 * @param modelElement
	 * @return
	 */
	public static String getDocumentation(EModelElement modelElement) {
		try {
			Object markValue = ModelElementAccess.getMarkValue(modelElement, UmlMarkRegistry.documentationProperty);
			// Check documentation property
			if (!(markValue instanceof TextValue)) {
				return "";
			}
			String documentation = ((TextValue) markValue).getText();
			if ("".equals(documentation)) {
				return "";
			}

			return toHtmlText(documentation);
		} catch (Exception ex) {
			// Any lookup failure yields an empty string instead of an exception.
			return "";
		}
	}

	/**
	 * Get note text
	 * 
	 * @param note
	 * @return
	 */
	public static String getNoteText(ModelNode note) {
		return toHtmlText(note.getTypeName());
	}

	/**
	 * Replace input string with html text that can be handled by the browser
	 * 
	 * @param rawText
	 * @return
	 */
	public static String toHtmlText(String rawText) {
		String htmlText = rawText;

		// Line break replacement
		htmlText = htmlText.replace("\r\n", "&#013;").replace("<br>", "&#013;").replace("</p>", "&#013;");

		htmlText = HtmlUtils.stripTags(htmlText);

		// Quote escape
		htmlText = htmlText.replaceAll("\"", "&quot;");

		// Possible truncation
		if (htmlText.length() > 400) {
			// For example, a 500-character text becomes its first 399 characters plus "...
			// [Truncated]". A text of exactly 400 characters is kept whole.
			htmlText = htmlText.substring(0, 399) + "... [Truncated]";
		}

		return htmlText;
	}
}
