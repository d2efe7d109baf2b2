/*
 * Wraps a recording command in a plain Runnable, so that running it executes the command on the
 * given command stack, where it can then be undone.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.common.command.CommandStack;
import org.eclipse.emf.transaction.RecordingCommand;

class CommandStackRunnable implements Runnable { private final CommandStack stack;
    private final RecordingCommand command;
    CommandStackRunnable(CommandStack commandStack, RecordingCommand operation) { this.stack = commandStack;
        this.command = operation; }

    public void run() {
        this.stack.execute(this.command);
    }
}
