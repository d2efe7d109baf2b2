/*
 * Stands for an item that could not be identified. It is built with no package, yet
 * getMetaPackage, getUnknownGroup, getNode and getParent all return the shared
 * UnknownGroup.UNKNOWN, so every such item reports the same group. The reference name and flag are
 * only stored and returned.
 */
package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.StorageScope;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelNode;

/**
 * Placeholder for an item that could not be identified.
 *
 */
public class UnknownItem  extends Metaclass {
	
	private final String referenceName;
	private final boolean flagged;
	
	public UnknownItem(ItemKind itemKind, String name, String referenceName, String usageMessage, boolean flagged) {
		super(null, itemKind, name, usageMessage, false, false, false, true, false, true, "", false, false, false, StorageScope.DEFAULT);
		this.referenceName = referenceName;
		this.flagged = flagged;
	}

	@Override
	public MetaModel getMetaPackage() {
		return UnknownGroup.UNKNOWN;
	}
	
	public MetaModel getUnknownGroup() {
		return UnknownGroup.UNKNOWN;
	}

	public String getReferenceName() {
		return referenceName;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public ModelNode getNode() {
		return getUnknownGroup();
	}
	
	@Override
	public ModelNode getParent() {
		return getUnknownGroup();
	}

}
