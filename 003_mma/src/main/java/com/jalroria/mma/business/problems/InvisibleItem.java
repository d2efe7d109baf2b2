/*
 * Reports that one element does not show a host element. The report is kept under the element, but
 * the host is what getTarget hands out to be opened. describe and getAdvice build their sentences
 * from labels supplied by the formatter. The showAll flag picks which of two pieces of advice is
 * given.
 */
package com.jalroria.mma.business.problems;

import com.jalroria.mma.business.description.LabelFormatter;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Target of the problem is the host element
 * 
 * 
 */
public class InvisibleItem extends ElementProblem {

	/**
	 * The element that is not shown; getDetail, describe and getTarget all use it.
	 */
	private final EModelElement hostElement;

	private final boolean showAll;

	public InvisibleItem(EModelElement elem, Metaclass metaclass, RuleLevel level, EModelElement hostElement, boolean showAll) {
		super(elem, metaclass, level);
		this.showAll=showAll;
		this.hostElement=hostElement;
	}

	@Override
	public String getLabel() {
		return "Invisible Item";
	}

	@Override
	public String getDetail() {
		return ModelElementHelper.getDisplayName(this.hostElement);
	}

	@Override
	public String getMessage() {
		return "Invisible item";
	}

	public EModelElement getHostElement() {
		return hostElement;
	}
	
	@Override
	public String describe(LabelFormatter formatter) {
		// With labels "diagram D" and "class C" this gives "The diagram D does not show the class
		// C.".
		String elemLabel = formatter.getElementLabel(this.modelElement);
		String parentLabel = formatter.getElementLabel(hostElement);
		return "The " + elemLabel + " does not show the " + parentLabel + ".";
	}

	@Override
	public Object getTarget() {
		return this.hostElement;
	}
	
	@Override
	public String getAdvice(LabelFormatter formatter) {
		try {
			String elemdLabel = formatter.getElementLabel(this.modelElement);
			// The parent named in the advice is the semantic element of this problem's own
			// element, not the host element.
			String hostLabel = formatter.getElementLabel(ModelElementAccess.getSemanticElement(this.modelElement));
			String kind = getKind().getRequirement();
			// When showAll is set, the advice names the classifier of the host element, found
			// through ModelHelper, instead of only the parent.
			if (showAll)
				return "The " + elemdLabel + " " + kind + " show all " + formatter.getClassifierName(ModelHelper.findElement(hostElement)) + " within "
						+ hostLabel + ".";
			else
				return "The " + elemdLabel + " " + kind + " show its parent " + hostLabel + ".";
			
		} catch (Exception e) {
			// fall back to the generic advice
		}
		// Reached only when building the advice throws; the inherited advice is an empty string.
		return super.getAdvice(formatter);
	}
}
