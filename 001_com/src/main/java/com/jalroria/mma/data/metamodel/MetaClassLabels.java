/*
 * Keeps a static registry that maps an Ecore element to one label. Each label collects the
 * metaclasses whose public concrete class is tied to that element. registerMetaClasses and
 * unregisterMetaClasses add and remove a registry's metaclasses, and the entry is dropped once its
 * last metaclass is removed. Lookups by element or metaclass go through that map.
 */
package com.jalroria.mma.data.metamodel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class MetaClassLabels {

	private static Map map = new HashMap();
	/**
	 * Built with a null element, so it is never placed in the map and is only returned for null
	 * lookups.
	 */
	public static MetaClassLabels unknownLabel = new MetaClassLabels(null,
			"Unknown");
	private final Set metaClasses = new HashSet();

	private final EModelElement element;
	private String label;

	/**
	 * A non-null element registers the new label in the static map, replacing any label already
	 * stored for it.
	 */
	public MetaClassLabels(EModelElement element, String label) {
		this.element = element;
		this.label = label;
		if (element != null) {
			map.put(element, this);
		}
	}

	public EModelElement getElement() {
		return element;
	}

	/**
	 * Looks up by the public concrete class's Ecore element and returns null when nothing is
	 * registered for it.
	 */
	public static MetaClassLabels getLabelForMetaClass(MetaClass metaClass) {
		if (metaClass == null) {
			return unknownLabel;
		}
		return (MetaClassLabels) map.get(metaClass
				.getPublicConcreteMetaClass().getEcoreElement());
	}

	public static MetaClassLabels getLabelForElement(EModelElement element) {
		if (element == null) {
			return unknownLabel;
		}
		return (MetaClassLabels) map.get(element);
	}

	public static void unregisterMetaClasses(MarkKindRegistry mcRegistry) {
		Set metaClasses = mcRegistry.getMetaClasses();
		for (Iterator iter = metaClasses.iterator(); iter.hasNext();) {
			MetaClass mc = (MetaClass) iter.next();
			EModelElement element = mc
					.getPublicConcreteMetaClass().getEcoreElement();
			MetaClassLabels metaClassLabel = (MetaClassLabels) map.get(element);
			if (metaClassLabel != null) {
				metaClassLabel.metaClasses.remove(mc);
				if (metaClassLabel.metaClasses.isEmpty()) {
					map.remove(element);
				}
			}
		}

	}

	/**
	 * Creates a label on first sight of an element. It then always refreshes the text to the
	 * public concrete class's name and adds the metaclass to the label.
	 */
	public static void registerMetaClasses(MarkKindRegistry mcRegistry) {
		Set metaClasses = mcRegistry.getMetaClasses();
		for (Iterator iter = metaClasses.iterator(); iter.hasNext();) {
			MetaClass mc = (MetaClass) iter.next();
			EModelElement element = mc
					.getPublicConcreteMetaClass().getEcoreElement();
			MetaClassLabels metaClassLabel = (MetaClassLabels) map.get(element);
			if (metaClassLabel == null) {
				metaClassLabel = new MetaClassLabels(element, mc
						.getPublicConcreteMetaClass().getName());
			}
			metaClassLabel.label = mc.getPublicConcreteMetaClass().getName();
			metaClassLabel.metaClasses.add(mc);
		}

	}

	public String getLabel() {
		return label;
	}

	/**
	 * Returns SpecialItem.UNKNOWN when no metaclass is held; otherwise it returns whichever
	 * element the HashSet yields first.
	 */
	public MetaClass getFirstMetaClass() {
		if (metaClasses == null || metaClasses.isEmpty()) {
			return SpecialItem.UNKNOWN;
		}
		return (MetaClass) metaClasses.iterator().next();
	}

}
