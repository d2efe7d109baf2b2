package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetamodelUtils;
import com.jalroria.mma.engine.binding.ActivationManager;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * List of the elements of a metaclass to be shown in the table.
 */
public class SelectionElementList extends ElementList {

    /**
     * The metaclass whose elements are listed.
     */
    private final MetaClass selectedItem;

    /**
     * Creates a list of the model elements of the given metaclass below the
     * root element.
     * 
     * @param element
     *        the root element
     * @param selectedItem
     *        the metaclass of the elements
     */
    SelectionElementList(EModelElement element, MetaClass selectedItem) {
        super();
        // The list found here replaces the default empty list.
        list = ModelElementHelper.findElementsOfType(element, selectedItem);
        this.selectedItem = selectedItem;
    }

    /**
     * Creates a list of the model elements of all selected metaclasses and
     * their filtered ancestors.
     * 
     * @param selection
     *        the selected metaclasses
     */
    SelectionElementList(Set selection) {
        super();
        // The first selected metaclass in set iteration order supplies the columns and the refresh
        // type. An empty set throws here.
        selectedItem = (MetaClass) selection.iterator().next();
        for (final Iterator iter = selection.iterator(); iter.hasNext();) {
            final MetaClass selectedItem = (MetaClass) iter.next();
            // An element reached through more than one of the metaclasses visited is added once
            // for each.
            for (final MetaClass metaClass : (List<MetaClass>) selectedItem.getAncestorsFiltered(false)) {
                final Set elements = ActivationManager.getDefaultManager().elementsForMetaClass(metaClass);
                list.addAll(elements);
            }
        }
    }

    /**
     * Creates a list of model elements with a pre-defined list of elements.
     * 
     * @param elements
     *        the list of elements to show in the table
     * @param selectedItem
     *        the metaclass of the elements
     */
    SelectionElementList(Collection elements, MetaClass selectedItem) {
        super();
        list.addAll(elements);
        this.selectedItem = selectedItem;
    }

    @Override
    List getColumnKinds() {
        return MetamodelUtils.getFeatureKinds(selectedItem);
    }

    @Override
    void refresh(EModelElement element) {
        // The list is replaced by a fresh search, which discards elements given to the Set or
        // Collection constructors.
        list = ModelElementHelper.findElementsOfType(element, selectedItem);
    }
}
