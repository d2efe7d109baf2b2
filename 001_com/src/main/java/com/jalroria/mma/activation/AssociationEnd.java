package com.jalroria.mma.activation;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.MetamodelUtils;
import com.jalroria.mma.data.metamodel.OrderedRelationship;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Represents an association end
 *
 */
public class AssociationEnd {

    // The target metaclass, null if not unambiguous.
        private final MetaClass target;
        /**
         * Holds the target and each non-private ancestor whose parent property accepts the owning
         * metaclass.
         */
        private final Set candidates;
    // The label of the association end.
        private final String label;
    // The relationship
        private final OrderedRelationship association;
    // The severity of the relationship
        private final Severity valueKind;
    // min and max constraints on the number of target marks
        private final int min;
        private final int max;
    // Set of dependent association ends
        private final Set dependents;

    // The item kinds of association ends
        private static final Set endKinds = new HashSet();
    static {
        endKinds.add(UmlItemKinds.ASSOCIATION_END);
    }

    AssociationEnd(
            MetaClass owningMetaClass,
            OrderedRelationship assocRole,
            String associationEndLabel,
            int minimumCardinality,
            int maximumCardinality) {

        dependents = new HashSet();

        // assocRole and its target metaclass must be non-null, because both are dereferenced
        // below.
        MetaClass targetMetaClass = assocRole.getTargetMetaclass();

        // Collect all possible target metaclasses.
        this.candidates = new HashSet();

        this.label = associationEndLabel;
        this.valueKind = assocRole.getSeverity();
        this.min = minimumCardinality;
        this.max = maximumCardinality;
        this.association = assocRole;

        List nonPrivateAncestors = new ArrayList();
        nonPrivateAncestors.addAll(targetMetaClass.getNonPrivateAncestors());
        // The target is removed so the loop checks only ancestors. It was already checked just
        // below.
        nonPrivateAncestors.remove(targetMetaClass);

        if (isCompatible(owningMetaClass, targetMetaClass)) {
            candidates.add(targetMetaClass);
        }

        for (Iterator superClassIterator = nonPrivateAncestors.iterator(); superClassIterator.hasNext();) {
            MetaClass alternativeTargetMetaClass = (MetaClass)superClassIterator.next();

            if (isCompatible(owningMetaClass, alternativeTargetMetaClass)){
                candidates.add(alternativeTargetMetaClass);
            }
        }

        // If the target is the "Item" class and there is only one candidate,
        // there is no target; otherwise the target is used if it is compatible
        if (ItemKind.ITEM.equals(targetMetaClass.getItemKind()) && (candidates.size() == 1)) {
            this.target = null;
        }
        else {
            // The target is kept only if it is compatible itself, even when some of its ancestors
            // are candidates.
            if (isCompatible(owningMetaClass, targetMetaClass)) {
                this.target = targetMetaClass;
            }
            else {
                this.target = null;
            }
        }
    }

    private boolean isCompatible(MetaClass currentMetaClass, MetaClass targetMetaClass) {
        // if there is no owner metaclass
        // then all associations are allowed.
        if (currentMetaClass == null) {
            return true;
        }

        // Retrieve the 'parent' property.
        MetaProperty parentProperty = targetMetaClass.getProperty(MarkKind.PARENT);
        // A target without a parent property accepts any owner.
        if (parentProperty == null){
            return true;
        }

        if (MetamodelUtils.isAllowedOwner(parentProperty, currentMetaClass, false)) {
            return true;
        }

        return false;
    }

    // Return the target metaclass; may be null
    public MetaClass getTarget() {
        return this.target;
    }

    /**
     * Depends only on the target. An end with candidates but a null target still counts as empty.
     */
    public boolean isEmpty() {
        // no target
        if (this.target == null) {
            return true;
        }

        return false;
    }

    public int getMin() {
        // minimal number of values of the association end
        return min;
    }

    public int getMax() {
        // maximal number of values of the association end
        return max;
    }

    public String getLabel() {
        // Name of the association end
        return label;
    }

    public Severity getValueKind() {
        return valueKind;
    }

    /**
     * Returns the live set, so changes made by callers affect this end.
     */
    public Set getCandidates() {
        // Get the set of possible metaclass targets.
        return candidates;
    }

    public void addDependent(AssociationEnd oppositeAssociationEnd) {
        this.dependents.add(oppositeAssociationEnd);
    }

    /**
     * Returns the live set, so changes made by callers affect this end.
     */
    public Set getDependents() {
        return this.dependents;
    }

    public OrderedRelationship getAssociation() {
        return this.association;
    }
}
