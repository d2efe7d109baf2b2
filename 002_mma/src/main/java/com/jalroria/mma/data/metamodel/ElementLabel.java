package com.jalroria.mma.data.metamodel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;

/**
 * One label per model element, shared by every item whose model node maps to that element, kept in
 * a static registry.
 */
public class ElementLabel
{
	private static Map registry = new HashMap();
	public static ElementLabel UNKNOWN = new ElementLabel(null, "Unknown");


	private final EModelElement element;
	private final Set<Metaclass> items = new HashSet<Metaclass>();
	private String label;
	/*
	 * A label is registered per model element and refers to all items that share this element.
	 */

	public ElementLabel(EModelElement element, String label)
	{
		super();
		this.element = (element);
		this.label = label;
		// A non-null element replaces any label already registered for it.
		if (element != null) { //exclude ElementLabel for static UNKNOWN field
			ElementLabel.registry.put(element, this);
		}
	}

	public EModelElement getElement()
	{
		return this.element;
	}

	public static ElementLabel forItem(Metaclass mi)
	{
		if (mi == null) { return UNKNOWN; }
		// Returns null when no label is registered for the item's element, unlike the null-item
		// case.
		return (ElementLabel) ElementLabel.registry.get(mi.getPublicMetaclassOrSelf().getElement());
	}
	
	public static ElementLabel forElement(EModelElement element) {
		if (element == null) { return UNKNOWN; }
		return (ElementLabel) ElementLabel.registry.get(element);
	}

	
	/**
	 * Removes the package's items from their labels and drops a label once no item refers to it.
	 */
	public static void unregisterPackage(MetaModel pckg) {
		Iterator elements = pckg.getAllMetaclasses().iterator();
		while (elements.hasNext()) { //items of the package
			Metaclass item = (Metaclass) elements.next();
			EModelElement element = item.getPublicMetaclassOrSelf().getElement();
			ElementLabel elementLabel = (ElementLabel) ElementLabel.registry.get(element);
			if (elementLabel != null) {
				elementLabel.items.remove(item);
				if (elementLabel.items.isEmpty()) { // there is no item left which belongs to a label 
					ElementLabel.registry.remove(element);
				}
			}
		}
	
	}
	
	/**
	 * Creates labels that are missing. When several items share one element, the last item's name
	 * becomes the label.
	 */
	public static void registerPackage(MetaModel pckg) {
		Iterator elements = pckg.getAllMetaclasses().iterator();
		while (elements.hasNext()) { //items of the package 
			Metaclass item = (Metaclass) elements.next();
			EModelElement element = item.getPublicMetaclassOrSelf().getElement();
			ElementLabel elementLabel = (ElementLabel) ElementLabel.registry.get(element);
			if (elementLabel == null) {
				elementLabel = new ElementLabel(element, item.getPublicMetaclassOrSelf().getName()); // register element value to the label
			}
			elementLabel.label = item.getPublicMetaclassOrSelf().getName(); //rename the label 
			elementLabel.items.add(item); //register the item to the label
		}
	}

	public String getLabel()
	{
		return this.label;
	}


	/**
	 * Returns any item. This item should not be used in case if
	 * the label refers to several items.
	 */
	public Metaclass firstItem()
	{
		// An empty label returns the shared unhandled placeholder, never null.
		if (this.items == null || this.items.isEmpty()) { return UnknownItemKind.defaultItem(); }
		return this.items.iterator().next();
	}

}
