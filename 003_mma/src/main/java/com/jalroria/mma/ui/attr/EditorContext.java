package com.jalroria.mma.ui.attr;

import com.jalroria.mma.business.description.ConstraintDescriber;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ItemProperties;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * This class implements a container for the required context information
 * for editors.
 * 
 *
 */
public class EditorContext {
	
	/**
	 * This member contains a flag, if the editor is used in an editable context.
	 */
	private final boolean editable;
	
	/**
	 * This member contains the element for which an editor is created.
	 */
	private final EModelElement element;
	
	/**
	 * This member contains the declaration kind.
	 */
	private final ItemKind kind;
	
	/**
	 * This member contains the business context information.
	 */
	private final MarkValidator businessContext;
	
	/**
	 * This member contains the parent element provider.
	 */
	private final ElementContext parentProvider;
	
	/**
	 * This member contains the property access object.
	 */
	private final ItemProperties accessor;
	
	/**
	 * This member contains a flag, if support for default values should
	 * be enabled in editors.
	 */
	private final boolean hasDefault;

	/**
	 * This member contains a flag if mandatory is set.
	 */
	private final boolean mandatory;

	/**
	 * This member contains the information about constraint violations.
	 */
	private final ConstraintDescriber registry;

	/**
	 * This member contains the set of listeners to be notified.
	 */
	private final Set listeners;

	/**
	 * Currently selected items.
	 */
	private final Set selections;

	/**
	 * Creates a new editor context.
	 * 
	 * @param businessContext Business context information.
	 * @param parentProvider Provider of parent model elements.
	 * @param selections Currently selected items.
	 * @param kind Declaration kind.
	 * @param element Currently focused element.
	 * @param editable Flag, if the context permits editing or only viewing.
	 * @param accessor Property accessor.
	 * @param hasDefault Flag, if editors should provide support for default values.
	 * @param mandatory Flag, if mandatory is set.
	 * @param registry Container for currently active constraint violations.
	 * @param listeners Set of listeners to be notified.
	 */
	public EditorContext(MarkValidator businessContext, ElementContext parentProvider, 
			Set selections, ItemKind kind, EModelElement element, boolean editable, ItemProperties accessor,
			boolean hasDefault, boolean mandatory, ConstraintDescriber registry, Set listeners) {
		// Both sets are stored as passed, not copied, so later changes by the caller show through
		// getListeners and getSelections.
		this.businessContext= businessContext;
		this.parentProvider= parentProvider;
		this.kind= kind;
		this.element= element;
		this.accessor= accessor;
		this.hasDefault= hasDefault;
		this.mandatory= mandatory;
		this.registry= registry;
		this.listeners= listeners;
		this.editable= editable;
		this.selections = selections;
	}

	/**
	 * Raw set, passed by editors to each EditorFocusListener they create.
	 */
	public Set getListeners() {
		return listeners;
	}

	public ItemProperties getAccessor() {
		return accessor;
	}
	
	public Set getSelections() {
		return selections;
	}

	public boolean hasDefault() {
		return hasDefault;
	}
	
	public ConstraintDescriber getRegistry() {
		return registry;
	}

	public EModelElement getElement() {
		return element;
	}

	/**
	 * Accesses the flag for editable or non editable information.
	 * 
	 * @return <code>true</code>, if editable; <code>false</code> if only viewing is permitted.
	 */
	public boolean isEditable() {
		// Set once at construction; a context never changes between editable and view-only.
		return editable;
	}

	/**
	 * Accesses the declaration kind.
	 * 
	 * @return The current kind.
	 */
	public ItemKind getKind() {
		return kind;
	}

	/**
	 * Accesses the business context information.
	 * 
	 * @return The current business context.
	 */
	public MarkValidator getBusinessContext() {
		return businessContext;
	}

	/**
	 * Accesses the parent element provider.
	 * 
	 * @return The current parent provider.
	 */
	public ElementContext getParentProvider() {
		return parentProvider;
	}

	boolean isMandatory() {
		return mandatory;
	}

	/**
	 * Returns the focused element if there is one, else the parent provider's effective element.
	 * parentProvider must be non-null whenever element is null.
	 */
	public EModelElement getEffectiveElement() {
		if (getElement() != null) {
			return getElement();
		}
		return getParentProvider().getEffectiveElement();
	}
}
