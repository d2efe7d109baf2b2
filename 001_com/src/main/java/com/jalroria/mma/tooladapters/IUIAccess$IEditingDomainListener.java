/*
 * Callback given the new editing domain; registered through IUIAccess.
 */
package com.jalroria.mma.tooladapters;

import org.eclipse.emf.edit.domain.EditingDomain;

public abstract interface IUIAccess$IEditingDomainListener
{
	public abstract void editingDomainChanged(EditingDomain editingDomain);
}
