/*
 * Wraps the association member-end query of one element as an EMF transaction runnable; after run,
 * the caller reads the answer through getResult.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

class AssociationMemberEndsRunner extends RunnableWithResult.Impl
{
  private final EModelElement element;

  AssociationMemberEndsRunner(EModelElement e)
  {
    this.element = e;
  }
  @Override
  public void run() {
    setResult(ModelQueries.getAssociationMemberEnds(this.element));
  }
}
