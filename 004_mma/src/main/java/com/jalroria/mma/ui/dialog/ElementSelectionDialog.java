package com.jalroria.mma.ui.dialog;

import java.util.HashSet;
import java.util.Set;

import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.CommonUi;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.dialogs.ListSelectionDialog;

/**
 * A list selection dialog for model elements with a documentation tool item.
 */
public class ElementSelectionDialog extends ListSelectionDialog {
	/**
	 * The documentation item.
	 */
	private ToolItem documentationItem;

	/**
	 * The last selected element.
	 */
	EModelElement selectedElement;

	/**
	 * The selection tracker.
	 */
	ElementSelectionTracker tracker;

	/**
	 * Creates a new ElementSelectionDialog
	 *
	 * @param parentShell
	 *            The parent shell.
	 * @param title
	 *            The title.
	 * @param message
	 *            The message.
	 * @param elements
	 *            The elements.
	 */
	public ElementSelectionDialog(final Shell parentShell, final String title,
			final String message, final Set elements) {
		// The given set becomes the viewer's input, read through ElementContentProvider and shown
		// through ElementLabelProvider.
		super(parentShell, elements, new ElementContentProvider(),
				new ElementLabelProvider(), message);
		this.setTitle(title);
		// Help stays off until createDialogArea turns it on. That runs before the button bar is
		// built, so createHelpControl then adds the documentation tool bar.
		this.setHelpAvailable(false);
	}

	/**
	 * Add the documentation item to the given toolbar.
	 *
	 * @param toolbar
	 *            the toolbar to add the documentation item to.
	 */
	protected void addDocumentationItem(ToolBar toolbar) {
		this.documentationItem = new ToolItem(toolbar, SWT.CHECK);
		this.documentationItem.setImage(Icons.DOCUMENTATION.getImage());
		this.documentationItem
				.setToolTipText("Show element documentation");
		this.documentationItem.addSelectionListener(new DocumentationToolItemListener(this));
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setImage(Icons.dialogIcon.getImage());
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		getShell().setImage(Icons.dialogIcon.getImage());
		final Control theControl = super.createDialogArea(parent);
		// This listener keeps selectedElement in step with the viewer's selection.
		this.getViewer().addSelectionChangedListener(new ElementSelectionChangeListener(this));
		this.setHelpAvailable(true);
		return theControl;
	}

	/**
	 * Replaces the standard help button with a tool bar holding the documentation toggle. The
	 * parent must use a GridLayout.
	 */
	protected Control createHelpControl(final Composite parent) {
		final ToolBar toolbar = new ToolBar(parent, SWT.FLAT | SWT.NO_FOCUS);
		// increment number of columns in the layout
		final GridLayout parentLayout = (GridLayout) parent.getLayout();
		parentLayout.numColumns++;
		toolbar.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

		CommonUi.prepareToolBar(toolbar);
		this.addDocumentationItem(toolbar);

		return toolbar;
	}

	/**
	 * Answer the selected elements.
	 *
	 * @return the selected elements.
	 */
	public Set getSelectedItems() {
		final Set result = new HashSet();
		final Object[] selectedItems = this.getResult();
		if (selectedItems != null) {
			for (final Object o : selectedItems) {
				if (o instanceof EModelElement) {
					result.add(o);
				}
			}
			return result;
		} else {
			return result;
		}
	}

}
