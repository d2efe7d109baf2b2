/*
 * Each run flips the static TraceTreeView.groupRelationships flag, shows it as the checked state
 * and passes it to the view's content as its expand mode.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.jface.action.Action;

final class GroupAction extends Action {
	final TraceTreeView traceView;

	public GroupAction( final TraceTreeView view ) {
		super();
		this.traceView = view;
		setImageDescriptor( ImageRegistry.getDefault().groupImage.getImageDescriptor() );
		setToolTipText( "Group relationships" );
	}

	@Override
	public void run() {
		// The flag is static, so one value is shared by every view.
		TraceTreeView.groupRelationships = !TraceTreeView.groupRelationships;
		setChecked( TraceTreeView.groupRelationships );
		traceView.traceContent.setExpandMode( TraceTreeView.groupRelationships );
	}
}
