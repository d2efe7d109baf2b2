/*
 * Stand-in for the FlexNet (FLEXlm) licensing library, which no registry serves. It always refuses:
 * no licence source holds a feature, no checkout succeeds, no key is made or checked.
 */
package com.macrovision.flexlm.misc;

import java.security.PublicKey;

/**
 * A vendor's public key as hex text. It is only held: nothing is ever verified with it.
 */
public class FlexlmPublicKey implements PublicKey {
	private static final long serialVersionUID = 1L;
	private final String vendorName;
	private final String hexKey;

	public FlexlmPublicKey(String vendorName, String hexKey) {
		this.vendorName = vendorName;
		this.hexKey = hexKey;
	}

	public String getAlgorithm() {
		return "FLEXlm";
	}

	public String getFormat() {
		return null;
	}

	public byte[] getEncoded() {
		return null;
	}

	public String toString() {
		return vendorName + ":" + hexKey;
	}
}
