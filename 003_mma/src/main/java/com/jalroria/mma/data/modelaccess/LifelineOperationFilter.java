/*
 * Narrows the values offered for a Message's signature to operations reachable from the lifeline
 * the message targets. The allowed set is built once, on the first accepts call, from operations
 * related to the represented element's type and from the non-private operations of the interfaces
 * it realizes. Signals are also accepted, and when nothing was collected every element is
 * accepted.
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
 * Determines the correct set of operations for the Message
 * signatureRelation property
 */
class LifelineOperationFilter extends ElementFilter
{
	/**
	 * Stays null until the first operation is found, and null means everything is accepted, so an
	 * empty set never arises.
	 */
	private Set allowedOperations = null;
	private final Message message;
	private boolean initialized = false;

	public LifelineOperationFilter(Message message) {
		this.message = message;
	}

	/**
	 * A target that is not a lifeline, or a lifeline that represents nothing, leaves the set null.
	 * Operations related to the type are added whatever their visibility; only those taken from
	 * realized interfaces must be non-private.
	 */
	private void collectOperations() {
		Object target = ModelElementAccess.getMarkValue(message, UmlMarkRegistry.targetRelation);
		if(target instanceof Lifeline) {
			ConnectableElement element = (((Lifeline) target).getRepresents());
			if(element != null) {
				Set operations = ModelElementAccess.getRelatedElements(element.getType(), true);

				EModelElement operation;
				for(Iterator iterator = operations.iterator(); iterator.hasNext(); ) {
					operation = (EModelElement) iterator.next();
					if(operation instanceof Operation) {
						if(allowedOperations == null)
							allowedOperations = new HashSet();

						allowedOperations.add(operation);

					} else if(operation instanceof InterfaceRealization) {
						Object _target = ModelElementAccess.getMarkValue((InterfaceRealization) operation, UmlMarkRegistry.targetRelation);
						if(_target instanceof Interface) {
							Set realizedInterfaceContents = ModelElementAccess.getRelatedElements((Interface) _target, true);

							for(Iterator iterator1 = realizedInterfaceContents.iterator();
									iterator1.hasNext();){
								operation = (EModelElement) iterator1.next();
								if(operation instanceof Operation) {
									if(!VisibilityKind.PRIVATE_LITERAL.equals(((Operation) operation).getVisibility())) {
										if(allowedOperations == null)
											allowedOperations = new HashSet();

										allowedOperations.add(operation);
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
		// Collected only once, so changes to the model after the first call are not seen by this
		// instance.
		if(!initialized) {
			collectOperations();
			initialized = true;
		}

		// Accept all if null
		if(allowedOperations == null)
			return true;

		if(allowedOperations.contains(element))
			return true;

		// Also accept signals
		if(UmlItemKinds.SIGNAL.equals(ModelElementAccess.getItemKind(element)))
			return true;

		return false;
	}

}
