/*
 * Wraps the mark-kind property lookup so StereotypeAccess.getProperty can run it exclusively in
 * the stereotype's editing domain and read back its result.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.MarkKind;

import org.eclipse.emf.transaction.RunnableWithResult;
import org.eclipse.uml2.uml.Stereotype;

class StereotypePropertyTask extends RunnableWithResult.Impl {
  private final Stereotype stereotype;
  private final MarkKind kind;

  StereotypePropertyTask(final Stereotype stereotype, final MarkKind kind) {
    this.stereotype = stereotype;
    this.kind = kind;
  }

  @Override
  public void run() {
    // The result is null when neither the stereotype nor its general stereotypes has an attribute
    // named after the kind.
    setResult(StereotypeAccess.getKindProperty(stereotype, kind));
  }
}
