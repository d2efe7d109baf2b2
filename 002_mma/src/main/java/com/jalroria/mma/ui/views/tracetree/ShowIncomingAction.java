package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

final class ShowIncomingAction extends Action implements PathModeListener {
    final TraceTreeView view;

    public ShowIncomingAction(TraceTreeView view) {
        super( "Show Incoming", Icons.reverseIcon.getImageDescriptor());
        this.view = view;

        setToolTipText("Switch between outgoing and incoming references");
        setChecked(view.modeChecked);
    }

    /**
     * The flag lives on the view and the button is re-synced to it. Tree direction is its
     * negation, combined with the current merge choice.
     */
    public void run() {
        view.modeChecked = !view.modeChecked;
        setChecked(view.modeChecked);
        view.treeContent.setDirection(!view.modeChecked, view.expandAction.isChecked());
    }

    /**
     * Disabled while paths are hidden.
     */
    @Override
    public void onPathModeChanged(boolean hidden) {
        setEnabled(!hidden);
    }
}
