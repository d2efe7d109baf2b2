package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.ui.browser.BrowserView;
import com.jalroria.mma.ui.browser.BrowserViewFactory;
import com.jalroria.mma.ui.common.CommonUi;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.dialogs.DialogTray;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Dialog tray that shows the documentation of a model element and follows the selection of the
 * dialog's viewer. Until createContents has run, showing an element only remembers it.
 */
class ElementDocTray extends DialogTray implements ISelectionChangedListener {
	private Object element;
	private BrowserView documentationArea;

	ElementDocTray(Object element) {
		this.element = element;
	}

	protected Control createContents(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		container.setLayout(layout);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.widthHint = 250;
		documentationArea = BrowserViewFactory.createView(container, gd);
		showElement(element);
		return container;
	}

	void setElement(Object newElement) {
		showElement(newElement);
	}

	void showElement(Object newElement) {
		element = newElement;
		if (documentationArea != null && newElement instanceof EModelElement) {
			documentationArea.setText(CommonUi.buildElementDocumentation((EModelElement) newElement,
					Display.getCurrent().getSystemColor(SWT.COLOR_WHITE)));
		}
	}

	public void selectionChanged(SelectionChangedEvent event) {
		if (event.getSelection() instanceof IStructuredSelection) {
			showElement(((IStructuredSelection) event.getSelection()).getFirstElement());
		}
	}
}
