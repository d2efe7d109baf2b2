/* Stand-in for IBM Rational Software Architect (RSA), not served by any registry:
 * hands out the Project Explorer objects of model elements and diagrams, one per element.
 * Called members only. */
package com.ibm.xtools.uml.navigator.factory;

import java.util.Map;
import java.util.WeakHashMap;

import com.ibm.xtools.uml.navigator.ModelServerElement;

import org.eclipse.emf.ecore.EObject;

public class UMLNavigatorWrapperFactory {

	private static final UMLNavigatorWrapperFactory INSTANCE = new UMLNavigatorWrapperFactory();

	private final Map<EObject, ModelServerElement> wrappers = new WeakHashMap<EObject, ModelServerElement>();

	public static UMLNavigatorWrapperFactory getInstance() {
		return INSTANCE;
	}

	/** The explorer object of the element; with create false, only one made before (else null). */
	public synchronized ModelServerElement getViewerElement(EObject element, boolean create) {
		ModelServerElement wrapper = wrappers.get(element);
		if (wrapper == null && create && element != null) {
			wrapper = new ModelServerElement(element);
			wrappers.put(element, wrapper);
		}
		return wrapper;
	}

	public ModelServerElement getDiagramViewerElement(EObject diagram, boolean create) {
		return getViewerElement(diagram, create);
	}
}
