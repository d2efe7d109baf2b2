package com.jalroria.mma.ui.actions.tracetree;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.Dialogs;
import com.jalroria.mma.ui.views.navigation.ImageElement;
import com.jalroria.mma.ui.views.tracetree.TraceTreeView;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Menu action that opens the trace tree using a navigation view as the relation.
 */
class TraceTreeViewAction extends Action {
  private final ImageElement view;
  private final EModelElement sourceItem;
  private final boolean forward;
  final ShowInTraceTreeAction owner;

  public TraceTreeViewAction(ShowInTraceTreeAction action, ImageElement view,
          EModelElement sourceItem, boolean forward) {
    super();
    this.owner = action;
    this.view = view;
    // The label comes from the view text: a string is used as is, a Metaclass by its formatted
    // name, and anything else gives a blank label.
    Object text = view.getName();
    if (text instanceof String) {
      setText((String)text);
    } else if (text instanceof Metaclass) {
      setText(Dialogs.toMenuText(((Metaclass)text).getName()));
    } else {
      setText("");
    }
    ImageDescriptor imageDescriptor = view.getImageDescriptor();
    setImageDescriptor(imageDescriptor);
    this.sourceItem = sourceItem;
    this.forward = forward;
    // Enabled only when the view has ends in the chosen direction.
    if (forward) {
      setEnabled(!view.getOutgoing(sourceItem).isEmpty());
    } else {
      setEnabled(!view.getIncoming(sourceItem).isEmpty());
    }
  }

  @Override
  public void run() {
    TraceTreeView.clearMessage();
    // No root element is passed.
    TraceTreeView.instance.showTraceFor(view, sourceItem, null, forward);
  }
}
