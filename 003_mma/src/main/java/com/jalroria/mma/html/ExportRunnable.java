/*
 * Carries one export request into Display.syncExec so that exportDiagramInternal runs on the UI
 * thread. The caller reads the resulting List through getResult once syncExec has returned.
 */
package com.jalroria.mma.html;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.transaction.RunnableWithResult;
import org.eclipse.gmf.runtime.diagram.ui.image.ImageFileFormat;
import org.eclipse.gmf.runtime.notation.Diagram;

/**
 * Runs the diagram export in the UI thread.
 * 
 */
class ExportRunnable extends RunnableWithResult.Impl {

	final DiagramImageExporter exporter;
	private final Diagram diagram;
	private final IPath path;
	private final ImageFileFormat format;

	/**
	 * @param exporter
	 * @param diagram
	 * @param path
	 * @param format
	 */
	ExportRunnable(DiagramImageExporter exporter, Diagram diagram, IPath path, ImageFileFormat format) {
		this.exporter = exporter;
		this.diagram = diagram;
		this.path = path;
		this.format = format;
	}

	@Override
	public void run() {
		try {
			setResult(this.exporter.exportDiagramInternal(diagram, path, format));
		}
		catch (CoreException e) {
			// A CoreException becomes a null result, and the exporter's caller returns that null
			// unchanged.
			setResult(null);
		}
	}
}
