package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;

/**
 * A plain Runnable, unlike FlaggedResultTask: the value returned by markForRemoval is discarded.
 */
class FlaggedRunTask implements Runnable {
    private final EModelElement element;
    private final boolean flag;

    FlaggedRunTask(EModelElement element, boolean flag) {
        this.element = element;
        this.flag = flag;
    }

    @Override
    public void run() {
        ModelQueries.markForRemoval(element, flag);
    }
}
