/*
 * Excludes a MatrixNode exactly when its isComplete returns true; every other element is kept.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.emf.ecore.EModelElement;

public class ActiveElementFilter implements ElementExclusion {

    public ActiveElementFilter() {}

    @Override
    public boolean isExcluded(EModelElement element) {
        if(!(element instanceof MatrixNode)) {
            return false;
        } else {
            return ((MatrixNode)element).isComplete();
        }
    }

}
