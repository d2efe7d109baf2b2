package com.jalroria.mma.ui.common;

import com.jalroria.mma.data.definition.Metaclass;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;

/**
 * Action to be applied to an item.
 */
class ItemAction extends Action {

  private final Metaclass item;

  final ActionMenuBuilder parent;

  /**
   * Create a menu action.
   *
   * @param builder the owner
   * @param metaclass the model element to act upon
   * @param shell the shell to get the display from
   */
  public ItemAction(ActionMenuBuilder builder, Metaclass metaclass, Shell shell) {
    // The label is the metaclass name and the image needs the shell's display, so shell must be
    // non-null.
    super(metaclass.getName(), ImageProvider.getElementImageDescriptor(shell.getDisplay(), metaclass));
    this.item = metaclass;
    this.parent = builder;
    this.setToolTipText("");
  }

  @Override
  public void run() {
    // Delegates to the handler of the owning menu builder.
    parent.owner.perform(item);
  }

}
