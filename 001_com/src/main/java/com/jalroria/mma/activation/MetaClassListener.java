package com.jalroria.mma.activation;

import com.jalroria.mma.data.metamodel.MetaClass;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Listener interface for reaction on metadata-class changes.
 */
public interface MetaClassListener {

    //Method to respond to a change of the element's metaclass
    public void metaClassChanged(EModelElement elem, MetaClass cls);

}
