package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.browser.BrowserView;
import com.jalroria.mma.ui.browser.BrowserViewFactory;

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
 * A tray that it is used to describe an element.
 * 
 */
class ContentsTray extends DialogTray implements ISelectionChangedListener {
	/**
	 * Used to preview the element description.
	 */
	BrowserView preview;

	/**
	 * The dialog who owns this tray.
	 */
	final ModelElementDialog owner;

	/**
	 * Creates a tray to preview an element description.
	 * @param owner what uses the tray.
	 */
	ContentsTray(ModelElementDialog owner) {
		super();
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.DialogTray#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {
		// The width hint fixes the preferred width of the preview at 250 pixels.
		GridData labelGrid = new GridData(SWT.FILL, SWT.FILL, true, true);
		labelGrid.widthHint = 250;

		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		// All margins are zero so the preview sits flush inside the tray.
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginLeft = 0;
		layout.marginTop = 0;
		layout.marginBottom = 0;
		layout.marginRight = 0;
		composite.setLayout(layout);
		GridData grid = new GridData(SWT.LEFT, SWT.TOP, true, true);
		composite.setLayoutData(grid);

		preview = BrowserViewFactory.createView(composite, labelGrid);

		// Shows the dialog's current first result immediately instead of waiting for the next
		// selection change.
		Object firstElement = owner.getFirstResult();
		if (firstElement instanceof EModelElement) {
			updatePreview((EModelElement) firstElement);
		}

		return composite;
	}

	/**
	 * Updates the description preview.
	 * @param element to preview.
	 */
	private void updatePreview(EModelElement element) {
		// preview is null until createContents has run.
		if (preview != null) {
			// Display.getCurrent() is null off the UI thread, so this must run on the UI thread.
			String description = CommonUi.buildElementDocumentation(element, Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
			preview.setText(description);
		}
	}

	/**
	 * Fired when the owner dialog selection changed.
	 * @param event carrying the selection information.
	 */
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		// Selection events can arrive before the tray is opened. A non-EModelElement selection
		// leaves the previous preview in place.
		if (preview != null) {
			Object firstSelection = ((IStructuredSelection) event.getSelection()).getFirstElement();
			if (firstSelection instanceof EModelElement) {
				updatePreview((EModelElement) firstSelection);
			}
		}
	}
}
