/*
 * Reports an element whose parent is missing or not allowed. The parent serves as the related
 * object and, through ModelLabels, as the short description. The severity is taken from the owning
 * MetaProperty, and the resolution always suggests moving the element.
 */
package com.jalroria.mma.problem;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.description.DescriptionFormatter;

import org.eclipse.emf.ecore.EModelElement;

public class InvalidParentProblem extends ItemProblem {
    /**
     * May be null, and describe then reports that the element has no parent.
     */
    private final EModelElement parent;

    @Override
    public String getLabel() {
        return "Invalid Parent";
    }

    @Override
    public String getDescription() {
        return ModelLabels.getElementLabel(parent);
    }

    @Override
    public String getMessage() {
        return "Invalid parent";
    }
    
    public EModelElement getParent() {
        return parent;
    }

    public InvalidParentProblem(EModelElement element, MetaClass scope, EModelElement parent,
            MetaProperty owner) {
        // The owner supplies only the severity and is not stored.
        super(element, scope, owner.getSeverity());
        this.parent = parent;
    }
    
    @Override
    public String describe(DescriptionFormatter df) {
        String label = df.elementLabel(element);
        if (parent == null) {
            return "The " + label + " has no parent.";
        } else {
            // There is no space after the colon, so the parent's label follows it directly.
            return "The " + label + " has an invalid parent:" + df.elementLabel(parent) + ".";
        }
    }

    @Override
    public Object getRelatedObject() {
        return parent;
    }    

    @Override
    public String getResolution(DescriptionFormatter df) {
        String label = df.elementLabel(element);
        return "<p>The " + label + " should be moved somewhere else.</p>";
    }
}
