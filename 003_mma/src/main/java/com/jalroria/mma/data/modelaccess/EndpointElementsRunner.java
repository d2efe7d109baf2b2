/*
 * Captures one element and, when run, stores ModelQueries.getEndpointElements for it as the result
 * a caller reads through getResult.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

class EndpointElementsRunner extends RunnableWithResult.Impl
{
  private final EModelElement element;

  EndpointElementsRunner(EModelElement e)
  {
    this.element = e;
  }
  @Override
  public void run() {
    setResult(ModelQueries.getEndpointElements(this.element));
  }
}
