/*
 * Cell modifier used only to react to clicks on cells. canModify asks the presenter's parent view
 * to select the clicked node's relation in the "Relation" column, its element in any other column,
 * or the metaclass type for relation nodes. It then returns false, so no cell editor ever opens,
 * and getValue and modify do nothing.
 */
package com.jalroria.mma.ui.views.tracetree;

import org.eclipse.jface.viewers.ICellModifier;

class TreeCellModifier implements ICellModifier {
    final TraceTreePresenter owner;

    TreeCellModifier(final TraceTreePresenter owner) {
        this.owner = owner;
    }

    public void modify(Object element, String property, Object value) {}

    public Object getValue(Object element, String property) { return ""; }

    public boolean canModify(Object element, String property) {
        if (element instanceof TraceTreeNode) {
            final TraceTreeNode node = (TraceTreeNode)element;
            if ("Relation".equals(property)) {
                owner.parentView.selectElement(node.getRelation());
            } else {
                owner.parentView.selectElement(node.getElement());
            }
        } else
        if (element instanceof RelationNode) {
            final RelationNode node = (RelationNode)element;
            owner.parentView.selectModel(node.getType());
        }
        return false;
    }
}
