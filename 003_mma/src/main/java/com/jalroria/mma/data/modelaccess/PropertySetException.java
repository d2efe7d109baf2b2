package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.MarkKind;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Thrown when a mark value is set unsuccessfully.
 */
public class PropertySetException extends ModelAccessException {
    /**
     * Fields keep the failing element, kind and attempted value so that a handler can inspect them
     * without parsing the message.
     */
    private final EModelElement element;
    private final MarkKind kind;
    private final Object value;

    private static final long serialVersionUID = 1L;

    /**
     * Creates an exception.
     * 
     * @param element the element
     * @param kind the mark kind
     * @param value the attempted value
     * @param reason the reason for the failure
     */
    PropertySetException(EModelElement element, MarkKind kind, Object value, String reason) {
        // The kind must be non-null because its label is built into the message. An example
        // message is "The Name property could not be set to 'x'. Too long".
        super("The " + kind.getLabel() + " property could not be set to '" 
                + ModelQueries.toDisplayText(value, kind, ", ") 
                + "'. " + reason);        
        this.element = element;
        this.kind = kind;
        this.value = value;
    }

    /**
     * Returns the model element.
     * 
     * @return element
     */
    public EModelElement getElement() {
        return element;
    }
    
    /**
     * Returns the kind of mark that could not be set.
     * 
     * @return the kind of mark
     */
    public MarkKind getKind() {
        return kind;
    }
    
    /**
     * Returns the value that could not be set.
     * 
     * @return the value
     */
    public Object getValue() {
        return value;
    }
}
