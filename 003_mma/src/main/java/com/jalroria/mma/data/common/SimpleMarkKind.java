/*
 * Read-only mark kind with cardinality 1 and no item type or feature, using its label as its value
 * label.
 */
package com.jalroria.mma.data.common;

public class SimpleMarkKind extends MarkKind {
	public SimpleMarkKind(String value, MarkType type) {
		super(value, type, null, null, AccessMode.READ_ONLY, 1, null);
	}

	@Override
	public String getValueLabel() {
		return getLabel();
	}

}
