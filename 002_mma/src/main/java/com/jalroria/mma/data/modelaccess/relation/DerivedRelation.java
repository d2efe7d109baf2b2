/*
 * Relation between a source and a target that stands for a set of explicit relations, given up
 * front or collected later through addRelation. Despite its own kind name, the parent constructor
 * makes it report the "multipleRelation" kind, and it answers only the explicit relations mark.
 */
package com.jalroria.mma.data.modelaccess.relation;

import com.jalroria.mma.data.metamodel.ElementMark;
import com.jalroria.mma.data.metamodel.EndpointItem;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.common.ItemKind;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class DerivedRelation extends MultiRelation implements Relation {

	private static final String KIND_NAME = "derivedRelation";

	private static final String TITLE = "Derived Relation";

	private static final Metaclass DERIVED_RELATION_TYPE;

	static {
		// Built once at class load: the item type plus an unbounded mark description for the set
		// of explicit relations.
		DERIVED_RELATION_TYPE = new EndpointItem(ItemKind.PROXY_RELATION,
				"Derived Relation", KIND_NAME,
				"This is a derivation based on one or many explicitly modeled relations.",true);
		ElementMark.addUnboundedMark(DERIVED_RELATION_TYPE,
				null, EXPLICIT_RELATIONS_MARK,
				"The explicit relationships making up the derived relationship between source and target.");
	}

	public DerivedRelation(EModelElement source, EModelElement target,
			Set relations) {
		super(KIND_NAME, source, target, relations, TITLE);
	}

	public DerivedRelation(EModelElement source, EModelElement target) {
		super(KIND_NAME, source, target, new HashSet(), TITLE);
	}

	/**
	 * Adds to the set held by the parent, which is the caller's set when one was passed in, so
	 * that set changes too.
	 */
	public void addRelation(EModelElement element) {
		relations.add(element);
	}

	@Override
	public Metaclass getModelItem() {
		return DERIVED_RELATION_TYPE;
	}
}
