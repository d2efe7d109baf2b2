/*
 * Captures an element and a flag and, when run, passes both unchanged to
 * ModelQueries.getDiagramNodeElements, storing the answer as the RunnableWithResult result.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

class DiagramNodeElementsRunner extends RunnableWithResult.Impl
{
  private final EModelElement element;
  private final boolean flag;

  DiagramNodeElementsRunner(EModelElement e, boolean b)
  {
    this.element = e;
    this.flag = b;
  }
  @Override
  public void run() {
    setResult(ModelQueries.getDiagramNodeElements(this.element, this.flag));
  }
}
