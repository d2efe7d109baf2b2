package com.jalroria.mma.ui.common;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.MetaPackage;
import com.jalroria.mma.data.metamodel.ItemKindComparator;
import com.jalroria.mma.data.definition.Metaclass;

import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Shell;

/**
 * This object fills group menu items and actions into a context menu. The menu item hierarchy reflects
 * the group hierarchy. The actions of the group are directly added to the menu.
 */
public class ContextMenuBuilder extends MenuManager {

	/* An interface that delegates visibility and execution of items */
	final ItemActionHandler handler;

	/* Needed to build the icons for actions */
	private final Shell shell;

	/**
	 * Creates a new context menu builder.
	 *
	 * @param shell The shell for which we build the actions
	 * @param handler An interface that delegates visibility and execution of items
	 */
	public ContextMenuBuilder(final Shell shell, final ItemActionHandler handler) {
		super();

		this.handler = handler;
		this.shell = shell;
	}

	/**
	 * Adds the sub groups and the items of the given group to the given menu.
	 * ItemActions are only added if the handler considers the leaf item visible.
	 *
	 * @param sourceGroup The group to be added into the menu
	 * @param targetMenu The menu the entries are added to
	 */
	public void addMenuEntries (final MetaPackage sourceGroup, final MenuManager targetMenu) {
		// first add the menu entries for the sub groups
		for (final MetaPackage subGroup : (new TreeSet<MetaPackage>(sourceGroup.getSubGroups()))) {
			// A TreeSet orders sub groups by MetaPackage's natural order, and sub groups that
			// compare equal collapse into one entry. Sub menus come before the items of this
			// group.
			final MenuManager newMenu = new MenuManager(subGroup.getName());
			// The sub menu is filled before it is attached. Recursion depth follows the nesting
			// depth of the groups.
			addMenuEntries (subGroup, newMenu);
			// A sub group with nothing visible still produces an empty sub menu.
			targetMenu.add (newMenu);
		}

		// add the items in the current group directly into this menu
		final SortedSet sortedItems = new TreeSet<Metaclass>(new ItemKindComparator());
		sortedItems.addAll(sourceGroup.getItems());
		addItemActions(targetMenu, sortedItems);
	}

	/**
	 * Adds the ordered list of items using the given SWT menu manager. ItemActions are only added if
	 * the handler considers the leaf item visible.
	 */
	private void addItemActions (final MenuManager operationsMenu, final SortedSet items) {
		// Tracks the kind of the last item added. It starts as null, so the menu never begins with
		// a separator.
		ItemKind kind = null;

		for (final Metaclass item : (SortedSet<Metaclass>)items) {

			// add this item only if it is not excluded and visible for the handler
			if (!item.isHidden() && !item.isInternal() && !item.isDisabled() &&
				handler.isVisible(item)) {

				// if we changed the kind, then insert a separator line
				if (kind != null && !kind.similar(item.getKind())) {
					// Hidden items do not update kind. A separator therefore goes only between two
					// visible items of dissimilar kinds, never first or last.
					operationsMenu.add (new Separator());
				}
				kind = item.getKind();

				final ItemAction action = new ItemAction(this, item, shell);
				operationsMenu.add (action);
			}
		}
	}
}
