/*
 * Captures one element and, when run, stores ModelQueries.getModelRelatedElements for it as the
 * result a caller reads through getResult.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

class ModelRelatedElementsRunner extends RunnableWithResult.Impl
{
  private final EModelElement element;

  ModelRelatedElementsRunner(EModelElement e)
  {
    this.element = e;
  }
  @Override
  public void run() {
    setResult(ModelQueries.getModelRelatedElements(this.element));
  }
}
