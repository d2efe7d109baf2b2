package com.jalroria.mma.ui.views.detail;

import com.jalroria.mma.data.modelaccess.ModelLabels;

import org.eclipse.emf.ecore.EModelElement;

/**
 * An exception class for exceptions that are related to a model element.
 */
public class ElementException extends RuntimeException {
    
    private static final long serialVersionUID = 1L;

    /**
     * Creates an exception with a message for the model element <code>source</code> 
     * @param source The model element causing this exception to occur.
     * @param msg the message with details about the error that occurred.
     */
    
    public ElementException(EModelElement source, String msg) {
        // The message is msg followed by ": " and the qualified name of source, e.g. "Not found: "
        // plus that name.
        super(msg + ": " + ModelLabels.getQualifiedName(null, source));
    }
}
