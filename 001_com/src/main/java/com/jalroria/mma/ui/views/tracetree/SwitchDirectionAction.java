/*
 * Toolbar toggle that flips the view's outgoing flag and passes the new direction to the tree
 * presenter.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.jface.action.Action;

final class SwitchDirectionAction extends Action
{        
	final TraceTreeView treeView;
	
	public SwitchDirectionAction(TraceTreeView view) 
	{
		this.treeView = view;
		setImageDescriptor(ImageRegistry.getInstance().switchDirectionIcon.getImageDescriptor());
		setToolTipText("Switch between Outgoing and Incoming");
	}
	
	public void run()
	{
		treeView.outgoing = !treeView.outgoing;
		// The button shows as checked while the view is in incoming mode.
		setChecked(!treeView.outgoing);
		treeView.treePresenter.setOutgoing(treeView.outgoing);
	}
}
