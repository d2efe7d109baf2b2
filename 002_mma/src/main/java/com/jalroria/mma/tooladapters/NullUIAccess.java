/*
 * Supplies a UI access with no explorer, selection, editor or diagram behind it. Lookups return
 * null, false or empty strings. Listener and layout calls do nothing. Collection queries return
 * new empty collections. ToolAdapterRegistry.getUIAccess hands one out while no real UI adapter is
 * set, so callers can still ask for names and selections without a null check.
 */
package com.jalroria.mma.tooladapters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;

class NullUIAccess
  implements IUIAccess
{
  @Override
  public EModelElement getItemFromExplorerObject(Object obj)
  {
    return null;
  }

  /**
   * Each call returns a new empty set, so a caller that adds to it affects no other caller.
   */
  @Override
  public Set getExplorerObjects(EModelElement item)
  {
    return new HashSet();
  }

  @Override
  public List getSelectedExplorerObjects()
  {
    return new ArrayList();
  }

  @Override
  public List getSelectedItems(ISelection selection) {
    return new ArrayList();
  }

  @Override
  public boolean selectItemInExplorer(EModelElement item, boolean syncWithExplorer)
  {
    return false;
  }

  @Override
  public void addToolSpecificViews(IPageLayout layout, IFolderLayout folderLayout)
  {
  }

  @Override
  public void setValidationMode(boolean validationMode)
  {
  }

  @Override
  public com.jalroria.mma.tooladapters.IItemSelection getSelection(ISelection selection)
  {
    return null;
  }

  /**
   * This is a fixed label rather than an empty string. It differs from "Project Explorer", the
   * name ToolAdapterRegistry.loadExtensions tests.
   */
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
  public void addEditingDomainListener(IEditingDomainListener listener)
  {
  }

  @Override
  public IUIAccess.ITextEditor createTextEditor(Composite parent, int style)
  {
    return null;
  }

  @Override
  public boolean isFormattedTextSupported()
  {
    return false;
  }

  @Override
  public void removeEditingDomainListener(IEditingDomainListener listener)
  {
  }

  @Override
  public void selectInDiagramEditor(Collection selectedElements)
  {
  }
}
