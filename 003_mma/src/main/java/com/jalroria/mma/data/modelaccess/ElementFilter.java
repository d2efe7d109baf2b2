/*
 * Decides which elements may be offered as values of a property. The base class accepts
 * everything, and forElement returns a narrower filter only for a Message's signature relation,
 * giving the shared accept-all filter in every other case.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.MarkKind;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Message;

/**
 * Used for filtering the possible values of properties.<br><br>
 * Default is to accept all elements.
 */
public class ElementFilter
{
	public static ElementFilter DEFAULT_FILTER = new AcceptAllFilter();

	ElementFilter() {
	}

	public boolean accepts(EModelElement element) {
		return true;
	}

	public static ElementFilter forElement(
			final EModelElement element, final MarkKind markKind) {
		if(element instanceof Message) {
			if(UmlMarkRegistry.signatureRelation.equals(markKind)) {
				return new LifelineOperationFilter((Message) element);
			}
			return DEFAULT_FILTER;
		}
		return DEFAULT_FILTER;
	}

}
