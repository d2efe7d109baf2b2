package com.jalroria.mma.activation;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Runs the model activation of two elements later.
 */
class DeferredPropagation implements Runnable {
    private final boolean force;

    private final EModelElement first;
    private final EModelElement second;

    /**
     * @param context
     * @param child
     * @param forceAssocSelection
     */
    DeferredPropagation(EModelElement context, EModelElement child, boolean forceAssocSelection) {
        super();
        first = context;
        second = child;
        force = forceAssocSelection;
    }

    @Override
    public void run() {
        // The elements and flag are fixed at construction and passed unchanged whenever run is
        // called.
        ActivationPrompt.activateModel(first, second, force);
    }
}
