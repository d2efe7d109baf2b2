/*
 * Reports a view element that does not show a model element it should. The container names the
 * hidden item for the description, the text and the related object. showAll chooses between two
 * resolution wordings, and the modal verb comes from the category's modality.
 */
package com.jalroria.mma.problem;

import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.description.DescriptionFormatter;
import com.jalroria.mma.activation.ModelElementHelper;

import org.eclipse.emf.ecore.EModelElement;

public class InvisibleItemProblem extends ItemProblem {
    private final EModelElement container;
    /**
     * When true, the resolution asks to show all items of the container's classifier within the
     * semantic element. When false, it asks to show its parent.
     */
    private final boolean showAll;

    public InvisibleItemProblem(EModelElement element, MetaClass scope, Severity severity,
            EModelElement container, boolean showAll) {
        super(element, scope, severity);
        this.showAll = showAll;
        this.container = container;
    }

    @Override
    public String getLabel() {
        return "Invisible Item";
    }

    @Override
    public String getDescription() {
        return ModelLabels.getElementLabel(container);
    }

    @Override
    public String getMessage() {
        return "Invisible item";
    }
    
    public EModelElement getContainer() {
        return container;
    }

    @Override
    public String describe(DescriptionFormatter df) {
        String label = df.elementLabel(element);
        return "The " + label + " does not show the " + df.elementLabel(container) + ".";
    }

    @Override
    public Object getRelatedObject() {
        return container;
    }

    @Override
    public String getResolution(DescriptionFormatter df) {
        // Any exception while building this text falls back to the inherited resolution instead of
        // leaving this method.
        try {
            String label = df.elementLabel(element);
            // The label of the element's semantic element, used either as "within ..." or as "its
            // parent ...".
            String pe = df.elementLabel(ModelElementAccess.getSemanticElement(element));
            String sequence = getCategory().getModality();

            if (showAll)
                return "The " + label + " " + sequence + " show all " + df.quotedName(ModelElementHelper.findClassifier(container))
                        + " within " + pe + ".";
            else
                return "The " + label + " " + sequence + " show its parent " + pe + ".";
        } catch (Exception e) {
            return super.getResolution(df);
        }
    }
}
