/*
 * Pairs a wrapped element with the role it plays and a stack of path elements leading to it. The
 * stack is built from a UML connector end, from an explicit role and path element, or by copying
 * an existing stack and pushing or popping one step.
 */
package com.jalroria.mma.data.modelaccess.relation;

import java.util.Stack;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.ConnectorEnd;

public class ConnectorEndPath extends ElementWrapper {

	private final Stack path;

	private final EModelElement role;

	public ConnectorEndPath(EModelElement element) {
		super(element);
		path = new Stack();
		if (element instanceof ConnectorEnd) {
			ConnectorEnd end = (ConnectorEnd) element;
			role = end.getRole();
			// Without a part-with-port, the first path step is the owner of the role itself;
			// otherwise it is that part.
			if (end.getPartWithPort() == null) {
				path.push(end.getRole().getOwner());
			} else {
				path.push(end.getPartWithPort());
			}
		} else {
			role = element;
		}
	}

	public ConnectorEndPath(EModelElement role, EModelElement pathElement) {
		super(role);
		this.role = role;
		path = new Stack();
		path.push(pathElement);
	}

	public ConnectorEndPath(ConnectorEnd end, Stack stack) {
		super(end);
		this.role = end.getRole();
		path = new Stack();
		path.addAll(stack);
	}

	public ConnectorEndPath(ConnectorEnd end, Stack stack,
			EModelElement element) {
		super(end);
		this.role = end.getRole();
		path = new Stack();
		path.addAll(stack);
		// A null element steps back by popping the copied stack, which throws if that stack is
		// empty.
		if (element == null) {
			path.pop();
		} else {
			path.push(element);
		}
	}

	public Stack getPath() {
		return path;
	}

	public EModelElement getRole() {
		return role;
	}
}
