/*
 * Captures an element, an item kind and a flag and, when run, passes all three unchanged to
 * ModelQueries.getStereotypesForKind, storing the answer as the result a caller reads through
 * getResult.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.ItemKind;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

class StereotypesForKindRunner extends RunnableWithResult.Impl
{
  private final EModelElement element;
  private final ItemKind kind;
  private final boolean flag;

  StereotypesForKindRunner(EModelElement e, ItemKind k, boolean b)
  {
    this.element = e; this.kind = k; this.flag = b;
  }
  @Override
  public void run() {
    setResult(ModelQueries.getStereotypesForKind(this.element, this.kind, this.flag));
  }
}
