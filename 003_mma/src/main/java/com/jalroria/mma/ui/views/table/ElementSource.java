/*
 * Base for the providers behind the property table: the row elements, the mark columns and any
 * extra entries. Subclasses supply the marks and decide how to refresh when the shown element
 * changes.
 */
package com.jalroria.mma.ui.views.table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;

public abstract class ElementSource {

    /**
     * Row list that subclasses may replace wholesale. getElements returns this same list, so
     * callers that change it change the source.
     */
    protected List elements = new ArrayList();

    ElementSource() {
        super();
    }

    List getElements() {
        return elements;
    }

    /**
     * Candidate columns, which PropertyTableView copies before reshaping.
     */
    abstract List getMarks();

    /**
     * PropertyTableView appends these to its hidden-column list. The default is none.
     */
    List getExtraElements() {
        return Collections.EMPTY_LIST;
    }

    void removeElement(EModelElement element) {
        elements.remove(element);
    }
    
    abstract void refreshElement(EModelElement element);

}
