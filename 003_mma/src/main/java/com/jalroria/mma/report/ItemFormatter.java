/*
 * Adapts ItemHtmlRenderer to the ElementNameProvider interface. Both name and qualified-name
 * requests render the element as HTML through renderItem, with the option bits unpacked into
 * separate flags. Short names always come back empty, and the provider always reports itself as
 * verbose.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.data.modelaccess.ElementNameProvider;

import org.eclipse.emf.ecore.EModelElement;

final class ItemFormatter implements ElementNameProvider {
	final ItemHtmlRenderer owner;

	ItemFormatter(final ItemHtmlRenderer owner) {
		this.owner = owner;
	}

	@Override
	public String qualifiedNameOf(EModelElement o, int options) {
		// A flag is true only when all bits of its constant are set in options. For example,
		// LINK_ELEMENT | ADD_ELEMENT_KIND turns on just the first two flags.
		return owner.renderItem(o, (options & ItemHtmlRenderer.LINK_ELEMENT) == ItemHtmlRenderer.LINK_ELEMENT,
				(options & ItemHtmlRenderer.ADD_ELEMENT_KIND) == ItemHtmlRenderer.ADD_ELEMENT_KIND,
				(options & ItemHtmlRenderer.ONLY_VALID_PROPERTY_FOR_KIND) == ItemHtmlRenderer.ONLY_VALID_PROPERTY_FOR_KIND,
				(options & ItemHtmlRenderer.SHOW_CONTEXT_MODEL) == ItemHtmlRenderer.SHOW_CONTEXT_MODEL,
				(options & ItemHtmlRenderer.LINK_TO_ELEMENT) == ItemHtmlRenderer.LINK_TO_ELEMENT);
	}

	@Override
	public String nameOf(EModelElement o, int options) {
		return owner.renderItem(o, (options & ItemHtmlRenderer.LINK_ELEMENT) == ItemHtmlRenderer.LINK_ELEMENT,
				(options & ItemHtmlRenderer.ADD_ELEMENT_KIND) == ItemHtmlRenderer.ADD_ELEMENT_KIND,
				(options & ItemHtmlRenderer.ONLY_VALID_PROPERTY_FOR_KIND) == ItemHtmlRenderer.ONLY_VALID_PROPERTY_FOR_KIND,
				(options & ItemHtmlRenderer.SHOW_CONTEXT_MODEL) == ItemHtmlRenderer.SHOW_CONTEXT_MODEL,
				(options & ItemHtmlRenderer.LINK_TO_ELEMENT) == ItemHtmlRenderer.LINK_TO_ELEMENT);
	}

	@Override
	public String shortNameOf(EModelElement o, int options) {
		return "";
	}

	@Override
	public boolean isVerbose() {
		return true;
	}
}
