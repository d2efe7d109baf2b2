/*
 * Stand-in for the FlexNet (FLEXlm) licensing library, which no registry serves. It always refuses:
 * no licence source holds a feature, no checkout succeeds, no key is made or checked.
 */
package com.macrovision.flexlm;

import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;

public abstract class VendorInfo {
	private final List<HostId> vendorHostIds = new ArrayList<HostId>();

	public abstract String getVendorName();

	public abstract PublicKey getPublicKey(int strength);

	public abstract int[] getEncryptionSeeds();

	public abstract int[] getVendorKeys();

	public abstract int[] getCroKeys();

	public abstract int getDefaultStrength();

	/**
	 * Records a vendor-defined host id type. It is kept, but no licence is ever matched against it.
	 */
	public void registerVendorHostId(HostId hostId) {
		vendorHostIds.add(hostId);
	}
}
