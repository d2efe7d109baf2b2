package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.ui.common.MetaClassFilter;
import com.jalroria.mma.ui.views.matrix.MatrixView;

import java.util.Set;

/**
 * Element filter for filtering which elements to open in the matrix view.
 * Accepts relation metaclasses that have elements.
 */
class RelationMatrixFilter implements MetaClassFilter {

    final ElementContextMenu view;

    /**
     * Creates a new element filter for the {@p view}.
     * 
     * @param view
     *        the table view to filter
     */
    public RelationMatrixFilter(ElementContextMenu view) {
        this.view = view;
    }

    @Override
    public boolean accepts(MetaClass metaClass) {
        // Only relation metaclasses with at least one element are offered.
        final ItemKindCategory category = metaClass.getItemKind().getCategory();
        Set elements = ActivationManager.getDefaultManager().elementsForMetaClass(metaClass);
        return (ItemKindCategory.RELATION.equals(category) && !elements.isEmpty());
    }

    @Override
    public void select(MetaClass metaClass) {
        MatrixView.openView();
        // The matrix starts from the menu's elements, restricted to relations of the chosen
        // metaclass.
        MatrixView.instance.setMatrix(new SelectionMatrixView(view.elements, metaClass));
    }

}
