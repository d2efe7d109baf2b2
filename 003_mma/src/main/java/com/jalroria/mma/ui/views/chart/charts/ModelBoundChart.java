/*
 * Base for charts built over a collection of model elements and a metaclass. When no metaclass is
 * passed, the constructor derives it from the elements: their shared kind, or null when the
 * collection is null, empty or mixes kinds. Subclasses may replace elements later, which is why it
 * is not final.
 */
package com.jalroria.mma.ui.views.chart.charts;

import java.util.Collection;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;

abstract class ModelBoundChart extends AbstractChartPanel {

    protected Collection elements;

    protected final Metaclass model;

    ModelBoundChart(EModelElement element, String title, Metaclass model, Collection elements,
            Object parent) {
        super(title, element, parent);
        this.elements = elements;
        // If no model is provided, try to infer it from the elements' kinds.
        this.model = model == null ? findCommonModel(elements) : model;
    }

    private static Metaclass findCommonModel(Collection elements) {
        Metaclass model = null;
        if (elements == null) {
            return null;
        }
        // Kinds A, A, A give A, while A, B returns null at the second element. If the first
        // element's kind is null, model stays null and the next element's kind becomes the
        // candidate.
        for (Object element : elements) {
            Metaclass elementKind = ActivationManager.getInstance().getKind((EModelElement) element);
            if (model == null) {
                model = elementKind;
            } else if (!model.equals(elementKind)) {
                return null;
            }
        }
        return model;
    }
}
