package com.jalroria.mma.ui.common;

import java.util.Set;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelAccessException;

/**
 * This contains methods that are used by other classes to notify listeners on elements that something has
 * changed.
 */
public interface ModelListener
{

  /**
   * Callbacks by which other classes tell listeners about selection, refresh, problem selection,
   * access errors and removed properties.
   */
  public void updateSelection (PropertyDefinition property, Set failedValues);

  public void refresh (Metaclass metaclass);

  public void onItemSelected (Problem item);

  public void notifyChange (ModelAccessException e);

  public void removeElement (PropertyDefinition propertyP);
}
