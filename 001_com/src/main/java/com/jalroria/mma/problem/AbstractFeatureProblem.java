/*
 * Base for problems tied to one feature of a model element. Subclasses pass the element, scope and
 * severity to ItemProblem and keep the mark kind and the feature for their own text.
 */
package com.jalroria.mma.problem;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.CategorizedType;
import com.jalroria.mma.data.metamodel.MetaClass;

import org.eclipse.emf.ecore.EModelElement;

public abstract class AbstractFeatureProblem extends ItemProblem {
    /**
     * May be null: UnavailablePropertyValueProblem passes null here.
     */
    protected final MarkKind kind;
    protected final CategorizedType feature;

    public MarkKind getKind() {
        return kind;
    }

    public CategorizedType getFeature() {
        return feature;
    }

    AbstractFeatureProblem(EModelElement element, MetaClass scope, Severity severity, MarkKind kind,
            CategorizedType feature) {
        super(element, scope, severity);
        this.kind = kind;
        this.feature = feature;
    }

}
