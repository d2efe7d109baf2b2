package com.jalroria.mma.business.rules;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Only the element is passed, not which marks changed, so implementations reread what they need.
 */
public interface MarkChangeListener {

  /**
   * Notifies that the marks of the element changed.
   * 
   * @param element
   */
  void markChange(EModelElement element);
}
