/*
 * Filters candidate items for a message. On first use it collects the operations owned by the type
 * that the message's target lifeline represents, plus the non-private operations of interfaces
 * that type realizes. From then on it accepts only those operations and signals. Collection runs
 * once, guarded by the initialized flag, so model changes after the first accepts call are not
 * seen. When nothing is collected, the filter accepts every item: for example, when the target is
 * not a lifeline, the lifeline represents nothing, or no operations are found.
 */
package com.jalroria.mma.data.modelaccess;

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
 * Accepts the operations available at the target lifeline of a message, and
 * signals.
 */
class MessageOperationFilter extends ElementFilter2 {

	private final Message message;

	/**
	 * Stays null until at least one operation is found, and null makes accepts let every item
	 * through.
	 */
	private Set operations = null;

	private boolean initialized = false;

	/**
	 * Constructor for <code>MessageOperationFilter</code>.<br>
	 * 
	 * @param message
	 *            a message to filer operations by.
	 */
	public MessageOperationFilter(Message message) {
		super();
		this.message = message;
	}

	private void collectOperations() {
		Object target = ModelAccess.getMarkValue(this.message,
				UmlMarkRegistry.targetRelation);
		if (target instanceof Lifeline) {
			ConnectableElement represents = ((Lifeline) target).getRepresents();
			if (represents != null) {
				Set allItems = ModelAccess.getOwnedItems(represents.getType(),
						Boolean.valueOf(true));
				for (Iterator iterator = allItems.iterator(); iterator.hasNext();) {
					EModelElement item = (EModelElement) iterator.next();
					if (item instanceof Operation) {
						if (this.operations == null) {
							this.operations = new HashSet();
						}
						this.operations.add(item);
					} else if (item instanceof InterfaceRealization) {
						InterfaceRealization realization = (InterfaceRealization) item;
						Object realizedInterface = ModelAccess.getMarkValue(realization,
								UmlMarkRegistry.targetRelation);
						if (realizedInterface instanceof Interface) {
							Set realizedOperations = ModelAccess.getOwnedItems(
									(Interface) realizedInterface,
									Boolean.valueOf(true));
							for (Iterator operationIterator = realizedOperations
									.iterator(); operationIterator.hasNext();) {
								// Reuses the outer loop variable for interface operations; the
								// outer loop assigns it afresh on its next step.
								item = (EModelElement) operationIterator.next();
								// Operations owned directly by the type are taken whatever their
								// visibility; only those reached through an InterfaceRealization
								// are checked for private visibility.
								if (item instanceof Operation
										&& !VisibilityKind.PRIVATE_LITERAL
												.equals(((Operation) item)
														.getVisibility())) {
									if (this.operations == null) {
										this.operations = new HashSet();
									}
									this.operations.add(item);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns <code>true</code> if the given item is acceptable by this
	 * filter.
	 * 
	 * @param item
	 *            item to check its acceptance.
	 * @return <code>true</code> if the given item is acceptable by this
	 *         filter.
	 * @see com.jalroria.mma.data.modelaccess.ElementFilter2#accepts(EModelElement)
	 */
	@Override
	public boolean accepts(EModelElement item) {

		if (!this.initialized) {
			collectOperations();
			this.initialized = true;
		}

		if (operations == null) {
			return true;
		}

		if (operations.contains(item)) {
			return true;
		}

		else if (UmlItemKinds.SIGNAL.equals(ModelAccess.getItemKind(item))) {
			return true;
		} else {
			return false;
		}
	}

}
