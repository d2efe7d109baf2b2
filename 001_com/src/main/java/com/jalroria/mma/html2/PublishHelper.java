/*
 * Static helpers that derive HTML file names, links and image paths from element keys, read the
 * height of an exported image, and turn documentation marks or descriptions into short,
 * quote-escaped plain text.
 */
package com.jalroria.mma.html2;

import com.jalroria.mma.data.metamodel.NamedElement2;
import com.jalroria.mma.data.modelaccess.TextValue;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.util.HtmlUtils;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gmf.runtime.notation.Diagram;

public class PublishHelper {

	public static boolean isHidden(EModelElement me) {
		// Every element is reported as visible.
		return false;
	}

	public static String getHtmlFileName(EModelElement element) {
		return new StringBuilder(String.valueOf(HtmlUtil.elementKeyFor(element)))
				.append(".html").toString();
	}

	public static String getAnchorLink(EModelElement element) {
		// Points into the owner's page: an element with key B whose owner has key A gives
		// A.html#B.
		return new StringBuilder(String.valueOf(HtmlUtil
				.elementKeyFor(ModelElementAccess.getOwnerElement(element))))
				.append(".html#").append(HtmlUtil.elementKeyFor(element))
				.toString();
	}

	public static String getHtmlLink(EModelElement element) {
		// Diagrams are linked as an anchor in their owner's page rather than as a file of their
		// own.
		if (element instanceof Diagram) {
			return getAnchorLink(element);
		}

		return getHtmlFileName(element);
	}

	public static String getImageFileName(Diagram diagram, String extension) {
		return new StringBuilder(String.valueOf(HtmlUtil.elementKeyFor(diagram))).append(".")
				.append(extension.toLowerCase()).toString();
	}

	public static String getImagePath(Diagram diagram, String outputFolder,
			String extension) {
		String imgFileName = getImageFileName(diagram, extension);
		// outputFolder is joined without adding a separator, so it must already end with one; for
		// example, out/ gives out/content/images/ followed by the diagram key and extension.
		return new StringBuilder(String.valueOf(outputFolder)).append("content")
				.append(File.separator).append("images")
				.append(File.separator).append(imgFileName).toString();
	}

	public static String getImageTag(Diagram diagram, String outputFolder,
			String extension) {
		String imgFileName = getImageFileName(diagram, extension);
		// The src is relative: images/ followed by the same file name that getImagePath builds.
		String imgTag = new StringBuilder(
				"<img class=\"diagram\"  src=\"images/").append(imgFileName)
				.append("\" alt=\"\">").toString();

		return imgTag;
	}

	public static int readImageHeight(String file) {
		// Falls back to 800 when the file cannot be read or decoded, because every exception is
		// swallowed.
		int height = 800;
		try {
			BufferedImage bufferedImage = ImageIO.read(new File(file));
			height = bufferedImage.getHeight();
		} catch (Exception e) {
		}

		return height;
	}

	public static String getDocumentation(EModelElement element) {
		String doc = "";
		try {
			Object v = ModelElementAccess.getMarkValue(element,
					UmlMarkRegistry.documentationProperty);
			// Only a TextValue documentation mark produces text; any other mark value leaves the
			// empty string, and a thrown exception also returns it.
			if (v instanceof TextValue) {
				doc = ((TextValue) v).getText();

				if ("".equals(doc)) {
					return "";
				}

				doc = toHtmlSnippet(doc);
			}
		} catch (Exception e) {
			return "";
		}
		return doc;
	}

	public static String getEscapedText(NamedElement2 item) {
		String description = item.getDescription();

		return toHtmlSnippet(description);
	}

	public static String toHtmlSnippet(String text) {
		// Line breaks become &#013; before the tags are stripped, so the breaks survive stripping.
		// The text must not be null.
		String result = text.replace("\r\n", "&#013;");
		// Only CRLF pairs and the exact lowercase tags <br> and </p> become breaks; a lone \n
		// passes through unchanged.
		result = result.replace("<br>", "&#013;");
		result = result.replace("</p>", "&#013;");

		result = HtmlUtils.stripTags(result);
		result = result.replaceAll("\"", "&quot;");

		// A result longer than 400 characters keeps its first 399 and appends the 15-character
		// marker, so a 450-character result becomes 414 characters.
		if (result.length() > 400) {
			result = result.substring(0, 399) + "... [Truncated]";
		}

		return result;
	}

}
