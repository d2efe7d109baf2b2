/*
 * Groups the elements of one activation that share a meta class; the activation's root binding
 * uses a null meta class. Activation.bindElement adds elements, and removeElement also drops the
 * element from the activation's own element index so both stay in step.
 */
package com.jalroria.mma.engine.binding;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.metamodel.MetaClass;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class ElementBinding
{

    public ElementBinding(Activation activation, MetaClass metaClass)
    {
        elements = new HashSet();
        this.activation = activation;
        this.metaClass = metaClass;
    }

    Activation getActivation()
    {
        return activation;
    }

    void addElement(EModelElement element)
    {
        elements.add(element);
    }

    /**
     * Clears both this binding's set and the activation's element-to-binding entry.
     */
    void removeElement(EModelElement element)
    {
        elements.remove(element);
        activation.removeBinding(element);
    }

    public boolean containsElement(EModelElement element)
    {
        return elements.contains(element);
    }

    /**
     * Live set; removing elements through removeElement while iterating it breaks the iteration.
     */
    public Set getElements()
    {
        return elements;
    }

    MetaClass getMetaClass()
    {
        return metaClass;
    }

    /**
     * Delegates to the meta class, so it needs a non-null one, which the root binding lacks.
     */
    ItemKind getKind()
    {
        return metaClass.getItemKind();
    }

    private final Activation activation;
    private final MetaClass metaClass;
    private final Set elements;
}
