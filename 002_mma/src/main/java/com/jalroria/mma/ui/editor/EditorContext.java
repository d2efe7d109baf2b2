/*
 * Bundles the services and flags that attribute editors are created with, such as the validator,
 * the element context, the item's model element and the set of focus targets. All fields are final
 * and are set once in the constructor. The getters return the stored references as they are,
 * including both sets, so every editor sharing this context sees the same objects.
 */
package com.jalroria.mma.ui.editor;

import com.jalroria.mma.business.description.ConstraintDescriber;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ItemProperties;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Creation context for editors. Contains services needed
 */
public class EditorContext {

    private final boolean newItem;
    private final EModelElement element;
    private final ItemKind kind;
    private final MarkValidator businessModel;
    private final ElementContext businessService;
    private final ItemProperties reference;
    private final boolean editable;
    private final boolean nested;
    private final ConstraintDescriber cache;
    /**
     * Raw set returned by getFocusTargets; editors pass it to the EditorEventListeners they
     * create.
     */
    private final Set focusTargets;
    private final Set items;


    public EditorContext(
            MarkValidator businessModel,
            ElementContext businessService, Set items,
            ItemKind kind, EModelElement element, boolean newItem,
            ItemProperties reference, boolean edit, boolean nested,
            ConstraintDescriber cache, Set focusTargets) {
        this.businessModel = businessModel;
        this.businessService = businessService;
        this.kind = kind;
        this.element = element;
        this.reference = reference;
        this.editable = edit;
        this.nested = nested;
        this.cache = cache;
        this.focusTargets = focusTargets;
        this.newItem = newItem;
        this.items = items;
    }

    public Set getFocusTargets() {
        return focusTargets;
    }
    
    public ItemProperties getReference() {
        return reference;
    }
   
    public Set getItems() {
        return items;
    }

    public boolean isEditable() {
        return editable;
    }

    public ConstraintDescriber getCache() {
        return cache;
    }

    public EModelElement getElement() {
        return element;
    }

    public boolean isNewItem() {
        return newItem;
    }

    public ItemKind getKind() {
        return kind;
    }

    public MarkValidator getBusinessModel() {
        return businessModel;
    }

    public ElementContext getBusinessService() {
        return businessService;
    }
    
    boolean isNested(){
        return nested;
    }

    /**
     * Prefers the element given to this context; when that is null, it falls back to the business
     * service's element, so the business service must then be non-null.
     */
    public EModelElement getEffectiveElement() {
        if(getElement() != null){
            return getElement();
        }
        return getBusinessService().getElement();
    }    
}
