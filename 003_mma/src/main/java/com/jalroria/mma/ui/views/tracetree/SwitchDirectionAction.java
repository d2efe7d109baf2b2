/*
 * Toolbar toggle that flips the view between incoming and outgoing traces and passes the new
 * direction flag to the current panel.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

final class SwitchDirectionAction extends Action {
    final TraceTreeView view;

    public SwitchDirectionAction(TraceTreeView view) {
        this.view = view;
        setImageDescriptor(Icons.SWITCH_DIRECTION.getImageDescriptor());
        setToolTipText("Switch between Outgoing and Incoming");
    }

    @Override
    public void run() {
        view.incoming = !view.incoming;
        // Checked means outgoing, which is why the check state is the negation of incoming,
        // matching showTrace.
        setChecked(!view.incoming);
        view.traceContent.setOutgoing(view.incoming);
    }
}
