/*
 * Holds one element and its flag, then calls markForRemoval with both only when run is invoked,
 * for callers that take a plain Runnable and need only its side effect.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Plain Runnable: unlike MarkForRemovalCountRunner, it discards markForRemoval's return value.
 */
class MarkForRemovalRunner
  implements Runnable
{
  private final EModelElement element;
  private final boolean flag;

  MarkForRemovalRunner(EModelElement e, boolean b)
  {
    this.element = e; this.flag = b;
  }
  @Override
  public void run() {
    ModelQueries.markForRemoval(this.element, this.flag);
  }
}
