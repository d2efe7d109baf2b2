package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.common.ItemKind;

/**
 * Placeholder for an item that could not be identified.
 *
 */
public class UnknownItem  extends ModelItem {
	
	private final String referenceName;
	private final boolean flagged;
	
	/**
	 * Created without a package. Package, node and container all resolve to the shared unknown
	 * group.
	 */
	public UnknownItem(ItemKind itemKind, String name, String referenceName, String usageMessage, boolean flagged) {
		super(null, itemKind, name, usageMessage, false, false, false, true, false, true, "", false, false, false, ElementWizard.DEFAULT);
		this.referenceName = referenceName;
		this.flagged = flagged;
	}

	@Override
	public ElementGroup getPackage() {
		return UnknownGroup.UNKNOWN;
	}
	
	public ElementGroup getUnknownGroup() {
		return UnknownGroup.UNKNOWN;
	}

	public String getReferenceName() {
		return referenceName;
	}

	public boolean isFlagged() {
		return flagged;
	}

	@Override
	public ModelNode getNode() {
		return getUnknownGroup();
	}
	
	@Override
	public ModelNode2 getContainer() {
		return getUnknownGroup();
	}

}
