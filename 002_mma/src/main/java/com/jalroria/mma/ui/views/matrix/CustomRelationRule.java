/*
 * Matrix strategy that narrows a parent matrix to the connection, source and target kinds the user
 * picked. Cell links come from the parent's paths. Only elements whose metaclass, found through
 * getWrapperOrDefault, is among the connection kinds are kept, and derived relations are split
 * into their parts. Sources, targets and related elements pass through one at a time, and only if
 * their metaclass is in the matching set. Distances come unchanged from the parent.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.relation.DerivedRelation;
import com.jalroria.mma.ui.views.matrix.calc.BaseRelationMatrix;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class CustomRelationRule implements MatrixStrategy {

    public static final String CUSTOM_LABEL = "Custom";

    public static final String CUSTOM_DESCRIPTION = "Filter-out connections, sources and targets based on selected item kinds";

    /**
     * Metaclasses of connections to keep; getRelatedElements tests against this set as well.
     */
    private final Set kinds;

    private final Set sourceKinds;

    private final Set targetKinds;

    /**
     * Parent matrix that supplies the unfiltered paths and the distances.
     */
    private final BaseRelationMatrix matrix;

    public CustomRelationRule(BaseRelationMatrix parent, Set connectionKinds, Set sourceKinds,
            Set targetKinds) {
        this.kinds = connectionKinds;
        this.sourceKinds = sourceKinds;
        this.targetKinds = targetKinds;
        this.matrix = parent;
    }

    @Override
    public Set getLinks(EModelElement source, EModelElement target) {
        Set relatedElements = matrix.getPaths(source, target);
        Set filtered = new HashSet();
        for (Iterator i = relatedElements.iterator(); i.hasNext();) {
            EModelElement element = (EModelElement) i.next();
            // A DerivedRelation is never kept itself. Each underlying relation is tested and added
            // on its own, so one derived path can add several links or none.
            if (element instanceof DerivedRelation) {
                DerivedRelation derived = (DerivedRelation) element;
                for (Iterator j = derived.getRelations().iterator(); j.hasNext();) {
                    EModelElement second = (EModelElement) j.next();
                    Metaclass w = com.jalroria.mma.business.modelrules.ModelElementHelper.getWrapperOrDefault(second);
                    if (kinds.contains(w))
                        filtered.add(second);
                }
            } else {
                // Plain elements are unwrapped before the metaclass lookup; the parts of a derived
                // relation are looked up as they are.
                Metaclass w = com.jalroria.mma.business.modelrules.ModelElementHelper.getWrapperOrDefault(ModelElementHelper.unwrapElement(element));
                if (kinds.contains(w)) {
                    filtered.add(element);
                }
            }
        }
        return filtered;
    }

    /**
     * Distances ignore the kind filter, so a cell can report a non-zero distance while getLinks
     * returns an empty set for it.
     */
    @Override
    public int getDistance(EModelElement source, EModelElement target) {
        return matrix.getDistance(source, target);
    }

    @Override
    public String getLabel() {
        return CUSTOM_LABEL;
    }

    @Override
    public Set getSourceLinks(EModelElement o1, EModelElement o2) {
        // Only the first argument is tested against the source kinds; the second is ignored, and
        // the same holds for getTargetLinks.
        return filterByKind(sourceKinds, o1);
    }

    @Override
    public Set getTargetLinks(EModelElement o1, EModelElement o2) {
        return filterByKind(targetKinds, o1);
    }

    @Override
    public Set getRelatedElements(EModelElement base) {
        return filterByKind(kinds, base);
    }

    /**
     * Returns the element alone when its unwrapped metaclass is in s, otherwise the shared empty
     * set. Both results are immutable, so callers must not add to them.
     */
    private Set filterByKind(Set s, EModelElement element) {
        if (s.contains(com.jalroria.mma.business.modelrules.ModelElementHelper
                .getWrapperOrDefault(ModelElementHelper.unwrapElement(element)))) {
            return Collections.singleton(element);
        }
        return Collections.EMPTY_SET;
    }

    @Override
    public Set getInheritedLinks(EModelElement element1, EModelElement element2) {
        return Collections.EMPTY_SET;
    }
}
