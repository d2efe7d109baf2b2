/*
 * Switches a panel between its full tree model and a CollapsedTree built around one element, then
 * tells every registered PathModeListener which mode was entered. The hidden flag fixed at
 * construction decides which way run goes.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.common.Icons;

import java.util.Iterator;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

class HidePathsAction extends Action {
    final TraceTreePanel panel;

    private final TraceTreeModel model;

    private final EModelElement element;

    private final boolean hidden;

    HidePathsAction(TraceTreePanel panel, final EModelElement element, final TraceTreeModel model, boolean hidden) {
        this.panel = panel;
        this.model = model;
        this.element = element;
        this.hidden = hidden;

        setImageDescriptor(Icons.filterPathsIcon.getImageDescriptor());
        setText("Hide paths to other elements");
        setToolTipText("Hide all paths to other elements");
        // Checked when hidden is false, that is, when running the action restores the saved full
        // model.
        setChecked(!hidden);
    }

    public void run() {
        if (hidden) {
            panel.lastSelected = element;
            final CollapsedTree tree = new CollapsedTree(model, element);
            panel.setModel(tree);
            // Only a model that is not already collapsed is saved, so collapsing again from a
            // collapsed tree still restores the first full model.
            if (!(model instanceof CollapsedTree)) {
                panel.selectedModel = model;
            }
        } else {
            panel.lastSelected = null;
            panel.setModel(panel.selectedModel);
        }
        
        // Listeners get the construction-time flag, so true tells them paths have just been
        // hidden.
        for (Iterator i = panel.listeners.iterator(); i.hasNext();) {
            PathModeListener listener = (PathModeListener) i.next();
            listener.onPathModeChanged(hidden);
        }
    } 
    

}
