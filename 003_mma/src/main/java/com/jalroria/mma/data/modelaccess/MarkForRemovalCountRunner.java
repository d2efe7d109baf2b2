/*
 * Captures an element and a flag and, when run, passes both to ModelQueries.markForRemoval,
 * storing its return value as the RunnableWithResult result.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

class MarkForRemovalCountRunner extends RunnableWithResult.Impl
{
  private final EModelElement element;
  private final boolean flag;

  MarkForRemovalCountRunner(EModelElement e, boolean b)
  {
    this.element = e;
    this.flag = b;
  }
  @Override
  public void run() {
    setResult(ModelQueries.markForRemoval(this.element, this.flag));
  }
}
