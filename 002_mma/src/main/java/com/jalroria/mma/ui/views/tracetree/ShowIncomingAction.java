package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

final class ShowIncomingAction extends Action implements PathModeListener {
    final TraceTreeView view;

    public ShowIncomingAction(TraceTreeView view) {
        super( "Show Incoming", Icons.reverseIcon.getImageDescriptor());
        this.view = view;

        setToolTipText("Switch between outgoing and incoming references");
        setChecked(!view.incoming);
    }

    /**
     * The flag lives on the view and the button is re-synced to it. Checked means outgoing;
     * the panel takes the new flag.
     */
    public void run() {
        view.incoming = !view.incoming;
        setChecked(!view.incoming);
        view.traceContent.setOutgoing(view.incoming);
    }

    /**
     * Disabled while paths are hidden.
     */
    @Override
    public void onPathModeChanged(boolean hidden) {
        setEnabled(!hidden);
    }
}
