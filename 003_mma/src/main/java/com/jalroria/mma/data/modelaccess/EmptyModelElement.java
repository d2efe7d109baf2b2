package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.impl.EModelElementImpl;

/**
 * Empty model element.  Analogous to empty / null objects 
 */
public class EmptyModelElement extends EModelElementImpl {
    /**
     * One shared instance lets callers test for the empty element by identity. Any state set on it
     * is seen by every user.
     */
    private static final EmptyModelElement INSTANCE = new EmptyModelElement();
    
    /** 
     * Creates an instance.
     */
    private EmptyModelElement() {
        super();
    }

    /**
     * Returns the single instance.
     * 
     * @return the single instance.
     */
    public static EmptyModelElement getInstance() {
        return INSTANCE;
    }

}
