package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.MarkHolder;
import com.jalroria.mma.data.modelaccess.TransactionalModelAccess;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Pairs an element with a MarkHolder. The holder's item kind comes from the source metaclass, or
 * from the context element when there is no source.
 */
public class ElementBinding {
	public final EModelElement element;

	public final MarkHolder access;

	final EModelElement contextElement;

	final MetaClass source;

	public ElementBinding(EModelElement element, EModelElement context, MetaClass source) {
		this.element = element;
		this.contextElement = context;
		this.source = source;
		// A null source falls back to the context's item kind.
		if (source == null)
			access = new MarkHolder(TransactionalModelAccess.getItemKind(context));
		else
			access = new MarkHolder(source.getItemKind());
	}

}
