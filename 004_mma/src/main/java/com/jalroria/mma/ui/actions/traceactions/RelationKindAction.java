/*
 * Menu entry for one relation metaclass of the selected element. Its text and leaf icon come from
 * the metaclass. Choosing it asks the owning TraceTreeMenuAction to show the trace tree for that
 * relation kind in the stored direction.
 */
package com.jalroria.mma.ui.actions.traceactions;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.actions.RelationSelection;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

class RelationKindAction extends Action {

  private final Metaclass relationKind;

  private final EModelElement element;

  private final boolean outgoing;

  final TraceTreeMenuAction owner;

  //********************** constructors

  public RelationKindAction( TraceTreeMenuAction owner,
      EModelElement element, Metaclass relationKind, boolean outgoing ) {
    super();
    this.owner = owner;
    // The metaclass name is read right away, so a null relationKind fails here in the constructor
    // rather than at run time.
    setText( relationKind.getName() );
    setImageDescriptor( ImageProvider.leafIcon(
        MetaModelAgentPlugin.getWorkbenchDisplay(), relationKind ) );
    this.relationKind = relationKind;
    this.element = element;
    this.outgoing = outgoing;
  }

  //********************* RelationKindAction.run

  @Override
  public void run() {
    // tell the trace tree view to show us or to recompute
    this.owner.showTraceTree( new RelationSelection( this.relationKind, true ),
        this.element, this.relationKind, this.outgoing );
  }
}
