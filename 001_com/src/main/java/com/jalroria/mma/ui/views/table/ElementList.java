package com.jalroria.mma.ui.views.table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Abstract superclass of the property table content provider.
 */
public abstract class ElementList {

    /**
     * Contains all the model elements to display on the table.
     */
    protected List list = new ArrayList();

    /**
     * Creates a new empty list of model elements.
     */
    ElementList() {
        super();
    }

    /**
     * @return the elements to display in the table.
     */
    List getList() {
        // This returns the field itself, so changes made through it affect the table.
        // SelectionElementList.refresh replaces the field, which leaves earlier references behind.
        return list;
    }

    /**
     * Provides a list of mark kinds for creating the table's columns.
     */
    abstract List getColumnKinds();

    /**
     * Provides a set of mark kinds for that should be selected by default.
     * 
     * @return the list of mark kinds to select
     */
    List getDefaultKinds() {
        // By default no columns are preselected.
        return Collections.emptyList();
    }

    /**
     * Removes a model element from the table view.
     * 
     * @param element
     *        the model element to remove
     */
    void removeElement(EModelElement element) {
        // This removes only the first equal entry, and only from the table content.
        list.remove(element);
    }

    /**
     * Refreshes the contents of the property table.
     * 
     * @param parent
     *        the root element
     */
    abstract void refresh(EModelElement parent);
}
