/*
 * Each run toggles the view's linkEnabled flag and sets the checked state of the view's linkAction
 * field, which need not be this instance, to match.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.jface.action.Action;

final class LinkAction2 extends Action {
	final TraceTreeView traceView;

	public LinkAction2( final TraceTreeView view ) {
		super( "Link" );
		this.traceView = view;
		setImageDescriptor( ImageRegistry.getDefault().linkImage.getImageDescriptor() );
		setToolTipText( "Link to Selection" );
		setEnabled( true );
	}

	@Override
	public void run() {
		traceView.linkEnabled = !traceView.linkEnabled;
		traceView.linkAction.setChecked( traceView.linkEnabled );

	}
}
