/*
 * Switches the dialog to a new scope when its radio button is pressed. It rebuilds the candidate
 * roots, resets the filter, and restores the last selected element. Nothing happens when the
 * pressed scope is already current.
 */
package com.jalroria.mma.ui.selection;

import com.jalroria.mma.ui.dialogs.ElementScope;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * A listener to handle scope selection changes in
 * the ModelElementSelectionDialog.
 */
class ScopeSelectionListener implements SelectionListener {

  final ModelElementSelectionDialog dialog;
  private ElementScope scope;

  public ScopeSelectionListener(final ModelElementSelectionDialog navDialog, final ElementScope sc) {
    dialog = navDialog;
    scope = sc;
  }

  public void widgetSelected(SelectionEvent e) {
    // The first result is remembered only if it is a model element, so selecting an unloaded
    // library keeps the previous element.
    if (ModelElementSelectionDialog.scope != scope) {
      Object first = dialog.getFirstResult();
      if ((first instanceof EModelElement)) {
    	dialog.selectedElement = ((EModelElement) first);
      } 
      // sync filter even when no valid element is selected
      ModelElementSelectionDialog.selector.resetFor(dialog.selectedElement);
      ModelElementSelectionDialog.scope = scope;
      // Only the referenced scope filters recursively.
      boolean recurse = ElementScope.REFERENCED_MODELS_SCOPE.equals(ModelElementSelectionDialog.scope);
      ModelElementSelectionDialog.selector.setRecursive(recurse);
      ElementCandidates cl = new ElementCandidates(dialog.modelContext, scope);
	 // The input is set on both the dialog and its viewer so the new roots appear at once.
	 dialog.setInput(cl);
	 dialog.getTreeViewer().setInput(cl);
	 dialog.getTreeViewer().getTree().setEnabled(true);
	 ModelElementSelectionDialog.messageLabel.setEnabled(true);
	 // The anchor for the provider's import-path cache is set before setSelection, which reveals
	 // the element and so asks the provider for parents.
	 dialog.treeProvider.setAnchorKey(dialog.selectedElement);
	 if (dialog.selectedElement != null) {
	     dialog.getTreeViewer().setSelection(new StructuredSelection(dialog.selectedElement), true);
	 }
	 dialog.getTreeViewer().refresh();
	 dialog.refresh();
    }
  }

  public void widgetDefaultSelected(SelectionEvent event) {
    // ignore not needed
  }

}
