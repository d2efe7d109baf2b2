package com.jalroria.mma.ui.actions.tracetree;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.actions.RelatedElementsFilter;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

/**
 * Written from its caller ShowInTraceTreeAction (as 003's tracepaths.ReferenceKindAction): one
 * entry per referenced metaclass; opens the trace tree over the references to elements of that kind.
 */
class ReferenceTraceAction extends Action {
  private final ShowInTraceTreeAction owner;
  private final EModelElement sourceItem;
  private final Metaclass item;
  private final boolean forward;

  ReferenceTraceAction(ShowInTraceTreeAction owner, EModelElement sourceItem, Metaclass item, boolean forward) {
    setText(item.getName());
    setImageDescriptor(ImageProvider.getElementImageDescriptor(MetaModelAgentPlugin.getDevice(), item));
    this.owner = owner;
    this.sourceItem = sourceItem;
    this.item = item;
    this.forward = forward;
  }

  @Override
  public void run() {
    owner.openTraceTree(new RelatedElementsFilter(item, true), sourceItem, item, forward);
  }
}
