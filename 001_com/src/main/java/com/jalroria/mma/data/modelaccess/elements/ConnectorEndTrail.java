package com.jalroria.mma.data.modelaccess.elements;

import java.util.Stack;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.ConnectorEnd;

/**
 * Wraps a connector end or port together with its role and a {@link Stack} of the containing elements along the
 * traversal.
 * 
 */
@SuppressWarnings("rawtypes")
public class ConnectorEndTrail extends WrappedElement {

	private final Stack stack = new Stack();
	private final EModelElement role;

	public ConnectorEndTrail(final EModelElement source) {
		super(source);
		// For a connector end, the role is the end's role. The stack starts with partWithPort if
		// it is set, else with the role's owner.
		if (source instanceof ConnectorEnd) {
			final ConnectorEnd end = (ConnectorEnd) source;
			role = end.getRole();
			if (end.getPartWithPort() == null) {
				stack.push(end.getRole().getOwner());
			} else {
				stack.push(end.getPartWithPort());
			}
		} else {
			// Any other source, such as a port, is its own role and starts with an empty stack.
			role = source;
		}
	}

	public ConnectorEndTrail(final EModelElement source, final EModelElement top) {
		super(source);
		role = source;
		stack.push(top);
	}

	public ConnectorEndTrail(final ConnectorEnd end, final Stack stack) {
		super(end);
		role = end.getRole();
		// The stack is copied, so the new trail can grow or shrink without changing the trail it
		// came from.
		this.stack.addAll(stack);
	}

	public ConnectorEndTrail(final ConnectorEnd end, final Stack stack, final EModelElement top) {
		super(end);
		role = end.getRole();
		this.stack.addAll(stack);
		// A null top steps out one level by popping; a non-null top steps into that part.
		if (top == null) {
			this.stack.pop();
		} else {
			this.stack.push(top);
		}
	}

	/**
	 * @return the stack of containing elements along the traversal
	 */
	public Stack getStack() {
		return stack;
	}

	public EModelElement getRole() {
		return role;
	}

}
