package com.jalroria.mma.lm;

import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.MetamodelUtils;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 *  LicenseManager supports checking if a tool is licensed and if a set
 *  of data can be collected for this tool. One also needs to store
 *  license data.
 */
public final class LicenseManager {
    
    /** Error message */
    private static final String MD5_ERROR_MESSAGE = 
        "License key Encoding failure (1)";
    
    /** Error message */
    private static final String ENCODING_ERROR_MESSAGE =
        "License key Encoding failure (2)"; 
    
    /** Error message */
    private static final String UNKNOWN_HOST_MESSAGE = 
        "Unknown host failure (3)";
    
    /** Vendor keys per tool name. */
    private static Map vendorKeys = new HashMap();
    
    /** Secondary vendor keys per tool name. */
    private static Map secondaryVendorKeys = new HashMap();
    
    // Never instantiate
    private LicenseManager() {
    }
    
    /**
     * @return A string describing the host. 
     */
    public static String computeHostKey() {
        
        String hostName = null;
        try {
            hostName = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            throw new RuntimeException(UNKNOWN_HOST_MESSAGE, e);
        }
        
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] d = md.digest(hostName.getBytes("ASCII"));
                        
            String key = "";
            for (int i = 0; i < 10; i++) {
                char c = (char) (65 + (d[i] + 255) % 26);
                key += c;
            }
            
            return key;
            
        } catch (NoSuchAlgorithmException exc) {
            throw new RuntimeException(MD5_ERROR_MESSAGE, exc);
        } catch (UnsupportedEncodingException exc) {
            throw new RuntimeException(ENCODING_ERROR_MESSAGE, exc);
        }
    }
 
    /**
     * Converts a string to a key
     * @param aToken The token
     * @return The key
     */
    public static LicenseKey keyOf(String aToken) {
        return new LicenseKey(aToken);
    }
    
    /**
     * Checks if the store is writeable.
     * @return <code>true</code> if the store is writable, 
     *         <code>false</code> otherwise
     */
    public static boolean isStoreWritable() {
        return LicenseStore.getInstance().isWritable();
    }
    
    /**
     * Stores a key.
     * @param theToken The token to store
     * @return A store result
     */
    public static StoreResult storeKey(String theToken) {
        return LicenseStore.getInstance().store(theToken);
    }
    
    /**
     * Retrieves the current key.
     * @return The current key.
     */
    public static LicenseKey getCurrentKey() {
        return LicenseStore.getInstance().getBestKey();
    }
    
    /**
     * @param theRegistry The registery to check if it is licensed.
     * @return <code>true</code> if this is a licensed registry, 
     *         <code>false</code> otherwise
     */
    public static boolean isSecondaryLicensed(MarkKindRegistry theRegistry) {
        return matchesVendor(secondaryVendorKeys, theRegistry);
    }

    /** 
     * @param theRegistry The registery to check if it is licensed.
     * @return <code>true</code> if this is a licensed registry, 
     *         <code>false</code> otherwise
     */
    public static boolean isVendorLicensed(MarkKindRegistry theRegistry) {
        return matchesVendor(vendorKeys, theRegistry);        
    }
    
    /** 
     * @param theVendorKeys The vendor keys to match.
     * @param theRegistry The registry to check if it is licensed.
     * @return <code>true</code> if this is a licensed registry, 
     *         <code>false</code> otherwise
     */
    private static boolean matchesVendor(
        Map theVendorKeys,
        MarkKindRegistry theRegistry) {
        String vendorKey = (String) theVendorKeys.get(
                ToolAccessRegistry.getRawToolName());
        
        if (vendorKey != null && vendorKey.equals(
                MetamodelUtils.computeLicenseKey(theRegistry))) {
            return true;
        } else {
            return false;
        }
    }
        
    /** Static constructor. */
    static {
        vendorKeys.put("RSA", "PZWUTRSUPR");
        vendorKeys.put("Papyrus_2", "HWEFAOIKLE");
        vendorKeys.put("Papyrus_3", "IJEOHFHODZ");

        secondaryVendorKeys.put("RSA", "EWMNPSEIOJ");
        secondaryVendorKeys.put("Papyrus_2", "ZXTBUDPUIR");
        secondaryVendorKeys.put("Papyrus_3", "ZXTBUDPUIR");
    }
    
}
