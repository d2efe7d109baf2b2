/*
 * Supplies the vendor name, public keys, seeds, vendor keys and default strength to the licensing
 * library through VendorInfo overrides; every method builds its fixed values anew on each call.
 */
package com.jalroria.mma.lm.flexnet.impl;

import com.macrovision.flexlm.FlexlmConstants;
import com.macrovision.flexlm.VendorInfo;
import com.macrovision.flexlm.misc.FlexlmPublicKey;

import java.security.PublicKey;

/**
 * This class is an implementation of the VendorInfo class. 
 * It supplies the vendor specific public keys, seeds and keys.
 */
public class VendorConfig extends VendorInfo implements FlexlmConstants {

    public String getVendorName() {
        return "jalroria";
    }

    public PublicKey getPublicKey(int num) {
	// getPublicKey's num argument selects one of these key strings; each pairs with the same
	// vendor name from getVendorName.
	String vendorHexKey1 = "649D70FAD7E3EF2F68CF1FCEB378BE5C";
	String vendorHexKey2 = "649FFFFDE20EBEE8A9A0F68724705A0383B9933A365C";
	String vendorHexKey3 = "63A62446C0F42C577086E737C67FAE0C4BB5A862DCEC0C56F6BB191D3996C5";
	String vendorName1 = getVendorName();
	String vendorName2 = getVendorName();
	String vendorName3 = getVendorName();
        PublicKey retVal = null;
	
        // Only 2, 3 and 4 map to a key; any other num returns null.
        switch (num) {
        case 2:
		retVal = new FlexlmPublicKey(vendorName1, vendorHexKey1);
		break;
	case 3:
		retVal = new FlexlmPublicKey(vendorName2, vendorHexKey2);
		break;	
	case 4:
		retVal = new FlexlmPublicKey(vendorName3, vendorHexKey3);
		break;
        default:
		break;
        }

        return retVal;
    }

    /**
     * Each call returns a new two-element array, so changes by one caller never reach later calls.
     */
    public int[] getEncryptionSeeds() {
        int[] encrypt_codes = null; 
 	encrypt_codes = new int[2];
 	encrypt_codes[0] = 0;     
 	encrypt_codes[1] = 0;

	return encrypt_codes;
    }

    /**
     * Each call returns a new four-element array.
     */
    public int[] getVendorKeys() {
        int [] retVal = null;

	retVal = new int[4];
        retVal[0] = 0;
        retVal[1] = 0;
	retVal[2] = 0;
	retVal[3] = 0;

        return retVal;
    }

    /**
     * Each call returns a new two-element array.
     */
    public int[] getCroKeys() {
    	int[] retVal = null;

	retVal = new int[2];
    	retVal[0] = 0;
    	retVal[1] = 0;

        return retVal;
    }

    /**
     * Fixed default strength level reported to the library.
     */
    public int getDefaultStrength() {
        return 4;
    }
}
