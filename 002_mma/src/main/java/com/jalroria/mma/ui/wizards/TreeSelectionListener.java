/*
 * Keeps the type selection page in step with its tree. On each selection change it shows guidance
 * for the picked node and records the node as the page's selected type when it is a Metaclass. It
 * then tells the page's node sink and sets page completion to match.
 */
package com.jalroria.mma.ui.wizards;

import java.util.Iterator;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.ui.common.ModelTreeNode;

class TreeSelectionListener implements ISelectionChangedListener {
	final TypeSelectionPage owner;
	TreeSelectionListener(TypeSelectionPage owner2) {
		owner = owner2;
	}
	/**
	 * Non-structured and empty selections are ignored, keeping the previous type. Only the first
	 * element is read, matching the single-selection tree. Every node's data must be a ModelNode.
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		if (!(event.getSelection() instanceof StructuredSelection)) {
			return;
		}
		
		StructuredSelection sel = (StructuredSelection) event.getSelection();
		
		if (sel.isEmpty()) { return; }
		
		Iterator it = sel.iterator();
		Object data = ((ModelTreeNode) it.next()).getData();
		ModelNode entry = (ModelNode) data;
		
		owner.setText(owner.guidance.pageFor(entry));
		
		// A non-Metaclass node clears selected and passes null to the sink, so an earlier type
		// never lingers after another kind of node is picked.
		if (entry instanceof Metaclass) {
			owner.selected = (Metaclass) entry;
			owner.nodeSink.setSelection(owner.element, owner.selected);
			owner.setPageComplete(true);
		} else {
			owner.selected = null;
			owner.nodeSink.setSelection(owner.element, owner.selected);
			owner.setPageComplete(false);
		}
	}
}
