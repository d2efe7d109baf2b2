/*
 * Declares the user-interface services of a tool adapter. These cover mapping between explorer
 * objects, selections and model elements, adding the tool's views to a page layout, and naming the
 * tool and its explorer view. They also cover managing editing domain listeners and creating text
 * editors.
 */
package com.jalroria.mma.tooladapters;

import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;

public abstract interface IUIAccess
{
	public abstract boolean selectItemInExplorer(EModelElement modelElement);

	public abstract List getSelectedExplorerObjects();

	public abstract Set getExplorerObjects(EModelElement modelElement);

	/**
	 * The tabbed property section in this package goes by the list's size: one entry gets editors,
	 * and none or several give an empty sheet.
	 */
	public abstract List getSelectedItems(ISelection selection);

	public abstract IItemSelection getSelection(ISelection selection);

	public abstract EModelElement getItemFromExplorerObject(Object explorerObject);

	public abstract void addToolSpecificViews(IPageLayout layout, IFolderLayout bottomFolder);

	public abstract void setValidationMode(boolean active);

	public abstract String getExplorerViewName();

	public abstract String getToolName();

	public abstract String getFormattedDocumentationInfo();

	public abstract void addEditingDomainListener(IUIAccess$IEditingDomainListener editingDomainListener);

	public abstract void removeEditingDomainListener(IUIAccess$IEditingDomainListener editingDomainListener);

	public abstract IUIAccess$ITextEditor createTextEditor(Composite parent, int style);

	public abstract boolean isFormattedTextSupported();
}
