package com.jalroria.mma.tooladapters;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;

/**
 * Data access to model explorer.
 * 
 */

public interface IUIAccess {
  
  /**
   * Selects the given item in the explorer view.
   * 
   * @param item The item to select.
   * @param refresh Refresh the explorer view and expand the item.
   * 
   * @return The result of the selection.
   */
  public boolean selectItemInExplorer(EModelElement item, boolean refresh);

  /** Selects the item and opens the explorer view to show it. */
  public default boolean selectItemInExplorer(EModelElement item) {
    return selectItemInExplorer(item, true);
  }
  
  /**
   * Returns the list of selected explorer objects.
   * 
   * @return A selection or\e null.
   */
  public List getSelectedExplorerObjects();
  
  /**
   * Returns the explorer object corresponding to the given item.
   * 
   * @param item ProM model item
   * 
   * @return Explorer object.
   */
  public Set getExplorerObjects(EModelElement item);
  
  /**
   * Returns the selected items from the given selection.
   * 
   * @param selection Eclipse selection
   * 
   * @return List of selected items
   */
  public List getSelectedItems(ISelection selection);
  
  /**
   * Returns the item selection from the given selection.
   * 
   * @param selection Eclipse selection
   * 
   * @return Item selection object.
   */
  public IItemSelection getSelection(ISelection selection);
  
  /**
   * Returns the item corresponding to the given explorer object.
   * 
   * @param explorerObject Tool explorer object
   * 
   * @return ProM model item
   */
  public EModelElement getItemFromExplorerObject(Object explorerObject);
  
  /**
   * Adds tool specific views.
   * 
   * @param layout Page layout
   * @param messagesFolder Folder view
   */
  public void addToolSpecificViews(IPageLayout layout, IFolderLayout messagesFolder);
  
  /**
   * Sets the tool validation mode.
   * 
   * @param checkingMode The tool validation mode. 
   */
  public void setValidationMode(boolean checkingMode);
  
  /**
   * Returns the name of the explorer view. This id can be used to query for
   * the view.
   * 
   * @return The name of the tool explorer.
   */
  public String getExplorerViewName();
  
  /**
   * Returns the current name of the tool.
   * 
   * @return The tool name.
   */
  public String getToolName();

  /**
   * Returns the formatted documentation info.
   * 
   * @return Documentation version info.
   */
  public String getFormattedDocumentationInfo();
  
  /**
   * Adds an EMF editing domain listener.
   * 
   * @param domainListener EMF editing domain listener
   */
  public void addEditingDomainListener(IEditingDomainListener domainListener);
  
  /**
   * Removes an EMF editing domain listener.
   * 
   * @param domainListener EMF editing domain listener
   */
  public void removeEditingDomainListener(IEditingDomainListener domainListener);
  
  /**
   * Creates a new tool-specific text editor.
   * 
   * @param parent Parent component
   * @param locationFlags Location flags
   * 
   * @return Text editor.
   */
  public ITextEditor createTextEditor(Composite parent, int locationFlags);
  
  /**
   * Returns TRUE if the tool supports formatted text in the UI (i.e. drawings, titles, etc.).
   * 
   * @return TRUE if the tool supports formatted text in the UI.
   */
  public boolean isFormattedTextSupported();
  
  /**
   * Selects the given objects in the diagram editor.
   * 
   * @param objects Items to select
   */
  public void selectInDiagramEditor(Collection<View> objects);

  /**
   * Called with the new editing domain whenever the adapter's editing domain changes.
   */
  public interface IEditingDomainListener {
    public void editingDomainChanged(EditingDomain editingDomain);
  }

  /**
   * Wraps a tool-specific text widget behind plain widget-style calls.
   */
  public interface ITextEditor {
    /**
     * Registers all listeners and the colour in one call. richTextDialogListener is typed Object
     * so that tool-specific listener types can be passed.
     */
    public void initiate(FocusListener focusListener, ModifyListener modifyListener, DisposeListener disposeListener, Color color, Object richTextDialogListener);

    public void setText(String newText);

    public String getText();

    public boolean isDisposed();

    public void dispose();

    public void setEnabled(boolean value);

    public void setBackground(Color color);

    public void setFocus();

    public boolean isEnabled();

    public void setToolTipText(String toolTip);

    public void setVisible(boolean visible);

    public void setSize(int width, int height);
  }
}
