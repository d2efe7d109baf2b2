package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.dialog.PropertyValueDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * Helper class that lets the user pick a value for a mark of a model element.
 * Depending on the element and its properties either a choice dialog or an
 * element picker is shown.
 */
public class ElementChooser {
	
	private final boolean confirmed;
	private final Object result;
	
	/**
	 * @param parentShell - the parent shell (required for constructing a dialog)
	 * @param filter - the validator handed on to the filters and dialogs; supplies
	 * 		the root element if no element is given
	 * @param metaclass - the relevant meta class; if null it is looked up for the element
	 * @param mark - the mark
	 * @param element - the "reference" model element
	 * @param content - the properties of the reference model element
	 * @param defaultElement - if null, it is resolved from the element and the mark
	 * @param forced - whether the element picker is always shown
	 * @param oldValue - the current value; kept if the choice dialog is cancelled
	 */
	public ElementChooser(Shell parentShell, 
			MarkValidator filter, 
			Metaclass metaclass, 
			MarkKind mark, 
			EModelElement element, 
			ItemProperties content, 
			EModelElement defaultElement, 
			boolean forced, 
			Object oldValue) {
		
		PropertyDefinition property;
		// Without a metaclass the property comes from the element's kind, so the element must then
		// be set.
		if (metaclass == null) {
			property = ActivationManager.getInstance().getKind(element).getPropertyByKind(mark);
		}
		else {
			property = metaclass.getPropertyByKind(mark);
		}	
		
		if (defaultElement == null) {
			defaultElement = ModelElementHelper.resolveMarkedElement(element, mark, content);
		}
		
		Object newValue = null;		
		ElementFilter elementFilter;
		com.jalroria.mma.data.modelaccess.ElementFilter dataModelFilter = com.jalroria.mma.data.modelaccess.ElementFilter.forElement(element, mark); 
					 
		// Properties owned by a metaclass restrict the picker to its leaf metaclasses. Otherwise,
		// instance marks and other item types get their own filters.
		if (property.getOwner() instanceof Metaclass) {
			List leafKinds = ((Metaclass)property.getOwner()).getLeafMetaclasses();
			elementFilter = new ModelListFilter(leafKinds, filter, null, defaultElement, dataModelFilter);
		}
		//FIXME how does the property definition of a choice determine the kind
		else {
			 if (MarkType.INSTANCE.equals(mark.getType())) {
				 elementFilter = new InstanceSpecificationFilter(defaultElement);
			 }
			 else {
		     	 elementFilter = new ItemTypeFilter(mark.getItemType(), dataModelFilter);
			}
		}
		
		// The picker is used when there is no element, when forced, or when the property is
		// mandatory for the element; otherwise a choice dialog is used.
		if (element == null || forced || ModelElementHelper.isMandatoryFor(element, content, property)) {
			ElementPickerDialog dialog;
			// Without an element, the validator's root element serves as the picker's context.
			if (element == null)
				dialog = ElementPickerDialog.showPicker(parentShell, new ElementContext(filter.getRootElement()), oldValue, "Select an Item", elementFilter);
			else
				dialog = ElementPickerDialog.showPicker(parentShell, new ElementContext(element), oldValue, "Select an Item", elementFilter);
			// Only the first picked element is kept.
			newValue = dialog.getFirstElement();
			confirmed = false;

		}
		else {
			// TODO ... check choice mark is set to selected?
			PropertyValueDialog dialog;
			// An old list value is handed to the dialog; any other old value is replaced by an
			// empty list.
			if (oldValue instanceof List)
				dialog = new PropertyValueDialog(parentShell, filter, property, null, null, (List) oldValue, true);
			else
				dialog = new PropertyValueDialog(parentShell, filter, property, null, null, new ArrayList(), true);
			dialog.open();
			// a cancelled dialog keeps the old value
			confirmed = Window.CANCEL == dialog.getReturnCode();
			if (confirmed)
				result = oldValue;
			else
				result = dialog.getValues();
			// Both final fields are assigned in this branch, so it returns before the picker
			// result is stored.
			return;
		}
		result = newValue;
	}
	
	
	public boolean isConfirmed() {
		return confirmed;
	}
	
	public Object getResult() {
		return result;
	}
}
