/*
 * Captures an element and a flag and, when run, passes the element and the flag boxed as Boolean
 * to ModelQueries.collectReachable, storing the answer as the result.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

class ReachableElementsRunner extends RunnableWithResult.Impl
{
  private final EModelElement element;
  private final boolean flag;

  ReachableElementsRunner(EModelElement e, boolean b)
  {
    this.element = e;
    this.flag = b;
  }
  @Override
  public void run() {
    setResult(ModelQueries.collectReachable(this.element, Boolean.valueOf(this.flag)));
  }
}
