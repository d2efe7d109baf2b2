/*
 * Edits a multi-valued property as a two-column table of index and value. Values live in a map
 * from consecutive Integer indices, starting at 0, to each value. The add, remove and move
 * listeners and ValueCellModifier rewrite that map, refresh the viewer and call updateButtons. The
 * enumerations map gives the cell editor its string choices. getValues rebuilds the list in index
 * order. A dialog that is not editable shows the table with no buttons and no cell editors.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.metamodel.GroupItem;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.ReservedType;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.ui.celleditors.ElementSelectionProvider;
import com.jalroria.mma.ui.celleditors.ValueCellEditor;
import com.jalroria.mma.ui.common.ImageRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.CellEditor;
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

/**
 * Dialog used to populate a multi-value property.
 */
public class ValueListDialog extends TrayDialog {

	/**
	 * Assigned in createDialogArea and null before it; listeners refresh it and set its selection
	 * after editing values.
	 */
	TableViewer tableViewer;

	private final TableLabelProvider labelProvider = new TableLabelProvider(this);
	final MetaProperty property;
	/**
	 * Starts null, so readers must check its type before using it.
	 */
	Object selection = null;
	/**
	 * Keyed by the property's metaclass complete name and filled only in the constructor, with at
	 * most one entry.
	 */
	final Map enumerations = new HashMap();
	/**
	 * Keys must stay contiguous from 0 to size-1, because getValues, updateButtons and the row
	 * listeners use size as the bound.
	 */
	final Map values = new HashMap();

	final MarkValidator validator;
	final EModelElement owner;
	final ItemProperties modelAccess;

	private Button addButton;
	private Button removeButton;

	/**
	 * When false, no buttons or cell editors are created and updateButtons does nothing.
	 */
	private final boolean editable;

	/**
	 * Help is never available for this dialog.
	 * @return always false.
	 */
	public boolean isHelpAvailable() {
		return false;
	}

	/**
	 * Ignores the argument; help is always disabled for this dialog.
	 * @param b ignored.
	 */
	@Override
	public void setHelpAvailable(boolean b) {
		super.setHelpAvailable(false);
	}


	public ValueListDialog(Shell parentShell, MarkValidator validator, MetaProperty type, ItemProperties modelAccess, EModelElement owner, List values, boolean editable) {
		super(parentShell);
		this.modelAccess = modelAccess;
		this.editable = editable;
		// The index map is filled only when values is non-null. Otherwise it starts empty.
		if (values != null) {
			int index = 0;
			for (Object value : values) {
				// For example, the list [a, b] becomes {0=a, 1=b}.
				this.values.put(index, value);
				index++;
			}
		}
		if (type != null) {
			// GroupItem types offer their literal values. Other types offer the strings returned
			// by MarkValidator.listValues.
			if (type.getTypeElement() instanceof GroupItem) {
				enumerations.put(type.getMetaclass().getCompleteName(), type.getLiteralValues());
			}
			else {
				// A null result adds no entry, so the cell editor finds no choices for this
				// property.
				final List possible = MarkValidator.listValues(null, type);
				if (possible != null) {
					final List candidates = new ArrayList();
					for (Object element : possible) {
						// a ReservedType entry leaves the list of choices empty
						if (element instanceof ReservedType) {
							candidates.clear();
							break;
						}
						// Each entry other than a ReservedType must be a String for this cast.
						candidates.add((String) element);
					}
					enumerations.put(type.getMetaclass().getCompleteName(), candidates);
				}
			}
		}
		this.property = type;
		this.validator = validator;
		this.owner = owner;
	}

	protected boolean isResizable() {
		return true;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setImage(ImageRegistry.getDefault().icon.getImage());
		// Without a property, the shell keeps its default title.
		if (property != null) {
			final String label = property.getMetaclass().getLabel();
			if (editable)
				newShell.setText("Edit " + label);
			else
				newShell.setText(label + " (not editable)");
		}
	}

	/**
	 * addButton and removeButton exist only after createDialogArea, so an editable dialog must not
	 * call this earlier.
	 */
	final void updateButtons() {
		if (editable) {
			// Add stays enabled while the count is below the upper bound. With a bound of 3, two
			// values leave it enabled and three disable it.
			addButton.setEnabled(ModelElementHelper.getUpperBound(property, modelAccess) > values.size());
			removeButton.setEnabled(values.size() > 0);
			// For unique slots, duplicates disable OK. For example, {0=a, 1=b, 2=a} gives a set of
			// size 2 against 3 values, so OK is disabled.
			if (ModelElementHelper.isUniqueSlot(property, modelAccess)) {
				final Set set = new HashSet(values.values());
				// The button bar is built after the dialog area, so OK is still missing on the
				// first call from createDialogArea.
				if (getButton(IDialogConstants.OK_ID) != null) {
					getButton(IDialogConstants.OK_ID).setEnabled(set.size() == values.size());
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	protected Control createDialogArea(Composite parent2) {
		final Composite parent = new Composite(parent2, SWT.NONE);
		final GridLayout c = new GridLayout(2, false);
		c.verticalSpacing = 2;
		parent.setLayout(c);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		parent.setLayoutData(gd);
		String[] columnProps = new String[2];

		// These names reach ValueCellModifier as its property argument.
		columnProps[0] = "INDEX";
		columnProps[1] = "VALUE";


		tableViewer = new TableViewer(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
		final Table table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		final TableColumn c0 = new TableColumn(table, SWT.LEFT);
		c0.setText("Index");
		c0.setWidth(50);
		final TableColumn c1 = new TableColumn(table, SWT.LEFT);
		c1.setText("Value");
		c1.setWidth(200);

		tableViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Rows are the Integer keys of values, which ValueCellModifier and SelectedElementProvider
		// look up in the map.
		tableViewer.setContentProvider(new IndexArrayContentProvider());
		tableViewer.setLabelProvider(labelProvider);
		tableViewer.setInput(values);
		tableViewer.addSelectionChangedListener(new PanelSelectionListener(this));
		tableViewer.setColumnProperties(columnProps);

		if (editable) {

			final Composite buttons = new Composite(parent, SWT.NONE);
			final GridLayout layout = new GridLayout(1, false);
			buttons.setLayout(layout);
			buttons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));

			addButton = newButton(buttons, "Add", new AddItemListener(this));
			removeButton = newButton(buttons, "Remove", new RemoveRowListener(this));
			// Reordering buttons appear only for ordered slots.
			if (ModelElementHelper.isOrderedSlot(property, modelAccess)) {
				newButton(buttons, "Move Up", new MoveUpListener2(this));
				newButton(buttons, "Move Down", new MoveDownListener2(this));
			}

			// editors[0] stays null, so the index column cannot be edited; only the value column
			// gets an editor.
			final CellEditor[] editors = new CellEditor[2];
			final ElementSelectionProvider selectedElementProvider = new SelectedElementProvider(this);
			editors[1] = new ValueCellEditor(tableViewer, validator, enumerations, selectedElementProvider).createEditor(property, modelAccess, owner, true);

			tableViewer.setCellEditors(editors);
			tableViewer.setCellModifier(new ValueCellModifier(this));
		}

		updateButtons();
		return parent;
	}

	private Button newButton(Composite parent, String label, SelectionListener listener) {
		final Button b = new Button(parent, SWT.NONE);
		b.setText(label);
		b.addSelectionListener(listener);
		b.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		return b;
	}



	/**
	 * Returns the values to be populated in the property.
	 *
	 * @return List
	 */
	public List getValues() {
		// Reads keys 0 to size-1 in order, so every index in that range must be present.
		final List result = new ArrayList(values.size());
		for (int k = 0; k < values.size(); k++) {
			result.add(values.get(k));
		}
		return result;
	}


}
