/*
 * Fans a widget selection out to the panel's registered listeners, telling each one that the
 * metaclass fixed at construction was selected.
 */
package com.jalroria.mma.ui.attributes;

import java.util.Iterator;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.ItemSelectionListener;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Passes a selection on to every listener registered with the panel.
 */
class SelectionBroadcaster implements SelectionListener
{

    final AttributePanel owner;
    private final Metaclass accessor;

    SelectionBroadcaster(AttributePanel owner, Metaclass accessor)
    {
        this.owner = owner;
        this.accessor = accessor;
    }

    public void widgetSelected(SelectionEvent event)
    {
        // The set is read at event time, so listeners added to owner.listeners after construction
        // are notified too. An empty set notifies no one.
        Iterator iterator = owner.listeners.iterator();
        
        do
        {
            
            if(!iterator.hasNext())
            {
                break;
            }
            
            // Each element must be an ItemSelectionListener, or the cast throws
            // ClassCastException.
            ItemSelectionListener propertyEditorgenerator = (ItemSelectionListener)iterator.next();
            propertyEditorgenerator.itemSelected(accessor);
        }
        while(true);
        
    }

    public void widgetDefaultSelected(SelectionEvent event)
    {
    }


}
