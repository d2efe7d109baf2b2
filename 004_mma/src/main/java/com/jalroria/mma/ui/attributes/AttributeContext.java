/*
 * Holds, in final fields set once by the constructor, everything an attribute editor needs: the
 * property service, validation context, validator, model accessor, selected items, item kind,
 * edited element, listener set and three flags. Editors read these through getters.
 * getEffectiveElement falls back to the validation context's root element when no element was
 * given.
 */
package com.jalroria.mma.ui.attributes;

import com.jalroria.mma.business.model.PropertyService;
import com.jalroria.mma.business.model.ValidationContext;
import com.jalroria.mma.business.validation.Validator;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ModelAccessor;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Shared state handed to every attribute editor.
 */
public class AttributeContext
{

    private final ValidationContext parentProvider;
    private final Validator validator;
    /**
     * The set passed in as allLocationAttributes. Editors in this package hand it to each
     * ValueFocusListener they create.
     */
    private final Set listeners;
    private final ModelAccessor accessor;
    private final Set selectedItems;
    private final ItemKind itemKind;
    private final EModelElement element;
    private final boolean editable;
    private final boolean locked;
    /**
     * Taken from the constructor argument dataObjectValue.
     */
    private final boolean multiple;
    private final PropertyService dataSource;

    /**
     * Parameters map onto fields by assignment, not by name. currentDataElements becomes
     * selectedItems, dataElement becomes the kind, attributeHost becomes the accessor,
     * dataObjectValue becomes the multiple flag and allLocationAttributes becomes the listener
     * set. Both sets are stored by reference as given.
     */
    public AttributeContext(PropertyService dataSource, ValidationContext parentProvider, Set currentDataElements, ItemKind dataElement, EModelElement modelElement, boolean dataObjectValue, ModelAccessor attributeHost, boolean isModifiable, boolean isLocked, Validator dataValueValidator, Set allLocationAttributes)
    {
        this.dataSource = dataSource;
        this.parentProvider = parentProvider;
        this.itemKind = dataElement;
        element = modelElement;
        accessor = attributeHost;
        editable = isModifiable;
        locked = isLocked;
        validator = dataValueValidator;
        listeners = allLocationAttributes;
        multiple = dataObjectValue;
        selectedItems = currentDataElements;
    }

    public Set getListeners()
    {
        return listeners;
    }

    public ModelAccessor getAccessor()
    {
        return accessor;
    }

    public Set getSelectedItems()
    {
        return selectedItems;
    }

    public boolean isEditable()
    {
        return editable;
    }

    public Validator getValidator()
    {
        return validator;
    }

    public EModelElement getElement()
    {
        return element;
    }

    public boolean isMultiple()
    {
        return multiple;
    }

    public ItemKind getKind()
    {
        return itemKind;
    }

    public PropertyService getDataSource()
    {
        return dataSource;
    }

    public ValidationContext getParentProvider()
    {
        return parentProvider;
    }

    /**
     * Package-private, unlike the other getters, so only classes in this package can read the lock
     * flag.
     */
    boolean isLocked()
    {
        return locked;
    }

    /**
     * Returns the edited element, or the parent provider's element when none is set.
     */
    public EModelElement getEffectiveElement()
    {
        if(getElement() != null) {
            return getElement(); 
        }
        // Reached only when no element was set, and then the parent provider must be non-null.
        return getParentProvider().getRootElement();
    }

}
