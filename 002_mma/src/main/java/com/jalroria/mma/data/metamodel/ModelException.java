package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.definition.PropertyDefinition;

import org.eclipse.emf.ecore.EModelElement;

/**
 * A ModelException is a runtime exception that is thrown when an error is found on a model item,
 * a property or a Unified Modeling Language element.
 */
public class ModelException extends RuntimeException {

    /**
     * The Unified Modeling Language item on which the problem occurred, or null.
     */
    private final Metaclass origin;

    /**
     * The property on the source item, from which this exception was created, or null.
     */
    private final PropertyDefinition source;

    /**
     * The Unified Modeling Language element from which the exception was created, or null.
     */
    private final EModelElement element;

    /**
     * The detail message, or null.
     */
    private final String detail;

    /**
     * Version number of this class.
     */
    private static final long VERSION = 1L;

    /**
     * Creates a Model Exception based on the specified item, with a detail message and no cause.
     * 
     * @param origin the item on which the exception occurred, or null
     * @param message the brief description of the error, or null
     * @param detail the full description of the error
     */
    public ModelException(final Metaclass origin, final String message, final String detail) {
        // Only the origin is recorded; getSource() therefore returns this item, and getElement()
        // returns null.
        super(message);
        this.origin = origin;
        this.source = null;
        this.element = null;
        this.detail = detail;
    }

    /**
     * Creates a Model Exception based on the specified element, with a detail message and no cause.
     * 
     * @param element the Unified Modeling element from which the exception originated, or null
     * @param message the brief description of the error, or null
     * @param detail the full description of the error
     */
    public ModelException(final EModelElement element, final String message, final String detail) {
        // Only the element is recorded, so getOrigin() and getSource() both return null for
        // exceptions built here.
        super(message);
        this.origin = null;
        this.source = null;
        this.element = element;
        this.detail = detail;
    }

    /**
     * Creates a Model Exception based on the specified property, with a detail message and no cause.
     * 
     * @param source the property from which the exception originated
     * @param message the brief description of the error, or null
     * @param detail the full description of the error
     */
    ModelException(final PropertyDefinition source, final String message, final String detail) {
        // The source must not be null, since its owner item is read here. Both origin and source
        // get set, so callers see the owner item as the origin and the property as the source.
        super(message);
        this.origin = source.getMetaclass();
        this.source = source;
        this.element = null;
        this.detail = detail;
    }

    /**
     * Returns the item on which the exception occurred, or null.
     * 
     * @return the Metaclass on which the exception occurred
     */
    public Metaclass getOrigin() {
        return this.origin;
    }
    
    /**
     * Returns the source from which the exception was created (the property creating the exception
     * or, if the property is null, the source item.)
     * 
     * @return the source
     */
    public ModelNode getSource() {
        // With no property recorded, the origin item stands in as the source. This is null when
        // the exception was built from an element.
        if (this.source == null) {
            return this.origin;
        }
        // The brief text comes from getMessage(); this field holds the full description
        // separately.
        return this.source;
    }

    /**
     * Returns the Unified Modeling Language element from which this exception was created, or
     * null.
     * 
     * @return the Unified Modeling Language element from which this exception was created
     */
    public EModelElement getElement() {
        return this.element;
    }

    /**
     * Returns the detail message, or null.
     * 
     * @return the detail message
     */
    public String getDetail() {
        return this.detail;
    }
}
