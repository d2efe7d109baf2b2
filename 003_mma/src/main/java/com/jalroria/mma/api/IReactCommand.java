package com.jalroria.mma.api;

import org.eclipse.emf.common.command.Command;

/**
 * Interface <code>IReactCommand</code> represents a command with an additional react operation.
 */
public interface IReactCommand extends Command
{
  /**
   * Extra operation beyond those of Command. Implementers define what the result means.
   */
  public boolean react();
}
