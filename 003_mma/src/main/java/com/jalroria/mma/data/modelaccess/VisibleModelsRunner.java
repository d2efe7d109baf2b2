/*
 * Captures one element and, when run, stores ModelQueries.collectVisibleModels for it as the
 * result a caller reads through getResult.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

class VisibleModelsRunner extends RunnableWithResult.Impl
{
  private final EModelElement element;

  VisibleModelsRunner(EModelElement e)
  {
    this.element = e;
  }
  @Override
  public void run() {
    setResult(ModelQueries.collectVisibleModels(this.element));
  }
}
