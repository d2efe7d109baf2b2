/*
 * Pairs a model element with its type and an optional Metaclass, and derives an ItemProperties
 * reference from whichever of them supplies the item kind.
 */
package com.jalroria.mma.ui.editor;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import org.eclipse.emf.ecore.EModelElement;

public class ElementBinding {

    public final EModelElement element;
    final EModelElement elementType;
    final Metaclass binding;
    public final ItemProperties reference;

    public ElementBinding(
            EModelElement element, 
            EModelElement elementType,
            Metaclass binding) {
        this.element = element;
        this.elementType = elementType;
        this.binding = binding;
        // Without a Metaclass the item kind comes from the element type through
        // ModelElementAccess.getItemKind; with one, it comes from the Metaclass itself.
        if(binding == null){
            reference =  new ItemProperties(ModelElementAccess.getItemKind(elementType));
        } else {
            reference =  new ItemProperties(binding.getItemKind());
        }
    }        
}
