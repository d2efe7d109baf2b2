/*
 * Answers which mark kinds of an element point to other elements. For an element with a metaclass,
 * it gathers the kinds of item or multi-item type, except the source and target relations, once
 * per metaclass and caches that set. Diagrams also get the references kind. isRelated answers
 * false for every element.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.modelaccess.ElementRelations;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gmf.runtime.notation.Diagram;

class ReferenceMarkProvider
	implements ElementRelations
{

    /**
     * Shared empty set returned for any non-diagram element without a metaclass.
     */
    Set emptyMarks;
    Map marksByGuideline;
    final ModelDocumentationGenerator owner;

    ReferenceMarkProvider(ModelDocumentationGenerator labelprovider)
    {
        owner = labelprovider;
        emptyMarks = new HashSet();
        marksByGuideline = new HashMap();
    }

    @Override
    public Set getRelated(EModelElement element)
    {
        MetaClass metaclass = ActivationManager.getDefaultManager().metaClassOf(element);
        // A diagram without a metaclass gets a fresh set holding only the references kind.
        if(metaclass == null)
            if(element instanceof Diagram)
            {
                Set set = new HashSet();
                set.add(MarkKind.REFERENCES);
                return set;
            } else
            {
                return emptyMarks;
            }
        Set set1 = (Set)marksByGuideline.get(metaclass);
        if(set1 == null)
        {
            set1 = new HashSet();
            marksByGuideline.put(metaclass, set1);
            for(Iterator iterator = metaclass.getAllProperties().iterator(); iterator.hasNext();)
            {
                MetaProperty metaproperty = (MetaProperty)iterator.next();
                MarkKind markkind = metaproperty.getMetaclass();
                MarkType marktype = markkind.getType();
                if((MarkType.ITEM == marktype || MarkType.MULTI_ITEM == marktype) && !UmlMarkRegistry.sourceRelation.equals(markkind) && !UmlMarkRegistry.targetRelation.equals(markkind))
                    set1.add(metaproperty.getMetaclass());
            }

        }
        if(element instanceof Diagram)
        {
            // Diagrams get a copy, so adding the references kind does not change the set cached
            // for the metaclass; all other callers receive the cached set itself.
            set1 = new HashSet(set1);
            set1.add(MarkKind.REFERENCES);
        }
        return set1;
    }

    @Override
    public boolean isRelated(EModelElement element)
    {
        return false;
    }
}
