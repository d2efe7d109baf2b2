/*
 * Holds a shared, changeable list of four default filters, built once when the class loads in the
 * order relation, composition, property, reference, and a second list that starts empty.
 */
package com.jalroria.mma.ui.views.detail;

import java.util.ArrayList;
import java.util.List;

public class ViewRegistry {

    public final static List filters;
    public final static List extraFilters;
    static {
        filters = new ArrayList();
        filters.add(new RelationFilter());
        filters.add(new CompositionFilter());
        filters.add(new PropertyFilter());
        filters.add(new ReferenceFilter());
        extraFilters = new ArrayList();
    }
}
