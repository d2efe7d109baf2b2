/*
 * Dialog that shows a structured slot's values as a table, with a leading index column plus one
 * column per attribute of the slot's container type, and lets the user edit them when editable.
 * The constructor collects default values, per-column choice lists and column labels, then
 * reorders incoming rows into the type's attribute order and stores them in a map keyed by row
 * index. createDialogArea builds the table, buttons and combo-box cell editors over that map, and
 * the helper listeners receive this dialog to work on its fields. updateButtons enables Add,
 * Remove and OK from the slot's upper bound and uniqueness, and getRows returns the labels
 * followed by the rows in index order.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.metamodel.ContainerNode;
import com.jalroria.mma.data.metamodel.GroupItem;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.PropertyDescriptor;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.ColorManager;
import com.jalroria.mma.ui.common.ImageRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class InstanceTableDialog extends TrayDialog {
	private final ItemTableLabelProvider labelProvider = new ItemTableLabelProvider(
			this);

	/**
	 * Maps each column name to the labels offered in its combo box; the list is empty when the
	 * attribute type is not a GroupItem.
	 */
	final Map/*<String, List<String>>*/choicesByColumn = new HashMap/*<String, List<String>>*/();
	/**
	 * Row arrays keyed by consecutive Integer indexes starting at 0; getRows reads indexes 0 to
	 * size-1, so the keys must have no gaps.
	 */
	final Map/* <Integer, Object[]> */rows = new HashMap();
	/**
	 * Attribute names in the container type's order; this becomes the header row returned by
	 * getRows.
	 */
	final List/* <String> */columnLabels = new ArrayList/* <String> */();

	private final static String indexColumnTitle = "INDEX";

	final ColorManager resources;
	TableViewer tableViewer;
	private final boolean editable;

	private Button addButton;
	private Button removeButton;

	/**
	 * Help is always off: this returns false and the setter passes false whatever it is given.
	 */
	public boolean isHelpAvailable() {
		return false;
	}
	
	@Override
	public void setHelpAvailable(boolean b) {
		super.setHelpAvailable(false);
	}
	
	
	private final MetaProperty specification;
	private final ItemProperties context;
	Object selection = null;
	private final int columnCount;
	/**
	 * Default values by column name, filled first from the validator's resolved slot value and
	 * then from attribute defaults.
	 */
	final Map defaults = new HashMap();

	public InstanceTableDialog(Shell shell, MarkValidator validator,
			MetaProperty slot, ItemProperties context,
			EModelElement classifier, List/*<Object[]>*/list, boolean editable) {
		super(shell);
		this.resources = ColorManager.forDisplay(shell.getDisplay());
		this.context = context;
		this.editable = editable;

		// initialize default values for row addition
		{
			// If the resolved value is a Map, each of its non-null entries becomes a default
			// stored as a display string.
			Object defaultValues = validator.resolveMarkValue(slot, null);

			if (defaultValues instanceof Map) {
				Iterator/*<Map.Entry<String, Object>>*/iterator = ((Map/*<String, Object>*/) defaultValues).entrySet()
						.iterator();
				while (iterator.hasNext()) {
					Map.Entry entry = (Map.Entry) iterator.next();
					if (entry.getValue() != null) {
						defaults.put(entry.getKey(), ModelElementAccess
								.toDisplayString(entry.getValue()));
					}
				}
			}
		}
		
		// The slot's type element is cast to ContainerNode here, so the constructor requires a
		// container type.
		List/*<PropertyDescriptor>*/children = ((ContainerNode) slot
				.getTypeElement()).getChildren();
		for (Iterator/*<PropertyDescriptor>*/iterator = children.iterator(); iterator
				.hasNext();) {
			final PropertyDescriptor attribute = (PropertyDescriptor) iterator
					.next();

			List/*<String>*/choices = Collections.emptyList();
			Object type = attribute.getType();
			// Only GroupItem types get choices; other types keep the empty list and so get an
			// empty combo box.
			if (type instanceof GroupItem) {
				choices = ((GroupItem) type).getChildren();
				// NOTE:
				// the users makes the choice by index, but the valid values are labels
			}
			choicesByColumn.put(attribute.getName(), choices);
			columnLabels.add(attribute.getName());
			// Attribute defaults are put after the validator defaults, so an attribute default
			// replaces a resolved value with the same name.
			if (attribute.getDefaultValue() != null) {
				defaults.put(attribute.getName(), attribute.getDefaultValue());
			}
		}
		
		// initialize rows according to parameters
		// NOTE:
		// the table maintains rows as arrays of objects in the order matching
		// the one defined by the slot type
		if (list != null && !list.isEmpty()) {
			// row 0 array of column labels
			Iterator it = list.iterator();
			// The first list entry is the header row naming the columns of the incoming rows; it
			// must be present whenever the list is non-empty.
			Object[] headers = (Object[]) it.next();

			// append further rows in the order as received
			for (int rowIndex = 0; it.hasNext();) {
				Object object = it.next();
				if (object instanceof Object[]) {
					Object[] row = (Object[]) object;
					Object[] matchingRow = new Object[children.size()];

					int columnIndex = 0;
					for (Iterator/*<PropertyDescriptor>*/it2 = children.iterator(); it2
							.hasNext();) {
						final PropertyDescriptor property = (PropertyDescriptor) it2
								.next();

						// Each attribute is placed by matching its name against the headers:
						// headers [b, a] with row [2, 1] and attributes a, b give [1, 2].
						// Attributes absent from the headers stay null, and if a name appears
						// twice the later column wins.
						for (int i = 0; i < headers.length; ++i) {
							if (headers[i].equals(property.getName())) {
								matchingRow[columnIndex] = row[i];
							}
						}

						rows.put(new Integer(rowIndex), matchingRow);
						++columnIndex;
					}
					++rowIndex;
				}
			}
		}

		// columnCount excludes the index column; the property and cell editor arrays are one entry
		// longer.
		this.columnCount = children.size();
		this.specification = slot;
	}

	protected boolean isResizable() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setImage(ImageRegistry.getInstance().dialogImage.getImage());
		if (specification != null) {
			final String title = specification.getMetaclass().getLabel();
			if (editable) {
				shell.setText("Edit " + title);
			} else {
				shell.setText(title + " (not editable)");
			}
		}
	}

	/**
	 * Only editable dialogs create Add and Remove, so this check keeps the button fields from
	 * being used while null. With an upper bound of 3 and 3 rows Add is disabled; with 0 rows
	 * Remove is disabled.
	 */
	final void updateButtons() {
		if (editable) {
			final int upperBound = ModelElementHelper.getUpperBound(specification,
					context);
			final int rowCount = rows.size();

			addButton.setEnabled(upperBound > rowCount);
			removeButton.setEnabled(rowCount > 0);

			// update OK button
			if (ModelElementHelper.isUniqueSlot(specification, context)) {
				// rows are compared by content, not by array identity
				Set/*<Object>*/rowSet = new HashSet/*<Object>*/();
				for (Iterator iterator = rows.values().iterator(); iterator.hasNext();) {
					Object row = iterator.next();
					// Arrays.asList gives content-based equals and hashCode, so two rows [x, 1]
					// and [x, 1] collapse into one set entry; the set is then smaller than the row
					// count and OK is disabled.
					rowSet.add(row instanceof Object[] ? Arrays.asList((Object[]) row) : row);
				}
				// The dialog area is built before the button bar, so the OK button does not exist
				// yet on the call made from createDialogArea.
				if (getButton(IDialogConstants.OK_ID) != null) {
					getButton(IDialogConstants.OK_ID).setEnabled(
							rowSet.size() == rows.size());
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.TrayDialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		// create composite
		final Composite base = new Composite(parent, SWT.NONE);
		{
			GridLayout layout = new GridLayout(2, false);
			layout.verticalSpacing = 2;
			base.setLayout(layout);
			base.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		}
		
		// table properties
		String[] columnProperties = new String[columnCount + 1];
		// Property 0 is the index column; properties 1 to columnCount are the attribute names, in
		// the same order as the row arrays.
		columnProperties[0] = indexColumnTitle;
		List/* <String> */children = ((ContainerNode) specification
				.getTypeElement()).getChildren();
		for (int i = 1; i <= columnCount; ++i) {
			final PropertyDescriptor descriptor = (PropertyDescriptor) children
					.get(i-1);
			columnProperties[i] = descriptor.getName();
		}

		// create table
		tableViewer = new TableViewer(base, SWT.FULL_SELECTION
				| SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		final Table table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// create columns
		{
			final TableColumn indexColumn = new TableColumn(table, SWT.LEFT);
			indexColumn.setText("Index");
			indexColumn.setWidth(50);
			if (specification.getTypeElement() instanceof ContainerNode) {
				for (int i = 1; i <= columnCount; ++i) {
					final TableColumn column = new TableColumn(table, SWT.LEFT);
					final PropertyDescriptor descriptor = (PropertyDescriptor) children
							.get(i-1);
					column.setText(descriptor.getName());
					column.setWidth(200);
				}
			} else {
				return base;
			}
		}

		tableViewer.getControl().setLayoutData(
				new GridData(SWT.FILL, SWT.FILL, true, true));

		// The rows map is the viewer input, read by the content and label providers; the selection
		// listener gets this dialog so it can update the shared fields.
		tableViewer.setContentProvider(new MapIndexContentProvider());
		tableViewer.setLabelProvider(labelProvider);
		tableViewer.setInput(rows);
		tableViewer.addSelectionChangedListener(new ListSelectionListener(this));
		tableViewer.setColumnProperties(columnProperties);

		// create buttons
		if (editable) {
			Composite buttonBase = new Composite(base, SWT.NONE);
			buttonBase.setLayout(new GridLayout(1, false));
			buttonBase.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false,
					false));
			addButton = addButton(buttonBase, "Add", new AddRowListener(this));
			removeButton = addButton(buttonBase, "Remove",
					new DeleteItemListener(this));
			// Move Up and Move Down are offered only for ordered slots.
			if (ModelElementHelper.isOrderedSlot(specification, context)) {
				addButton(buttonBase, "Move Up",
						new MoveUpListener(this));
				addButton(buttonBase, "Move Down",
						new MoveDownListener(this));
			}

			// one combo box editor per attribute column; the index column has none
			CellEditor[] cellEditorArray = new CellEditor[columnCount + 1];
			for (int i = 1; i <= columnCount; ++i) {
				final PropertyDescriptor descriptor = (PropertyDescriptor) children
						.get(i-1);
				List/*<String>*/choices = (List) choicesByColumn
						.get(descriptor.getName());
				// Each choice is cast to String, so every GroupItem child must be a String.
				final Object[] items = choices.toArray();
				final String[] elements = new String[items.length];
				for (int j = 0; j < items.length; ++j) {
					elements[j] = (String) items[j];
				}
				
				final ComboBoxCellEditor cellEditor = new ComboBoxCellEditor(
						table, elements, 8388616);
				cellEditorArray[i] = cellEditor;
			}
			tableViewer.setCellEditors(cellEditorArray);
			tableViewer.setCellModifier(new TableCellModifier(this));
		}

		// Sets the initial Add and Remove states now that the buttons exist.
		updateButtons();

		return base;
	}

	/**
	 * Each button fills its grid cell horizontally, so all buttons in the column get the same
	 * width.
	 */
	private Button addButton(Composite parent, String text,
			SelectionListener listener) {
		Button button = new Button(parent, SWT.NONE);
		button.setText(text);
		button.addSelectionListener(listener);
		button.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		return button;
	}

	/**
	 * Returns slot data as a {@link List}. Its first element is a sequence of
	 * column labels (formatted as an Object[]). Subsequent elements are table
	 * rows (formatted as Object[]).
	 * 
	 * @return a List object
	 */
	public List/*<Object[]>*/getRows() {
		// The header row comes first, followed by rows 0 to size-1; two rows therefore give a list
		// of three entries.
		List/*<Object[]>*/theRows = new ArrayList/*<Object[]>*/(rows.size());
		theRows.add(columnLabels.toArray());
		for (int i = 0; i < rows.size(); ++i) {
			theRows.add(rows.get(new Integer(i)));
		}
		return theRows;
	}
}
