package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.modelaccess.MarkKinds;

/**
 * An unknown item that has a source and a target property.
 *
 */
public class EndpointItem extends UnknownItem {

	/**
	 * Registers a source property and then a target property, each required exactly once. Texts
	 * come from the name: "Flow" gives "The source of this Flow."
	 */
	public EndpointItem(ItemKind itemKind, String name, String referenceName, String usageMessage, boolean flagged) {
		super(itemKind, name, referenceName, usageMessage, flagged);

		String sourceText = "The source of this " + name + ".";
		String targetText = "The target of this " + name + ".";

		PropertyDefinition sourceEnd = new PropertyDefinition(this, this, ContentType.ELEMENT, MarkKinds.SOURCE, Severity.INFO,
				MarkKinds.SOURCE.getLabel(), sourceText, "@SOME", "", 1, 1, false,
				false, null);
		PropertyDefinition targetEnd = new PropertyDefinition(this, this, ContentType.ELEMENT, MarkKinds.TARGET, Severity.INFO,
				MarkKinds.TARGET.getLabel(), targetText, "@SOME", "", 1, 1, false,
				false, null);
		register(sourceEnd);
		register(targetEnd);
	}

}
