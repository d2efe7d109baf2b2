/*
 * Vendor description passed to the license library. It supplies a fixed vendor name, one public
 * key for each key strength from 2 to 4, all-zero seed and key arrays, and a default strength of
 * 4.
 */
package com.jalroria.mma.lm.flexnet.license;

import com.macrovision.flexlm.FlexlmConstants;
import com.macrovision.flexlm.VendorInfo;
import com.macrovision.flexlm.misc.FlexlmPublicKey;

import java.security.PublicKey;

class EvalVendorInfo extends VendorInfo implements FlexlmConstants{

	public EvalVendorInfo() {}

	@Override
    public String getVendorName() {
		return "jalroria";
	}

	@Override
    public PublicKey getPublicKey(int key) {
		// Any strength outside 2 to 4 yields null.
		switch (key) {
		case 2:
			return new FlexlmPublicKey(getVendorName(), "649D70FAD7E3EF2F68CF1FCEB378BE5C");
		case 3:
			return new FlexlmPublicKey(getVendorName(), "649FFFFDE20EBEE8A9A0F68724705A0383B9933A365C");
		case 4:
			return new FlexlmPublicKey(getVendorName(), "63A62446C0F42C577086E737C67FAE0C4BB5A862DCEC0C56F6BB191D3996C5");
		}

		return null;
	}

	@Override
    public int[] getEncryptionSeeds() {
		return new int[] { 0, 0 };
	}

	@Override
    public int[] getVendorKeys() {
		return new int[] { 0, 0, 0, 0 };
	}

	@Override
    public int[] getCroKeys() {
		return new int[] { 0, 0 };
	}

	@Override
    public int getDefaultStrength() {
		return 4;
	}
}
