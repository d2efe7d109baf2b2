package com.jalroria.mma.html;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.core.util.ViewUtil;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.CanonicalEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.image.ImageFileFormat;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditor;
import org.eclipse.gmf.runtime.diagram.ui.render.clipboard.DiagramGenerator;
import org.eclipse.gmf.runtime.diagram.ui.render.util.CopyToHTMLImageUtil;
import org.eclipse.gmf.runtime.diagram.ui.util.DiagramEditorUtil;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The DiagramImageExporter is used to export UML diagrams as graphic files; the
 * format depends on the parameter set when publishing the model to html.
 */
class DiagramImageExporter extends CopyToHTMLImageUtil {

	

	// Tile size for the different file formats
	private HashMap tileSizeMap = null;

	// Tile size in pixels
	private Dimension tileSize = new Dimension(1000, 1000);

	// Shell used when creating diagram edit parts for diagrams that are not open
	private Shell shell = null;
	
	// If true, calls System.gc() after generating a large tiled picture
	private boolean collectGarbage = true;

	/**
	 * Field initializers have run by this point, so the tile-size map is built with the default
	 * 1000x1000 tile size.
	 */
	public DiagramImageExporter() {
		super();
		this.getImageFormatToTileSizeMap();
	}

	/**
	 * @return
	 */
	public Shell getShell() {
		// Falls back to the active shell only when none has been set.
		if ( shell == null ) {
			shell = CommonUi.getActiveShell2();
		}
		return shell;
	}

	/**
	 * @param aShell
	 */
	public void setShell(Shell aShell) {
		this.shell = aShell;
	}
	
	/**
	 * Disposes the shell
	 */
	public void dispose() {
		// Disposes whichever shell is held, whether it was set or fetched lazily. A later
		// getShell() call fetches the active shell again.
		if ( shell != null ) {
			shell.dispose();
			shell = null;
		}
	}

	/**
	 * Returns diagram tile size used when exporting 
	 * (typically 1000,1000)
	 * @return
	 */
	public Dimension getTileSize() {
		return tileSize;
	}

	/**
	 * @param width
	 * @param height
	 */
	public void setTileSize(int width, int height) {
		// Clearing the cached map makes the next getImageFormatToTileSizeMap() call rebuild it
		// with the new size.
		tileSize = new Dimension(width, height);
		tileSizeMap = null;
	}

	/**
	 * Generates the the diagram picture
	 * 
	 * @param diagramPart
	 * @param pictureFileName
	 * @param primaryPartEditParts
	 * @param fileFormat
	 * @return
	 */
	private DiagramGenerator renderTiles(DiagramEditPart diagramPart, IPath pictureFileName, List primaryPartEditParts,
			ImageFileFormat fileFormat) {

		// The generator is returned even when tiling fails below, because callers read part info
		// from it.
		DiagramGenerator dgen = getDiagramGenerator(diagramPart, fileFormat);
		File tempFile = null;
		try {

			// create helper files for the tiles
			String fileSuffix = Long.toString(System.currentTimeMillis());
			// The temp file only reserves a unique name. It is deleted and recreated as a
			// directory that holds the tiles.
			tempFile = File.createTempFile(fileSuffix, "");
			tempFile.deleteOnExit();
			String filePrefix = tempFile.getPath();
			tempFile.delete();
			File directory = new File(filePrefix);
			directory.mkdirs();
			
			// Tiles are named "<dir>/<suffix>" plus a row and column index.
			IPath filePath = Path.fromOSString(filePrefix).append(fileSuffix);

			// generate PNG tiles
			NullProgressMonitor progressMonitor = new NullProgressMonitor();
			// Tiles are always rendered as PNG and re-encoded below in the requested format.
			ExportInfo exportInfo = copyToImageAndReturnInfo(diagramPart, diagramPart.getPrimaryEditParts(), filePath,
					ImageFileFormat.PNG, progressMonitor);
			int tileHeight = exportInfo.tileSize.height;
			int tileWidth = exportInfo.tileSize.width;
			int xTiles = exportInfo.tiles.x;
			int yTiles = exportInfo.tiles.y;
			String tileExtension = exportInfo.imageFormat.getName().toLowerCase();
			IPath directoryPath = exportInfo.directory;
			String tileName = exportInfo.commonTileFileName;

			// Create composite tiles
			URI aURI = directoryPath.append(tileFileName(tileExtension, tileName, yTiles - 1, xTiles - 1))
					.makeAbsolute().toFile().toURI();
			// The bottom-right tile can be smaller than a full tile, so the total size is that
			// tile plus full tiles. For example, 3x2 tiles of 1000 with a last tile of 400x250
			// give w = 400 + 2000 = 2400 and h = 250 + 1000 = 1250.
			Dimension size = readImageSize(aURI);
			int h = size.height + tileHeight * (yTiles - 1);
			int w = size.width + tileWidth * (xTiles - 1);
			File outputFile = new File(pictureFileName.toOSString());
			BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics g = image.getGraphics();
			// i is the row (y) and j is the column (x), matching the "_i_j" naming used for the
			// size probe above.
			for (int i = 0; i < yTiles; i++) {
				for (int j = 0; j < xTiles; j++) {
					URI srcFileURI = directoryPath.append(tileFileName(tileExtension, tileName, i, j)).makeAbsolute()
							.toFile().toURI();
					drawTile(srcFileURI, g, j * tileWidth, i * tileHeight);
				}
			}
			// The composite is written before the tiles are deleted, because each tile is read
			// from disk while drawing.
			ImageIO.write(image, fileFormat.getName().toLowerCase(), outputFile);

			g.dispose();
			image.flush();

			// delete temporary files
			File[] files = directory.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					files[i].delete();
				}
			}
			directory.delete();
			
			// Try to do garbage collection after generating a large tiled picture
			if ( collectGarbage ) {
				// Runs only for more than three tiles in total, so 2x2 triggers it and 1x2 does
				// not.
				if ( xTiles+yTiles > 3 ) System.gc();
			}
						
		} catch (Exception e) {
			// Failures are only printed, so the output file may be missing or partial.
			e.printStackTrace();
		}

		// Runs even after a failure to remove any leftover tiles and the tile directory path if it
		// is still present.
		if (tempFile != null) {
			File[] leftoverFiles = tempFile.listFiles();
			if (leftoverFiles != null) {
				for (int i = 0; i < leftoverFiles.length; i++) {
					leftoverFiles[i].delete();
				}
			}
			tempFile.delete();
		}

		return dgen;
	}

	/**
	 * @param tileExtension
	 * @param tileName
	 * @param i
	 * @param j
	 * @return
	 */
	private String tileFileName(String tileExtension, String tileName, int i, int j) {
		// For example, tileName "x", row 1, column 2 and extension "png" give "x_1_2.png".
		return tileName + "_" +
				Integer.toString(i) + "_" + Integer.toString(j) + "." + tileExtension;
	}

	/**
	 * Returns dimensions of an image.
	 * 
	 * @param aURI
	 * @return image dimensions
	 */
	private Dimension readImageSize(URI aURI) {
		try {
			BufferedImage image = ImageIO.read(aURI.toURL());
			Dimension dimension = new Dimension(image.getWidth(), image.getHeight());
			image.flush();
			return dimension;
		} catch (Throwable e) {
			// A read failure, including a null image from an unsupported file, propagates
			// unchecked to the caller.
			throw rethrow(e);
		}
	}

	/**
	 * @param aURI
	 * @param g
	 * @param x
	 * @param y
	 * @throws IOException
	 */
	private void drawTile(URI aURI, Graphics g, int x, int y) throws IOException {
		BufferedImage tile = ImageIO.read(aURI.toURL());
		g.drawImage(tile, x, y, null);
		tile.flush();
	}

	
	/**
	 * Wraps exportDiagramInternal(..) to ensure that it is running in the UI 
	 * thread.
	 * 
	 * @param diagram
	 * @param outputFileName
	 * @param outputFileFormat
	 * @return the diagram part info of the exported diagram
	 * @throws CoreException
	 */
    public List exportDiagram(Diagram diagram, IPath outputFileName, ImageFileFormat outputFileFormat)
    		throws CoreException {
    	// syncExec blocks until the export has finished on the UI thread. The result is null if
    	// the export raised a CoreException.
    	ExportRunnable exportRunnable = new ExportRunnable(this,diagram,outputFileName,outputFileFormat);
    	
    	Display display = Display.getDefault();
    	display.syncExec(exportRunnable);

    	return (List)exportRunnable.getResult();
    }
    
	
    /**
	 * Opens the diagram as EditPart with dummy canvas and serializes it into a
	 * file passed as 'outputFileName'; its format follows the value of the
	 * 'outputFileFormat' argument. If the diagram is open in an editor, the
	 * editor's EditPart is used instead.
	 * 
	 * @param diagram
	 * @param outputFileName
	 * @param outputFileFormat
	 * @throws CoreException
	 */
	final List exportDiagramInternal(Diagram diagram, IPath outputFileName, ImageFileFormat outputFileFormat)
			throws CoreException {
		List diagramPartInfo = Collections.emptyList();

		DiagramEditPart diagramPart = null;

		DiagramEditor diagramEditor = null;
		try {
			// If opened, take the EditPart from the diagram editor
			diagramEditor = DiagramEditorUtil.findOpenedDiagramEditorForID(ViewUtil.getIdStr(diagram));
		} catch (Exception e) {
			// A failed lookup is treated the same as a diagram that is not open.
			diagramEditor = null;
		}

		if (diagramEditor != null) {
			// The editor's own part is used as-is and never deactivated here, because the editor
			// still owns it.
			diagramPart = diagramEditor.getDiagramEditPart();

			DiagramGenerator dgen = renderTiles(diagramPart, outputFileName, diagramPart.getPrimaryEditParts(),
					outputFileFormat);
			diagramPartInfo = dgen.getDiagramPartInfo(diagramEditor.getDiagramEditPart());
		
		// If not open, create an EditPart in the diagram
		} else {
			
			// Create diagram edit part
			PreferencesHint usePreferences = new PreferencesHint("UML_UI_DIAGRAMS");

			try {
				diagramPart = this.createDiagramEditPart(diagram, getShell(), usePreferences);
			} catch (Exception e) {
				String diagramName = ModelElementHelper.getQualifiedName(diagram);
				ItemKind kind = ModelElementAccess.getItemKind(diagram);
				MetaModelAgentPlugin.logMessage("Web publishing: "  + kind.getLabel() + " could not be generated: " + diagramName);
				// Returns an empty list, not null, so callers can tell a failed diagram from a
				// failed export.
				return diagramPartInfo; // i.e. empty
			}
			
			// Check that the diagram has been created
			Assert.isNotNull(diagramPart);
			
			// Consume eventual events
			Display display = getShell().getDisplay();
			// readAndDispatch returns false once the queue is empty, so each loop drains pending
			// events. This runs both before and after the refresh so that UI work queued by
			// creation and refresh is done before rendering.
			if ( display != null ) while(display.readAndDispatch()) { /* consume pending events */ }
			
			// During the rendering, make sure all elements are up-to-date 
			this.refreshEditParts(Arrays.asList(new EditPart[] { diagramPart }));
			
			// Consume any pending events
			if ( display != null ) while(display.readAndDispatch()) { /* consume pending events */ }
			
			// Render the diagram
			DiagramGenerator dgen = renderTiles(diagramPart, outputFileName, diagramPart.getPrimaryEditParts(),outputFileFormat);
			diagramPartInfo = dgen.getDiagramPartInfo(diagramPart);
			
			// Release the diagram
			diagramPart.deactivate();
			
		}

		return diagramPartInfo;
	}

	
	
	/**
	 * Refresh edit parts recursively so that compound diagram display is correct  
	 * @param list
	 */
	private void refreshEditParts(List list) {
		for ( Object listItem : list ) {
			EditPart ep = (EditPart)listItem;
			// Children are refreshed before their parent. Only parts that have a "Canonical"
			// policy are refreshed.
			refreshEditParts(ep.getChildren());
			CanonicalEditPolicy cep = (CanonicalEditPolicy) ep.getEditPolicy("Canonical");
			if (cep != null) {
				cep.refresh();
				ep.refresh();
			}
		}
	}

	/**
	 * Returns the tile size per image format; raster formats use the
	 * configured tile size, SVG and PDF get a zero size.
	 */		
	@Override
	public HashMap getImageFormatToTileSizeMap() {
		// Built once and cached until setTileSize() clears it. Every raster format shares the same
		// Dimension instance.
		if (tileSizeMap == null) {
			tileSizeMap = super.getImageFormatToTileSizeMap();
			tileSizeMap.put(ImageFileFormat.GIF, tileSize);
			tileSizeMap.put(ImageFileFormat.BMP, tileSize);
			tileSizeMap.put(ImageFileFormat.JPG, tileSize);
			tileSizeMap.put(ImageFileFormat.JPEG, tileSize);
			tileSizeMap.put(ImageFileFormat.PNG, tileSize);
			tileSizeMap.put(ImageFileFormat.SVG, new Dimension(0,0));
			tileSizeMap.put(ImageFileFormat.PDF, new Dimension(0,0));
		}
		return tileSizeMap;
	}

	/**
	 * Workaround for rethrowing Throwable without declaring it.
	 *    
	 * @param t
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
	    // Generic erasure lets a checked Throwable pass through unchanged. The RuntimeException
	    // return type lets callers write "throw rethrow(e)" so the method visibly ends there.
	    throw (T) t; // rely on vacuous cast
	}
	
}
