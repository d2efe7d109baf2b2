package com.jalroria.mma.lm;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a license store that support stockpiling keys 
 * and fetching the one most likely to given a valid license state (=status).  
 */
final class MultiLicenseStore extends LicenseStore {
    
    /** Number of keys that can be stored in the stack structure. */
    private final int capacity;
    
     
    /**
     * Constructor
     * @param aLicenseStore The location of the license
     * @param aSize The size of the storage
     */
    MultiLicenseStore(String aLicenseStore, int aSize) {
        super(aLicenseStore);
        this.capacity = aSize;
    }
    
    /** This store is not writeable. */
    @Override
    public boolean isWritable() {
        return false;
    }

    /**
     * Stores a key, just return a result telling that 
     * the information can not be stored.
     * @param aKey the key to store
     * @return StoreResult.MULTISTORE
     */
    @Override
    public StoreResult store(String aKey) {
    	return StoreResult.MULTISTORE;
    }
    
    /**
     * Loads all the keys in the stack.
     * @return The keys, a list of <code>LicenseKey</code>
     */
    @Override
    protected List loadKeys() {
        List keys = new ArrayList(capacity);
        try {
            BufferedReader in = new BufferedReader(new FileReader(location));
            String line = "";
            while (keys.size() < capacity && line != null) {
                if (!"".equals(line)) {
                    keys.add(new LicenseKey(line));
                }
                line = in.readLine(); 
            }
            in.close();
        } catch (IOException exc) {
            // just return the keys read so far
        }
        
        return keys;
    }
}
