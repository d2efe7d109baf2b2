package com.jalroria.mma.ui.views.context;

import com.jalroria.mma.data.modelaccess.readonly.HasElement;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/** A listener for selecting elements. */
final class ElementClickListener
	implements MouseListener, SelectionListener {
	
	/** The element related to the panel. */
	private final EModelElement element;
	
	/** Create a listener to use with an SWT - widget. */
	ElementClickListener(final EModelElement element) {
		// A wrapper is replaced by its wrapped element, so the explorer always receives the
		// element itself.
		if (element instanceof HasElement) {
			final HasElement withElement = (HasElement) element;
			this.element = withElement.getElement();
		} else {
			this.element = element;	
		}
	}
		
	/** Select element in explorer. */
	public void widgetSelected(final SelectionEvent e) {
		ToolAccessRegistry.getUIAccess().selectItemInExplorer(element);
	}
	
	/** Does nothing. */
	public void widgetDefaultSelected(final SelectionEvent e) {
		// do nothing
	}
	
	/** Does nothing. */
	public void mouseUp(final MouseEvent e) {
		// do nothing
	}
	
	/** Select element in explorer. */
	public void mouseDown(final MouseEvent e) {
		// Selection happens on mouse down for plain labels such as icons, which send no selection
		// events. Links use widgetSelected instead.
		ToolAccessRegistry.getUIAccess().selectItemInExplorer(element);
	}
	
	/** Does nothing. */
	public void mouseDoubleClick(final MouseEvent e) {
		// do nothing
	}
	
}
