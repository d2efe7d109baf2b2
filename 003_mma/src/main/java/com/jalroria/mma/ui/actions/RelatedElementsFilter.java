package com.jalroria.mma.ui.actions;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * ModelReferenceFilter keeping only those elements that can be related the specified element.
 *
 */
public class RelatedElementsFilter extends ModelReferenceFilter
{
    private final Set relatedElements = new HashSet();
    
    /**
     * Creates the filter.
     * 
     * @param relatingMetaclass Metaclass of the relating element (the element that can possible be 
     * related to elements currently passed to the filter).
     * @param allMetaModelsLoaded Tells if all metamodels have been loaded into the memory.
     */
    public RelatedElementsFilter(Metaclass relatingMetaclass, boolean allMetaModelsLoaded)
    {
        // With a null metaclass the set below stays empty, so isAccepted rejects every element.
        super(relatingMetaclass == null ? "" : 
                              relatingMetaclass.getPublicMetaclassOrSelf().getName(), allMetaModelsLoaded);
        
        // Each kind of the relating element adds its public metaclasses and itself. Elements of
        // any of those metaclasses are then accepted.
        if (relatingMetaclass != null)
        {
            Set kindsOfRelatingElement = ActivationManager.getInstance().getKindsOf(relatingMetaclass.getElement());
            for (Object obj : kindsOfRelatingElement)
            {
                final Metaclass metaclassOfPotentiallyRelatingElement = (Metaclass)obj;
                this.relatedElements.addAll(metaclassOfPotentiallyRelatingElement.getPublicMetaclasses());
                this.relatedElements.add(metaclassOfPotentiallyRelatingElement);
            }
        }
    }
    
    @Override
    protected boolean isAccepted(EModelElement modelElement)
    {
        // An element whose kind is null is accepted only if null was added to the set.
        Metaclass metaclass = ActivationManager.getInstance().getKind(modelElement);

        if (this.relatedElements.contains(metaclass))
        {
            return true;
        }
        return false;
    }
}
