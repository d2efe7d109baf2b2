package com.jalroria.mma.lm;

import com.jalroria.mma.platform.PathUtil;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a license store.
 */
abstract class LicenseStore {
    /** the name of the file containing a list of licenses. */
    private static final String LICENSES_FILE_NAME = "licenses.dat";
    
    /** the name of the file containing only one license. */
    static final String LICENSE_FILE_NAME = "license.dat";
    
    /** the absolute path to the license stored in the plugin file. */
    private static final String multiLicenseFilePath = 
        PathUtil.getBundlePath() + "/" + LICENSES_FILE_NAME;
    
    /** the path to the file containing a single license. */
    static final String licenseFilePath = 
        PathUtil.getBundlePath() + "/" + LICENSE_FILE_NAME;
    
    /** default size of the stack structure. */
    private static final int DEFAULT_CAPACITY = 100;
    
    /** the instance of the license store. */
    private static LicenseStore instance = null;
    
    /** the base location for a license store.
     *  The interpretation of this variable is specific
     *  to the implementation of LicenseStore.
     */
    protected final String location;
    
    /**
     * Constructor.
     * @param location the base location of the store (file name or URL)
     */
    LicenseStore(String location) {
        this.location = location;
    }
    
    /**
     * Retrieves the license store, implemented as a singleton. This way
     * classes requesting access to the license store don't need
     * to know what kind of store is used.
     * The store used by the LicenseStore depends on the existence of
     * the licenses.dat file. If present, the new multilicense store is used
     * otherwise the old legacy code is used.
     * @return the specific LicenseStore implementation
     */
    public static LicenseStore getInstance() {
        if (instance == null) {
            if ((new File(multiLicenseFilePath)).exists()) {
                instance = new MultiLicenseStore(
                        multiLicenseFilePath, DEFAULT_CAPACITY); 
            } else {
                instance = new FileLicenseStore(licenseFilePath);
            }
        }
        return instance;
    }
    
    /**
     * Checks if the store is writable or not.
     * @return <code>true</code> if the store is writable, 
     *         <code>false</code> otherwise 
     */
    public abstract boolean isWritable();
    
    /**
     * Stores the specified license key. 
     * @param aKey The key to store
     * @return the result of the storage
     */
    public abstract StoreResult store(String aKey); 
    
    /**
     * Returns the base location of the store.
     * @return the location as a string
     */
    public final String getLocation() {
        return location;
    }
    
    /**
     * Loads all the keys in the store.
     * @return The keys for this license store
     */
    protected abstract List loadKeys();
    
    /**
     * Loads all available LicenseKeys and returns the one
     * whose status is the highest with respect to the ordering
     * of the status enum; on equal status the first one is kept.
     * @return the best key as defined by status.compareTo(otherStatus)
     *         or null if no key is registered in the store
     */
    final LicenseKey getBestKey() {
        List keys = loadKeys();
        LicenseKey bestKey = null;
        KeyStatus bestStatus = null;
        
        for (Iterator i = keys.iterator(); i.hasNext();) {
            LicenseKey key = (LicenseKey) i.next();
            KeyStatus status = key.validate();
            if (bestKey == null || bestStatus.compareTo(status) < 0) {
                bestKey = key;
                bestStatus = status;
            }
        }
        return bestKey;
    }

}
