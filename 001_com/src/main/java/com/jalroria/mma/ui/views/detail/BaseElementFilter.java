package com.jalroria.mma.ui.views.detail;

import org.eclipse.emf.ecore.EModelElement;

/**
 * A skeletal implementation for the element filter, which filters nothing,
 * but is intended to be a superclass for filters.
 */
public abstract class BaseElementFilter implements ElementFilter {

    /** {@inheritDoc} */
    @Override
    public Object getKey() {
        // The key defaults to the label, so two filters with the same label share a key.
        return getLabel();
    }

    /** {@inheritDoc} */
    @Override
    public boolean accepts(EModelElement element) {
        return true;
    }
    
    /** {@inheritDoc} */
    @Override
    public EModelElement filter(EModelElement element) {
        // Returns the element itself when accepted, otherwise null.
        return accepts(element) ? element : null;
    }

}
