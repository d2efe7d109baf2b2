/*
 * Edits a list-valued property in a table cell through a dialog, showing either the single value
 * formatted by the property's mark kind or an entry count. doSetValue stores the list and
 * refreshes the label, and openDialogBox picks a dialog by mark type and returns either the edited
 * list or the current one, which the DialogCellEditor base then takes as the cell's new value.
 */
package com.jalroria.mma.ui.celleditors;

import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.dialog.PropertyValueDialog;
import com.jalroria.mma.ui.dialogs.TableEditDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

class EntriesCellEditor extends DialogCellEditor {

    /**
     * The list held by the cell; it stays null until doSetValue or doGetValue first runs, and a
     * list passed to doSetValue is kept as the same reference.
     */
    private List values;

    private final PropertyDefinition feature;

    private final ItemProperties accessor;

    private final EModelElement contextElement;

    private final TableViewer viewer;

    private final MarkValidator repository;

    public EntriesCellEditor(TableViewer viewer, MarkValidator repository, 
    		PropertyDefinition feature, ItemProperties accessor, 
    		EModelElement contextElement) {
        super(viewer.getTable());
        this.feature = feature;
        this.accessor = accessor;
        this.contextElement = contextElement;
        this.viewer = viewer;
		this.repository = repository;
	}

	/**
	 * Creating the list lazily means callers always receive a list, even before any value has been
	 * set.
	 */
	protected Object doGetValue() {
		if (values == null) {
			values = new ArrayList();
		}
        return values;
    }

    protected void doSetValue(Object value) {
    	// Any non-list value, including null, resets the cell to an empty list.
    	if (value instanceof List) {
    		values = (List) value;
    	} else {
    		values = new ArrayList();
    	}
    	// Example: a one-element list shows that element formatted for its mark kind, a list of
    	// three shows "Entries: 3", and an empty list shows "Entries: 0".
    	if (values.size() == 1) {
    		updateContents(ModelElementAccess.formatValue(values.get(0), feature.getMarkKind()));
    	} else {
    		updateContents("Entries: " + values.size());
    	}
    }

    /**
     * Composite kinds use TableEditDialog and all other kinds use PropertyValueDialog. On anything
     * but OK the current list is returned unchanged.
     */
    protected Object openDialogBox(Control cellEditorWindow) {
    	// Both dialogs are parented on the viewer's shell, not on the cell control passed in.
    	Shell shell = viewer.getControl().getShell();
        if (MarkType.COMPOSITE.equals(feature.getMarkKind().getType())) {
        	TableEditDialog dialog = new TableEditDialog(shell, repository, feature, accessor, contextElement, values, true);
        	dialog.open();
	        if (dialog.getReturnCode() == Window.OK) {
	            return dialog.getResult();
	        } else {
	            return values;
	        }
        } else {
        	PropertyValueDialog dialog = new PropertyValueDialog(shell, repository, feature, accessor, contextElement, values, true);
        	dialog.open();
	        if (dialog.getReturnCode() == Window.OK) {
	            return dialog.getValues();
	        } else {
	            return values;
	        }
        }
    }
}
