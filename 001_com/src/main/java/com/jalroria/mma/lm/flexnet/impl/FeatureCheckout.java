package com.jalroria.mma.lm.flexnet.impl;

import com.macrovision.flexlm.FeatureSpecifier;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.License;
import com.macrovision.flexlm.VendorInfo;

/**
 * This object is a wrapper to manage checkout of licenses.
 */
final class FeatureCheckout {
    /** The name of the feature. */
    private String featureName;
    /** The version of the feature. */
    private String version;
    /** The Flexnet vendor info. */
    private VendorInfo vendorInfo;
    /** The licence itself. */
    License license;
    /** The last error. */
    private String lastError;

    /**
     * Creates a feature checkout object
     * Note, the constructor does not automatically check out the license,
     * the {@link #checkOut(String, int)} method
     * needs to be called.
     * @param aFeatureName the name of the feature to check out
     * @param aVersion the version of the feature to check out
     * @param aVendorInfo the flexnet VendorInfo used to check the feature out
     */
    FeatureCheckout(String aFeatureName, String aVersion, 
            VendorInfo aVendorInfo) {
        featureName = aFeatureName;
        version = aVersion;
        vendorInfo = aVendorInfo;
        license = null;
        lastError = "";
    }

    /**
     * Retrieves the name of the feature.
     * @return Feature name
     */
    String getFeatureName() {
        return featureName;
    }

    /**
     * Retrieves the version of the feature.
     * @return The feature version
     */
    String getVersion() {
        return version;
    }

    /**
     * Returns the feature version as reported by the checked out license,
     * or an empty string if there is none.
     * @return The feature version
     */
    String getFeatureVersion() {
        if (license != null && license.getFeature() != null) {
            return license.getFeature().getVersion();
        } else {
            return "";
        }
    }


    /**
     * Checks if the feature is valid or not.
     * @return <code>true</code> if valid, <code>false</code> otherwise
     */
    boolean isValid() {
        if (license != null && license.getCount() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the number of checkout features for this license.
     * @return The number of times the feature has been checkout
     */
    int getCount() {
        if (license == null) {
            return -1;
        } else {
            return license.getCount();
        }
    }

    /**
     * Retrieves the number of days before license expires
     * @return The number of days before the license expires
     */
    int getDaysUntilExpiry() {
        if (!isValid()) {
            return -1;
        }
        
        return license.getFeature().daysUntilExpiration();
    }
    
    /**
     * Retrieves the last error message for a license.
     * @return The last error message
     */
    String getLastErrorMessage() {
        return lastError;
    }


    /**
     * checks out a license 
     * @param aLicenseSource the source of the license, for example,
     *              VendorDaemon:@host1.example;VendorDaemon:27000@host2.example
     * @param aNumberOfUsers the number of licenses to check out
     * @return optional error message
     */
    String checkOut(String aLicenseSource, int aNumberOfUsers) { 
        if (aLicenseSource == null || aLicenseSource.equals("")) {
            lastError = "No license source configured.";
            return lastError;
        }
        
        try {
            // create the license if it does not exist
            if (license == null) {
                license = new License(
                        new FeatureSpecifier(featureName, version), 
                        aLicenseSource, 
                        vendorInfo,
                        new FlexnetConnectionAdapter(this));
                if (license.getLicenseSource() != null) {
                    license.getLicenseSource().enableDateSetbackDetection(
                            true);
                }
            }
            license.checkout(aNumberOfUsers);
        } catch (FlexlmException e) {
            lastError = e.getMessage();
            return lastError;
        }
        return null;
    }

    /**
     * Checks in the licensed feature.
     * @return optional error message
     */
    String checkIn() {
        try {
            if (license != null && license.getCount() > 0) {
                license.checkin();
            }
        } catch (FlexlmException exc) {
            lastError = exc.getMessage();
            return lastError;
        }
        return null;
    }
}
