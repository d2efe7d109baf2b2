/*
 * Turns a rule or constraint finding about one model element and its metaclass into names and
 * wording for reports. The constructor fixes the element, metaclass and rule level; getName and
 * getOwner take what they report from the metaclass. The describeItems methods pick a word for the
 * items a mark concerns, using isRedefinable, isInherited, isAssociationEnd and hasGeneralization
 * to tell inherited items, association ends and nested items apart. isSameProblem lets problems be
 * matched while ignoring the serial.
 */
package com.jalroria.mma.business.problems;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.ItemLink;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelException;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;

import java.util.Iterator;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Base class for all those rule and constraint problems which relate to a rule;
 * for which the referenced element is known
 * 
 */
public abstract class ElementProblem extends Problem {

	protected final EModelElement modelElement;

	/**
	 * May be null, as UnknownItem passes it; getName, getOwner and hasGeneralization test for that
	 * before use.
	 */
	private final Metaclass metaclass;

	@Override
	public EModelElement getModelElement() {
		return modelElement;
	}

	@Override
	public String getName() {
		if (metaclass == null)
			return ""; //$NON-NLS-1$
		// If the full name fails with a ModelException, the bare name is shown instead, so a name
		// is still returned.
		try {
			return metaclass.getName();
		} catch (ModelException e) {
			return metaclass.getBareName();
		}
	}

	@Override
	public MetaModel getOwner() {
		if (metaclass == null)
			return null;
		return metaclass.getOwnerModel();
	}

	@Override
	public Metaclass getUmlElement() {
		return metaclass;
	}

	ElementProblem(EModelElement elem, Metaclass k, RuleLevel level) {
		super(level);
		this.modelElement = elem;
		this.metaclass = k;
	}

	/**
	 * Matches class and rule level through isSameKind, then element and metaclass with
	 * null-tolerant equality; the serial number is not compared, so two separately created
	 * instances can match.
	 */
	boolean isSameProblem(ElementProblem otherProblem) {
		if (!super.isSameKind(otherProblem))
			return false;
		if (!sameOrBothNull(modelElement, otherProblem.modelElement))
			return false;
		if (!sameOrBothNull(metaclass, otherProblem.metaclass))
			return false;
		return true;
	}

	/**
	 * Differs from the three-argument form in two ways: a true nested flag also pluralizes, and
	 * the fallback uses the mark kind's value label instead of its plain label.
	 */
	protected String describeItems(MarkKind kind, EModelElement referencedElem, ItemKind otherItemKind, boolean nested) {
		String suffix = ""; //$NON-NLS-1$
		// Example: a CHILDREN mark whose other item kind has category RELATION, with no referenced
		// element, yields "relationships".
		if (referencedElem == null || nested) {
			// If ever confusion may be possible - add pluralizing s
			suffix = "s"; //$NON-NLS-1$
		}
		if (MarkKind.CHILDREN.equals(kind)) {
			if (ItemKindCategory.RELATION.equals(otherItemKind.getCategory()))
				return "relationship" + suffix; //$NON-NLS-1$
			if (ItemKindCategory.DIAGRAM.equals(otherItemKind.getCategory()))
				return "diagram" + suffix; //$NON-NLS-1$
			// isInherited is tested before isAssociationEnd, so an association end whose semantic
			// element is not this element is called an "inherited item". A redefinable kind with a
			// referenced element that matches neither test falls through to the mark kind's label.
			if (isRedefinable(otherItemKind)) {
				if (isInherited(referencedElem, otherItemKind))
					return "inherited item" + suffix; //$NON-NLS-1$
				if (isAssociationEnd(referencedElem, otherItemKind))
					return "association end" + suffix; //$NON-NLS-1$
				if (referencedElem == null)
					if (hasGeneralization())
						return "nested or inherited item" + suffix; //$NON-NLS-1$
					else
						return "nested item" + suffix; //$NON-NLS-1$
			}
		}
		return kind.getValueLabel() + suffix;
	}

	protected String describeItems(MarkKind kind, EModelElement referencedElem, ItemKind otherItemKind) {
		String suffix = ""; //$NON-NLS-1$
		if (referencedElem == null) {
			// If ever confusion may be possible - add pluralizing s
			suffix = "s"; //$NON-NLS-1$
		}
		if (MarkKind.CHILDREN.equals(kind)) {
			if (ItemKindCategory.RELATION.equals(otherItemKind.getCategory()))
				return "relationship" + suffix; //$NON-NLS-1$
			if (ItemKindCategory.DIAGRAM.equals(otherItemKind.getCategory()))
				return "diagram" + suffix; //$NON-NLS-1$
			if (isRedefinable(otherItemKind)) {
				if (isInherited(referencedElem, otherItemKind))
					return "inherited item" + suffix; //$NON-NLS-1$
				if (isAssociationEnd(referencedElem, otherItemKind))
					return "association end" + suffix; //$NON-NLS-1$
				if (referencedElem == null)
					if (hasGeneralization())
						return "nested or inherited item" + suffix; //$NON-NLS-1$
					else
						return "nested item" + suffix; //$NON-NLS-1$
			}
		}
		return kind.getLabel() + suffix;
	}

	/**
	 * Whether any child link of the metaclass leads to a generalization; true if the metaclass is unknown
	 */
	private boolean hasGeneralization() {
		try {
			// An unknown metaclass counts as possibly generalized, so the wording becomes "nested
			// or inherited item".
			if (metaclass == null)
				return true;
			// Looks at every leaf metaclass reachable through each owned part link and stops at
			// the first one whose item kind is GENERALIZATION.
			for (Iterator<?> links = metaclass.getOwnedParts().iterator(); links.hasNext();) {
				ItemLink link = (ItemLink) links.next();
				for (Iterator<?> kinds = link.getChild().getLeafMetaclasses().iterator(); kinds.hasNext();) {
					Metaclass specialsed = (Metaclass) kinds.next();
					if (UmlItemKinds.GENERALIZATION.equals(specialsed.getItemKind()))
						return true;
				}
			}
			return false;
		} catch (Exception e) {
			// Any failure while walking the links, including a failed cast, is treated as having
			// no generalization.
			return false;
		}
	}

	protected boolean isAssociationEnd(EModelElement referencedElem, ItemKind otherItemKind) {
		if (isRedefinable(otherItemKind) && UmlItemKinds.ASSOCIATION_END.equals(otherItemKind)
				&& referencedElem != null)
			return true;
		return false;
	}

	protected boolean isInherited(EModelElement referencedElem, ItemKind otherItemKind) {
		// Inherited means the referenced element's semantic element is not this problem's own
		// model element.
		if (isRedefinable(otherItemKind) && referencedElem != null
				&& !modelElement.equals(ModelElementAccess.getSemanticElement(referencedElem)))
			return true;
		return false;
	}

	protected boolean isRedefinable(ItemKind otherItemKind) {
		// Requires both a redefinable other item kind and that this problem's own element belongs
		// to a classifier kind.
		if (UmlItemKinds.isRedefinable(otherItemKind)
				&& ItemKindCategory.CLASSIFIER.equals(ModelElementAccess.getItemKind(modelElement).getCategory()))
			return true;
		return false;
	}

}
