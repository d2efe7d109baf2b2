/*
 * Keeps one static map from model elements to labels, shared by every lookup in the program.
 * register walks a category's leaf items, reusing or creating the label for each item's defining
 * element, refreshing its text and recording the item. unregister removes those items and drops an
 * element's entry once none remain. The lookups return UNKNOWN for a null argument but null for an
 * element that was never registered.
 */
package com.jalroria.mma.data.metamodel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * The label of a model element and the items registered for it.
 * 
 */
public class ElementLabel {
	/**
	 * The public constructor also writes here, so creating a label for a non-null element replaces
	 * any label already mapped to that element.
	 */
	private static Map registry = new HashMap();

	public static ElementLabel UNKNOWN = new ElementLabel(null, "Unknown");

	private final Set elements = new HashSet();

	private final EModelElement element;

	private String label;

	public ElementLabel(EModelElement element, String label) {
		this.element = element;
		this.label = label;
		if (element != null) {
			registry.put(element, this);
		}
	}

	public EModelElement getElement() {
		return element;
	}

	public static ElementLabel forItem(LeafItem item) {
		if (item == null) {
			return UNKNOWN;
		}
		return (ElementLabel) registry.get(item.getDefinition()
				.getModelElement());
	}

	public static ElementLabel forElement(EModelElement element) {
		if (element == null) {
			return UNKNOWN;
		}
		return (ElementLabel) registry.get(element);
	}

	public static void unregister(Category notation) {
		for (Object obj : notation.getLeafItems()) {
			LeafItem item = (LeafItem) obj;
			EModelElement element = item.getDefinition()
					.getModelElement();
			ElementLabel label = (ElementLabel) registry.get(element);
			if (label != null) {
				label.elements.remove(item);
				// An entry goes only when its last item is removed. UNKNOWN never appears in the
				// map because its element is null.
				if (label.elements.isEmpty()) {
					registry.remove(element);
				}
			}
		}
	}

	public static void register(Category notation) {
		for (Object obj : notation.getLeafItems()) {
			LeafItem item = (LeafItem) obj;
			EModelElement element = item.getDefinition()
					.getModelElement();
			ElementLabel label = (ElementLabel) registry.get(element);
			if (label == null) {
				label = new ElementLabel(element, item.getDefinition()
						.getName());
			}
			// Runs for both new and reused labels, so the text follows the most recently
			// registered item's definition name.
			label.label = item.getDefinition().getName();
			label.elements.add(item);
		}
	}

	public String getLabel() {
		return label;
	}

	public LeafItem getItem() {
		// With several items, the one returned follows HashSet iteration order, not registration
		// order.
		if (elements != null && !elements.isEmpty()) {
			return (LeafItem) elements.iterator().next();
		}
		return UnknownItem.getDefault();
	}

}
