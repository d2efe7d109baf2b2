/*
 * Wraps the dependent-element count of one element as an EMF transaction runnable; after run, the
 * caller reads the count through getResult.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

class DependentElementCountRunner extends RunnableWithResult.Impl
{
  private final EModelElement element;

  DependentElementCountRunner(EModelElement e)
  {
    this.element = e;
  }
  @Override
  public void run() {
    setResult(ModelQueries.countDependentElements(this.element));
  }
}
