/*
 * Dialog that shows and edits a table-valued property. The constructor derives column labels,
 * allowed values and defaults from the entry group owning the property definition, and loads
 * existing rows into a map keyed by row number. createDialogArea builds a table with a leading
 * index column and wires the row providers. When editable, it also adds combo cell editors and row
 * buttons whose listener classes change the shared rows, columnOptions, columnNames, defaults and
 * selection fields. updateButtons recomputes enablement after each change, and getResult turns the
 * map back into a header-plus-rows list.
 */
package com.jalroria.mma.ui.dialogs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.definition.EntryGroup;
import com.jalroria.mma.data.definition.MemberGroup;
import com.jalroria.mma.data.definition.Named;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.definition.PropertyDescriptor;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.ColorCache;
import com.jalroria.mma.ui.common.Icons;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Dialog to display and edit a table-valued property.
 */
public class TableEditDialog extends TrayDialog {
	/**
	 * Column property of the index column; CellValueModifier refuses edits for a property with
	 * this same string.
	 */
	private static final String INDEX_COLUMN = "INDEX";
	
	TableViewer tableViewer;
	private final RowLabelProvider labelProvider = new RowLabelProvider(this);
	final PropertyDefinition definition;
	/** The element whose property is edited, and the validator that checks each row. */
	final EModelElement provider;
	final MarkValidator validator;
	/**
	 * Last viewer selection, set by the selection listener and read by the row buttons; null until
	 * the user selects something.
	 */
	Object selection = null;
	/**
	 * Maps a column label to its list of allowed display strings; the first entry is the fallback
	 * value for new rows.
	 */
	final Map columnOptions = new HashMap();
	/**
	 * Maps a row number to its row array, one value per column in columnNames order; keys stay
	 * contiguous from 0, so size() is also the next free key.
	 */
	final Map rows = new HashMap();
	final List columnNames = new ArrayList();
	private final ItemProperties modelAccess;
	/**
	 * Maps a column label to the default display string used for new rows.
	 */
	final Map defaults = new HashMap();
	private Button addButton;
	private Button removeButton;
	private final boolean editable;
	/**
	 * Number of data columns, excluding the index column.
	 */
	private final int columnCount;
	final ColorCache colors;
		
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#isHelpAvailable()
	 */
	public boolean isHelpAvailable() {
		// Help is reported as unavailable, and the setter below always passes false to the base
		// class.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#setHelpAvailable(boolean)
	 */
	@Override
	public void setHelpAvailable(boolean b) {
		super.setHelpAvailable(false);
	}

	/**
	 * Creates an instance of a dialog to display a table property.
	 * 
	 * @param parentShell the parent shell
	 * @param propertyDefinition the property definition
	 * @param element the item that has the property
	 * @param editable true, if you want to edit the table
	 */
	public TableEditDialog(Shell parentShell,
			MarkValidator validator,
			PropertyDefinition propertyDefinition,
			ItemProperties modelAccess,
			EModelElement element,
			List existingValues,
			boolean editable) {
		super(parentShell);

		this.colors = ColorCache.getInstance(parentShell.getDisplay());
		
		this.modelAccess = modelAccess;
		this.provider = element;
		this.validator = validator;
		
		this.editable = editable;
		
		// Reads the property's default value; a Map result gives per-column defaults stored as
		// display strings, with null entries skipped.
		Object reading = validator.readMarkOrValue(propertyDefinition, null);
		if (reading instanceof Map) {
			for (Map.Entry<String, Object> entry: ((Map<String, Object>) reading).entrySet()) {
				if (entry.getValue() != null) {
					defaults.put(entry.getKey(), ModelElementAccess.toDisplayString(entry.getValue()));
				}
			}
		}
		List descriptors = ((EntryGroup) propertyDefinition.getOwner()).getEntries();
		for (Iterator iter = descriptors.iterator(); iter.hasNext();) {
			PropertyDescriptor pd = (PropertyDescriptor) iter.next();
			// Columns whose value type is not a member group get an empty option list.
			List valueList = Collections.emptyList();
			Named valueType = pd.getValueType();
			if (valueType instanceof MemberGroup) {
				valueList = ((MemberGroup) valueType).getMembers();
			}
			columnOptions.put(pd.getLabel(),
				valueList);
			columnNames.add(pd.getLabel());
			// use description as default string
			if (pd.getDescription() != null) {
				defaults.put(pd.getLabel(), pd.getDescription());
			}
		}
		
		if (existingValues == null || existingValues.isEmpty()) {
			// no rows
		} else {
			// first line has column names
			Iterator iter = existingValues.iterator();
			// The first entry is the header array naming the source columns, and data values are
			// matched to dialog columns by descriptor label, so source order need not match; e.g.
			// header {"B","A"} with descriptors A,B gives row {rec[1], rec[0]}, and unmatched
			// columns stay null.
			Object[] columnidentifiers = (Object[]) iter.next();
			if (existingValues != null) {
				int rowcount = 0;
				while (iter.hasNext()) {
					Object nextrecord = iter.next();
					if (nextrecord instanceof Object[]) {
						Object[] rec = (Object[]) nextrecord;
						Object[] objects = new Object[descriptors.size()];
						int colnum = 0;
						for (Iterator iter2 = descriptors.iterator(); iter2.hasNext();) {
							PropertyDescriptor descriptor = (PropertyDescriptor) iter2.next();
							for (int i = 0; i < columnidentifiers.length; i++) {
								if (columnidentifiers[i].equals(  descriptor.getLabel())) {
									objects[colnum] = rec[i];
								}
							}
					
							// add the row to rows
							rows.put(rowcount, objects);
							colnum++;	
						}
						// Only Object[] entries count as rows, so other entries leave no gap in
						// the keys.
						rowcount++;
					}
				}
			}
		}

		// number of columns without index column
		columnCount = descriptors.size();
		this.definition = propertyDefinition;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#isResizable()
	 */
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		// The image is disposed together with the shell, because SWT images hold operating-system
		// resources until disposed.
		final Image image = Icons.TABLE_EDIT.createImage();
		shell.setImage(image);
		shell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				image.dispose();
			}
		});
		if (definition != null) {
			String markKindString = definition.getMarkKind().getLabel();
			if (editable) {
				shell.setText("Edit " + markKindString);
			} else {
				shell.setText(markKindString + " (not editable)");
			}			
		}
	}		

	/**
	 * Check the upper multiplicity and enable or disable the add button on the basis of the result.
	 * Check also the rows for duplicate values.
	 */
	final void updateButtons() {
		// In read-only mode the buttons are never created, so there is nothing to update.
		if (editable) {
			// upper must be greater than rows.size()
			addButton.setEnabled(ModelHelper.getUpperBound(definition, modelAccess) > rows.size());
			removeButton.setEnabled(rows.size() > 0);
			// For required slots the OK button, id 0, is enabled only when no two rows are equal;
			// rows are compared as lists, so equal arrays collapse in the set. Example: three rows
			// of which two match give a set of 2 against 3 rows, which disables OK.
			if (ModelHelper.isRequiredSlot(definition, modelAccess)) {
				Set set = new HashSet();
				for (Iterator it = rows.values().iterator(); it.hasNext();) {
					set.add(Arrays.asList((Object[]) it.next()));
				}
				// get ok button
				if (getButton(0) != null) {
					getButton(0).setEnabled(set.size() == rows.size());
				}
			}
		}
	}

	@Override
	protected Control createDialogArea(Composite area) {

		final Composite parent = new Composite(area, SWT.NONE);
		parent.setLayout(new GridLayout(2, false));
		((GridLayout) parent.getLayout()).verticalSpacing = 2;
		parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// columnProperties names each column for the cell modifier: index 0 is the index column,
		// and index i is the label of descriptor i-1.
		String[] columnProperties = new String[columnCount + 1];
		columnProperties[0] = INDEX_COLUMN;
		List descriptors = ((EntryGroup) definition.getOwner()).getEntries();
		for (int i = 1; i <= columnCount; i++) {

			columnProperties[i] = ((PropertyDescriptor) descriptors.get(i -1)).getLabel();
		}

		int columns = SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL;

		this.tableViewer = new TableViewer(parent, columns);
		Table table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		
		TableColumn indexColumn = new TableColumn(table, SWT.LEFT);
		indexColumn.setText("Index");
		indexColumn.setWidth(50);

		// Without an entry group, the dialog keeps only the index column and sets no providers.
		if (!(definition.getOwner() instanceof EntryGroup)) {
			return parent;
		}
		for (int i = 1; i <= columnCount; i++) {
			TableColumn column = new TableColumn(table, SWT.LEFT);
			column.setText(((PropertyDescriptor) descriptors.get(i -1)).getLabel());
			column.setWidth(200);
		}

		tableViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		tableViewer.setContentProvider(new IndexContentProvider());
		tableViewer.setLabelProvider(labelProvider);
		// The row map itself is the input; IndexContentProvider turns it into row numbers, which
		// the label provider and cell modifier look up again in rows.
		tableViewer.setInput(rows);
		tableViewer.addSelectionChangedListener(new TableSelectionListener(this));
		tableViewer.setColumnProperties(columnProperties);
		if (editable) {
			Composite buttonArea = new Composite(parent, SWT.NONE);
			buttonArea.setLayout(new GridLayout(1, false));
			buttonArea.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
			addButton = createButton(buttonArea, "Add", new AddRowListener(this));
			removeButton = createButton(buttonArea, "Remove", new RemoveRowListener(this));
			// Move Up and Move Down are added only when ModelHelper.isReadOnlySlot reports true
			// for this definition.
			if (ModelHelper.isReadOnlySlot(definition, modelAccess)) {
				createButton(buttonArea, "Move Up", new MoveUpListener(this));
				createButton(buttonArea, "Move Down", new MoveDownListener(this));
			}

			// Slot 0 stays null, so the index column has no editor; each data column gets a
			// read-only combo whose items are its option strings, in the order whose indexes
			// CellValueModifier exchanges.
			CellEditor[] editors = new CellEditor[columnCount + 1];
			for (int i = 1; i <= columnCount; i++) {
				final Object[] columnValues =
					((List) columnOptions.get(((PropertyDescriptor) descriptors.get(i -1)).getLabel()))
							.toArray();
				String[] strs = new String[columnValues.length];
				for (int j = 0; j < columnValues.length; j++) {
					strs[j] = (String) columnValues[j];
				}
				editors[i] = new ComboBoxCellEditor(table, strs, SWT.FLAT | SWT.READ_ONLY);
			}
			tableViewer.setCellEditors(editors);
			tableViewer.setCellModifier(new CellValueModifier(this));
		}
		// Runs after the buttons exist, so their initial state reflects the loaded rows.
		updateButtons();
		return parent;
	}

	private Button createButton(Composite buttonArea, String string, SelectionListener listener) {
		Button result = new Button(buttonArea, SWT.NONE);
		result.setText(string);
		result.addSelectionListener(listener);
		result.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		return result;
	}

	/**
	 * Returns a list whose first element is the array of column names;
	 * all the other elements are the actual rows (Object[])
	 */
	public List getResult() {
		// Reads rows by key 0..size-1, which relies on the keys being contiguous; the output has
		// the header-plus-rows shape the constructor accepts as existing values.
		List list = new ArrayList(rows.size());		
		
		// the first element is the array of column names
		list.add(columnNames.toArray());
		for (int i = 0; i < rows.size(); i++) {
			// add all records to the list.
			list.add(rows.get(i));
		}
		return list;
	}
}
