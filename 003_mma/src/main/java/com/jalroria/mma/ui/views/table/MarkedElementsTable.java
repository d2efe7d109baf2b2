/*
 * Table source for an arbitrary selection that chooses its columns from the kinds of the selected
 * elements. The constructor intersects the referrer lists of every selected element's metaclass to
 * get the shared columns, and keeps every other referrer seen as extra elements. Fixed columns
 * (parent, name, documentation and metaclass kind) are placed around the shared ones.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class MarkedElementsTable extends ElementSource {
	private final List marks = new ArrayList();
	private final List extraElements;

	public MarkedElementsTable(Set selectedElements) {
		elements = new ArrayList(selectedElements);
		// Each element sets one flag, tested in this order: relation, else property, else other.
		boolean hasAttributes = false;
		boolean hasRelations = false;
		boolean hasNonRelations = false;
		Set commonRelations = new HashSet();
		boolean firstRelations = true;
		Set allRelations = new HashSet();
		for (Iterator needsRelation = selectedElements.iterator(); needsRelation.hasNext();) {
			EModelElement element = (EModelElement) needsRelation.next();
			ItemKind itemKind = ModelElementAccess.getItemKind(element);
			if (ItemKindCategory.RELATION.equals(ModelElementAccess.getItemKind(element).getCategory()))
				hasRelations = true;
			else
				if (UmlItemKinds.isProperty(itemKind))
					hasAttributes = true;
				else
					hasNonRelations = true;
			Metaclass metaclass = ActivationManager.getInstance().getKind(element);
			if (metaclass != null) {
				List relations = metaclass.getReferrerList();
				// The first element's referrers are taken whole; later ones are intersected.
				// Elements without a kind are skipped.
				if (firstRelations) {
					commonRelations.addAll(relations);
					firstRelations = false;
				} else
					commonRelations.retainAll(relations);
				allRelations.addAll(relations);
			}
		}
		// Endpoint columns are added only when no element falls in the other category. Two
		// relations get source and target; one relation plus one property gets source, owner,
		// target and type.
		if (!hasNonRelations) {
			if (hasRelations)
				commonRelations.add(UmlMarkRegistry.sourceRelation);
			if (hasAttributes)
				commonRelations.add(MarkKind.OWNER);
			if (hasRelations)
				commonRelations.add(UmlMarkRegistry.targetRelation);
			if (hasAttributes)
				commonRelations.add(UmlMarkRegistry.typeRelation);
		}

		// The fixed marks are removed so they are not repeated when added at their fixed positions
		// below. The shared marks come from a HashSet, so their order among themselves is not
		// fixed.
		commonRelations.remove(UmlMarkRegistry.nameProperty);
		commonRelations.remove(MarkKind.PARENT);
		commonRelations.remove(UmlMarkRegistry.documentationProperty);
		marks.add(MarkKind.PARENT);
		marks.add(UmlMarkRegistry.nameProperty);
		marks.addAll(commonRelations);
		marks.add(UmlMarkRegistry.documentationProperty);
		marks.add(Metaclass.METACLASS_KIND);
		// Extras are the referrers seen on any element minus every column already used. For
		// example, referrer lists {a, b} and {b, c} give column b and extras a and c. If no
		// element has a metaclass, both sets stay empty apart from the endpoint marks.
		allRelations.removeAll(marks);
		extraElements = new ArrayList(allRelations);
	}


	@Override
	List getMarks() {
		return marks;
	}


	@Override
	void refreshElement(EModelElement oldElement) {
		// Nothing to do
	}
	
	
	@Override
	List getExtraElements() {
		return extraElements;
	}
}
