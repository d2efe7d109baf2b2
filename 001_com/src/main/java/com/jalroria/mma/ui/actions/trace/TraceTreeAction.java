/*
 * Opens the trace tree for one element through a given relation view, upward or downward. The text
 * comes from the view's name: a String is used as is, a MetaClass gives its public concrete meta
 * class name, and anything else gives an empty string. The action is disabled when the view has no
 * outgoing entries for an upward trace, or no incoming entries for a downward one.
 */
package com.jalroria.mma.ui.actions.trace;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.ui.actions.tracepaths.TraceTreeMenu;
import com.jalroria.mma.ui.views.detail.RelationView;
import com.jalroria.mma.ui.views.tracetree.TraceTreeView;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

class TraceTreeAction extends Action {
	final TraceTreeMenu owner;
	private final RelationView view;
	private final EModelElement element;
	private final boolean upward;

	public TraceTreeAction(TraceTreeMenu owner, RelationView view, EModelElement item, boolean upward) {
		this.owner = owner;
		this.view = view;
		Object selection = view.getName();
		if(selection instanceof String) {
			setText((String) selection);
		} else if(selection instanceof MetaClass) {
			setText(((MetaClass) selection).getPublicConcreteMetaClass().getName());
		} else {
			setText("");
		}
		setImageDescriptor(view.getIcon());
		this.element = item;
		this.upward = upward;
		if(upward) {
			setEnabled(!view.getOutgoing(item).isEmpty());
		} else {
			setEnabled(!view.getIncoming(item).isEmpty());
		}
	}

	@Override
	public void run() {		
		TraceTreeView.clearMessage();
		TraceTreeView.instance.showTraceFor(view, element, null, upward);
	}
}
