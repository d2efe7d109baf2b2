/*
 * Presents a selection as model elements: a source and target item, the whole selected set, each
 * element's GMF view and an add-to-diagram request.
 */
package com.jalroria.mma.tooladapters;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gmf.runtime.notation.View;

public abstract interface IItemSelection
{
	public abstract EModelElement getSourceItem();

	public abstract EModelElement getTargetItem();

	public abstract Set getSelectedItems();

	public abstract View getView(EModelElement modelElement);

	public abstract boolean addToDiagram(EModelElement modelElement);
}
