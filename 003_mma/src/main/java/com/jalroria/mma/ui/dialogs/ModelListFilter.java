package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.business.description.ConstraintDescriber;
import com.jalroria.mma.business.description.LabelFormatter;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.tooladapters.UnloadedItem;
import com.jalroria.mma.util.HtmlUtils;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.emf.ecore.EModelElement;

/**
 * An element filter that accepts the elements the validator finds valid: without a property,
 * those to which one of the candidate metaclasses applies; with one, valid values of it. With a
 * context element, only elements contained in it.
 */
public class ModelListFilter extends GuidanceElementFilter {
	private final Collection candidates;
	private final MarkValidator validator;
	private final PropertyDefinition property;
	private final EModelElement context;
	private final com.jalroria.mma.data.modelaccess.ElementFilter accessFilter;

	public ModelListFilter(Collection candidates, MarkValidator validator, PropertyDefinition property,
			EModelElement context, com.jalroria.mma.data.modelaccess.ElementFilter accessFilter) {
		this.candidates = candidates;
		this.validator = validator;
		this.property = property;
		this.context = context;
		this.accessFilter = accessFilter;
	}

	@Override
	protected boolean matchesItem(Object obj) {
		if (obj instanceof EModelElement && accessFilter.accepts((EModelElement) obj)) {
			final EModelElement element = (EModelElement) obj;
			try {
				boolean valid = property == null ? isApplicable(element)
						: property.getMetaclass().getItemKind().getEClass().getInstanceClass().isInstance(element)
								&& validator.isValid(element, property, null);
				return valid && (context == null || ModelElementAccess.getContainmentPath(element, false).contains(context));
			} catch (RuntimeException e) {
				// Anything the validator cannot judge falls back to the candidates' applicability.
				return isApplicable(element);
			}
		}
		// An unloaded item can only be judged against a property.
		return obj instanceof UnloadedItem && property != null && validator.isValid(obj, property, null);
	}

	private boolean isApplicable(EModelElement element) {
		Collection kinds = validator.findApplicableKinds(element);
		for (Iterator it = candidates.iterator(); it.hasNext();) {
			Object candidate = it.next();
			if (candidate instanceof Metaclass && kinds.contains(candidate)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getMessage() {
		String details = new ConstraintDescriber(new LabelFormatter()).describeValue(property, null);
		return "Select " + HtmlUtils.wrapLines(details, 60);
	}

	@Override
	public ModelNode getGuidance() {
		return property;
	}
}
