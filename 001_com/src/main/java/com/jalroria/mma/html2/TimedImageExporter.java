/*
 * Exports a diagram through a new DiagramImageRenderer on each call, and adds up the wall-clock
 * time and the number of exports that finish without a CoreException.
 */
package com.jalroria.mma.html2;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.gmf.runtime.diagram.ui.image.ImageFileFormat;
import org.eclipse.gmf.runtime.notation.Diagram;

/**
 * Wraps the diagram image renderer to measure export time.
 */
public class TimedImageExporter {

    private long totalMillis = 0;
    private int exportCount = 0;

    public List export(Diagram diagram, String outputPath, String formatName) {
        ImageFileFormat format;
        // Names are matched exactly and case-sensitively; anything else, including JPEG, lowercase
        // names or null, falls back to JPG.
        if ("GIF".equals(formatName)) {
            format = ImageFileFormat.GIF;
        } else if ("BMP".equals(formatName)) {
            format = ImageFileFormat.BMP;
        } else if ("PNG".equals(formatName)) {
            format = ImageFileFormat.PNG;
        } else if ("SVG".equals(formatName)) {
            format = ImageFileFormat.SVG;
        } else {
            format = ImageFileFormat.JPG;
        }

        Path path = new Path(outputPath);
        DiagramImageRenderer renderer = new DiagramImageRenderer();
        try {
            long start = System.currentTimeMillis();
            List result = renderer.renderDiagram(diagram, path, format);
            long end = System.currentTimeMillis();
            totalMillis += (end - start);
            exportCount++;
            return result;
        } catch (CoreException e) {
            // A failed export returns null and adds neither time nor count.
            return null;
        }
    }

    /**
     * @return total export time in seconds (rounded down)
     */
    public int getTotalSeconds() {
        // For example, 2999 accumulated milliseconds report 2.
        return (int) (totalMillis / 1000);
    }

    public int getExportCount() {
        return exportCount;
    }
}
