/*
 * Double-click listener for a MatrixPanel whose handler has an empty body, so double-clicks have
 * no effect.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;

/**
 * Double click listener that does nothing.
 */
class MatrixDoubleClickListener implements IDoubleClickListener
{
    final MatrixPanel view;

    MatrixDoubleClickListener(MatrixPanel view)
    {
        this.view = view;
    }

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IDoubleClickListener#doubleClick(org.eclipse.jface.viewers.DoubleClickEvent)
	 */
	@Override
    public void doubleClick(DoubleClickEvent event)
	{
	}
}
