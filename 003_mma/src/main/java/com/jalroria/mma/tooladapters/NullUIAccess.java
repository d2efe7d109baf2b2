/*
 * Stands in for the UI adapter when no tool adapter is loaded; ToolAccessRegistry.getUIAccess
 * returns a new instance whenever its uiAccess field is null. Collection queries return new empty
 * collections and the mutators do nothing. getItemFromExplorerObject, getSelection and
 * createTextEditor still return null, so callers of those must check.
 */
package com.jalroria.mma.tooladapters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;

/**
 * Place holder class to support safe interface behaviour when no tool extension is loaded
 */
class NullUIAccess implements IUIAccess {

	@Override
	public EModelElement getItemFromExplorerObject(Object obj) {
		return null;
	}

	@Override
	public Set getExplorerObjects(EModelElement item) {
		// A new set on each call, so a caller that adds to it does not change what later calls
		// return.
		return new HashSet();
	}

	@Override
	public List getSelectedExplorerObjects() {
		return new ArrayList();
	}

	@Override
	public List getSelectedItems(ISelection selection) {
		return new ArrayList();
	}

	@Override
	public boolean selectItemInExplorer(EModelElement item, boolean refresh) {
		return false;
	}

	@Override
	public void addToolSpecificViews(IPageLayout layout, IFolderLayout left) {
		// empty method
	}
	
	@Override
	public void setValidationMode(boolean active) {
		// empty method
	}

	@Override
	public IItemSelection getSelection(ISelection selection) {
		// Null rather than an empty selection; callers must test the result before use.
		return null;
	}

	@Override
	public String getExplorerViewName() {
		return "Explorer View";
	}

	@Override
	public String getFormattedDocumentationInfo() {
		return "";
	}

	@Override
	public String getToolName() {
		return "";
	}

	@Override
	public void addEditingDomainListener(IEditingDomainListener listener) {
		// do nothing
	}

	@Override
	public ITextEditor createTextEditor(Composite parent, int style) {
		// does not support text editor
		return null;
	}

	@Override
	public boolean isFormattedTextSupported() {
		return false;
	}

	@Override
	public void removeEditingDomainListener(IEditingDomainListener listener) {
		// do nothing
	}

	@Override
	public void selectInDiagramEditor(Collection<View> objects) {
		// no diagram editor
	}
}
