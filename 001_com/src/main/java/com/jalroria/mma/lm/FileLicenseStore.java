package com.jalroria.mma.lm;

import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a simple license store that use a single license key
 * and store in a file.
 */
final class FileLicenseStore extends LicenseStore {
    
    
    /**
     * Constructor
     * @param aLicenseStore The location of the license
     */
    FileLicenseStore(String aLicenseStore) {
        super(aLicenseStore);
    }
    
    /** by default, the license store is writeable. */
    @Override
    public boolean isWritable() {
        return true;
    }
    
    /**
     * Retrieves the path of a default file location for storing the 
     * license.
     * @return The location of the default file
     */
    private static String defaultLicensePath() {
        String licPath = 
            MetaModelAgentPlugin.getDefault().getStateLocation().toOSString() 
            + "/" + LicenseStore.LICENSE_FILE_NAME;
        return licPath;
    } 
    
    /**
     * Stores the specified key.
     * @param aKey The key to store
     * @return A store result, to indicate how the storage ended
     */
    @Override
    public StoreResult store(String aKey) {
        
                
        try {
            
            PrintWriter out = new PrintWriter(
                        new FileWriter(licenseFilePath));
                    out.write(aKey);
                    out.close();

            return StoreResult.STORED_IN_MAIN;
            
        } catch (Exception e) {
            try {
                    PrintWriter out = new PrintWriter(
                            new FileWriter(defaultLicensePath()));
                        out.write(aKey);
                        out.close();
                        
                        return StoreResult.STORED_IN_FALLBACK;
                } catch (IllegalStateException exc) {
                    return StoreResult.STORE_FAILED;
                } catch (IOException exc) {
                    return StoreResult.STORE_FAILED;
                }
        }
          
    }
    
    /**
     * Loads all the keys in the file.
     * @return The keys of the file
     */
    @Override
    protected List loadKeys() {
        
        List keys = new ArrayList(1);
        
        String key = readFirstLine(licenseFilePath);
        if (key == null) {
            key = readFirstLine(defaultLicensePath());
        }
        
        if (key != null) {
            keys.add(new LicenseKey(key));
        }
        
        return keys;
    }

    /**
     * Reads the first line of a file
     * @param aFile The file to read
     * @return The first lines of the file
     */
    private static String readFirstLine(String aFile) {
        BufferedReader in = null;
        String key = null;
        try {
            in = new BufferedReader(new FileReader(aFile));
            key = in.readLine();
            in.close();
        } catch (IOException exc) {
            // just return null, not a big deal
        }
        
        return key;
    }
    
}
