/*
 * Builds a default item with no package and attaches a source mark and a target mark, each
 * required exactly once. Their descriptions are formed from the item name, so "Flow" gives "The
 * source of this Flow.".
 */
package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.DefaultItem;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

/**
 * An unknown item that has a source and a target property.
 *
 */
public class EndpointItem extends DefaultItem {

	public EndpointItem(ItemKind itemKind, String name, String referenceName, String usageMessage, boolean flagged) {
		super(null, itemKind, name, usageMessage);

		String sourceText = "The source of this " + name + ".";
		String targetText = "The target of this " + name + ".";

		ElementMark.addMark(this, null, UmlMarkRegistry.sourceRelation, sourceText);
		ElementMark.addMark(this, null, UmlMarkRegistry.targetRelation, targetText);
	}

}
