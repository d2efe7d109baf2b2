package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.ui.common.MetaClassFilter;
import com.jalroria.mma.ui.views.matrix.MatrixView;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import java.util.Set;

/**
 * Element filter for filtering which elements to open in the matrix view.
 * Accepts classifier and packager metaclasses that have elements.
 */
class ClassifierMatrixFilter implements MetaClassFilter {

    final ElementContextMenu view;

    final boolean includeNested;

    /**
     * Creates a new element filter for the {@p view}.
     * 
     * @param view
     *        the table view to filter
     */
    public ClassifierMatrixFilter(ElementContextMenu view, boolean includeNested) {
        this.view = view;
        this.includeNested = includeNested;
    }

    @Override
    public boolean accepts(MetaClass metaClass) {
        // Classifier and packager metaclasses are accepted only when they have elements.
        final ItemKindCategory category = metaClass.getItemKind().getCategory();
        Set elements = ActivationManager.getDefaultManager().elementsForMetaClass(metaClass);
        final boolean isClassifier = ItemKindCategory.CLASSIFIER.equals(category);
        final boolean valid = isClassifier || ItemKindCategory.PACKAGER.equals(category);
        return (valid && !elements.isEmpty());
    }

    @Override
    public void select(MetaClass metaClass) {
        // When createMatrix returns null, the matrix view is neither opened nor changed.
        ActivationSource sourceMatrix = new MatrixLoadJob(this, metaClass).populate();
        if (sourceMatrix != null) {
            // The view is opened before MatrixView.current is used.
            MatrixView.openView();
            MatrixView.instance.setMatrix(sourceMatrix);
        }
    }
}
