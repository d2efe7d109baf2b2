package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

/**
 * Wraps getDiagramEdgeElements so it can run inside a transaction and hand back its value.
 */
class ElementResultRunner7 extends RunnableWithResult.Impl
{
  private final EModelElement element;

  ElementResultRunner7(EModelElement e)
  {
    this.element = e;
  }
  @Override
  public void run() {
    setResult(ModelQueries.getDiagramEdgeElements(this.element));
  }
}
