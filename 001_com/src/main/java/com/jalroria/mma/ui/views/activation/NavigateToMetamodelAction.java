/*
 * Menu entry that passes the Ecore element of a metamodel repository to
 * ActivationTableView.selectInExplorerOrWarn, described as "metamodel".
 */
package com.jalroria.mma.ui.views.activation;

import com.jalroria.mma.data.metamodel.MarkKindRegistry;

import org.eclipse.jface.action.Action;

class NavigateToMetamodelAction extends Action
{
	final NavigateToMenu owner;

	private final MarkKindRegistry metaclass;

	NavigateToMetamodelAction(NavigateToMenu owner, MarkKindRegistry metaclass)
	{
		this.owner = owner;
		this.metaclass = metaclass;
	}

	@Override
	public void run()
	{
		ActivationTableView.selectInExplorerOrWarn(metaclass.getEcoreElement(), "metamodel");
	}
}
