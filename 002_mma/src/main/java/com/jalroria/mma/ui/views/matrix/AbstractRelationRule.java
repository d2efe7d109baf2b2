/*
 * Base for matrix strategies that keep a fixed label and answer the source, target and
 * related-element queries with one element derived from the first argument. Subclasses only supply
 * relatedElement.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.views.matrix.calc.BaseRelationMatrix;

import java.util.Collections;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

abstract class AbstractRelationRule implements MatrixStrategy {
    protected final BaseRelationMatrix matrix;

    private final String label;

    AbstractRelationRule(BaseRelationMatrix relationmatrix, String s) {
        matrix = relationmatrix;
        label = s;
    }

    @Override
    public String getLabel() {
        return label;
    }

    /**
     * Each of the three link methods below wraps this result in a one-element immutable set. The
     * second argument of the source and target queries is ignored.
     */
    abstract EModelElement relatedElement(EModelElement ele);

    @Override
    public Set getSourceLinks(EModelElement element, EModelElement element1) {
        return Collections.singleton(relatedElement(element));
    }

    @Override
    public Set getTargetLinks(EModelElement element, EModelElement element1) {
        return Collections.singleton(relatedElement(element));
    }

    @Override
    public Set getRelatedElements(EModelElement element) {
        return Collections.singleton(relatedElement(element));
    }
}
