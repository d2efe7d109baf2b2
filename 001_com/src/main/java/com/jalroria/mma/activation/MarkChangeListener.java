package com.jalroria.mma.activation;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Listens for a change of a element's marks.
 *
 */
public interface MarkChangeListener {

    // Method that respond to a change
    public void markChange(EModelElement elem);
}
