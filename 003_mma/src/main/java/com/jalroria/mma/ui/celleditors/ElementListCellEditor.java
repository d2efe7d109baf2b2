/*
 * Edits the stereotypes of the element a host has selected, inside a table cell showing a label
 * and a button. doSetValue normalises the value into the values list and labels the cell via
 * toLabel; the button runs openDialogBox, which builds a ValueDialog from the element's metaclass
 * and current stereotypes mark, and resolveValue turns a text answer into a stereotype.
 */
package com.jalroria.mma.ui.celleditors;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.ui.dialogs.ValueDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.uml2.uml.Stereotype;

/**
 * A cell editor for the stereotypes of the element selected in the host. A push button
 * in the cell opens a value dialog; a textual result of the dialog is resolved against
 * the applicable stereotypes of the element.
 */
class ElementListCellEditor extends DialogCellEditor {
	private List values;
	private final ElementSelectionProvider host;
	
    /**
     * Creates a cell editor with a button in the specified table.
     *
     * @param parent the parent table
     * @param host the provider of the selected element
     */
    public ElementListCellEditor(Table parent, ElementSelectionProvider host) {
        super (parent);
        this.host = host;
    }
    
 
	/*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.CellEditor#doGetValue()
     */
    protected Object doGetValue() {
        return values;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.CellEditor#doSetValue(java.lang.Object)
     */
    protected void doSetValue(Object value) {
        // A fresh list is made on every call, so null or a value of any other type leaves the
        // editor holding an empty list.
        values = new ArrayList();
        if (value instanceof Collection) {
			Collection val = (Collection)value;
			Iterator i = val.iterator();
			while (i.hasNext()) {
				Object element = i.next();
				// Entries of a collection that are neither Stereotype nor String are dropped.
				if (element instanceof Stereotype) {
					values.add((EModelElement) element);
				}
				else {
					if (element instanceof String) {
						values.add(element);
					}
				}
			}
		}
        else {
			if (value instanceof EModelElement) {
				values.add((EModelElement) value);
			}
			else {
				if (value instanceof String) {
					values.add(value);
				}
			}
		}
        // The label comes from the raw value, so a list with dropped entries still counts them in
        // its "Entries: n" label.
        updateContents(value);
    }
    
    @Override
    protected void updateContents(Object value) {
        super.updateContents(toLabel(value));
    }
    
    protected String toLabel (Object value) {
    	// Three entries give "Entries: 3", one entry gives that entry's own label, and an empty
    	// list gives an empty string; collections that are not lists fall through to toString.
    	if (value instanceof List)
    		if (((List)value).size() > 1) 
    			return "Entries: " + ((List)value).size();
    		else if ((((List)value).size() == 1))
    			return toLabel(((List)value).get(0));
    		else
    			return "";
    	if (value instanceof String)
    		return (String) value;
		if (value instanceof EModelElement)
			return ModelElementAccess.toDisplayString(value);
		if (value != null)
			return value.toString();
		return "";
    }
	
	/* (non-Javadoc)
	 * Method declared on DialogCellEditor.
	 */
	protected Object openDialogBox(final Control cellEditorWindow) {
		EModelElement element = host.getSelectedElement();
		Metaclass kind = ActivationManager.getInstance().getKind(element);
		// The stereotypes property definition comes from the element's metaclass as
		// ActivationManager knows it.
		PropertyDefinition definition = kind.getPropertyByKind(UmlMarkRegistry.stereotypesProperty);
		 
		ValueDialog dialog = new ValueDialog(
				cellEditorWindow.getShell(), element, kind.getItemKind(), definition,ModelElementAccess.getMarkValue(element, UmlMarkRegistry.stereotypesProperty)
		);
		dialog.open();
		Object result = dialog.getValue();
		// A text answer is resolved to a stereotype object; any other answer is returned as it is.
		if (result instanceof String)
			return resolveValue(element, (String) result);
		return result;
	}
    
    private Object resolveValue (EModelElement element, String update) {
		// Only EModelElement entries of the applicable stereotypes are searched; if that mark is
		// not a list, the typed text itself becomes the value.
		Object applicable = ModelElementAccess.getMarkValue(element, UmlMarkRegistry.applicableStereotypesProperty);
		if (applicable instanceof List) {
    		List entries = new ArrayList();
    		Iterator i = ((List) applicable).iterator();
    		while (i.hasNext()) {
				Object entry = i.next();
				if (entry instanceof EModelElement)
					entries.add((EModelElement) entry);
			}
			return ModelElementAccess.findStereotype(entries, update);
		}
		return update;
		
	}
}
