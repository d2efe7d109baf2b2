package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * List of the classifiers below a root element to be shown in the table.
 */
public class ClassifierElementList extends ElementList {

    private final List kinds = new ArrayList();

    /**
     * Creates a list of the classifiers contained, directly or indirectly, in
     * the root element.
     * 
     * @param root
     *        the root element of the selection
     */
    ClassifierElementList(EModelElement root, ItemKindCategory category) {
        super();
        // Only descendants are collected, never the root itself.
        collectClassifiers(root, category, list);
        // The column order is parent, name, documentation.
        kinds.add(MarkKind.PARENT);
        kinds.add(UmlMarkRegistry.nameProperty);
        kinds.add(UmlMarkRegistry.documentationProperty);
    }

    private void collectClassifiers(EModelElement root, ItemKindCategory category, List list) {
        for (final EModelElement element : (Set<EModelElement>) ModelElementAccess.getRelatedElements(root, false)) {
            // The category only has to be non-null, because elements are matched against
            // CLASSIFIER whatever it is. A null category gives an empty list, although the whole
            // tree is still walked.
            if (category != null && ItemKindCategory.CLASSIFIER.equals(ModelElementAccess.getItemKind(element).getCategory())) {
                list.add(element);
            }
            // The recursion depth equals the containment depth below the root.
            if (element != null) {
                collectClassifiers(element, category, list);
            }
        }
    }

    @Override
    List getColumnKinds() {
        return kinds;
    }

    @Override
    void refresh(EModelElement element) {
        // nothing to refresh
    }
}
