/*
 * Reports a relationship that duplicates another of the same kind between the same pair of
 * elements, raised at rule level for the given metaclass. It supplies fixed label and message text
 * and an empty detail, plus a description and HTML advice built from the formatted element label.
 * Both getElement and getTarget report null.
 */
package com.jalroria.mma.business.problems;

import com.jalroria.mma.business.description.LabelFormatter;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.Metaclass;

import org.eclipse.emf.ecore.EModelElement;

public class AmbiguousRelation extends ElementProblem {

    public AmbiguousRelation(EModelElement modelElement, Metaclass at) {
        super(modelElement, at, RuleLevel.RULE);
    }

    public EModelElement getElement() {
        return null;
    }

    @Override
    public String getLabel() {
        return "Ambiguous Relation";
    }

    @Override
    public String getDetail() {
        return "";
    }

    @Override
    public String getMessage() {
        return "Not unique";
    }

    @Override
    public String describe(LabelFormatter formatter) {
        String name = formatter.getElementLabel(modelElement);
        return "The " + name + " is not unique. There are other similar relationships between the same pair of elements.";
    }

    @Override
    public Object getTarget() {
        return null;
    }

    @Override
    public String getAdvice(LabelFormatter formatter) {
        String name = formatter.getElementLabel(modelElement);
        // Advice is a single HTML paragraph suggesting a different target or removal.
        return "<p>The " + name + " should have another target or be removed.</p>";
    }
}
