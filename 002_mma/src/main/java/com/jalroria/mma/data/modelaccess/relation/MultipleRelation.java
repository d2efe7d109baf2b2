/*
 * Joint relation over a set of explicit relations between one source and one target, with an item
 * type declaring the unbounded explicit relations mark.
 */
package com.jalroria.mma.data.modelaccess.relation;

import com.jalroria.mma.data.metamodel.ElementMark;
import com.jalroria.mma.data.metamodel.EndpointItem;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.common.ItemKind;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class MultipleRelation extends MultiRelation implements Relation {

	private static final Metaclass MULTIPLE_RELATION_TYPE;

	static {
		MULTIPLE_RELATION_TYPE = new EndpointItem(ItemKind.PROXY_RELATION,
				"Multiple Relations", "multipleRelation",
				"This is a joint representation of multiple explicitly modeled relations.",true);
		ElementMark.addUnboundedMark(MULTIPLE_RELATION_TYPE,
				null, EXPLICIT_RELATIONS_MARK, "The underlying relationships.");
	}

	public MultipleRelation(EModelElement source, EModelElement target,
			Set relations) {
		// The name counts the set at construction, e.g. three relations give "3 relations"; later
		// changes to the set do not update it.
		super("multipleRelation", source, target, relations, new StringBuilder(
				String.valueOf(relations.size())).append(" relations")
				.toString());
	}

	@Override
	public Metaclass getModelItem() {
		return MULTIPLE_RELATION_TYPE;
	}
}
