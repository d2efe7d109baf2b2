/*
 * Handles the value button of an AttributeField and picks a dialog by kind and property: composite
 * kinds go to a CompositeDialog, single-valued reference properties to an ItemSelectionDialog
 * limited by a SelectionCriterion, and everything else to a PropertyValueDialog. When a dialog
 * ends with OK and gives new values, the field is updated in a fixed order: setValue,
 * notifyChanged, updateDisplay, validateValue, refreshState.
 */
package com.jalroria.mma.ui.attributes;

import com.jalroria.mma.business.rules.ValidationContext;
import com.jalroria.mma.data.common.ElementType;
import com.jalroria.mma.data.common.ReferenceKind;
import com.jalroria.mma.data.modelaccess.ModelQueries;
import com.jalroria.mma.ui.dialog.CompositeDialog;
import com.jalroria.mma.ui.dialog.CriterionFactory;
import com.jalroria.mma.ui.dialog.ItemSelectionDialog;
import com.jalroria.mma.ui.dialog.PropertyValueDialog;
import com.jalroria.mma.ui.dialog.SelectionCriterion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Opens the simple value dialog, the item selection dialog or the composite dialog as needed.
 * 
 */
class ValueSelectionListener implements SelectionListener {

	final AttributeField f;

	/**
	 * Default constructor.
	 * 
	 * @param f Associated attribute field.
	 */
	ValueSelectionListener(AttributeField f) {
		this.f = f;
	}

	public void widgetDefaultSelected(SelectionEvent event) {

	}

	public void widgetSelected(SelectionEvent event) {

		EModelElement reference;
		// The old list is kept so that the PropertyValueDialog branch can detect an unchanged
		// result.
		List oldValues = f.value;
		// The reference element is looked up from the kind and accessor with no starting element,
		// and it is passed to both value dialogs.
		reference = ModelQueries.findElement(null, f.options.getKind(), f.context.getAccessor());
		// Composite kinds are checked first, whatever the property's multiplicity.
		if (ElementType.COMPOSITE.equals(f.options.getKind().getType())) {
			CompositeDialog dialog;
			List newValues;
			dialog = new CompositeDialog(f.outerPanel.getShell(), f.context.getDataSource(), f.property, f.context
					.getAccessor(), reference, f.value, f.editable);
			dialog.open();
			newValues = dialog.getValues();
			// A composite result is applied whenever it is non-null and the dialog returned OK,
			// without comparing it to the old values.
			if (dialog.getReturnCode() != Window.OK || newValues == null) {
				f.value.size();
			} else {
				f.setValue(newValues);
				f.notifyChanged();
				f.updateDisplay();
				f.validateValue();
				f.refreshState();
			}

		} else {

			 // The item selection path applies only when the upper bound is exactly 1 and the kind
			 // is a ReferenceKind. For example, an upper bound of 2 goes to the
			 // PropertyValueDialog.
			 if (f.property.getUpper() == 1
					&& f.property.getKind() instanceof ReferenceKind) {

				 SelectionCriterion criterion = CriterionFactory.create(
					f.context.getElement(),
					f.property,
					f.context.getDataSource());

				ValidationContext vc = new ValidationContext(f.context.getElement(), f.context.getDataSource());
				Object modelItem = null;
				// The current value is preselected only when it is a collection with exactly one
				// element; empty or multi-element values preselect nothing.
				if ((f.value != null) && (f.value instanceof Collection)) {
					Collection v = (Collection) f.value;
					if (v.size() == 1) {
						modelItem = v.iterator().next();
					}
				}

				ItemSelectionDialog dialog = ItemSelectionDialog.create(f.outerPanel.getShell(), vc, modelItem,
						"Select an Item", criterion);

				if (Window.OK == dialog.getReturnCode()) {
					// The single selected item is wrapped in a one-element list because the field
					// stores its values as lists.
					List l = new ArrayList();
					l.add(dialog.getSelectedItem());
					f.setValue(l);
					f.notifyChanged();
					f.updateDisplay();
					f.validateValue();
					f.refreshState();
				}
			}
			else {
				PropertyValueDialog dialog;
				List newValues;
				dialog = new PropertyValueDialog(f.outerPanel.getShell(), f.context.getDataSource(), f.property, f
						.context.getAccessor(), reference, f.value, f.editable);
				dialog.open();

				newValues = dialog.getValues();
				// Requires OK, non-null values and an actual difference from the old list, so
				// closing the dialog without edits triggers no notification.
				if (dialog.getReturnCode() == Window.OK && newValues != null && !newValues.equals(oldValues)) {
					f.setValue(newValues);
					f.notifyChanged();
					f.updateDisplay();
					f.validateValue();
					f.refreshState();
				}

			}
		}

	}
}
