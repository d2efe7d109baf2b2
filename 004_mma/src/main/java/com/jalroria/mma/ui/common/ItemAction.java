package com.jalroria.mma.ui.common;

import com.jalroria.mma.ui.common.ImageProvider;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;

import com.jalroria.mma.data.definition.Metaclass;

/**
 * An implementation of the JFace action interface for an action associated with a leaf item which is added
 * to a context menu.
 */
class ItemAction extends Action {

	/* The leaf item of this action */
	private final Metaclass item;

	/* The owner of this action */
	final ContextMenuBuilder builder;

	/**
	 * Creates a new item action.
	 *
	 * @param builder The builder of this action
	 * @param item The leaf item handled by this action
	 * @param shell Needed to build the icon
	 */
	public ItemAction (
		final ContextMenuBuilder builder,
		final Metaclass item,
		final Shell shell) {

		// The label is the item's name, and the icon is built from the shell's display.
		super(item.getName(), ImageProvider.getImageDescriptor(shell.getDisplay(), item));
		this.builder = builder;
		this.item = item;

		setToolTipText("");
	}

	/**
	 * Delegates our execution to the handler of the menu builder.
	 */
	@Override
	public void run() {
		// The action holds no logic of its own. The handler is read from the builder each time the
		// action runs.
		builder.handler.execute(item);
	}
}
