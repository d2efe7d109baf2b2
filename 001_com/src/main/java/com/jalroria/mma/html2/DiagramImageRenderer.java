/*
 * Renders a GMF diagram into one image file and returns the diagram part info that the diagram
 * generator reports for it. renderDiagram hands the work to a RenderTask that runs synchronously
 * on the display thread and calls renderInEditor. That method uses the edit part of an editor
 * already open on the diagram, or builds an edit part of its own on a shell. renderTiles then
 * exports the diagram as PNG tiles into a temporary directory, stitches them into one image in the
 * requested format and deletes the tiles. The per-format tile-size map is built lazily from
 * tileSize, and the shell is created on demand and released by dispose.
 */
package com.jalroria.mma.html2;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;
import com.jalroria.mma.ui.common.DialogUtils;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.core.util.ViewUtil;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.CanonicalEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.EditPolicyRoles;
import org.eclipse.gmf.runtime.diagram.ui.image.ImageFileFormat;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditor;
import org.eclipse.gmf.runtime.diagram.ui.render.clipboard.DiagramGenerator;
import org.eclipse.gmf.runtime.diagram.ui.render.util.CopyToHTMLImageUtil;
import org.eclipse.gmf.runtime.diagram.ui.util.DiagramEditorUtil;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Exports the diagram's image.
 *
 */

class DiagramImageRenderer extends CopyToHTMLImageUtil {

	/**
	 * Shell created lazily by getShell or supplied through setShell; dispose disposes whichever
	 * shell is held at the time.
	 */
	protected Shell shell = null;
	/**
	 * Tile size placed in the format map for the raster formats; the default is 1000 by 1000
	 * pixels.
	 */
	protected Dimension tileSize = new Dimension(1000,1000);
	/**
	 * Cached map that stays null until getImageFormatToTileSizeMap builds it and is reset to null
	 * by setTileSize.
	 */
	protected HashMap imageFormatToTileSizeMap = null;

	private boolean collectGarbage = true;

	public DiagramImageRenderer() {
		// Builds the tile-size map at construction, so it starts out holding the default tileSize.
		getImageFormatToTileSizeMap();
	}

	public Shell getShell() {
		if (shell == null) {
			shell = DialogUtils.getShell();
		}
		return shell;
	}

	public void setShell(Shell shell) {
		this.shell = shell;
	}

	public void dispose() {
		if (shell != null) {
			shell.dispose();
			shell = null;
		}
	}

	public Dimension getTileSize() {
		return tileSize;
	}

	public void setTileSize(int width, int height) {
		tileSize = new Dimension(width, height);
		// Clearing the cached map makes the next getImageFormatToTileSizeMap call rebuild it with
		// the new size; without this the old size would stay in the map.
		imageFormatToTileSizeMap = null;
	}

	/**
	 * Exports root to PNG tiles in a fresh temporary directory and draws each tile into one RGB
	 * image at column times tile width and row times tile height. It then writes that image to
	 * destination in the given format and returns the generator used for part info. Exceptions are
	 * printed and swallowed, so destination may be left unwritten while the generator is still
	 * returned.
	 */
	private DiagramGenerator renderTiles(DiagramEditPart root,
			IPath destination, List primaryEditParts, ImageFileFormat format) {
		DiagramGenerator diagramGenerator = getDiagramGenerator(root, format);
		File mktemp = null;
		String tempDirName;
		try {
			// Create a temporary directory for the tiles
			String baseName = Long.toString(System.currentTimeMillis());
			// createTempFile reserves a name that is not in use; that file is then deleted and a
			// directory is made at the same path to hold the tiles.
			mktemp = java.io.File.createTempFile(baseName, ""); //$NON-NLS-1$
			mktemp.deleteOnExit();
			tempDirName = mktemp.getPath();
			mktemp.delete();
			File temporaryDirectory = new File(tempDirName);
			temporaryDirectory.mkdirs();

			IPath tempFilePath = Path.fromOSString(tempDirName).append(
					baseName);
			IProgressMonitor tempProgressMonitor = new NullProgressMonitor();

			CopyToHTMLImageUtil.ExportInfo expInfo =
				copyToImageAndReturnInfo(root, root.getPrimaryEditParts(),
					tempFilePath, ImageFileFormat.PNG, tempProgressMonitor);

			int exportedHeight = expInfo.tileSize.height;
			int exportedWidth = expInfo.tileSize.width;
			int fragmentsWide = expInfo.tiles.x;
			int fragmentsHigh = expInfo.tiles.y;
			String fragmentExtension = expInfo.imageFormat.getName()
					.toLowerCase();
			IPath fragmentDirectory = expInfo.directory;
			String commonFragmentName = expInfo.commonTileFileName;

			// Reads the bottom-right tile, whose width and height are those of the last column and
			// last row and may be smaller than the full tile size.
			File lastFragmentFile = fragmentDirectory.append(
					tileFileName(fragmentExtension, commonFragmentName,
							fragmentsHigh - 1, fragmentsWide - 1)).makeAbsolute()
					.toFile();
			Dimension edgeFragmentSize = readTileSize(lastFragmentFile.toURI());
			// Edge fragments depend on whether diagram dimensions are less than original request.
			// Restore to largest original request that encompasses all edge fragments.
			int largestHeight = edgeFragmentSize.height + exportedHeight * (fragmentsHigh - 1);
			int largestWidth  = edgeFragmentSize.width  + exportedWidth  * (fragmentsWide - 1);

			File finalFile   = new File(destination.toOSString());
			BufferedImage bufferedImage = new BufferedImage(
					largestWidth, largestHeight, BufferedImage.TYPE_INT_RGB);
			Graphics graphics = bufferedImage.getGraphics();
			for (int sourceY = 0; sourceY < fragmentsHigh; sourceY++) {
				for (int sourceX = 0; sourceX < fragmentsWide; sourceX++) {
					File srcFile  = fragmentDirectory.append(
						tileFileName(fragmentExtension, commonFragmentName, sourceY, sourceX)
						).makeAbsolute().toFile();
					drawTile(srcFile.toURI(), graphics, exportedWidth * sourceX, exportedHeight * sourceY);
				}
			}
			// The stitched image is written in the requested format, using the lowercased format
			// name that ImageIO expects.
			ImageIO.write(bufferedImage, format.getName().toLowerCase(), finalFile);
			graphics.dispose();
			bufferedImage.flush();

			File[] filesToDelete = temporaryDirectory
					.listFiles();
			if (null != filesToDelete) {
				for (int i = 0; i < filesToDelete.length; i++) {
					filesToDelete[i].delete();
				}
			}
			temporaryDirectory.delete();

			// Collect garbage when the diagram image was split into many tiles
			if (this.collectGarbage && (fragmentsHigh + fragmentsWide > 3)) {
				// For example, 2 by 2 tiles sum to 4 and trigger it, while a 1 by 2 layout sums to
				// 3 and does not.
				System.gc();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Runs even after a failure and deletes any leftover tiles and the reserved temporary name
		// if it still exists.
		if (mktemp != null) {
			File[] leftoverFiles = mktemp.listFiles();
			if (null != leftoverFiles) {
				for (int i = 0; i < leftoverFiles.length; i++) {
					leftoverFiles[i].delete();
				}
			}
			mktemp.delete();
		}
		return diagramGenerator;
	}

	/**
	 * Joins the common name, row, column and extension, for example base_1_2.png for row 1 and
	 * column 2; the row comes before the column.
	 */
	private String tileFileName(String extension, String commonFragmentName, int y, int x) {
		String fileName =
			new StringBuilder().append(commonFragmentName).append("_").append(Integer.toString(y))
			.append("_").append(Integer.toString(x)).append(".").append(extension).toString();
		return fileName;
	}

	/** Reads the size of an image. */
	protected Dimension readTileSize(URI location) throws IOException {
		// The image is fully decoded only to read its width and height, then flushed to release
		// its pixel resources.
		BufferedImage bufferedImage = ImageIO.read(location.toURL());
		Dimension size = new Dimension(bufferedImage.getWidth(), bufferedImage.getHeight());
		bufferedImage.flush();
		return size;
	}

	/**
	 * Decodes one tile and draws it with its top-left corner at x, y; a null observer is enough
	 * because a decoded BufferedImage is already complete.
	 */
	protected void drawTile(URI location, Graphics graphics, int x, int y) throws IOException {
		BufferedImage bufferedImage = ImageIO.read(location.toURL());
		graphics.drawImage(bufferedImage, x, y, null);
		bufferedImage.flush();
	}

	/**
	 * Display.syncExec blocks the caller until the task has run on the display thread; the result
	 * is then read back, and it is null when renderInEditor threw a CoreException.
	 */
	public List renderDiagram(Diagram diagram, IPath destination,
			ImageFileFormat format) throws CoreException {
		RenderTask renderer = new RenderTask(this, diagram, destination, format);
		Display.getDefault().syncExec(renderer);
		return (List) renderer.getResult();
	}

	/**
	 * Prefers the edit part of an editor already open on this diagram, looked up by the diagram's
	 * id; a lookup that throws counts as no editor. Otherwise it creates an edit part on the shell
	 * with the UML_UI_DIAGRAMS preferences hint, refreshes it, renders it and deactivates it. When
	 * creation fails it logs the item kind and full path and returns the empty list.
	 */
	final List renderInEditor(Diagram diagram, IPath destination,
			ImageFileFormat format) throws CoreException {
		List diagramPartInfo = Collections.EMPTY_LIST;
		DiagramEditPart diagramEditPart = null;
		DiagramEditor openedDiagramEditor;
		try {
			openedDiagramEditor =
					DiagramEditorUtil.findOpenedDiagramEditorForID(ViewUtil.getIdStr(diagram));
		} catch (Exception ex) {
			openedDiagramEditor = null;
		}
		if (openedDiagramEditor != null) {
			diagramEditPart = openedDiagramEditor.getDiagramEditPart();
			DiagramGenerator diagramGenerator = renderTiles(diagramEditPart,
					destination, diagramEditPart.getPrimaryEditParts(), format);
			diagramPartInfo = diagramGenerator
				.getDiagramPartInfo(openedDiagramEditor.getDiagramEditPart());
		} else {
			PreferencesHint preferencesHint = new PreferencesHint("UML_UI_DIAGRAMS");
			DiagramEditPart diagramPart = null;
			try { diagramPart = createDiagramEditPart(diagram, getShell(), preferencesHint); }
			catch (Exception ex) {
				String path = ModelLabels.getFullPath(diagram);
				ItemKind itemKind = ModelElementAccess.getItemKind(diagram);
				MetaModelAgentPlugin.logToConsole(
					new StringBuilder().append("Web publishing: ").append(itemKind.getLabel())
					.append(" could not be generated: ").append(path).toString());
				return diagramPartInfo;
			}
			Assert.isNotNull(diagramPart);
			// Process pending UI events before and after refreshing the edit parts
			Display display = getShell().getDisplay();
			if (display != null) {
				// readAndDispatch returns true while it has handled an event, so this loop drains
				// every pending event.
				for (; display.readAndDispatch(); ) {}
			}
			// The refresh sits between two event drains, so events queued by the refresh are
			// processed before the tiles are rendered.
			refreshEditParts(Arrays.asList(new EditPart[] { diagramPart }));
			if (display != null) {
				for (; display.readAndDispatch(); ) {}
			}
			DiagramGenerator diagramGenerator = renderTiles(diagramPart,
					destination, diagramPart.getPrimaryEditParts(), format);
			diagramPartInfo = diagramGenerator
				.getDiagramPartInfo(diagramPart);

			// Only the edit part created here is deactivated; the edit part of an open editor is
			// left as it is.
			diagramPart.deactivate();
		}
		return diagramPartInfo;
	}

	/**
	 * Walks the tree depth first with children before parents, so each parent refreshes after its
	 * children. A part without a canonical policy is not refreshed itself, but its children are
	 * still visited.
	 */
	private void refreshEditParts(List editParts) {
		List editPartsList = editParts;
		for (Iterator it = editPartsList.iterator(); it.hasNext();) {
			EditPart editPart = (EditPart) it.next();
			refreshEditParts(editPart.getChildren());
			CanonicalEditPolicy editPolicy = (CanonicalEditPolicy) editPart
					.getEditPolicy(EditPolicyRoles.CANONICAL_ROLE);
			if (editPolicy != null) {
				editPolicy.refresh();
				editPart.refresh();
			}
		}
	}

	@Override
	public HashMap getImageFormatToTileSizeMap() {
		if (imageFormatToTileSizeMap == null) {
			imageFormatToTileSizeMap = super.getImageFormatToTileSizeMap();
			imageFormatToTileSizeMap.put(ImageFileFormat.GIF, tileSize);
			imageFormatToTileSizeMap.put(ImageFileFormat.BMP, tileSize);
			imageFormatToTileSizeMap.put(ImageFileFormat.JPG, tileSize);
			imageFormatToTileSizeMap.put(ImageFileFormat.JPEG, tileSize);
			imageFormatToTileSizeMap.put(ImageFileFormat.PNG, tileSize);
			imageFormatToTileSizeMap.put(ImageFileFormat.SVG, new Dimension(0, 0));
			imageFormatToTileSizeMap.put(ImageFileFormat.PDF, new Dimension(0, 0));
		}
		return imageFormatToTileSizeMap;
	}

}
