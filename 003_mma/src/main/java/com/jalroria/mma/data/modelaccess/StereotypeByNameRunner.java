/*
 * Captures a list and a name key and, when run, stores ModelElementAccess.findStereotypeByName on
 * them as the RunnableWithResult result.
 */
package com.jalroria.mma.data.modelaccess;

import java.util.List;

import org.eclipse.emf.transaction.RunnableWithResult;

class StereotypeByNameRunner extends RunnableWithResult.Impl
{
  private final List list;
  private final String key;

  StereotypeByNameRunner(List l, String k)
  {
    this.list = l; this.key = k;
  }
  @Override
  public void run() {
    setResult(ModelElementAccess.findStereotypeByName(this.list, this.key));
  }
}
