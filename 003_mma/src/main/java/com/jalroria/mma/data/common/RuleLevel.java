/*
 * Defines five fixed rule levels, each with a value, label, message key and requirement verb, plus
 * an order assigned in declaration order from INFO (0) to MMA (4). fromStereotype picks a level by
 * matching the name of an element's single applied stereotype against the level values, and
 * isStricterThan compares levels by their order.
 */
package com.jalroria.mma.data.common;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Stereotype;

public class RuleLevel {
    private final String value;
    private final String message;
    private final String label;
    private final int order;
    private final String requirement;

    /**
     * This set and nextOrder are initialized before the constants below, because static
     * initializers run top to bottom and the constructor writes to both.
     */
    private static final Set allLevels = new HashSet();

    private static int nextOrder = 0;

    public static final RuleLevel INFO = new RuleLevel("info", "Information", "information", "should");
    public static final RuleLevel RECOMMENDATION = new RuleLevel("rec", "Recommendation", "warning", "should");
    public static final RuleLevel RULE = new RuleLevel("rule", "Rule", "error", "shall");
    public static final RuleLevel KEY = new RuleLevel("key", "Rule", "error", "must");
    public static final RuleLevel MMA = new RuleLevel("mma", "Metamodel Fulfillment", "metamodelerror", "");

    private RuleLevel(String value, String label, String message, String requirement) {
        this.value = value;
        this.label = label;
        this.message = message;
        this.requirement = requirement;
        order = nextOrder++;
        allLevels.add(this);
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

    /**
     * e.g. for INFO returns should, for RULE shall etc..
     */
    public String getRequirement() {
        return requirement;
    }

    /**
     * @return the allLevels
     */
    public static Set getAllLevels() {
        return allLevels;
    }

    /**
     * Falls back to RULE when the argument is null or not a UML Element, has no stereotype or more
     * than one, or its stereotype name matches no value; e.g. a single stereotype named "rec"
     * gives RECOMMENDATION.
     */
    public static RuleLevel fromStereotype(EModelElement stereotype) {
        if (stereotype instanceof Element == false) {
            return RULE; // By default
        }
        List stereotypes = ((Element) stereotype).getAppliedStereotypes();
        if (stereotypes.size() == 0 || stereotypes.size() > 1) {
            return RULE; // By default
        }
        Stereotype s = (Stereotype) stereotypes.get(0);
        String name = s.getName();
        for (Iterator i = getAllLevels().iterator(); i.hasNext();) {
            RuleLevel level = (RuleLevel) i.next();
            if (name.equals(level.getValue())) {
                return level;
            }
        }
        return RULE; // By default
    }

    /**
     * Compares the level (to see which one is stricter)
     * @param level
     */
    public boolean isStricterThan(RuleLevel level) {
        // A null level counts as less strict; otherwise a higher order wins, e.g. RULE (2) is
        // stricter than INFO (0) but not than KEY (3) or itself.
        if (level == null) {
            return true;
        }
        if (level.order < this.order) {
            return true;
        }
        return false;
    }

    public int getOrder() {
        return order;
    }

}
