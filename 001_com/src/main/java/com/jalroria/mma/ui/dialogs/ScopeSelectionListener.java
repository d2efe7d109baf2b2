/*
 * Switches the element dialog to the scope bound to this button. It records the current selection
 * and updates the scope state held statically on ModelElementDialog (root, scope and recursion).
 * It then gives the tree a new ScopeChildren input and restores the remembered element. Selecting
 * the scope already active does nothing.
 */
package com.jalroria.mma.ui.dialogs;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ScopeSelectionListener implements SelectionListener {
	private ElementScope scope;
	final ModelElementDialog owner;
	
	public ScopeSelectionListener(ModelElementDialog owner, ElementScope s) {
		this.owner = owner;
		
		this.scope = s;
	}

	public void widgetSelected(SelectionEvent e) {
		if (ModelElementDialog.scope != scope) {
			// remember last selected element
			Object firstElement = owner.getFirstResult();
			if (firstElement instanceof EModelElement) {
				owner.element = (EModelElement) firstElement;
			}

			// Root and scope are static fields of ModelElementDialog, so the change is not limited
			// to this dialog instance.
			ModelElementDialog.options.setRoot(owner.element);
			ModelElementDialog.scope = scope;
			// Only the referenced-models scope makes the options recursive.
			if (ElementScope.REFERENCED_MODELS_SCOPE.equals(ModelElementDialog.scope)) {
				ModelElementDialog.options.setRecursive(true);
			} else {
				ModelElementDialog.options.setRecursive(false);
			}

			ScopeChildren newInput = new ScopeChildren(owner.modelContext, scope);
			owner.setInput(newInput);
			owner.getTreeViewer().setInput(newInput);
			owner.getTreeViewer().getTree().setEnabled(true);
			ModelElementDialog.messageLabel.setEnabled(true);
			
			// restore selection from last time we set this scope
			owner.elementFilter.setInput(owner.element);
			if (owner.element != null) {
				owner.getTreeViewer().setSelection(new StructuredSelection(owner.element), true);
			}
			owner.getTreeViewer().refresh();

			owner.refresh();
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
