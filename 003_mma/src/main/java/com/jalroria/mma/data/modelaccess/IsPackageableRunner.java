/*
 * Captures one element and, when run, stores the ModelQueries.isPackageable answer for it as the
 * RunnableWithResult result.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

class IsPackageableRunner extends RunnableWithResult.Impl
{
  private final EModelElement element;

  IsPackageableRunner(EModelElement e)
  {
    this.element = e;
  }
  @Override
  public void run() {
    setResult(ModelQueries.isPackageable(this.element));
  }
}
