/*
 * Reports an element that cannot be matched to any metaclass, at RULE severity with a null scope.
 * By default the resolution advises deleting it. When the element's semantic owner has a
 * classifier, the resolution instead walks the owner's owned parts and each compatible concrete
 * ancestor of their targets. For each one it lists the KEY properties the element fails, as
 * checked by the profile from the default ActivationManager. getScopeItems returns the registry
 * given at construction.
 */
package com.jalroria.mma.problem;

import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.OrderedRelationship;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.description.ConstraintDescriber;
import com.jalroria.mma.description.DescriptionFormatter;
import com.jalroria.mma.activation.ElementContext;
import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.activation.ModelElementHelper;

import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

import org.eclipse.emf.ecore.EModelElement;

public class UnknownItemProblem extends ItemProblem {
    /**
     * Returned by getScopeItems; it is not passed to the superclass.
     */
    private final MarkKindRegistry item;

    @Override
    public String getLabel() {
        return "Unknown Item";
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getMessage() {
        return "Unknown item";
    }

    public UnknownItemProblem(EModelElement element, MarkKindRegistry item) {
        super(element, null, Severity.RULE);
        this.item = item;
    }

    @Override
    public String describe(DescriptionFormatter df) {
        String label = df.elementLabel(element);
        return "The " + label + " can not be identified.";
    }

    @Override
    public String getResolution(DescriptionFormatter df) {
        String label = df.elementLabel(element);

        String resolution = "<p>The " + label + " should be deleted from the model.</p>";

        ConstraintDescriber describer = new ConstraintDescriber(df);

        // Without a semantic owner, or a classifier for it, there are no parts to check, so only
        // the deletion advice is returned.
        EModelElement owningElement = ModelElementAccess.getSemanticElement(element);
        if (owningElement == null)
            return resolution;

        MetaClass place = ModelElementHelper.findClassifier(owningElement);
        if (place == null)
            return resolution;

        StringBuilder sb = new StringBuilder();

        // Looked up once per call and used for every property check in the loop below.
        MarkValidator profile = ActivationManager.getDefaultManager().findProfile(element);

        for (Iterator iterator = place.getOwnedParts().iterator(); iterator.hasNext();) {
            // Each owned part is cast to OrderedRelationship to reach its target metaclass.
            OrderedRelationship componentType = (OrderedRelationship) iterator.next();
            for (MetaClass componentType2 : (List<MetaClass>) componentType.getTargetMetaclass()
                    .getAncestorsAndSelf()) {
                // Interfaces and external metaclasses are skipped, so only concrete, non-external
                // candidates the element is compatible with get a section.
                if (ModelElementHelper.isCompatibleWith(componentType2, element)
                        && !componentType2.isInterface()
                        && !componentType2.isExternal()) {
                    String peString = df.quotedName(componentType2);
                    // Private metaclasses are phrased as "a variant of" rather than named as the
                    // element's type.
                    if (componentType2.isPrivate()) {
                        sb.append("<p>" + "To be a variant of " + peString + ":<br>" + "<ul>");
                    } else {
                        sb.append("<p>" + "To be a " + peString + ":<br>" + "<ul>");
                    }
                    for (MetaProperty property : (SortedSet<MetaProperty>) componentType2.getAllProperties()) {
                        // Only KEY-severity properties count, and those the element already
                        // satisfies are skipped. Each bullet therefore names an unmet key
                        // property. A candidate with none still produces its heading and an empty
                        // list.
                        if (!Severity.KEY.equals(property.getSeverity()))
                            continue;
                        if (profile.checkElementMark(element, property))
                            continue;
                        String kindLabel = df.markKindLabel(property.getMetaclass());
                        ElementContext context = new ElementContext(element);
                        sb.append("<li>The " + kindLabel + " must be "
                                + describer.describeValueFragment(property, context) + "</li>");
                    }
                    sb.append("</ul></p>");
                }
            }
        }
        // If no candidate matched, the deletion advice is returned. If any matched, the candidate
        // sections replace that advice entirely.
        if (sb.length() == 0) {
            return resolution;
        } else {
            return sb.toString();
        }
    }

    @Override
    public MarkKindRegistry getScopeItems() {
        return item;
    }

}
