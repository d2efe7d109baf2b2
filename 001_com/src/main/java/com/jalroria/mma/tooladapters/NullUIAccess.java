/*
 * Fallback UI access that ToolAccess.getUIAccess returns while no tool extension has been loaded.
 * Listener registration, view setup and validation mode are ignored. Item lookups, the selection
 * and the text editor come back null, and selecting an item in the explorer always reports
 * failure.
 */
package com.jalroria.mma.tooladapters;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;

class NullUIAccess implements IUIAccess {

	public NullUIAccess() {
	}

	public void addToolSpecificViews(IPageLayout layout, IFolderLayout folderLayout) {
	}

	public EModelElement getItemFromExplorerObject(Object invisibleElement) {
		return null;
	}

	public Set getExplorerObjects(EModelElement element) {
		// A new empty set on each call, so a caller that adds to the result affects no other
		// caller.
		return new HashSet();
	}

	public List getSelectedExplorerObjects() {
		// Each call builds its own empty list, like the set above.
		return new ArrayList();
	}

	public List getSelectedItems(ISelection selection) {
		return new ArrayList();
	}

	public IItemSelection getSelection(ISelection selection) {
		return null;
	}

	public void setValidationMode(boolean mode) {
	}

	public boolean selectItemInExplorer(EModelElement element) {
		return false;
	}

	public String getExplorerViewName() {
		return "Explorer View";
	}

	public void addEditingDomainListener(IEditingDomainListener listener) {
	}

	public String getFormattedDocumentationInfo() {
		return "";
	}

	public String getToolName() {
		return "";
	}

	public ITextEditor createTextEditor(Composite parent, int style) {
		return null;
	}

	public boolean isFormattedTextSupported() {
		return false;
	}

	public void removeEditingDomainListener(IEditingDomainListener listener) {
	}

}
