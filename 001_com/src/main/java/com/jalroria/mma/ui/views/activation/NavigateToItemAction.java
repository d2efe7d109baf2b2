/*
 * Menu entry that passes one model element to ActivationTableView.selectInExplorerOrWarn. It
 * describes the element by its metaclass name, or by its item kind label when no metaclass was
 * found.
 */
package com.jalroria.mma.ui.views.activation;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.common.ItemKind;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

class NavigateToItemAction extends Action
{
	final NavigateToMenu owner;

	private final EModelElement element;

	private final MetaClass metamodel;

	private final ItemKind kind;

	NavigateToItemAction(NavigateToMenu owner, EModelElement item,
			MetaClass mclass, ItemKind kind)
	{
		this.owner = owner;
		this.element = item;
		this.metamodel = mclass;
		this.kind = kind;
	}

	@Override
	public void run()
	{
		ActivationTableView.selectInExplorerOrWarn(element, metamodel == null ? kind.getLabel() : metamodel.getName());
	}
}
