/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.diagram.ui, not served by any registry):
 * the image formats a diagram can be exported to. Called members only. */
package org.eclipse.gmf.runtime.diagram.ui.image;

public final class ImageFileFormat {
	public static final ImageFileFormat GIF = new ImageFileFormat("GIF");
	public static final ImageFileFormat BMP = new ImageFileFormat("BMP");
	public static final ImageFileFormat JPG = new ImageFileFormat("JPG");
	public static final ImageFileFormat JPEG = new ImageFileFormat("JPEG");
	public static final ImageFileFormat PNG = new ImageFileFormat("PNG");
	public static final ImageFileFormat SVG = new ImageFileFormat("SVG");
	public static final ImageFileFormat PDF = new ImageFileFormat("PDF");

	private final String name;

	private ImageFileFormat(String name) {
		this.name = name;
	}

	/** The format's name in capitals, as "PNG". */
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
