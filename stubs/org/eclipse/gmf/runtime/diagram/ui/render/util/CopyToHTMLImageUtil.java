/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.diagram.ui.render, not served by any registry):
 * exports a diagram as image tiles for a web page. The renderer is not rebuilt: the diagram's
 * figure is painted into one PNG tile. Diagram edit parts come from the host's edit part
 * providers, which are not rebuilt either. Called members only. */
package org.eclipse.gmf.runtime.diagram.ui.render.util;

import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.image.ImageFileFormat;
import org.eclipse.gmf.runtime.diagram.ui.render.clipboard.DiagramGenerator;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class CopyToHTMLImageUtil {

	/** Where the tiles of an export lie: directory/commonTileFileName_row_column.extension. */
	public static class ExportInfo {
		public Dimension tileSize;
		public Point tiles;
		public ImageFileFormat imageFormat;
		public IPath directory;
		public String commonTileFileName;
	}

	/** The tile size for each format; subclasses fill it. */
	public HashMap getImageFormatToTileSizeMap() {
		return new HashMap();
	}

	public DiagramGenerator getDiagramGenerator(DiagramEditPart diagramEditPart, ImageFileFormat format) {
		return new DiagramGenerator(diagramEditPart);
	}

	public DiagramEditPart createDiagramEditPart(Diagram diagram, Shell shell, PreferencesHint preferencesHint)
			throws CoreException {
		throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.gmf.runtime.diagram.ui.render",
				"No edit part provider for the diagram " + diagram.getName()));
	}

	/**
	 * Paints the diagram's figure into one tile, destination's last segment plus "_0_0.png", in
	 * destination's folder.
	 */
	public ExportInfo copyToImageAndReturnInfo(DiagramEditPart diagramEditPart, List editParts, IPath destination,
			ImageFileFormat format, IProgressMonitor monitor) throws CoreException {
		IFigure figure = diagramEditPart.getFigure();
		Rectangle bounds = figure.getBounds();
		int width = Math.max(1, bounds.width);
		int height = Math.max(1, bounds.height);
		Display display = Display.getDefault();
		Image image = new Image(display, width, height);
		GC gc = new GC(image);
		SWTGraphics graphics = new SWTGraphics(gc);
		try {
			graphics.translate(-bounds.x, -bounds.y);
			figure.paint(graphics);
		} finally {
			graphics.dispose();
			gc.dispose();
		}
		ExportInfo info = new ExportInfo();
		info.tileSize = new Dimension(width, height);
		info.tiles = new Point(1, 1);
		info.imageFormat = ImageFileFormat.PNG;
		info.directory = destination.removeLastSegments(1);
		info.commonTileFileName = destination.lastSegment();
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { image.getImageData() };
		loader.save(info.directory.append(info.commonTileFileName + "_0_0.png").toOSString(), SWT.IMAGE_PNG);
		image.dispose();
		return info;
	}
}
