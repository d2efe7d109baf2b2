/*
 * Links one ElementDecorator to the model element it shows. The decorator registers this observer
 * with the activation manager. When an addition or removal concerns that same element, the
 * decorator's refresh recomputes the diagram icon from the element's current dominant severity.
 * Resets are ignored.
 */
package com.jalroria.mma.ui.decorators;

import com.jalroria.mma.activation.ChangeObserver;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Listens to a model element receiving changes
 */
class ModelElementListener implements ChangeObserver {

    private final EModelElement modelElement;

    final ElementDecorator owner;

    ModelElementListener(ElementDecorator owner, EModelElement element) {
        this.owner = owner;
        this.modelElement = element;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.jalroria.mma.activation.ChangeObserver#onAdded(java.lang.Object)
     */
    @Override
    public void onAdded(Object element) {
        // Comparison uses equals on the stored element, so events about any other element leave
        // this decoration untouched.
        if (modelElement.equals(element)) {
            owner.refresh();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.jalroria.mma.activation.ChangeObserver#onRemoved(java.lang.Object)
     */
    @Override
    public void onRemoved(Object element) {
        if (modelElement.equals(element)) {
            owner.refresh();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.jalroria.mma.activation.ChangeObserver#onReset()
     */
    @Override
    public void onReset() {
    }
}
