package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.activation.ElementContext;
import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.modelaccess.ElementFilter;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.ModelLabels;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

/**
 * Opens its dialog inside the constructor and keeps only the outcome; both fields are fixed
 * afterwards.
 */
public class ElementChooser {
	private final boolean cancelled;
	private final Object result;

	/**
	 * The constructor is used to open a dialog to choose a value for 
	 * the property of the given mark. The returned values can be accessed
	 * through the get-methods below.
	 * <p>
	 * If a value list may be edited, a value list dialog is opened; otherwise
	 * an element is chosen in the model.
	 * @param shell
	 * @param requestInfo
	 */
	public ElementChooser(Shell shell, MarkValidator requestInfo, MetaClass providedClass, MarkKind mark, EModelElement currentTarget, ItemProperties markHolder, EModelElement selectedTarget, boolean requireChoice, Object requestValue) {
		EModelElement item = currentTarget;
		MetaProperty property;
		// Without providedClass, the property comes from the metaclass of currentTarget as given
		// by the default activation manager.
		if (providedClass == null) 
			property = ActivationManager.getDefaultManager().metaClassOf(item).getProperty((mark));
		else property = providedClass.getProperty(mark);	
		EModelElement defaultSelection;
		// An explicit selectedTarget overrides the target resolved from the mark.
		if (selectedTarget == null) {
			defaultSelection = ModelLabels.resolveMarkTarget(item, mark, markHolder);
		} else {
			defaultSelection = selectedTarget;
		}
		// Find possible filters for element selection directly
	    ElementFilter elementFilter = ElementFilter.forElement(item, mark);
	    com.jalroria.mma.ui.dialogs.ElementFilter filter;
	    // A metaclass-typed property is checked against that type and its ancestors. Otherwise
	    // instance marks and other marks use different filters.
	    if (property.getTypeElement() instanceof MetaClass) {
	        List metaClass = ((MetaClass)property.getTypeElement()).getAncestorsAndSelf();
	        // Create a check using the ancestors
	        filter = new ElementSelectionFilter(metaClass, requestInfo, null, defaultSelection, elementFilter);
	    } else {
	        if (MarkType.INSTANCE.equals(mark.getType())) {
	            filter = new InstanceSpecificationFilter(defaultSelection);
	        } else 
	            filter = new EClassFilter(mark.getItemType(), elementFilter);
	    }
	    
		// A value list is edited only when there is a current item, no choice is required and the
		// property value is not required; otherwise a model element must be picked.
		if  (item != null && !requireChoice && !ModelLabels.isRequiredValue(item, markHolder, property)) {
			ValueListDialog dialog;
			if (requestValue instanceof List) {
				dialog = new ValueListDialog(shell, requestInfo, property, null, null, (List)requestValue, true);
			} else {
				// A request value that is not a List starts the dialog with an empty list.
				dialog = new ValueListDialog(shell, requestInfo, property, null, null, new ArrayList(), true);
			}
			dialog.open();
			// Return code 1 is Window.CANCEL; on cancel the incoming requestValue is kept as the
			// result.
			cancelled = (1 == dialog.getReturnCode());
			if (cancelled) this.result = requestValue;
			else this.result = dialog.getValues();
		}
		// Otherwise open a dialog to choose an element in the model
		else { 
			ElementContext filterContext;
			// Without a current item, element filtering starts from the request's root element.
			if (item == null)
				filterContext = new ElementContext(requestInfo.getRootElement());
			else filterContext = new ElementContext(item);
			this.result = ModelElementDialog.showDialog(shell, filterContext, requestValue, "Select an item", filter).getSelectedElement();
			// This path never reports cancelled; the result is whatever the element dialog
			// returns.
			cancelled = false;
		}
	}

	/**
	 * Whether the value list dialog was cancelled.
	 * @return
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	public Object getResult() {
		return result;
	}

}
