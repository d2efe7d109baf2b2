/*
 * Handles the button of a multi value field by choosing one of three dialogs. A composite-typed
 * kind opens a table editor, a multi-item mark with an upper bound of one opens a single-element
 * picker, and any other mark opens a value list dialog. An accepted result goes through setValue,
 * storeValue, refreshEnablement, commitValue and fireChanged in that order.
 */
package com.jalroria.mma.ui.attr;

import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.MultiItemMarkKind;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.dialogs.TableEditDialog;
import com.jalroria.mma.ui.dialog.PropertyValueDialog;
import com.jalroria.mma.ui.dialogs.ElementFilter;
import com.jalroria.mma.ui.dialogs.ElementPanelFactory;
import com.jalroria.mma.ui.dialogs.ElementPickerDialog;
import com.jalroria.mma.business.rules.ElementContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Handles adding, removing and selecting values in a multi value.
 */
class ValueSelectionListener implements SelectionListener {

	/**
	 * Listen to the buttons in a multi value field.
	 * @param parent The multi value field
	 */
	ValueSelectionListener(MultiValueEditor parent) {
		this.parent = parent;
	}

	/**
	 * Ignore
	 * @param e The event object
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 * Opens a dialog for editing the values and stores the result.
	 * @param e The event object
	 */
    public void widgetSelected(SelectionEvent e) {
    	// Keeps the value from before the dialog so the last branch can skip a result that equals
    	// it.
    	List old = parent.listValue;
		// The element resolved from the accessor is handed to the table and value list dialogs
		// together with the current values.
		final EModelElement element = ModelElementHelper.resolveMarkedElement(null, parent.host.getKind(), parent.context.getAccessor());
		if (MarkType.COMPOSITE.equals(parent.host.getKind().getType())) {
			TableEditDialog tableEditDialog = new TableEditDialog(parent.container.getShell(), parent.context.getBusinessContext(), parent.currentMark, parent.context.getAccessor(), element, parent.listValue, parent.editable);
			tableEditDialog.open();
			List value = tableEditDialog.getResult();
			// An OK with a non-null result is stored even when it equals the old value; any other
			// return code changes nothing.
			if (tableEditDialog.getReturnCode() == Window.OK && value != null) {
				parent.setValue(value);
				parent.storeValue();
				parent.refreshEnablement();
				parent.commitValue();
				parent.fireChanged();
			} else {
				parent.listValue.size();
			}
		} else if (parent.currentMark.getUpperBound() == 1 && parent.currentMark.getMarkKind() instanceof MultiItemMarkKind) {
			//current mark is used as single select
			ElementFilter elementFilter = ElementPanelFactory.create(parent.context.getElement(), parent.currentMark, parent.context.getBusinessContext());
			// The picker gets a fresh context built from the field's element and business context.
			ElementContext context = new ElementContext(parent.context.getElement(), parent.context.getBusinessContext());
			//get current selected item
			Object selected = null;
			// The picker starts with a preselection only when exactly one value is present; zero
			// or several values leave it empty.
			if (parent.listValue instanceof Collection) {
				Collection col = (Collection)parent.listValue;
				if (col.size()==1) {
					selected = col.iterator().next();
				}
			}
			ElementPickerDialog picker;
			picker = ElementPickerDialog.showPicker(parent.container.getShell(), context ,selected, "Select an Item", elementFilter);
			if (picker.getReturnCode() == Window.OK) {
				List list = new ArrayList();
				// The single picked element is wrapped in a list, the form the multi value field
				// keeps its value in.
				list.add(picker.getFirstElement());
				parent.setValue(list);
				parent.storeValue();
				parent.refreshEnablement();
				parent.commitValue();
				parent.fireChanged();
			}
		} else {
			PropertyValueDialog choiceDialog = new PropertyValueDialog(parent.container.getShell(), parent.context.getBusinessContext(), parent.currentMark, parent.context.getAccessor(), element, parent.listValue, parent.editable);
			choiceDialog.open();
			List value = choiceDialog.getValues();
			// List equality compares element by element in order, so a reordered list counts as a
			// change and is stored.
			if (choiceDialog.getReturnCode() == Window.OK && value != null && !value.equals(old)) {
				parent.setValue(value);
				parent.storeValue();
				parent.refreshEnablement();
				parent.commitValue();
				parent.fireChanged();
			}
		}
    }

    /**
     * The multi value field whose values, mark, context and container shell each dialog reads.
     */
    final MultiValueEditor parent;
}
