/*
 * Builds string-typed placeholder properties for marks or names that do not fit an item, with
 * optional multiplicity and no aggregation. Both factories need a non-null item because they read
 * its name.
 */
package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.common.Aggregation;
import com.jalroria.mma.data.common.MarkKind;

public class UnknownProperty extends Property {

	public static Property ofKind(LeafItem item, MarkKind kind) {
		String desc = "";
		// Items from UnknownItem get the unidentified-element text. Any other item is named in the
		// message instead.
		if (item instanceof UnknownItem) {
			desc = "The property belongs to an element or relationship that could not be identified using the current metamodel.";
		} else {
			desc = "The property is not applicable for " + item.getName();
		}

		return new UnknownProperty(item, kind, "unknown " + kind.getName(),
				"A property that could not be identified.", desc);
	}

	public static Property ofName(LeafItem item, String name) {
		String desc = "The property is not applicable for " + item.getName();
		// For example, name "color" yields the property name "unknown color", under the generic
		// unknown mark.
		return new UnknownProperty(item, MarkKind.UNKNOWN_MARK, "unknown "
				+ name, "A property that could not be identified.", desc);
	}

	private UnknownProperty(LeafItem owner, MarkKind kind, String name,
			String summary, String description) {
		super(owner, owner, DataType.STRING_TYPE, kind, Aggregation.NONE, name,
				summary, "", description, 0, 1, false, false, null);
	}

	@Override
	public Category getGroup() {
		// Unknown properties belong to no group.
		return null;
	}

}
