/*
 * Double-click listener for the matrix panel; its handler currently takes no action on events.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;

class DoubleClickHandler implements IDoubleClickListener {

	final MatrixPanel owner;

	DoubleClickHandler(MatrixPanel view) {
		owner = view;
	}

	public void doubleClick(DoubleClickEvent event) {
	}
}
