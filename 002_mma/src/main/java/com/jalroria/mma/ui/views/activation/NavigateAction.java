/*
 * Menu action that hands one model element to ActivationTableView.selectInExplorerOrWarn together
 * with a kind name describing it.
 */
package com.jalroria.mma.ui.views.activation;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.Metaclass;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

/* package */class NavigateAction extends Action {
  final NavigateMenu menu;
  private final EModelElement element;
  private final Metaclass targetElement;
  private final ItemKind kind;

  NavigateAction(NavigateMenu menu,
      EModelElement element,
      Metaclass targetElement,
      ItemKind kind) {
    this.menu = menu;
    this.element = element;
    this.targetElement = targetElement;
    this.kind = kind;
  }

  @Override
  public void run() {
    // The name comes from the Metaclass wrapper when the element has one, and otherwise from the
    // item kind's label, so kind must be non-null whenever targetElement is null.
    String kindName;
    if (targetElement == null) {
      kindName = kind.getLabel();
    } else {
      kindName = targetElement.getName();
    }
    ActivationTableView.selectInExplorerOrWarn(element, kindName);
  }
}
