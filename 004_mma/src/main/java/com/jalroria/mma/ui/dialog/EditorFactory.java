package com.jalroria.mma.ui.dialog;

import com.jalroria.mma.business.service.PropertyService;
import com.jalroria.mma.data.common.Direction;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.metamodel.LeafItem;
import com.jalroria.mma.data.metamodel.Named;
import com.jalroria.mma.data.metamodel.Property;
import com.jalroria.mma.data.modelaccess.FormatService;

import org.eclipse.emf.ecore.EModelElement;

public class EditorFactory {

	/**
	 * Builds the criterion for property p. A LeafItem target gets a PropertyCriterion over its
	 * type; any other target gets an ItemTypeCriterion over the mark kind's item type.
	 */
	public static SelectionCriterion createEditor (final EModelElement owner,
        final Property p, final PropertyService propertyService) {

		final MarkKind itemKind = p.getMarkKind();
		final Direction elementType = Direction.get(p.getDirectionValue());
		final Named propertyName = p.getTarget();
		final FormatService formatService = FormatService.create(owner,
            itemKind);
		final SelectionCriterion criterion;
		if (propertyName instanceof LeafItem) {
			// The final flag is true only for the REVERSE direction.
			if (Direction.REVERSE.equals(elementType)) {
				criterion = new PropertyCriterion(((LeafItem) propertyName)
					.getType(), propertyService, p, null, formatService, true);
			} else {
				criterion = new PropertyCriterion(((LeafItem) propertyName)
					.getType(), propertyService, p, null, formatService,
					false);
			}
		} else {
			criterion = new ItemTypeCriterion(itemKind.getItemType(),
				formatService);
		}

		return criterion;
	}
}
