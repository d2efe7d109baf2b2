/*
 * One queued unit of ModelSimulator's breadth-first composition: the parent element and the
 * metaclass to create under it.
 */
package com.jalroria.mma.business.relations;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.definition.Metaclass;

class PendingItem
{
    final EModelElement element;
    final Metaclass item;

    final ModelSimulator owner;

    PendingItem(ModelSimulator simulator, EModelElement element, Metaclass item)
    {
        owner = simulator;
        this.element = element;
        this.item = item;
    }
}
