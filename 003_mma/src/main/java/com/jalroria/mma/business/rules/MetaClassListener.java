package com.jalroria.mma.business.rules;

import com.jalroria.mma.data.definition.Metaclass;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Receives the element together with its newly assigned metaclass.
 */
public interface MetaClassListener {

  /**
   * Notifies that the metaclass of the element changed.
   * 
   * @param rootElement
   * @param ruleClass
   */
  void metaClassChanged(EModelElement rootElement, Metaclass ruleClass);
}
