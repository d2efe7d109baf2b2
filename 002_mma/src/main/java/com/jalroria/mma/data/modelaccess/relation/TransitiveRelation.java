/*
 * Relation that stands for a chain of explicit relations from source to target, keeping the
 * shortest distance and the navigator for the chain. Its item type declares an integer property
 * for the distance, and the object answers only that distance mark.
 */
package com.jalroria.mma.data.modelaccess.relation;

import com.jalroria.mma.data.definition.ValueType;
import com.jalroria.mma.data.metamodel.EndpointItem;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.common.SpecialMarkKind;
import com.jalroria.mma.data.modelaccess.relations.ModelNavigator;

import org.eclipse.emf.ecore.EModelElement;

public class TransitiveRelation extends AbstractRelation implements Marked,
		Relation {

	private static final SpecialMarkKind SHORTEST_DISTANCE_MARK = new SpecialMarkKind(
			"Shortest Distance", MarkType.INTEGER, 1500,
			"The shortest distance from source to target.");

	private static final Metaclass TRANSITIVE_RELATION_TYPE;

	static {
		TRANSITIVE_RELATION_TYPE = new EndpointItem(ItemKind.PROXY_RELATION,
				"Transitive Relation", "transitiveRelation",
				"This is a joint representation of a chain of several explicit relations.",true);
		// Declares the distance mark on the item type as an integer property, reusing the mark's
		// label and description.
		final PropertyDefinition property = new PropertyDefinition(
				TRANSITIVE_RELATION_TYPE,
				TRANSITIVE_RELATION_TYPE, ValueType.INTEGER,
				SHORTEST_DISTANCE_MARK, RuleLevel.RULE,
				SHORTEST_DISTANCE_MARK.getLabel(),
				SHORTEST_DISTANCE_MARK.getDescription(), "@SOME", "", 1, 1, false, false, null);
		TRANSITIVE_RELATION_TYPE.addProperty(property);
	}

	/**
	 * Set once by the caller; nothing here checks it against the chain.
	 */
	private final int distance;
	private final ModelNavigator chain;

	public TransitiveRelation(EModelElement source, EModelElement target,
			int distance, ModelNavigator chain) {
		super("transitiveRelation", source, target, "Transitive Relation");
		this.distance = distance;
		this.chain = chain;
	}

	/**
	 * Package-private, so only code in this package reads the distance and the chain directly.
	 */
	int getDistance() {
		return distance;
	}

	ModelNavigator getChain() {
		return chain;
	}

	@Override
	public Metaclass getModelItem() {
		return TRANSITIVE_RELATION_TYPE;
	}

	@Override
	public boolean accepts(MarkKind kind) {
		return SHORTEST_DISTANCE_MARK.equals(kind);
	}

	@Override
	public Object getValue(MarkKind kind) {
		if (SHORTEST_DISTANCE_MARK.equals(kind)) {
			// The int is boxed to Integer to match the integer mark type; any other mark gives
			// null.
			return distance;
		}
		return null;
	}
}
