package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * List of given elements shown with source, name, metaclass and target
 * columns.
 */
public class ExtendedElementList extends ElementList {

    private final List kinds = new ArrayList();

    /**
     * Creates a list of model elements with a pre-defined list of elements.
     * 
     * @param elements
     *        the list of elements to show in the table
     */
    public ExtendedElementList(Set elements) {
        super();
        // This is a copy, so removeElement does not touch the caller's set.
        list = new ArrayList(elements);
        // The column order is source, name, metaclass, target.
        kinds.add(UmlMarkRegistry.sourceRelation);
        kinds.add(UmlMarkRegistry.nameProperty);
        kinds.add(MetaClass.metaclassKind);
        kinds.add(UmlMarkRegistry.targetRelation);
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
