/*
 * Pairs a model element with a context element and builds a ModelAccessor for the item kind that
 * governs them.
 */
package com.jalroria.mma.ui.attributes;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelAccessor;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Ties a model element to the accessor used to read its attributes.
 */
public class ModelElementBinding
{

    public final EModelElement modelElement;
    public final ModelAccessor accessor;
    final EModelElement contextElement;
    /**
     * The metaclass passed in as accessor, kept as given and possibly null.
     */
    final Metaclass source;

    public ModelElementBinding(EModelElement modelElement, EModelElement contextElement, Metaclass accessor)
    {
        this.modelElement = modelElement;
        this.contextElement = contextElement;
        source = accessor;
        // Without a metaclass the kind comes from the context element. Otherwise the metaclass's
        // own kind is used, even if the context element is of another kind.
        if(accessor == null)
        {
            this.accessor = new ModelAccessor(ModelElementAccess.getItemKind(contextElement));
        } else
        {
            this.accessor = new ModelAccessor(accessor.getItemKind());
        }
    }
}
