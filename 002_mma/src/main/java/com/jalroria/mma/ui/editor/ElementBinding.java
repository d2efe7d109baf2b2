package com.jalroria.mma.ui.editor;

import com.jalroria.mma.data.metamodel.ModelItem;
import com.jalroria.mma.data.modelaccess.CreationRequest;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import org.eclipse.emf.ecore.EModelElement;

public class ElementBinding {

    public final EModelElement element;
    final EModelElement elementType;
    final ModelItem binding;
    public final CreationRequest reference;

    public ElementBinding(
            EModelElement element, 
            EModelElement elementType,
            ModelItem binding) {
        this.element = element;
        this.elementType = elementType;
        this.binding = binding;
        // The creation request's kind comes from the binding when there is one; otherwise it is
        // derived from the element type.
        if(binding == null){
            reference =  new CreationRequest(ModelElementAccess.getItemKind(elementType));
        } else {
            reference =  new CreationRequest(binding.getKind());
        }
    }        
}
