package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Pairs an element with a ItemProperties. The holder's item kind comes from the source metaclass, or
 * from the context element when there is no source.
 */
public class ElementBinding {
	public final EModelElement element;

	public final ItemProperties access;

	final EModelElement contextElement;

	final MetaClass source;

	public ElementBinding(EModelElement element, EModelElement context, MetaClass source) {
		this.element = element;
		this.contextElement = context;
		this.source = source;
		// A null source falls back to the context's item kind.
		if (source == null)
			access = new ItemProperties(ModelElementAccess.getItemKind(context));
		else
			access = new ItemProperties(source.getItemKind());
	}

}
