/*
 * Viewer-level double-click listener that MatrixPanel registers on its table; it keeps the panel
 * it was made for.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;

class MatrixDoubleClickHandler implements IDoubleClickListener
{
	
	final MatrixPanel matrixView;
	
	MatrixDoubleClickHandler(final MatrixPanel matrixView)
	{
		this.matrixView = matrixView;
	}
	
	public void doubleClick(DoubleClickEvent event)
	{
	}
}
