package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EcoreFactory;

/**
 * Written from its callers: the element that diagram views showing no model element (such as a
 * note's connection) are bound to, one shared annotation that stands for "no element".
 */
public class ElementDefaults {

	private static final EModelElement DEFAULT_ELEMENT = EcoreFactory.eINSTANCE.createEAnnotation();

	public static EModelElement getDefaultElement() {
		return DEFAULT_ELEMENT;
	}
}
