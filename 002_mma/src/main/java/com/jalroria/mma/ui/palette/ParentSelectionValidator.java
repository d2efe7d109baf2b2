package com.jalroria.mma.ui.palette;

import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.selection.ElementFilter;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Validates selection of parents for creating a new meta-element.
 * Only elements linked to the supported parent types of the meta-class,
 * or modifiable packagers, are accepted.
 */
class ParentSelectionValidator extends ElementFilter {
	
	/** The ElementCreationTool that requested the new parent.*/
	final ElementCreationTool elementCreationTool;
	
	/** The element trying to be resolved to a parent.*/
	private final EModelElement excluded;
	
	/** All supported types whose parent may be returned.*/
	private final Set allowedTypes;
	
	/** The meta-class that the user has to find a parent for.*/
	private final Metaclass metaClass;

	/**
	 * Creates the new Validator.
	 * @param elementCreationTool
	 * @param metaClass The meta-class that the user has to find a parent for.
	 * @param excluded The element trying to be resolved to a parent.
	 */
	public ParentSelectionValidator(ElementCreationTool elementCreationTool, Metaclass metaClass, EModelElement excluded) {
		this.elementCreationTool = elementCreationTool;
		this.excluded = excluded;
		// Parent types are read once, when the validator is created.
		allowedTypes = metaClass.getCompositors();
		this.metaClass = metaClass;
	}

	/**
	 * @see com.jalroria.mma.ui.selection.ElementFilter#getMessage()
	 */
	@Override
	public String getMessage() {
		// The wording assumes the diagram's own element was rejected, which is the only case in
		// which ElementCreationTool creates this validator.
		return metaClass.getName() + " is not allowed in the diagram root container.\n" +
				"Select a parent for the new element.";
	}

	/**
	 * Accepts elements linked to any of the allowed types, and modifiable packagers.
	 * @see com.jalroria.mma.ui.selection.ElementFilter#matchesItem(java.lang.Object)
	 */
	@Override
	public boolean matchesItem(Object object) {
		// Only EModelElements other than the excluded element qualify; the comparison is by
		// identity, not equals.
		if (object instanceof EModelElement && object != excluded) {
			EModelElement emf = (EModelElement)object;
			// Look for any match with the linked elements
			for (Iterator iterator = allowedTypes.iterator(); iterator.hasNext();) {
				Metaclass element = (Metaclass)iterator.next();
				// A link to any one allowed parent type is enough.
				if (ModelElementHelper.isLinkedTo(emf, element)) {
					return true;
				}
			}

			// Modifiable packagers are accepted whatever the allowed types are.
			if (ItemKindCategory.PACKAGER.equals(ModelElementAccess.getItemKind(emf).getCategory())) {
				if (!ModelElementAccess.isInProfile(emf))
					return true;
			}
		}
		return false;
	}
}
