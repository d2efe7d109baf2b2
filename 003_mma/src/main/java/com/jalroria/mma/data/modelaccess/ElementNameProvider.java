/*
 * Supplies three name forms for an element at a given level, plus a verbosity flag that
 * ModelElementLabeler reads to pick its connector texts.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;

public abstract interface ElementNameProvider {
  public abstract String qualifiedNameOf(EModelElement element, int level);

  public abstract String nameOf(EModelElement element, int level);

  public abstract String shortNameOf(EModelElement element, int level);

  public abstract boolean isVerbose();
}
