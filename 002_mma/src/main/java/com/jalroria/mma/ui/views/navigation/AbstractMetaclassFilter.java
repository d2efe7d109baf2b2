/*
 * Base for navigation filters that decide by metaclass whether they apply to a selection.
 * appliesToAll wraps each selected element and asks isApplicable, which accepts every metaclass
 * unless a subclass narrows it. Subclasses narrow it with the two final helpers, which test a
 * metaclass's model or an element's navigable mark.
 */
package com.jalroria.mma.ui.views.navigation;

import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public abstract class AbstractMetaclassFilter
extends AbstractElementFilter {

	public AbstractMetaclassFilter() {
		super();
	}

	/**
	 * Stops at the first element whose wrapper passes isApplicable and returns true; an empty
	 * selection gives false. Every member must be an EModelElement or the cast fails.
	 */
	public boolean appliesToAll(final Set selection) {
		Iterator iterator = selection.iterator();
		do {
			if (!iterator.hasNext()) {
				return false;
			}
		} while (!isApplicable(ModelElementHelper.getWrapper(
				(EModelElement) iterator.next())));
		return true;
	}

	public boolean isApplicable(final Metaclass metaClass) {
		return true;
	}

	/**
	 * Reads the item kinds of the metaclass's owner model, not of the metaclass itself. It is true
	 * if that model has any of property, attribute, association end or port, and false for a null
	 * metaclass.
	 */
	protected final boolean isNavigableType(final Metaclass metaClass) {
		if (metaClass == null) {
			return false;
		}

		Set itemKinds = metaClass.getOwnerModel().getAllItemKinds();
		if (itemKinds.contains(UmlItemKinds.PROPERTY)
				|| itemKinds.contains(UmlItemKinds.ATTRIBUTE)
				|| itemKinds.contains(UmlItemKinds.ASSOCIATION_END)
				|| itemKinds.contains(UmlItemKinds.PORT)) {
			return true;
		}

		return false;
	}

	protected final boolean hasNavigableMark(final EModelElement element) {
		if (ModelElementAccess.getBooleanMark(
				element,
				UmlMarkRegistry.navigableProperty)) {
			return true;
		} else {
			return false;
		}
	}
}
