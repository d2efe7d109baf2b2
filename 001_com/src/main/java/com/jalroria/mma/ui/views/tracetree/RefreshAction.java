/*
 * Each run resets the TraceTree currently used as the view's content input, then asks the view to
 * show that reset model again for the same element.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.jface.action.Action;

final class RefreshAction extends Action {
    final TraceTreeView traceView;

    public RefreshAction( final TraceTreeView view ) {
        this.traceView = view;
        setImageDescriptor( ImageRegistry.getDefault().refreshImage.getImageDescriptor() );
        setToolTipText( "Refresh" );
    }

    @Override
    public void run() {
        final TraceTree model = traceView.traceContent.getInput();
        model.reset();
        traceView.showTraceContent( traceView.traceContent.getElement(), model );
    }
}
