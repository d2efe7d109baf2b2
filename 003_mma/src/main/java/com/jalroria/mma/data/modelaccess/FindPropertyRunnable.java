package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.MarkKind;

import org.eclipse.emf.transaction.RunnableWithResult;
import org.eclipse.uml2.uml.Stereotype;

/**
 * Runnable operation to find a stereotype's property that has the specified
 * mark kind (among all ancestors of the stereotype).
 * Returns <code>null</code> if no such 
 * property exists.  Searches private properties on generalized stereotypes.
 * Database transaction operation.
 * <p>
 * <em>Client classes should not access this class.</em>
 * </p>
 */
class FindPropertyRunnable extends RunnableWithResult.Impl {
    /**
     * Fields are captured at construction because run takes no arguments.
     */
    private final Stereotype stereotype;
    private final MarkKind kind;
    
    /** 
     * Creates an instance.
     * 
     * @param stereotype the stereotyped
     * @param kind the mark kind of the property to find
     */    
    FindPropertyRunnable(Stereotype stereotype, MarkKind kind) {
        super();
        this.stereotype = stereotype;
        this.kind = kind;
    }
    
    @Override
    public void run() {
        // The result is read through setResult, which makes it the value returned by runExclusive.
        // The run is meant to happen inside the editing domain's read-exclusive section.
        setResult(StereotypeUtil.findPropertyOfKind(stereotype, kind));
    }

}
