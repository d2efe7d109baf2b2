/*
 * Defines five severity levels, each with a value, label, message and modality word, ranked by the
 * order in which they are constructed. fromStereotype maps a UML element to a severity by the name
 * of its single applied stereotype, and isHigherThan compares two levels by that rank.
 */
package com.jalroria.mma.data.common;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Stereotype;

public class Severity {

    private final String value;
    private final String message;
    private final String label;
    private final int order;
    private static final Set allSeverities = new HashSet();
    /**
     * Declared before the constants so it starts at 0 when they take their order: INFO 0,
     * RECOMMENDATION 1, RULE 2, KEY 3, MMA 4.
     */
    private static int nextOrder = 0;

    // Severity values
    public static final Severity INFO = new Severity("info", "Information", "information", "should");
    public static final Severity RECOMMENDATION = new Severity("rec", "Recommendation", "warning", "should");
    public static final Severity RULE = new Severity("rule", "Rule", "error", "shall");
    public static final Severity KEY = new Severity("key", "Rule", "error", "must");
    public static final Severity MMA = new Severity("mma", "Metamodel Fulfillment", "metamodelerror", "");

    /**
     * Private - used only to initialize constants internally.
     */
    private Severity(final String value, final String label, final String message, final String modality) {
        this.value = value;
        this.label = label;
        this.message = message;
        this.modality = modality;
        this.order = Severity.nextOrder++;
        Severity.allSeverities.add(this);
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public String getMessage() {
        return message;
    }

    public String getModality() {
        return modality;
    }

    public static Set getAllSeverities() {
        return allSeverities;
    }

    public static Severity fromStereotype(final EModelElement element) {
        if (element instanceof Element) {
            final Element model = (Element) element;
            final List stereotypes = model.getAppliedStereotypes();
            // Falls back to RULE unless exactly one stereotype is applied, and also when the
            // element is not a UML Element or the stereotype name matches no severity value; a
            // stereotype named "key" gives KEY.
            if (stereotypes.size() == 0) {
                return RULE;
            } else if (stereotypes.size() > 1) {
                return RULE;
            }
            final String sterName = ((Stereotype) stereotypes.get(0)).getName();
            for (final Iterator it = getAllSeverities().iterator(); it.hasNext();) {
                final Severity severity = (Severity) it.next();
                if (sterName.equals(severity.getValue())) {
                    return severity;
                }
            }
        }
        return RULE;
    }

    /**
     * Later-constructed severities rank higher, so RULE.isHigherThan(INFO) is true and equal
     * severities give false; a null argument counts as lower.
     */
    public boolean isHigherThan(final Severity sev2) {
        if (sev2 == null) {
            return true;
        } else if (sev2.order < order) {
            return true;
        } else {
            return false;
        }
    }

    public int getOrder() {
        return this.order;
    }

    private final String modality;
}
