package com.jalroria.mma.data.modelaccess.relation;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.SpecialMarkKind;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Base for relations that stand for a set of underlying relations between one source and one
 * target. The set is held as passed, not copied, so later changes to it show through getRelations
 * and getRelationCount.
 */
public abstract class MultiRelation extends AbstractRelation implements Marked, Relation {

	protected final Set relations;

	protected static final SpecialMarkKind EXPLICIT_RELATIONS_MARK = new SpecialMarkKind(
			"Explicit Relations", MarkType.STRING, 1010,
			"The underlying relationships.");

	public MultiRelation(String kind, EModelElement source,
			EModelElement target, Set relations, String name) {
		// every multi relation reports the "multipleRelation" kind, whatever kind is passed
		super("multipleRelation", source, target, name);
		this.relations = relations;
	}

	public Set getRelations() {
		return relations;
	}

	public int getRelationCount() {
		return relations.size();
	}

	@Override
	public boolean accepts(MarkKind kind) {
		return EXPLICIT_RELATIONS_MARK.equals(kind);
	}

	@Override
	public Object getValue(MarkKind kind) {
		// This is the only mark answered. The value is built from the set at each call through
		// ModelElementHelper.sortedByName.
		if (EXPLICIT_RELATIONS_MARK.equals(kind)) {
			return ModelElementHelper.sortedByName(relations);
		}
		return null;
	}
}
