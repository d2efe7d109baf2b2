package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.ui.dialog.ElementSelectionTracker;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.Icons;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.dialogs.ListDialog;

/**
 * A Dialog for selecting one or several Model Elements from a given set.
 */
public class ElementSelectionDialog extends ListDialog {

	// 1 means single selection, any other value multiple selection
	private final int selectionMode;
	
	/**
	 * Constructor for single selection.
	 * @param title - the dialog title
	 * @param message - the message 
	 * @param items - the item which the user can choose from
	 * @param defaultValue - the initially selected value; if null, the first
	 * of items is used
	 */
	public ElementSelectionDialog(Shell parentShell, 
			String title, 
			String message,
			Collection items, 
			EModelElement defaultValue) {
		
		super(parentShell);
		
		// Must be set before initDialog, which opens the dialog and so creates the table through
		// getTableStyle.
		selectionMode = 1;
		initDialog(title, message, items, defaultValue);
	}

	/**
	 * Constructor with a given selection mode.
	 * @param title - the dialog title
	 * @param message - the message 
	 * @param items - the item which the user can choose from
	 * @param mode - the selection mode; 1 for single selection, any other
	 * value allows multiple selection
	 */
	public ElementSelectionDialog(Shell parentShell, 
			String title, 
			String message,
			Collection items, 
			int mode) {
		
		super(parentShell);
		
		selectionMode = mode;
		initDialog(title, message, items, null);
	}
	
	/**
	 * Initialize the state of the dialog.
	 */
	@SuppressWarnings("unchecked")
	protected void initDialog(
			String title, 
			String message,
			Collection items, 
			EModelElement defaultValue) {
		
		setLabelProvider(new ElementLabelProvider());
		setContentProvider(new CollectionContentProvider());
		
		// Sort items by name before showing the dialog
		//
		setInput(ModelElementHelper.sortedByName(items));
		// Blocking open means the constructors return only after the dialog has closed. Results
		// are read afterwards via getResult.
		setBlockOnOpen(true);
		setTitle(title);
		setMessage(message);

		if (defaultValue == null & ! items.isEmpty()) {
			// The default is the first of items as passed, which need not be the first row after
			// sorting by name.
			defaultValue = (EModelElement) items.iterator().next();
		}
		
		List defaultSelection = new ArrayList();
		defaultSelection.add(defaultValue);
		setInitialElementSelections(defaultSelection);

		// Finally open the dialog
		//
		open();
	}
	
	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		getShell().setImage(Icons.dialogIcon.getImage());
		Control result = super.createDialogArea(parent);
		
		getTableViewer().addSelectionChangedListener(new ElementSelectionListener(this));
		return result;
	}
	
	/**
	 * Get the table style allowing selection in the table dependant from the
	 * current selection mode.
	 * @return the table style
	 */
	protected int getTableStyle() {	
		int result = selectionMode == 1 ? SWT.SINGLE : SWT.MULTI;
	    return result | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER;
}

	@Override
	protected Control createHelpControl(Composite parent) {
		
		ToolBar bar = new ToolBar(parent, SWT.FLAT | SWT.NO_FOCUS);
		((GridLayout) parent.getLayout()).numColumns++;
		bar.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
		CommonUi.setBusyCursor(bar);
		
		addDocButton(bar);
		
		return bar;
	}
	
	private ToolItem docToolItem;
	
	protected void addDocButton (ToolBar bar) {
		// A check item, so the button stays pressed while the documentation tray is open.
		docToolItem = new ToolItem(bar, SWT.CHECK);
		docToolItem.setImage(Icons.docIcon.getImage());
		docToolItem.setToolTipText("Show element documentation");
		docToolItem.addSelectionListener(new DocButtonListener(this));
		
	}
	
	/**
	 * Last element of the current table selection, kept up to date by ElementSelectionListener and
	 * handed to the documentation tray.
	 */
	EModelElement selectedElement;
	
	/**
	 * Null when there is no result or the result holds more than one element.
	 */
	public EModelElement getSelectedElement() {
		Object[] selection = getResult();
		if (selection == null)
			return null;
		// TODO remove unsafe cast ... alterately return Object
		if (selection.length == 1)
			return (EModelElement) selection[0];
		return null;	
	}
	
	/**
	 * Returns null, not an empty set, when there is no result; non-model entries are dropped.
	 */
	public Set getSelectedItems() {
		Set result = new HashSet();
		Object[] selection = getResult();
		if (selection == null)
			return null;
		for (Object element:selection) {
			if (element instanceof EModelElement)
				result.add((EModelElement) element);
		}
		return result;
	}
	
	/**
	 * Non-null exactly while the documentation tray is open; toggled by DocButtonListener.
	 */
	ElementSelectionTracker docTray;	
}
