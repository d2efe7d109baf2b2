/*
 * Tells ReferenceIndex which marks of an element are references to other elements. For an element
 * with a metaclass, these are its item and multi-item properties other than the source and target
 * relation marks, computed once per metaclass and cached. Diagrams also get MarkKind.REFERENCES,
 * and other elements without a metaclass get an empty set.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.MarkKindProvider;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gmf.runtime.notation.Diagram;

class ItemMarkProvider implements MarkKindProvider {
    
    /**
     * One empty set, returned for every element that has no metaclass and is not a diagram.
     */
    private Set emptyMarks;
    
    /**
     * Cache keyed by metaclass, not by element.
     */
    private Map marksByElement;
    
    final DocumentationGenerator owner;
    
    ItemMarkProvider(DocumentationGenerator generator) {
        this.owner = generator;
        this.emptyMarks = new HashSet();
        this.marksByElement = new HashMap();
    }

    @Override
    public Set getMarkKinds(EModelElement eme) {
        Metaclass mc = ActivationManager.getInstance()
                .getKind(eme);
        if (mc == null) {
            if (eme instanceof Diagram) {
                Set result = new HashSet();
                result.add(MarkKind.REFERENCES);
                return result;
            } else {
                return this.emptyMarks;
            }
        }
        // Filled the first time a metaclass is seen and returned unchanged afterwards.
        Set result = (Set) this.marksByElement.get(mc);
        if (result == null) {
            result = new HashSet();
            this.marksByElement.put(mc, result);
            SortedSet pds = mc.getAllPropertiesSorted();
            Iterator iter = pds.iterator();
            while (iter.hasNext()) {
                PropertyDefinition pd = (PropertyDefinition) iter.next();
                MarkKind mark = pd.getMarkKind();
                MarkType type = mark.getType();
                if ((MarkType.ITEM == type || MarkType.MULTI_ITEM == type)
                        && !UmlMarkRegistry.sourceRelation.equals(mark)
                        && !UmlMarkRegistry.targetRelation.equals(mark)) {
                    result.add(pd.getMarkKind());
                }
            }
        }
        if (eme instanceof Diagram) {
            // Copied before REFERENCES is added, so the cached set of the metaclass stays free of
            // it.
            result = new HashSet(result);
            result.add(MarkKind.REFERENCES);
        }
        return result;
    }

    @Override
    public boolean hasMarks(EModelElement eme) {
        // Returns false for every element.
        return false;
    }
    
}
