package com.jalroria.mma.activation;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * The context information of an element and its owner.
 *
 */
public class ElementContext {
	// the element
	private final EModelElement element;
	// the owner of the element
	private final EModelElement owner;
	// the validator
	private final MarkValidator validator;
	// the root element of the context
	private final EModelElement origin;
	// mark access used when there is no owner element
	private final ItemProperties sourceAccess;
	// mark access used when there is no element
	private ItemProperties targetAccess;


	/**
	 * Constructor for a transient element
	 *
	 * @param source
	 * @param target
	 * @param validator
	 * @param context
	 */
	public ElementContext(ItemProperties source, ItemProperties target, MarkValidator validator, ElementContext context) {
		super();

		// Transient context: there is no element or owner, so marks are read through the two
		// holders.
		this.element = null;
		this.owner = null;

		this.sourceAccess = source;
		this.targetAccess = target;

		this.validator = validator;

		// origin takes the parent context's root. getRoot of this context then returns it, because
		// element and owner are null.
		if (context == null) {
			this.origin = null;
		}
		else {
			this.origin = context.getRoot();
		}
	}


	/**
	 *
	 * @param element
	 */
	public ElementContext(EModelElement element) {
		super();
		this.element = element;
		// The validator is looked up from the element upwards through the default manager.
		this.owner = ModelElementAccess.getOwnerElement(element);
		this.validator = ActivationManager.getDefaultManager().findProfileUp(element);

	    this.sourceAccess = null;
	    this.targetAccess = null;
	    this.origin = element;
	}

	/**
	 *
	 * @param element
	 * @param validator
	 */
	public ElementContext(EModelElement element, MarkValidator validator) {
		super();
		this.element = element;

		// A null element is accepted, and owner and origin then stay null.
		if (element == null) {
			this.owner = null;
			this.origin = null;
		}
		else {
			this.owner = ModelElementAccess.getOwnerElement(element);
			this.origin = element;
		}

		this.validator = validator;

	    this.sourceAccess = null;
	    this.targetAccess = null;
	}


	/**
	 *
	 * @param owner
	 * @param element
	 * @param validator
	 */
	public ElementContext(EModelElement owner, EModelElement element, MarkValidator validator) {
		super();
		this.element = element;
		this.owner = owner;
		this.validator = validator;

	    this.sourceAccess = null;
	    this.targetAccess = null;

	    // origin is the element, else the owner. Both may be null.
	    if (element != null) {
	    	this.origin = element;
	    }
	    else {
	    	this.origin = this.owner;
	    }
	}


	/**
	 * Return the value of the annotation +MarkKind+
	 * from the model owner
	 *
	 * @param markKind the MarkKind to be inspected.
	 * @return Object the MarkKind value.
	 */
	Object readOwnerMark(MarkKind markKind) {
		// The owner model element takes precedence over sourceAccess. When neither exists the
		// result is null.
		if(this.owner != null) {
			return ModelElementAccess.getMarkValue(this.owner, markKind);
		}
		else if (this.sourceAccess != null) {
		    return this.sourceAccess.getValue(markKind);
		}
		else {
			return null;
		}
	}


	/**
	 *
	 * @return EModelElement
	 */
	public EModelElement getOwner() {
		return this.owner;
	}

	/**
	 *
	 * @return EModelElement
	 */
	public EModelElement getElement() {
		return this.element;
	}


	/**
	 *
	 * @return MarkValidator
	 */
	public MarkValidator getProvider() {
		return validator;
	}


	/**
	 *
	 * @param access
	 */
	public void setTargetAccess(ItemProperties access) {
		this.targetAccess = access;
	}


	/**
	 * Return the value of the annotation +MarkKind+
	 * from the element.
	 *
	 * @param markKind the MarkKind type.
	 * @return Object the mark value.
	 */
	Object readMark(MarkKind markKind) {
		// The element takes precedence over targetAccess. When neither exists the result is null.
		if (this.element != null) {
			return ModelElementAccess.getMarkValue(this.element, markKind);
		}
		else if (this.targetAccess != null) {
			return this.targetAccess.getValue(markKind);
		}
		else {
			return null;
		}
	}


	/**
	 * Collect the instance item kinds of the element linked by the given MarkKind
	 *
	 * @param markKind
	 * @return Set of matching elements, empty if the linked element has no instance kind
	 */
	public Set getInstanceKinds(MarkKind markKind) {
		EModelElement eElem = ModelLabels.resolveMarkTarget(this.element, markKind, this.targetAccess);

		ItemKind type = ModelElementAccess.getItemKind(eElem);
		ItemKind isType = UmlItemKinds.getInstanceItemKind(type);

		// A linked element without an instance kind gives a new empty set.
		if (isType == null) {
			return new HashSet();
		}

		Set keyChains = new HashSet();
		// Only the single instance kind is passed to retainKindsDeep.
		keyChains.add(isType);

		return ModelLabels.retainKindsDeep(eElem, keyChains);
	}


	/**
	 * Return the element linked by the given "MarkKind".
	 * @param markKind
	 */
	public EModelElement getLinked(MarkKind markKind) {
		return ModelLabels.resolveMarkTarget(this.element, markKind, this.targetAccess);
	}


	// Obtain the 'root' element: the element, else the owner, else the origin
	public EModelElement getRoot() {
		// Element first, then owner, then origin. In a transient context only origin can be
		// non-null.
		if (this.element != null) {
			return this.element;
		}
		else if (this.owner != null) {
			return this.owner;
		}
		else {
			return this.origin;
		}
	}
}
