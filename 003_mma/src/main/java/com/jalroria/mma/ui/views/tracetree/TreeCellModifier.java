package com.jalroria.mma.ui.views.tracetree;

import org.eclipse.jface.viewers.ICellModifier;

/**
 * Cell modifier that reports clicked cells to the controller and never edits them.
 */
class TreeCellModifier implements ICellModifier {

	final TraceTreePanel panel;
	
	TreeCellModifier(TraceTreePanel panel) {
		this.panel = panel;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ICellModifier#modify(java.lang.Object, java.lang.String, java.lang.Object)
	 */
	public void modify(Object element, String property, Object value) {
	}

	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ICellModifier#getValue(java.lang.Object, java.lang.String)
	 */
	public Object getValue(Object element, String property) {
		// Return empty string to ensure that the tree is not setting the default contents.
		return "";
	}

	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ICellModifier#canModify(java.lang.Object, java.lang.String)
	 */
	public boolean canModify(Object element, String property) {
		// Pass the clicked element or kind to the controller as the new selection.
		if (element instanceof TraceNode) {
			TraceNode node = (TraceNode)element;
			// "Relation" is the second column's property set by setColumnProperties. A click there
			// selects the node's parent element; any other column selects the node's own element.
			if ("Relation".equals(property)) {
				this.panel.controller.setSelectedElement(node.getParentElement());
			} else {
				this.panel.controller.setSelectedElement(node.getElement());
			}
		} else if (element instanceof RelationGroup) {
			RelationGroup group = (RelationGroup)element;
			// Clicking a group row selects its kind instead of an element.
			this.panel.controller.setSelectedKind(group.getKind());
		}
			
			
		// Return false to ensure that the tree won't be changing.
		return false;
	}

}
