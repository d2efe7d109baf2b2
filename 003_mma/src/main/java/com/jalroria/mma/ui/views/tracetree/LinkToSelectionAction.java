/*
 * Toolbar toggle that turns following the workbench selection on or off; while it is on,
 * TraceTreeView.selectionChanged retraces selected elements.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

/*friendly*/ final class LinkToSelectionAction extends Action {
    final TraceTreeView view;

    public LinkToSelectionAction(TraceTreeView view) {
        super("Link");
        this.view = view;
        setImageDescriptor(Icons.LINK.getImageDescriptor());
        setToolTipText("Link to Selection");
        setEnabled(true);
    }

    @Override
    public void run() {
        view.linkEnabled = !view.linkEnabled;
        // view.linkAction refers to this same action once createPartControl has assigned it, so
        // this updates its own check mark.
        view.linkAction.setChecked(view.linkEnabled);
    }
}
