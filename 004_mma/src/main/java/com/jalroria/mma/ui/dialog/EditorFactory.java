/*
 * Builds the selection criterion used to pick values for a property definition. The criterion
 * class is chosen from the property's target, and each criterion gets a format service made from
 * the owner and the mark kind.
 */
package com.jalroria.mma.ui.dialog;

import com.jalroria.mma.business.service.PropertyService;
import com.jalroria.mma.data.common.Direction;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.metamodel.Named;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.FormatService;

import org.eclipse.emf.ecore.EModelElement;

public class EditorFactory {

	/**
	 * Builds the criterion for property p. A Metaclass target gets a PropertyCriterion over its
	 * type; any other target gets an ItemTypeCriterion over the mark kind's item type.
	 */
	public static SelectionCriterion createEditor (final EModelElement owner,
        final PropertyDefinition p, final PropertyService propertyService) {

		final MarkKind itemKind = p.getMarkKind();
		final Direction elementType = Direction.get(p.getDirectionValue());
		final Named propertyName = p.getTarget();
		final FormatService formatService = FormatService.create(owner,
            itemKind);
		final SelectionCriterion criterion;
		if (propertyName instanceof Metaclass) {
			// The two constructor calls differ only in the last flag, which is true exactly when
			// the direction is REVERSE; an unmatched direction value gives false, since
			// REVERSE.equals(null) is false.
			if (Direction.REVERSE.equals(elementType)) {
				criterion = new PropertyCriterion(((Metaclass) propertyName)
					.getType(), propertyService, p, null, formatService, true);
			} else {
				criterion = new PropertyCriterion(((Metaclass) propertyName)
					.getType(), propertyService, p, null, formatService,
					false);
			}
		} else {
			// Direction and the property service play no part here; only the mark kind's item type
			// and the format service are used.
			criterion = new ItemTypeCriterion(itemKind.getItemType(),
				formatService);
		}

		return criterion;
	}
}
