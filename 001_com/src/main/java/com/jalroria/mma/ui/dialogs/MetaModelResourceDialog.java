/*
 * Offers a single-selection resource dialog that lists metamodel files, by wrapping
 * MetaModelFileFilter's checks in the ResourceFilter the base dialog requires.
 */
package com.jalroria.mma.ui.dialogs;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.FilteredResourcesSelectionDialog;

public class MetaModelResourceDialog extends FilteredResourcesSelectionDialog
{
	public MetaModelResourceDialog(Shell parentShell, IContainer container, int typeMask)
	{
		super(parentShell, false, container, typeMask);
		// Applies the filter at once, so matching files are gathered before anything is typed.
		applyFilter();
	}

	protected IStatus validateItem(Object item)
	{
		// Every listed item is accepted as a valid choice.
		return Status.OK_STATUS;
	}

	protected ItemsFilter createFilter()
	{
		final MetaModelFileFilter filter = new MetaModelFileFilter(this, this);
		return new ResourceFilter() {
			public boolean matchItem(Object item) { return filter.matchItem(item); }
			public boolean isConsistentItem(Object item) { return filter.isConsistentItem(item); }
			protected boolean matches(String name) { return filter.matches(name); }
		};
	}

	public boolean isDuplicateElement(Object o1)
	{
		return true;
	}
}
