package com.jalroria.mma.lm;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

/**
 * Represents a license key.
 */
public final class LicenseKey {
    
    /** A key bound to a machine. */
    private static final String MACHINE_PREFIX = "M";
    
    /** A key bound to a site or company. */
    private static final String SITE_PREFIX = "S";
    
    /** Separates the prefix from the expiry date in the license string */
    private static final String PREFIX_SEPARATOR = "#";
       
    /** Number of days before expiry from which the validity is reported 
     *  as short. */
    private static final int EXPIRY_WARNING_DAYS = 30;
    
    /** The key. */
    private final String key;
   
    /**
     * Creates the key.
     * @param aKey The key
     */
    LicenseKey(String aKey) {
        key = aKey;
    }
    
    /**
     * Retrieves the key as a string.
     * @return The key
     */
    public String getKeyString() {
        return key;
    }

    /**
     * Verifies if the key is valid or not for the current host.
     * @return <code>true</code> if the key is valid, <code>false</code> 
     *         otherwise
     */
    public boolean isValidForHost() {
        if (key.equals(computeKey(LicenseManager.computeHostKey(), 
                getPrefix()))
            || key.equals(computeKey("", getPrefix()))) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Checks if the license key is a site key
     * @return true if it is a site key, false otherwise
     */
    public boolean isSiteKey() {
        if (key == null) {
            return false;
        }
        if (key.indexOf(SITE_PREFIX) == 0) {
            return true;
        }
        return false;
    }
    
    /**
     * This key has no expiration day.
     * @return <code>true</code> if the key is permanent, 
     *         <code>false</code> otherwise
     */
    public boolean isPermanent() {
        return getExpiryDateString().equals("");
    }
    
    /**
     * Returns the number of days the current key still works, in other
     * words the number of days until expiration.
     * @return The number of days left with a valid key, that is number
     *         of days until expiration
     */
    int getDaysRemaining() {
        String expDateStr = getExpiryDateString();
        if (expDateStr.equals("")) {
            return -1; // no expiry
        }
        
        // get expiry date of license as Calendar
        Calendar expDateCal = parseExpiryDate(expDateStr);
        
        // get the current date
        Calendar now = now();
        
        int days = 0;
        do {
            days++;
            // Count backwards from the expiry date, at most 365 days
            expDateCal.add(Calendar.DATE, -1);
        } while (now.before(expDateCal) && days < 365);
        
        return days;
    }
    
    /**
     * Returns the status of the license for the current host
     * @return the status
     */
    public LicenseStatus getStatus() {
        if (!isValidForHost()) {
            return LicenseStatus.NOT_APPLICABLE_TO_HOST;
        }
        if (isExpired()) {
            return LicenseStatus.KEY_EXPIRED;
        }
        
        if (!isPermanent() && getDaysRemaining() <= EXPIRY_WARNING_DAYS) {
            return LicenseStatus.SHORT_VALIDITY;
        } else {
            return LicenseStatus.KEY_VALID;
        }
    }
    
    /**
     * Verifies if the license has expired or not.
     * @return <code>true</code> if expired, <code>false</code> otherwise
     */
    private boolean isExpired() {
        String expDateStr = getExpiryDateString();
        if (expDateStr.equals("")) {
            // no expiration date
            return false; 
        }
        
        // get expiry date of license as Calendar
        Calendar expDate = parseExpiryDate(expDateStr);
        // get the current date
        Calendar now = now();
        // check if we are after expiry date
        return now.after(expDate);
    }
    
    /**
     * Retrieves the expiring date.
     * @return The expiration date
     */
    private String getExpiryDateString() {
        String prefix = getPrefix();
        if (isSiteKey()) {
            return prefix.substring(1);
        }
        if (isMachineKey()) {
            return prefix.substring(1);
        }
        return prefix;
    }
    
    /**
     * Retrieves the prefix.
     * @return The the prefix
     */
    private String getPrefix() {
        if (key == null) {
            return "";
        }
        
        int sep = key.indexOf(PREFIX_SEPARATOR);
        if (sep != -1) {
            return key.substring(0, sep);
        } else {
            return "";
        }
    }
    
 
    /**
     * What day is it today?
     * @return The date for today
     */
    private static Calendar now() {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        
        return now;
    }
     
    /**
     * Converts the string to a date
     * @param expDateStr The date as string
     * @return The calendar
     */
    private static Calendar parseExpiryDate(String expDateStr) {
        Calendar expDate = Calendar.getInstance();
        expDate.set(Integer.parseInt(expDateStr.substring(0, 4)),
                Integer.parseInt(expDateStr.substring(5, 7)) - 1,
                Integer.parseInt(expDateStr.substring(8, 10)));
        
        return expDate;
    }
    
    /**
     * Checks if the key is machine bound or not
     * @return <code>true</code> if the host key is machine bound, 
     *         <code>false</code> otherwise
     */
    private boolean isMachineKey() {
        if (key == null) {
            return false;
        }
        if (key.indexOf(MACHINE_PREFIX) == 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Computes the key for a host key and a prefix.
     * @param aHostKey The host key
     * @param aPrefix The prefix
     * @return The computed key
     */
    private static String computeKey(String aHostKey, String aPrefix) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            String concat = aHostKey + aPrefix + String.valueOf(17); 
            byte[] d = md.digest(concat.getBytes("ASCII"));
             
            String k = "";
            for (int i = 1; i < 7; i++) {
                k += d[i];
            }
            
            if (!"".equals(aPrefix)) {
                k = aPrefix + PREFIX_SEPARATOR + k;
            }

            return k;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(
                    "No MD5-algorith available for "
                        + "managing the license key", 
                e);
        } catch (UnsupportedEncodingException exc) {
            throw new RuntimeException(
                    "Can not convert host ID to Ascii", exc);
        }
    }
 
    /**
     * Check whether key matches given host ID
     * @param hostKey the host id to check against
     * @return <code>true</code> if the key is not expired and matches,
     *         <code>false</code> otherwise
     */
    public boolean matchesKey(String hostKey) { 
        if (key == null) {
            return false;
        }
        if (isExpired()) {
            return false;
        }

        String currentKey = computeKey(hostKey, getPrefix());

        return key.equals(currentKey);
    }
}
