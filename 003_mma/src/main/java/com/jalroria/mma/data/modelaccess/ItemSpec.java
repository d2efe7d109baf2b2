/*
 * Pairs a name and an item kind with the element created for them, which stays null until
 * setElement is called.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.ItemKind;

import org.eclipse.emf.ecore.EModelElement;

class ItemSpec {

	private final String name;
	private final ItemKind itemKind;
	private EModelElement element;

	public ItemSpec(final String name, final ItemKind itemKind)  {
		this.name = name;
		this.itemKind = itemKind;
	}

	public String getName() {
		return name;
	}

	public ItemKind getKind() {
		return itemKind;
	}

	public EModelElement getElement() {
		return element;
	}

	public void setElement(EModelElement element) {
		this.element = element;
	}

}
