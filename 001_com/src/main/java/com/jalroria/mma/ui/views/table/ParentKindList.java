package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * List of given elements shown with parent, name and metaclass columns.
 */
public class ParentKindList extends ElementList {

    private final List kinds = new ArrayList();

    /**
     * Creates a list of model elements with a pre-defined list of elements.
     * 
     * @param elements
     *        the list of elements to show in the table
     */
    public ParentKindList(Set elements) {
        super();
        // This is a copy, so removeElement does not touch the caller's set. Rows keep the set's
        // iteration order.
        list = new ArrayList(elements);
        // The column order is parent, name, metaclass.
        kinds.add(MarkKind.PARENT);
        kinds.add(UmlMarkRegistry.nameProperty);
        kinds.add(MetaClass.metaclassKind);
    }

    @Override
    List getColumnKinds() {
        return kinds;
    }

    /**
     * The content is fixed at construction, and only removeElement changes it.
     */
    @Override
    void refresh(EModelElement element) {
        // nothing to refresh
    }
}
