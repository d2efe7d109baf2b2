/*
 * Trace tree whose related elements come from the Traversal's getIncoming set, optionally filtered
 * by metaclass. The targets of references are also resolved through that Traversal. findRelated
 * and getTargetElement are the hooks TraceTree calls while building nodes.
 */
package com.jalroria.mma.ui.views.tracetree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.traversal.Traversal;

import org.eclipse.emf.ecore.EModelElement;

class OutgoingTrace extends TraceTree {
    private final Traversal modelAccessor;

    OutgoingTrace(Traversal modelAccessor, EModelElement element, Metaclass kind) {
        super(element, kind);
        this.modelAccessor = modelAccessor;
    }

    @Override
    protected List findRelated(EModelElement source) {
        // Each member of the returned set is cast to EModelElement below, so the traversal must
        // yield only model elements.
        Set related = modelAccessor.getIncoming(source);
        List<EModelElement> filtered = new ArrayList<EModelElement>();
        for (Iterator i = related.iterator(); i.hasNext();) {
            EModelElement emo = (EModelElement) i.next();
        	Metaclass kind = ActivationManager.getInstance().getKind(emo);
            // With no kind filter, every related element is kept.
            if (this.kind==null) {
                filtered.add(emo);
            } else {
                // With a filter, an element is kept only when its metaclass, looked up through
                // ActivationManager, is contained in the inherited ancestors collection.
                if (ancestors.contains(kind)) {
                    filtered.add(emo);
                }
            }
        }
        return filtered;
    }

    @Override
    protected EModelElement getTargetElement(EModelElement reference) {
        return modelAccessor.getTarget(reference);
    }


}
