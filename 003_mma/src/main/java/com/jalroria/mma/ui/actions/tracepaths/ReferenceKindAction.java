/*
 * A menu entry for one metaclass of referenced elements. Its label and icon come from that
 * metaclass. Running it asks the owning TraceTreeMenu to show the trace tree for the source
 * element, restricted to that kind and in the chosen direction.
 */
package com.jalroria.mma.ui.actions.tracepaths;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.actions.RelatedElementsFilter;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

class ReferenceKindAction extends Action
{
    final TraceTreeMenu owner;
	private final Metaclass kind;
	private final EModelElement sourceElement;
    private final boolean outgoing;

    public ReferenceKindAction(TraceTreeMenu owner, EModelElement sourceElement, Metaclass elementKind, boolean outgoing)
	{
        super();
        this.owner = owner;
		setText(elementKind.getName());
		setImageDescriptor(ImageProvider.getElementImageDescriptor(MetaModelAgentPlugin.getDevice(), elementKind));
		this.kind = elementKind;
		this.sourceElement = sourceElement;
        this.outgoing = outgoing;
	}

	@Override
	public void run()
	{
        // The same kind serves as the filter's kind and as the tree's category.
        owner.showTraceTree(new RelatedElementsFilter(kind, true), sourceElement, kind, outgoing);
	}
}
