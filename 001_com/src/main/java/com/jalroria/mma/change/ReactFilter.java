/*
 * Decides whether a resource-set change event should trigger a reaction, refusing only when the
 * event's command transaction runs an IReactCommand whose react() returns false.
 */
package com.jalroria.mma.change;

import com.jalroria.mma.api.IReactCommand;

import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.emf.transaction.impl.EMFCommandTransaction;

/**
 * Analyzes the change events in order to decide whether to react or not.
 * 
 */
class ReactFilter {

    static boolean allowsReaction(ResourceSetChangeEvent streamEvent) {
        if(streamEvent.getTransaction() instanceof EMFCommandTransaction) {
            EMFCommandTransaction transaction =
                 (EMFCommandTransaction)streamEvent.getTransaction();
            if(transaction.getCommand() instanceof IReactCommand) {
                if(!((IReactCommand)transaction.getCommand()).react()) {
                    return false;
                }
            }
        }
        // Events from other transaction types, or from commands that are not IReactCommand, reach
        // here and are allowed.
        return true;
    }
}
