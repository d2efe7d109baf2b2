/*
 * Filter that matches elements whose activation kind is a given metaclass or one of its
 * subclasses. It also shows that metaclass's name, image and object.
 */
package com.jalroria.mma.ui.views.navigation;

import java.util.HashSet;
import java.util.Set;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.ImageProvider;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;

public class ElementSetFilter
extends AbstractElementFilter {

	/**
	 * Holds the metaclass together with its subclasses, so membership is a single set lookup.
	 */
	private final Set relatedItems = new HashSet();
	private final Metaclass item;

	public ElementSetFilter(final Metaclass item) {
		relatedItems.addAll(item.getSubclasses());
		relatedItems.add(item);
		this.item = item;
	}

	@Override
	public boolean matches(final EModelElement element) {
		// The kind comes from the activation manager; if it is null or outside the set, the
		// element does not match.
		Metaclass metaClass = ActivationManager
				.getInstance()
				.getKind(element);
		return relatedItems.contains(metaClass);
	}

	@Override
	public String getLabel() {
		return item.getName();
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return ImageProvider.getElementImageDescriptor(
				Display.getCurrent(),
				item);
	}

	@Override
	public Object getElement() {
		return item;
	}
}
