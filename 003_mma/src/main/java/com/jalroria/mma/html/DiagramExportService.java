/*
 * Maps an image-type name to a GMF image format and hands the diagram to a new
 * DiagramImageExporter. It adds the wall-clock time and the count of each successful export to two
 * counters, which the getters read back. A failed export returns null and leaves both counters
 * unchanged.
 */
package com.jalroria.mma.html;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.gmf.runtime.diagram.ui.image.ImageFileFormat;
import org.eclipse.gmf.runtime.notation.Diagram;

/**
 * The DiagramExportService is used to export diagrams and keeps track of the
 * number of exports and the time spent on them.
 * 
 */
public class DiagramExportService {

	private long totalExportMillis = 0;
	private int exportCount = 0;

	public DiagramExportService() {
	}

	public List exportDiagram(Diagram diagram, String pictureFileName, String imageType) {

		ImageFileFormat imgFormat = null;
		if ("GIF".equals(imageType)) {
			imgFormat = ImageFileFormat.GIF;
		} else if ("BMP".equals(imageType)) {
			imgFormat = ImageFileFormat.BMP;
		} else if ("PNG".equals(imageType)) {
			imgFormat = ImageFileFormat.PNG;
		} else if ("SVG".equals(imageType)) {
			imgFormat = ImageFileFormat.SVG;
		} else {
			// Any other value falls back to JPG, including null or lowercase "png", because the
			// comparisons are case-sensitive.
			imgFormat = ImageFileFormat.JPG;
		}

		Path pictureFilePath = new Path(pictureFileName);
		DiagramImageExporter exporter = new DiagramImageExporter();

		try {
			long startExport = System.currentTimeMillis();
			List list = exporter.exportDiagram(diagram, pictureFilePath, imgFormat);
			long endExport = System.currentTimeMillis();
			totalExportMillis += (endExport - startExport);
			exportCount++;
			return list;
		} catch (CoreException e) {
			return null;
		}
	}

	public int getTotalExportSeconds() {
		// Integer division truncates, so 2500 ms of export time reports 2 seconds.
		return (int) (totalExportMillis / 1000);
	}

	public int getExportCount() {
		return exportCount;
	}
}
