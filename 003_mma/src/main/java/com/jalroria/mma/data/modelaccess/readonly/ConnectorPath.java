package com.jalroria.mma.data.modelaccess.readonly;

import java.util.Stack;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.ConnectorEnd;

/** an EModelElement with a stack for recursive descent */
public class ConnectorPath extends ElementWrapper {

	private final Stack stack;
	private final EModelElement role;

	/** for connector path elements with ConnectorEnd on the lowest level*/
	public ConnectorPath(final EModelElement element) {

		super(element);
		stack = new Stack();
		if (element instanceof ConnectorEnd) {

			final ConnectorEnd end = (ConnectorEnd) element;
			role = end.getRole();
			if (end.getPartWithPort() == null) {
				// the ConnectorEnd refers to the Property,
				// so we take the owner of the ConnectorEnd's role instead as starting point for recursive descent
				stack.push(end.getRole().getOwner());
			} else {
				// the ConnectorEnd refers to a Port,
				// so we take its Property as starting point for recursive descent
				stack.push(end.getPartWithPort());
			}
		} else {

			role = element;
		}
	}

	/** for a leaf element; the stack starts with the given parent element */
	public ConnectorPath(final EModelElement leafElement, final EModelElement parentElement) {

		super(leafElement);
		role = leafElement;
		stack = new Stack();
		stack.push(parentElement);
	}

	/** for connector path elements that continue with a copy of the given stack */
	public ConnectorPath(final ConnectorEnd end, final Stack stack) {

		super(end);
		this.role = end.getRole();
		this.stack = new Stack();
		this.stack.addAll(stack);
	}

	/** for connector path elements that continue with a copy of the given stack, changed by one element */
	public ConnectorPath(final ConnectorEnd end, final Stack stack, final EModelElement elementToAdd) {

		super(end);
		this.role = end.getRole();
		this.stack = new Stack();
		this.stack.addAll(stack);
		// a null value of elementToAdd means pop
		if (elementToAdd == null) {
			this.stack.pop();
		} else {
			this.stack.push(elementToAdd);
		}
	}

	public Stack getStack() {
		return stack;
	}

	public EModelElement getRole() {

		return role;
	}

}
