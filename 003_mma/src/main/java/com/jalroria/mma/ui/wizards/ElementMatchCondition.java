/*
 * Answers builder callbacks about which existing elements a new item of the given metaclass should
 * be bound to, by reading the item's shared parts as ItemLink entries. shouldBindAll is true as
 * soon as one link has the PARENT state. shouldBind is true when a SIBLINGS link's child metaclass
 * has a leaf metaclass that the matcher finds applicable to the element. Errors reported through
 * the callback become a thrown ModelException.
 */
package com.jalroria.mma.ui.wizards;

import java.util.Collection;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.definition.ItemLink;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelException;
import com.jalroria.mma.data.modelaccess.BuilderCallback;

/**
 * checks if an element can serve as parent or sibling of the new item
 * 
 */
class ElementMatchCondition implements BuilderCallback {
	private final Metaclass item;
	private final MarkValidator matcher;

	/**
	 * @param matcher
	 * @param item
	 */
	ElementMatchCondition(MarkValidator matcher, Metaclass item) {
		this.item = item;
		this.matcher = matcher;
	}

	/**
	 * @see com.jalroria.mma.data.modelaccess.BuilderCallback#shouldBindAll()
	 */
	@Override
	public boolean shouldBindAll() {
		for (Object obj : item.getSharedParts()) {
			// The cast expects every shared part to be an ItemLink; any other object throws
			// ClassCastException.
			ItemLink link = (ItemLink) obj;
			if (Keyword.PARENT.equals(link.getState())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @see com.jalroria.mma.data.modelaccess.BuilderCallback#shouldBind(org.eclipse.emf.ecore.EModelElement)
	 */
	@Override
	public boolean shouldBind(EModelElement element) {
		for (Object obj : item.getSharedParts()) {
			ItemLink link = (ItemLink) obj;
			Metaclass role = link.getChild();
			if (Keyword.SIBLINGS.equals(link.getState())) {
				// Only leaf metaclasses of the link's child are tried, so an element matches if it
				// fits any concrete subkind of that role.
				Collection<Metaclass> candidates = role.getLeafMetaclasses();
				if (findMatchingItem(element, candidates) != null) {
					return true;
				}
			}
		}
		return false;
	}

	private Metaclass findMatchingItem(EModelElement element, Collection<Metaclass> candidates) {
		for (Metaclass candidate : candidates) {
			if (matcher.isKindApplicable(element, candidate)) {
				// The first applicable candidate is returned; callers only test it against null.
				return candidate;
			}
		}
		return null;
	}

	/**
	 * @see com.jalroria.mma.data.modelaccess.BuilderCallback#showError(java.lang.String)
	 */
	@Override
	public void showError(String text) {
		// The error is thrown rather than shown, so it propagates out of the builder call to
		// whoever started it.
		throw new ModelException(item, text, "");
	}
}
