/*
 * Runs a value-picking dialog entirely inside its constructor and keeps the outcome in two final
 * fields. It resolves the property definition and target element, builds a filter suited to the
 * value type, then opens either a model-element selection dialog scoped to the element or the
 * root, or a multi-value list dialog. Callers read getResult and getConfirmed once construction
 * returns.
 */
package com.jalroria.mma.ui.selection;

import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.FeatureContext;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * Support component which displays a dialog to pick a value for a feature,
 * either from the elements of the model or from a list of values.
 */
public class ElementPicker {

    /**
     * Holds the value chosen in the selection dialog, the edited list, or the original value when
     * the list dialog was cancelled.
     */
    private final Object result;

    // True when the dialog was cancelled and the original value is kept
    private final boolean confirmed;

	public ElementPicker(Shell shell, MarkValidator repository, Metaclass profile,
			MarkKind kind,
			EModelElement metaElement, ItemProperties accessor, EModelElement mditem, boolean enforceExactType, Object resultValue) {
		
		PropertyDefinition feature;
		// Without a profile, the property definition comes from the metaclass wrapper of
		// metaElement.
		if (profile == null) {
			feature = ModelElementHelper.getWrapper(metaElement).getPropertyByKind(kind);
		} else {
			feature = profile.getPropertyByKind(kind);
		}
		// If the item we are trying to set is not known then find it within the model
		EModelElement actualValue;
		// A supplied mditem takes precedence; only when it is null is the target resolved from the
		// model.
		if (mditem == null) {
			actualValue = com.jalroria.mma.data.modelaccess.ModelElementHelper.resolveMarkTarget(
					metaElement, kind, accessor);
		} else {
			actualValue = mditem;
		}
		Object required = null;
		FeatureContext filter = FeatureContext.forMark(metaElement, kind);
		ElementFilter finalFilter;
		// Element-typed metaclass values get a type-based selection filter, other metaclass values
		// an item filter bound to the property, instance marks a filter limited to the one
		// resolved element, and anything else an item filter by item type.
		if (feature.getValueType() instanceof Metaclass) {
			List types = ((Metaclass) feature.getValueType()).getTypes();
			boolean userType = Keyword.USER_TYPE.equals(Keyword.fromName(feature.getTypeName()));
			if (feature.getTypeInfo().isElementType()) {
				finalFilter = new ElementSelectionFilter(types, repository, required, 
						actualValue, filter, userType);
			} else {
				finalFilter = new ItemFilter(repository, kind.getItemType(), feature, filter);
			}
		} else { // Value type is not a model item
			if (MarkType.INSTANCE.equals(kind.getType())) {
				finalFilter = new SingleElementFilter(actualValue);
			} else {
				finalFilter = new ItemFilter(kind.getItemType(), filter);
			}
		}
		// The selection dialog is used when there is no element, the exact type is enforced, or
		// the required check passes; every other case edits a list.
		if (metaElement == null || enforceExactType || com.jalroria.mma.data.modelaccess.ModelElementHelper.checkRequired(metaElement, accessor, feature)) {
			ElementContext scope;
			if (metaElement == null) {
				scope = new ElementContext(repository.getRootElement());
			} else {
				scope = new ElementContext(metaElement);
			}
			result = ModelElementSelectionDialog.show(shell, scope, resultValue,
					"Select an Item", finalFilter).getSelectedValue();
			// On this path confirmed is false whatever the user did in the dialog.
			confirmed = false;
		} else {
			MultiValueDialog dialog ;
			// A resultValue that is not a list starts the dialog with an empty list.
			if (resultValue instanceof List) {
				dialog = new MultiValueDialog(shell, repository, feature, null, null, (List) resultValue, true);
			} else {
				dialog = new MultiValueDialog(shell, repository, feature, null, null, new ArrayList(), true);
			}
			dialog.open();
			// Example: pressing Cancel sets confirmed to true and keeps resultValue as the result,
			// while pressing OK takes the edited values.
			confirmed = Window.CANCEL == dialog.getReturnCode();
			if (confirmed) {
				result = resultValue;
			} else {
				result = dialog.getEditedValues();
			}
		}
	}

    public boolean getConfirmed() {
        return confirmed;
    }

    public Object getResult() {
        return result;
    }

}
