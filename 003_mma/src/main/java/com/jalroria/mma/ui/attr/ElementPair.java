package com.jalroria.mma.ui.attr;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import org.eclipse.emf.ecore.EModelElement;

/**
 * This class is used to pair elements with associated access
 * objects for meta properties and the respective object / value descriptor.
 * 
 */
public class ElementPair {
    
	/**
	 * This member contains the element, or <code>null</code>
	 * if no element is currently existing = current working 'element'.
	 */
	public final EModelElement element;

	/**
	 * This member contains the base element.
	 */
	final EModelElement baseElement;
	
	/**
	 * This member contains the descriptor for the type of value
	 * shown and manipulated as property of the element.
	 */
	final Metaclass valueDescriptor;
	
	/**
	 * This member contains the access object for meta properties
	 * of the element.
	 */
	public final ItemProperties accessor;
	
	/**
	 * Creates an element pair for the given base element and
	 * the given working element.
	 * 
	 * @param element Working element, or <code>null</code>
	 * if no working element exists.
	 * @param baseElement Base element.
	 * @param valueDescriptor Descriptor for value of the 'element',
	 * or <code>null</code> if the kind of actual value for the
	 * 'baseElement' should be used.
	 */
	public ElementPair(EModelElement element, EModelElement baseElement, Metaclass valueDescriptor) {
		this.element= element;
		this.baseElement= baseElement;
		this.valueDescriptor= valueDescriptor;
		// The accessor's item kind comes from valueDescriptor when one is given. The base
		// element's own kind is used only when it is null.
		if (valueDescriptor == null) {
		    this.accessor= new ItemProperties(ModelElementAccess.getItemKind(baseElement));
		} else {
		    this.accessor= new ItemProperties(valueDescriptor.getItemKind());
		}
	}
}
