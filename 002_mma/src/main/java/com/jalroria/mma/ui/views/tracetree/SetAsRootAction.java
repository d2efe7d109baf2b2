/*
 * Re-roots the panel's tree at the display element of the clicked item. A new MergedTraceTreeModel
 * is built that keeps the old model's metaclass, direction and merge setting.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.TreeItem;

class SetAsRootAction extends Action {
    final TraceTreePanel panel;

    private final TreeItem item;

    SetAsRootAction(TraceTreePanel panel, TreeItem item) {
        this.panel = panel;
        this.item = item;

        setImageDescriptor(Icons.setAsRootIcon.getImageDescriptor());
        setText("Set as Root");
        setToolTipText("");
    }

    public void run() {
        Object data = item.getData();
        // Nothing happens for rows that are not element nodes, such as NodeGroup rows, or when the
        // panel's model is not a MergedTraceTreeModel.
        if (data instanceof ElementNode) {
            ElementNode trace = (ElementNode) data;
            if (panel.model instanceof MergedTraceTreeModel) {
                MergedTraceTreeModel model = (MergedTraceTreeModel) panel.model;
                MergedTraceTreeModel newModel = new MergedTraceTreeModel(panel.modelAccess, trace.getDisplayElement(), 
                        model.getElement(), model.isReversed(),  model.isMerged());
                panel.setModel(newModel);
            }
        }
    }
}
