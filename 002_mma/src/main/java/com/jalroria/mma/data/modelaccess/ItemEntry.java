package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.ItemKind;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Stores information about a requested model item.
 * This includes the requested name and kind, and, if applicable, the element
 * assigned to this entry.
 */
class ItemEntry {
	
	private final String name;
	private final ItemKind kind;
	/**
	 * Not final: this stays null until setElement assigns an element to the entry.
	 */
	private EModelElement element;
	
	/**
	 * @param name the requested name of the item.
	 * @param kind the requested ItemKind
	 */
	public ItemEntry(String name, ItemKind kind) {
		super();
		this.name = name;
		this.kind = kind;
	}
	
	public String getName() {
		return name;
	}
	
	public ItemKind getKind() {
		return kind;
	}

	public EModelElement getElement() {
		return element;
	}

	public void setElement(EModelElement element) {
		this.element = element;
	}

}
