/*
 * Mouse and selection listener bound to one element, with any Wrapped element unwrapped once at
 * construction. A widget selection or a mouse press sends it to the diagram editor if it is a view
 * relation, and to the explorer otherwise. Mouse release, double click and default selection do
 * nothing.
 */
package com.jalroria.mma.ui.views.navigation;

import java.util.Collections;

import com.jalroria.mma.data.modelaccess.relation.ViewElementRelation;
import com.jalroria.mma.data.modelaccess.relation.Wrapped;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public final class ShowInExplorerListener
implements MouseListener, SelectionListener {

	private final EModelElement element;

	public ShowInExplorerListener(final EModelElement element) {
		// Unwraps only one level: if the wrapped element is itself Wrapped, it is kept as it is.
		if (element instanceof Wrapped) {
			this.element = ((Wrapped) element).getWrapped();
		} else {
			this.element = element;
		}
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		select();
	}

	@SuppressWarnings("unchecked")
	private void select() {
		// A view relation is shown through its view in the diagram editor. Every other element is
		// selected in the explorer with false as the second argument.
		if (element instanceof ViewElementRelation) {
			ToolAccessRegistry.getUIAccess().selectInDiagramEditor(
					Collections.singleton(((ViewElementRelation) element)
							.getView()));
		} else {
			ToolAccessRegistry.getUIAccess().selectItemInExplorer(
					element,
					false);
		}
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		// nothing
	}

	@Override
	public void mouseUp(MouseEvent e) {
		// nothing
	}

	/**
	 * Selection happens on press, not release.
	 */
	@Override
	public void mouseDown(MouseEvent e) {
		select();
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		// nothing
	}

}
