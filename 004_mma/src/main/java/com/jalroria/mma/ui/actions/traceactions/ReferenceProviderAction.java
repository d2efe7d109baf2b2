package com.jalroria.mma.ui.actions.traceactions;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.views.providers.ReferenceProvider;
import com.jalroria.mma.ui.views.tracetree.TraceTreeView;

import java.util.Collection;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

/**
 * Relations are provided by {@link ReferenceProvider} implementations.
 */
class ReferenceProviderAction extends Action {
  private final ReferenceProvider provider;

  private final EModelElement element;

  private final boolean outgoing;

  final TraceTreeMenuAction owner;

  //********************** constructors

  public ReferenceProviderAction( TraceTreeMenuAction owner,
      ReferenceProvider provider, EModelElement element, boolean outgoing ) {

    super();
    this.owner = owner;
    this.provider = provider;
    // The provider label may be a String or a Metaclass. Any other value gives empty menu text.
    Object label = provider.label();
    if ( label instanceof String ) {
      setText( (String)label );

    } else if ( label instanceof Metaclass ) {
      setText( ( (Metaclass)label ).element().getName() );

    } else {
      setText( "" );
    }

    setImageDescriptor( provider.icon() );
    this.element = element;
    this.outgoing = outgoing;

    // Enabled state reflects the references at construction time. It is not rechecked before
    // run().
    if ( outgoing ) {
      Collection tmpOutgoing = provider.outgoing( element );
      setEnabled( !tmpOutgoing.isEmpty() );
    } else {
      Collection tmpIncoming = provider.incoming( element );
      setEnabled( !tmpIncoming.isEmpty() );
    }
  }

  //********************* ReferenceProviderAction.run

  @Override
  public void run() {
    // tell the trace tree view to show us or to recompute
    TraceTreeView.activate();
    // A null third argument means no leaf item filter is passed to the view.
    TraceTreeView.view.showPath( provider, element, null, outgoing );
  }

}
