/*
 * Matrix task seeded from a set of selected elements; it traverses their references and discards
 * progress reporting.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.navigation.ReferenceCollector;
import com.jalroria.mma.ui.actions.RelatedElementFilter;
import com.jalroria.mma.ui.views.matrix.MatrixTaskBase;
import com.jalroria.mma.ui.views.matrix.SourceTraversal;

import java.util.Set;

import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Initial view created from a selection.
 */
class SelectionMatrixView extends MatrixTaskBase {

    public SelectionMatrixView(Set elements, MetaClass type) {
        // A null type follows all references and is labelled "All outgoing". Otherwise a
        // RelatedElementFilter for the type selects the references, and the type itself is passed
        // in place of the label. The last argument counts the selection, for example "4 selected
        // elements".
        super(new SourceTraversal(elements,
        	type == null ? ReferenceCollector.allReferences: new RelatedElementFilter(type, false),
                true, new NullProgressMonitor()),
                type == null ? "All outgoing" : type, elements.size() + " selected elements");
    }
}
