/*
 * Reports a model element that matches no metaclass of the given meta model. There is no
 * metaclass, so the inherited name is empty and getOwner returns the stored meta model. The advice
 * is HTML. It looks up the metaclass of the element's semantic parent and lists, for each
 * compatible child kind, the key properties that are not yet satisfied. When that yields nothing,
 * it falls back to advising deletion.
 */
package com.jalroria.mma.business.problems;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.description.ConstraintDescriber;
import com.jalroria.mma.business.description.LabelFormatter;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.ItemLink;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Rule which detects actual items within the model which have no matching metaclass within the meta model and thus no
 * identifiable type
 * 
 * 
 */
public class UnknownItem extends ElementProblem {

	@Override
	public String getLabel() {
		return "Unknown item";
	}

	@Override
	public String getDetail() {
		return ""; //$NON-NLS-1$
	}

	@Override
	public String getMessage() {
		return "Unknown item";
	}

	private final MetaModel reference;

	public UnknownItem(EModelElement elem, MetaModel meta) {
		// A null metaclass makes getName return "" and getUmlElement return null.
		super(elem, null, RuleLevel.RULE);
		reference = meta;
	}

	@Override
	public String describe(LabelFormatter formatter) {
		String elemLabel = formatter.getElementLabel(this.modelElement);
		return "The " + elemLabel + " can not be identified.";
	}

	@Override
	public String getAdvice(LabelFormatter formatter) {
		String delete = "<p>The " + formatter.getElementLabel(this.modelElement) + " should be deleted from the model.</p>";

		ConstraintDescriber describer = new ConstraintDescriber(formatter);
		Metaclass metaclass = null;
		EModelElement semElem = ModelElementAccess.getSemanticElement(this.modelElement);
		// Without a semantic parent, or one with no metaclass, the only advice possible is to
		// delete the element.
		if (semElem == null)
			return delete;
		metaclass = ModelHelper.findElement(semElem);
		if (metaclass == null)
			return delete;

		StringBuilder extended = new StringBuilder();
		MarkValidator checker = ActivationManager.getInstance().getElementInfo(modelElement);
		for (Iterator<?> links = metaclass.getOwnedParts().iterator(); links.hasNext();) {
			ItemLink childLink = (ItemLink) links.next();
			for (Metaclass childKind : (List<Metaclass>) childLink.getChild().getLeafMetaclasses()) {
				// Child kinds that are incompatible with the element, or are realizing or private,
				// are never offered as alternatives.
				if (!ModelHelper.isCompatibleWith(childKind, modelElement))
					continue;
				if (childKind.isRealizingFlag())
					continue;
				if (childKind.isPrivate())
					continue;
				String label = formatter.getClassifierName(childKind);
				// Each kind offered opens its own list, even if no unmet key property ends up in
				// it; the list is closed after the property loop.
				if (childKind.isPublicFlag()) {
					extended.append("<p>To be a variant of " + label + ":<br><ul>");
				} else {
					extended.append("<p>To be a " + label + ":<br><ul>");
				}
				for (Iterator<PropertyDefinition> i = childKind.getAllPropertiesSorted().iterator(); i.hasNext();) {
					PropertyDefinition definition = i.next();
					// Only properties whose handle is RuleLevel.KEY, and which the validator finds
					// unsatisfied, become list items, such as "The name must be …".
					if (!RuleLevel.KEY.equals(definition.getHandle()))
						continue;
					if (checker.isMarkSatisfied(modelElement, definition))
						continue;
					String markKind= formatter.markKindLabel(definition.getMarkKind());
					String value = describer.describeElementValue(definition, new ElementContext(modelElement));
					extended.append("<li>The " + markKind + " must be " + value + "</li>");
				}
				
				extended.append("</ul></p>"); //$NON-NLS-1$
			}
		}
		// Nothing is appended when every child kind was skipped; deletion is then advised.
		if (extended.length() == 0)
			return delete;
		
		return extended.toString();
	}

	@Override
	public MetaModel getOwner() {
		return reference;
	}

}
