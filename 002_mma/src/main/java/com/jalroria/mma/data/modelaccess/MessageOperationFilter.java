/*
 * Restricts the operations offered for a message to those its receiving lifeline can handle. On
 * the first accepts call it follows the message's targetRelation mark to a Lifeline and takes the
 * type of the element that lifeline represents. It collects that type's own operations plus the
 * non-private operations of each interface the type realizes. The collected set is kept for the
 * life of the filter instance, so later model edits are not seen.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.MarkKind;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.InterfaceRealization;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.VisibilityKind;

/**
 * Filters message operations based on all possible operations
 * for lifeline associated with the specified message.
 */
class MessageOperationFilter extends ElementFilter {
	
	/**
	 * Stays null when no operation was found, which makes accepts let every element through.
	 */
	private Set allowedOperations = null;
	private final Message message;
	private boolean resolved = false;

	public MessageOperationFilter(Message message) {
		this.message = message;
	}

	private void resolveOperations() {
		Object object = ModelElementAccess.getMarkValue((EModelElement) message, UmlMarkRegistry.targetRelation);
		if (object instanceof Lifeline) {
			ConnectableElement represents = ((Lifeline) object).getRepresents();
			if (represents != null) {
				Iterator iterator = ModelElementAccess.getRelatedElements(represents.getType(), true).iterator();
				while (iterator.hasNext()) {
					Object next = iterator.next();
					if (next instanceof Operation) {
						if (allowedOperations == null) {
							allowedOperations = new HashSet();
						}
						allowedOperations.add(next);
					} else if (next instanceof InterfaceRealization) {
						Object conformance = ModelElementAccess.getMarkValue((EModelElement) next, UmlMarkRegistry.targetRelation);
						if (conformance instanceof Interface) {
							Iterator relatedIteration = ModelElementAccess.getRelatedElements((Interface) conformance, true).iterator();
							while (relatedIteration.hasNext()) {
								Object relatedElement = relatedIteration.next();
								if (relatedElement instanceof Operation) {
									// Private interface operations are skipped, but operations
									// found directly on the type are kept whatever their
									// visibility.
									if (!VisibilityKind.PRIVATE_LITERAL.equals(((Operation) relatedElement).getVisibility())) {
										if (allowedOperations == null) {
											allowedOperations = new HashSet();
										}
										allowedOperations.add(relatedElement);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public boolean accepts(EModelElement element) {
		if (!resolved) {
			resolveOperations();
			resolved = true;
		}
		// Example: a type with operation a() that realizes an interface with public b() and
		// private c() yields {a, b}. Then a and b pass, any signal passes, and c is rejected.
		if (allowedOperations == null) {
			return true;
		} if (allowedOperations.contains(element)) {
			return true;
		} if (UmlItemKinds.SIGNAL.equals(ModelElementAccess.getItemKind(element))) {
			return true;
		} else {
			return false;
		}
	}

}
