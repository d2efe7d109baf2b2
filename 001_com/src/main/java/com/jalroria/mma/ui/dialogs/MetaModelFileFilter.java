/*
 * Decides which workspace resources a metamodel resource dialog lists. Only files in open projects
 * that have a location URI, whose path UnloadedItem.isMetaModelFile accepts, are listed.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.tooladapters.UnloadedItem;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.dialogs.FilteredResourcesSelectionDialog;

class MetaModelFileFilter
{

	MetaModelResourceDialog owner;

	MetaModelFileFilter(MetaModelResourceDialog owner, FilteredResourcesSelectionDialog self)
	{
		this.owner = owner;
	}


	public boolean matchItem(Object item)
	{
		if (item instanceof IFile)
		{
			if (!((IFile)item).getProject().isOpen())
			{
				return false;
			}
			if (((IFile)item).getLocationURI() == null)
			{
				return false;
			}
			return UnloadedItem.isMetaModelFile(null, ((IFile)item).getLocationURI().getPath());
		}
		return false;
	}

	public boolean isConsistentItem(Object item)
	{
		return true;
	}

	/**
	 * Every name matches, so the typed pattern never narrows the list and only matchItem filters.
	 */
	protected boolean matches(String name)
	{
		return true;
	}
}
