/*
 * Carries the arguments of a render call into a runnable that can run on the display thread. It
 * stores the list from renderInEditor as its result, or null when that call throws a
 * CoreException.
 */
package com.jalroria.mma.html2;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.transaction.RunnableWithResult;
import org.eclipse.gmf.runtime.diagram.ui.image.ImageFileFormat;
import org.eclipse.gmf.runtime.notation.Diagram;

class RenderTask extends RunnableWithResult.Impl {
	final DiagramImageRenderer renderer;
	private final Diagram diagram;
	private final IPath path;
	private final ImageFileFormat format;

	RenderTask(DiagramImageRenderer renderer, Diagram diagram, IPath path, ImageFileFormat format) {
		this.renderer = renderer;
		this.diagram = diagram;
		this.path = path;
		this.format = format;
	}

	@Override
	public void run() {
		try {
			setResult(renderer.renderInEditor(diagram, path, format));
		} catch (CoreException e) {
			setResult(null);
		}
	}
}
