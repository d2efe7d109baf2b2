package com.jalroria.mma.ui.common;

import com.jalroria.mma.data.definition.Metaclass;

/**
 * Interface for action handlers. Cares for the application of the action to the target.
 */
public interface ItemActionHandler {
  /**
   * Decides whether a metaclass gets a menu action. perform runs when that action is chosen.
   */
  public boolean accepts(Metaclass metaclass);

  public void perform(Metaclass metaclass);

}
