/*
 * A menu entry that opens the trace tree for one FilteredViewContent, starting from a source
 * element in one direction. Its label comes from the view's name, which may be a String or a
 * Metaclass. It is enabled only when the view has elements in that direction.
 */
package com.jalroria.mma.ui.actions.tracepaths;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.views.context.FilteredViewContent;
import com.jalroria.mma.ui.views.tracetree.TraceTreeView;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

class TraceViewAction extends Action
{
	final TraceTreeMenu owner;
	private final FilteredViewContent view;
	private final EModelElement element;
	private final boolean outgoing;

	public TraceViewAction(TraceTreeMenu owner, FilteredViewContent view, EModelElement source, boolean outgoing) 
	{
		this.owner = owner;
		this.view = view;
		// A Metaclass name shows the name of its public metaclass, and any other type gives an
		// empty label.
		Object name = view.getName();
		if (name instanceof String)
			setText((String)name);
		else if (name instanceof Metaclass)
		{
			Metaclass category = ((Metaclass)name).getPublicMetaclassOrSelf();
			setText(category.getName());
		}
		else
			setText("");
		setImageDescriptor(view.getDescriptor());
		this.element = source;
		this.outgoing = outgoing;
		// The enablement repeats the same direction query that addTraceViewAction used to decide
		// whether to create this entry.
		if (outgoing)
			setEnabled(!view.getOutgoing(source).isEmpty());
		else
			setEnabled(!view.getIncoming(source).isEmpty());
	}

	@Override
	public void run()
	{
		TraceTreeView.clearMessage();
		// The view itself is passed as the traversal, with null for the third argument, where
		// TracePathAction passes its getElement.
		TraceTreeView.instance.showTraceFor(view, element, null, outgoing);
	}
}
