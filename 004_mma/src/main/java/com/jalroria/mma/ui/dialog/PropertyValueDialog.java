/*
 * Shows a property's values in a two-column Index and Value table and, when the dialog is
 * editable, lets the user add, remove, reorder and edit them. The values are held in a map from
 * Integer position to value, and that map is the table's input. The move listeners swap entries in
 * the map, and getValues reads it back in key order. listValues maps the property's mark-kind
 * label to the candidate strings offered to the value cell editor. updateButtons limits Add by the
 * slot's upper bound and, for required slots, blocks OK while two values are equal.
 */
package com.jalroria.mma.ui.dialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.definition.MemberGroup;
import com.jalroria.mma.data.definition.PlaceholderItem;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.ui.celleditors.ElementSelectionProvider;
import com.jalroria.mma.ui.celleditors.CellEditorFactory;
import com.jalroria.mma.ui.common.ColorCache;
import com.jalroria.mma.ui.dialogs.HelpTrayDialog;
import com.jalroria.mma.ui.common.Icons;

public class PropertyValueDialog extends HelpTrayDialog {
    TableViewer tableViewer;

    private final ColumnLabelProvider labelProvider = new ColumnLabelProvider(this);

    final PropertyDefinition property;

    /**
     * Current table selection; the move listeners read its first element as an Integer position
     * key.
     */
    Object selection = null;

    /**
     * Keyed by the property's mark-kind label and handed to CellEditorFactory in createDialogArea.
     */
    final Map listValues = new HashMap();

    /**
     * Maps position (0, 1, 2, ...) to value; getValues expects the keys to run contiguously from
     * 0.
     */
    final Map values = new HashMap();

    final MarkValidator service;

    final EModelElement modelElement;

    final ItemProperties accessor;

    private Button addButton;

    private Button removeButton;

    private final boolean editable;

    final ColorCache colorRegistry;

    @Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Editable dialogs get the inherited button set; read-only dialogs get only a Close
		// button, wired to CloseButtonListener.
		if (editable) {
			super.createButtonsForButtonBar(parent);
		} else {
			Button closeButton = createButton(parent, 32, "Close", true);
			closeButton.addSelectionListener(new CloseButtonListener(this));
		}
	}

	public boolean isHelpAvailable() {
		return true;
	}

	@Override
	public void setHelpAvailable(boolean b) {
		// Help stays on: the argument is ignored and true is always passed on.
		super.setHelpAvailable(true);
	}

	public PropertyValueDialog(Shell parentShell, MarkValidator service, PropertyDefinition property,
			ItemProperties accessor, EModelElement element, List values, boolean editable) {
		super(parentShell, property);
		this.accessor = accessor;
		this.editable = editable;
		this.colorRegistry = ColorCache.getInstance(parentShell.getDisplay());
		// When values is null, the value map stays empty.
		if (values != null) {
			// Positions follow the list's iteration order, so [x, y] becomes {0: x, 1: y}.
			int i = 0;
			for (Iterator iter = values.iterator(); iter.hasNext();) {
				Object value = iter.next();
				this.values.put(new Integer(i), value);
				++i;
			}
		}
		if (property != null) {
			// Properties owned by a MemberGroup use their own value list as candidates; all other
			// properties collect candidates through MarkValidator.
			if (property.getOwner() instanceof MemberGroup) {
				listValues.put(property.getMarkKind().getLabel(),
						property.getValueList());
			}
			else  {
        List listValue = MarkValidator.collectCandidates(null,
                property);
        // If no candidates are returned at all, listValues gets no entry for this label.
        if (listValue != null) {
            List newListValues = new ArrayList();
            for (Iterator iter = listValue.iterator(); iter.hasNext();) {
                Object lv_val = iter.next();
                // A placeholder anywhere among the candidates empties the list and ends the scan,
                // so a, b, placeholder, c stores an empty list. Every other candidate must be a
                // string.
                if (lv_val instanceof PlaceholderItem) {
                  newListValues.clear();
                  break;
                }
                newListValues.add((String) lv_val);
            }
            listValues.put(property.getMarkKind()
                    .getLabel(), newListValues);
        }
			}
		}
		this.property = property;
		this.service = service;
		this.modelElement = element;
	}

    protected boolean isResizable() { return true; }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        Image dialogIcon = Icons.dialogIcon.getImage();

        newShell.setImage(dialogIcon);
        // The title is set only when a property exists, and editability decides between the two
        // texts.
        if (property != null) {
          if (editable) {
            newShell.setText("Edit PropertyDefinition Value");
          } else {
            newShell.setText("PropertyDefinition Value");
          }
        }
    }

    final void updateButtons() {
		// Add and Remove exist only in editable dialogs, so nothing is updated otherwise.
		if (editable) {
			// With an upper bound of 3 and 3 values, Add is disabled.
			addButton.setEnabled(ModelHelper.getUpperBound(property, accessor)
					> values.size());
			removeButton.setEnabled(values.size() > 0);
			if (ModelHelper.isRequiredSlot(property, accessor)) {
				// Duplicates collapse in the set: values {0: a, 1: a} give a set of size 1 against
				// 2 entries, so OK is disabled. The OK button may not exist yet when
				// createDialogArea calls this method.
				Set valueSet = new HashSet(values.values());
				if (getButton(IDialogConstants.OK_ID) != null) {
					getButton(IDialogConstants.OK_ID).setEnabled(
							valueSet.size() == values.size());
				}
			}
		}
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		// Two columns: the description label spans both, then come the table and, when the dialog
		// is editable, the button column.
		GridLayout layout = new GridLayout(2, false);
		layout.verticalSpacing = 8;
		comp.setLayout(layout);
		GridData dialogAreaData = new GridData(SWT.FILL, SWT.FILL, true, true);
		dialogAreaData.verticalIndent = 6;
		comp.setLayoutData(dialogAreaData);
		Label descriptionLabel = new Label(comp, SWT.NONE);
		String fieldNameValue = property.getMarkKind().getLabel();
		String labelText = null;
		if (editable) {
		  labelText = new StringBuilder("Edit the ").append(fieldNameValue)
		        .append(" property value").toString();
		} else {
		  labelText = new StringBuilder("The ").append(fieldNameValue)
		        .append(" property value").append('\n')
		        .append("(The value is not editable using MetaModelAgent's user interface)")
		        .toString();
		}
		descriptionLabel.setText(labelText);
		GridData desclabeldata = new GridData(SWT.FILL, SWT.CENTER, true, false);
		desclabeldata.horizontalSpan = 2;
		descriptionLabel.setLayoutData(desclabeldata);
		// Column property names for the cell modifier, in table column order.
		String[] colProps = new String[] { "INDEX", "VALUE" };
		int flags = SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION |
				SWT.BORDER;
		tableViewer = new TableViewer(comp, flags);
		Table table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		TableColumn column = new TableColumn(table, SWT.LEFT);
		column.setText("Index");
		column.setWidth(50);
		column = new TableColumn(table, SWT.LEFT);
		column.setText("Value");
		column.setWidth(200);
        GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true);
        tableViewer.getControl().setLayoutData(tableData);
        tableViewer.setContentProvider(new IndexContentProvider());
        tableViewer.setLabelProvider(labelProvider);
        // The value map itself is the input, so changes made to it show after a refresh.
        tableViewer.setInput(values);
        tableViewer.addSelectionChangedListener(new SelectionTracker(this));
        tableViewer.setColumnProperties(colProps);
        if (editable) {
          Composite topButtonComposite = new Composite(comp, SWT.NONE);
          topButtonComposite.setLayout(new GridLayout(1, false));
          topButtonComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
          addButton = addActionButton(topButtonComposite, "Add",
              new AddButtonListener(this));
          removeButton = addActionButton(topButtonComposite, "Remove",
              new RemoveButtonListener(this));
          // Move Up and Move Down are added only when ModelHelper.isReadOnlySlot returns true.
          // Both use the constructors that act on this dialog's value map.
          if (ModelHelper.isReadOnlySlot(property, accessor)) {
            addActionButton(topButtonComposite, "Move Up",
                new MoveUpListener(this));
            addActionButton(topButtonComposite, "Move Down",
                new MoveDownListener(this));
          }
          // only the value column is editable
          CellEditor[] cellEditors = new CellEditor[2];
          ElementSelectionProvider elementSource = new SelectedElementSource(this);
          cellEditors[1] = new CellEditorFactory(tableViewer, service,
              listValues, elementSource).createPropertyEditor(property);
          tableViewer.setCellEditors(cellEditors);
          tableViewer.setCellModifier(new ValueCellModifier(this));
        }
        // Runs after Add and Remove are created, since updateButtons enables them.
        updateButtons();
        return comp;
    }

    private Button addActionButton(Composite parent, String text,
      SelectionListener listener) {
      Button button = new Button(parent, SWT.NONE);
      button.setText(text);
      button.addSelectionListener(listener);
      button.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
      return button;
    }

    public List getValues() {
        List list = new ArrayList(values.size());
        // Reads keys 0 to size - 1 in order; a missing key would put null at that position.
        for (int i = 0, size = values.size(); i < size; i++) {
            Integer key = new Integer(i);
            Object element = values.get(key);
            list.add(element);
        }
        return list;
    }
}
