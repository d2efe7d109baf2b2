/*
 * Presents the owning add-new action as an item selection for the guided addition wizard. The
 * action's element is both the source item and the only selected item. Target, view and diagram
 * are null, and addToDiagram always returns false.
 */
package com.jalroria.mma.ui.actions2;

import com.jalroria.mma.tooladapters.IItemSelection;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gmf.runtime.notation.View;

class ItemSelectionAdapter implements IItemSelection
{
	final AddNewElementAction owner;

	ItemSelectionAdapter(AddNewElementAction addNewElementAction)
	{
		this.owner = addNewElementAction;
	}

	@Override
	public EModelElement getSourceItem()
	{
		return this.owner.element;
	}

	@Override
	public EModelElement getTargetItem()
	{
		return null;
	}

	@Override
	public Set getSelectedItems()
	{
		Set ret = new HashSet();
		ret.add(this.owner.element);
		return ret;
	}

	@Override
	public View getView(EModelElement element)
	{
		return null;
	}

	@Override
	public boolean addToDiagram(EModelElement newElement)
	{
		return false;
	}

	@Override
	public EModelElement getDiagram()
	{
		return null;
	}
}
