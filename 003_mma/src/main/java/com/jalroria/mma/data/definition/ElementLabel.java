/*
 * Keeps one static registry that maps each model element to a shared display label, where a label
 * gathers every metaclass whose public metaclass, or itself, resolves to that element. register
 * and unregister walk all metaclasses of a metamodel. register creates labels on demand and
 * refreshes their names. unregister drops a label once its last metaclass is gone. Lookups return
 * UNKNOWN for null input and null when nothing is registered.
 */
package com.jalroria.mma.data.definition;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class ElementLabel {
	/**
	 * Shared by all metamodels; building a label with a non-null element replaces any earlier
	 * entry for that element.
	 */
	private static Map byElement = new HashMap();
	/**
	 * Its element is null, so the constructor never puts it in the map.
	 */
	public static ElementLabel UNKNOWN = new ElementLabel(null, "Unknown");
	private final Set items = new HashSet();
	private final EModelElement element;
	private String label;

	public ElementLabel(EModelElement element, String label) {
		this.element = element;
		this.label = label;

		if (element != null) {
			byElement.put(element, this);
		}
	}
	
	
	public EModelElement getElement() {
		return element;
	}
	
	public static ElementLabel forMetaclass(Metaclass clazz) {
		if (clazz == null) {
			return UNKNOWN;
		}
		return (ElementLabel) byElement.get(clazz.getPublicMetaclassOrSelf().getElement());
	}
	
	public static ElementLabel forElement(EModelElement element) {
		if (element == null) {
			return UNKNOWN;
		}
		return (ElementLabel) byElement.get(element);		
	}

	public static void unregister(MetaModel metaModel) {
		Set clazzes = metaModel.getAllMetaclasses();
		for (Iterator iter = clazzes.iterator(); iter.hasNext();) {
			Metaclass clazz = (Metaclass) iter.next();
			EModelElement element = clazz.getPublicMetaclassOrSelf().getElement();
			ElementLabel label = (ElementLabel) byElement.get(element);
			if (label != null) {
				label.items.remove(clazz);
				if (label.items.isEmpty()) {
					byElement.remove(element);
				}				
			}
		}
	}

	public static void register(MetaModel metaModel) {
		Set clazzes = metaModel.getAllMetaclasses();
		for (Iterator iter = clazzes.iterator(); iter.hasNext();) {
			Metaclass clazz = (Metaclass) iter.next();
			EModelElement element = clazz.getPublicMetaclassOrSelf().getElement();
			ElementLabel label = (ElementLabel) byElement.get(element);
			if (label == null) {
				label = new ElementLabel(element, clazz.getPublicMetaclassOrSelf().getName());
			}
			
			// Runs for existing labels too, so the metaclass registered last sets the shown name.
			label.label = clazz.getPublicMetaclassOrSelf().getName();
			label.items.add(clazz);
		}		
	}

	public String getLabel() {
		return label;
	}
	
	public Metaclass getFirstItem() {
		// Set order is unspecified, so with several metaclasses any one may come back; an empty
		// label yields PredefinedItem.UNKNOWN.
		if (items != null && !items.isEmpty()) {
			return (Metaclass) items.iterator().next();
		}
		return PredefinedItem.UNKNOWN;
	}

	
}
