/*
 * Offers a transition-path action for state machines. Before the base constructor runs, the
 * selection list is extended in place until its first entry is a state machine or protocol state
 * machine. buildView then builds a StateMachineFlowMatrix for that element with a TransitionFilter
 * scoped to it.
 */
package com.jalroria.mma.ui.actions.tracepaths;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.actions.matrix.StateMachineFlowMatrix;
import com.jalroria.mma.ui.actions.matrix.TransitionFilter;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.views.matrix.MatrixModel;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

@SuppressWarnings("unchecked")
class StateMachinePathAction extends TracePathAction
{
	/**
	 * Each pass inserts getSemanticElement of the current head at index 0, then checks again. For
	 * example, a list whose head is a state gains one new head per pass until a state machine kind
	 * comes first. The caller's list is changed, not copied, and the method expects the chain to
	 * reach a state machine.
	 */
	private static List withStateMachineOwner(List selection)
	{
		ItemKind kind = ModelElementAccess.getItemKind((EModelElement) selection.get(0));
		if (UmlItemKinds.STATE_MACHINE.equals(kind) ||
			UmlItemKinds.PROTOCOL_STATE_MACHINE.equals(kind))
			return selection;
		selection.add(0, ModelElementAccess.getSemanticElement((EModelElement)selection.get(0)));
		return withStateMachineOwner(selection);
	}

	public StateMachinePathAction(List selection, boolean outgoing)
	{
	    super(withStateMachineOwner(selection), outgoing, "Potential Transition Paths", "transition", ImageProvider.getItemDescriptor(UmlItemKinds.CONNECTOR));
	}

	@Override
	protected MatrixModel buildView(IProgressMonitor monitor)
	{
		//the top element is added as a state machine element selection
		EModelElement stateMachine = (EModelElement) selection.get(0);
		// The filter is scoped to the state machine at index 0, and its label doubles as the
		// matrix title.
		TransitionFilter filter = new TransitionFilter(stateMachine,"State Machine Transitions");
        StateMachineFlowMatrix matrix = new StateMachineFlowMatrix(stateMachine, filter,
        		filter.getLabel(), true, monitor);
	    return matrix.getMatrix();
	}

	@Override
	protected EModelElement getElement()
	{
	    return (EModelElement) selection.get(0);
	}

}
