/*
 * Answers a model builder's binding questions from the shared parts of one metaclass. A validator
 * decides which metaclasses an element can take, and reported errors become a ConstraintViolation.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.data.common.ReservedKeyword;
import com.jalroria.mma.data.metamodel.ConstraintViolation;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.OrderedRelationship;
import com.jalroria.mma.data.modelaccess.BuilderCallback;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Encapsulation of metamodel analysis for Model instances.
 */
class ModelElementChecker implements BuilderCallback {

    private final MetaClass modelStore;
    private final MarkValidator validator;

    public ModelElementChecker(MarkValidator validator, MetaClass modelStore) {
        this.modelStore = modelStore;
        this.validator = validator;
    }

    /**
     * Returns true as soon as any shared part's mark kind value equals the PARENT keyword, and
     * false when there is none.
     */
    @Override
    public boolean shouldBindAll() {
        for (Iterator iterator = modelStore.getSharedParts().iterator(); iterator.hasNext();) {
            OrderedRelationship feature = (OrderedRelationship) iterator.next();
            if (ReservedKeyword.PARENT.equals(feature.getMarkKindValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when some SIBLINGS shared part has a target metaclass, or an ancestor of it,
     * that the validator finds applicable to the element.
     */
    @Override
    public boolean shouldBind(EModelElement element) {
        for (Iterator iterator = modelStore.getSharedParts().iterator(); iterator.hasNext();) {
            OrderedRelationship property = (OrderedRelationship) iterator.next();
            final MetaClass targetType = property.getTargetMetaclass();
            if (ReservedKeyword.SIBLINGS.equals(property.getMarkKindValue())) {
                MetaClass target = findApplicableMetaClass(element, targetType.getAncestorsAndSelf());
                if (target != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first metaclass in collection order that the validator finds applicable to the
     * element, or null if none is.
     */
    private MetaClass findApplicableMetaClass(EModelElement referenced, Collection compatible) {
        for (Iterator iter = compatible.iterator(); iter.hasNext();) {
            MetaClass target = (MetaClass) iter.next();
            if (validator.isApplicable(referenced, target)) {
                return target;
            }
        }
        return null;
    }

    /**
     * Throws instead of showing anything, so this method never returns normally.
     */
    @Override
    public void showError(final String message) {
        throw new ConstraintViolation(modelStore, message, "");
    }
}
