/*
 * Edits the stereotypes of the element that an owning provider reports as selected. doSetValue
 * turns the incoming value into a list of stereotypes and strings and builds the label through
 * toDisplayText. openDialogBox asks the owner for the current element, opens a property-value
 * dialog on its stereotypes property, and applyValue maps a returned name to a stereotype found
 * among that element's applicable stereotypes.
 */
package com.jalroria.mma.ui.celleditors;

import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.ui.selection.EditPropertyValueDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.uml2.uml.Stereotype;

class StereotypeCellEditor extends DialogCellEditor {

    /**
     * Queried each time the dialog opens, so the dialog always works on the element selected at
     * that moment, not one fixed at construction.
     */
    private final ElementSelectionProvider owner;

	/**
	 * Null until doSetValue first runs; doGetValue returns it as it stands.
	 */
	private List selectedValues;

    public StereotypeCellEditor(Table table, ElementSelectionProvider owner) {
        super(table);
        this.owner = owner;
    }

	protected Object doGetValue() {
        return selectedValues;
    }

    protected void doSetValue(Object value) {
    	// Collection entries that are neither a Stereotype nor a String are dropped, and any other
    	// single value, including null, leaves the list empty.
    	selectedValues = new ArrayList();
    	if (value instanceof Collection) {
			Collection coll = (Collection) value;
			Iterator it = coll.iterator();
			while (it.hasNext()) {
				Object next = it.next();
				if (next instanceof Stereotype) {
					selectedValues.add((EModelElement) next);
				} else if (next instanceof String) {
					selectedValues.add(next);
				}
			}
    	} else if (value instanceof EModelElement) {
    		selectedValues.add((EModelElement) value);
    	} else if (value instanceof String) {
    		selectedValues.add((String) value);
    	}
        // The label comes from the value as passed rather than from the filtered list, so a list
        // of two items shows "Entries: 2" even if only one was kept.
        updateContents(value);
    }

    /**
     * Routing through toDisplayText lets callers pass lists or model elements as well as text.
     */
    protected void updateContents(Object value) {
        super.updateContents(toDisplayText(value));
    }

    /**
     * Converts an expected feature value to corresponding text.
     * Text representation of the expected values will be presented to the user.
     *
     * @param value Expected value of the feature which is a candidate
     * 		to be presented to user.
     * @return Text representation of the expected value.
     */
    protected String toDisplayText(Object value) {
    	// Only a List is counted; a single-entry list shows its one item's text, and a non-List
    	// collection falls through to toString.
    	if (value instanceof List) {
    		if (((List) value).size() > 1) {
    			return "Entries: " + ((List) value).size();
    		} else if (((List) value).size() == 1) {
    			return toDisplayText(((List) value).get(0));
    		} else {
    			return "";
    		}
    	} else if (value instanceof String) {
            return (String) value;
        } else if (value instanceof EModelElement) {
        	return ModelElementAccess.toDisplayString(value);
        } else if (value != null) {
        	return value.toString();
        } else {
        	return "";
        }
    }

    protected Object openDialogBox(Control cellEditorWindow) {
    	// The wrapper supplies both the stereotypes property definition and the item kind the
    	// dialog needs, and the current value is read straight from the model.
    	EModelElement metaElement = owner.getSelectedElement();
    	Metaclass item = ModelElementHelper.getWrapper(metaElement);
		PropertyDefinition feature = item.getPropertyByKind(UmlMarkRegistry.stereotypesProperty);
        EditPropertyValueDialog dialog = new EditPropertyValueDialog(
        		cellEditorWindow.getShell(), 
        		metaElement,
        		item.getItemKind(),
        		feature,
        		ModelElementAccess.getMarkValue(metaElement, UmlMarkRegistry.stereotypesProperty));
        dialog.open();
        Object obj = dialog.getValue();
        // A String result is taken as a stereotype name and resolved to an object; any other
        // result, including null, is returned unchanged.
        if (obj instanceof String) {
        	return applyValue(metaElement, (String) obj);
        }
        return obj;
    }

    private Object applyValue(EModelElement metaElement, String obj) {
        // If the applicable stereotypes are not a list, the name is returned as text; otherwise
        // entries that are not model elements are skipped before the lookup.
        Object list = ModelElementAccess.getMarkValue(metaElement, UmlMarkRegistry.applicableStereotypesProperty);
		if (list instanceof List) {
        	List elements = new ArrayList();
        	Iterator it = ((List) list).iterator();
        	while (it.hasNext()) {
        		Object next = it.next();
        		if (next instanceof EModelElement) {
        			elements.add((EModelElement) next);
        		}
        	}
        	return ModelElementAccess.findStereotype(elements, obj);
        } else {
        	return obj;
        }
	}
}
