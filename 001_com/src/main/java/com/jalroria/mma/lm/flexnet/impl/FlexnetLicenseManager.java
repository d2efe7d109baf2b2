package com.jalroria.mma.lm.flexnet.impl;

import com.jalroria.mma.lm.flexnet.license.LicenseErrorCode;
import com.jalroria.mma.lm.flexnet.manager.LicenseEdition;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.macrovision.flexlm.Feature;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.LicenseSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * License manager based on Flexnet.
 *  
 * This class functions as the main entry point to 
 *        all things related to checking out Flexnet features. 
 */
public final class FlexnetLicenseManager {

    /** The vendor info used for license sources. */
    private VendorConfig flexlmHost = null;

    /** The source of the license. */ 
    private String licenseSource = "";

    /** The list of checkouts. */
    private List checkouts = new ArrayList();

    /**
     * Creates the manager and registers the vendor host id.
     */
    public FlexnetLicenseManager() {
        try {
            flexlmHost = new VendorConfig();
            flexlmHost.registerVendorHostId(new FlexnetHostId());
        } catch (FlexlmException exc) {
            exc.printStackTrace();
            flexlmHost = null;
        }      
    }

    /**
     * Checks if the feature is already checkout.
     * @param featureName The feature tocheck
     * @param version The version of the feature
     * @return The the checkout object for the features, <code>null</code>
     *      if not found
     */
    private FeatureCheckout findCheckout(String featureName, String version) {
        for (Iterator iter = checkouts.iterator(); iter.hasNext();) {
            FeatureCheckout fc = (FeatureCheckout) iter.next();
            
            if (fc.getFeatureName().equals(featureName) 
                    && fc.getVersion().equals(version)) {
                return fc;
            }
        }
    
        return null;
    }

    /**
     * Checks if the feature is currenlty licensed or not.
     * @param featureName The feature to check
     * @param version The version of the feature
     * @return <code>true</code> if the current feature is validly licensed,
     *         <code>false</code> otherwise
     */
    public boolean isLicensed(String featureName, String version) {
        FeatureCheckout fc = findCheckout(featureName, version);
        if (fc != null && fc.isValid()) {
            return true;
        }

        return false;
    }

    /**
     * Retrieves the status of the checkout.
     * @param featureName The feature to check
     * @param version The version of the feature
     * @return The status of the checkout
     */
    public String getStatusMessage(String featureName, String version) {
        FeatureCheckout fc = findCheckout(featureName, version);
    
        if (fc == null) {
            return "No checkout attempted";
        } else {
            if (fc.isValid()) {
                return new StringBuilder("License OK (")
                    .append(fc.getCount())
                    .append("licenses, ")
                    .append(fc.getDaysUntilExpiry())
                    .append(" days remaining)").toString();
            } else {
                return fc.getLastErrorMessage();
            }       
        }
    }

    /**
     * Retrieves the number of days left.
     * @param featureName The feature to check
     * @param version The version of the feature
     * @return The number of days left for the current feature license
     */
    public int getDaysRemaining(String featureName, String version) {
        FeatureCheckout fc = findCheckout(featureName, version);
        
        if (fc == null) {
            return 0;
        }
        else if (fc.isValid()) {
            return fc.getDaysUntilExpiry();
        }
        
        return 0;
    }
    
    /**
     * Sets the license source.
     * @param source The source of the license 
     *       (value in the license preferences).
     * @return <code>true</code> if the source has changed, 
     *         <code>false</code> otherwise
     */
    public boolean setLicenseSource(String source) {
        if (licenseSource.equals(source)) {
            return false;
        }
        
        licenseSource = source;
        return true;
    }
    
    /**
     * Checks if a specific feature can be checked out or not.
     * @param featureName Name of the feature
     * @param versionString Plugin version
     * @return null if everything is ok, otherwise the error message
     */
    public String checkOut(String featureName, String versionString) {
        FeatureCheckout fc = findCheckout(featureName, versionString);
    
        if (fc == null) {
            FeatureCheckout newFc = new FeatureCheckout(
                    featureName, versionString, flexlmHost);
            String error = newFc.checkOut(licenseSource, 1);
            if (error == null) {
                checkouts.add(newFc);
            }
            return error;
        } else {
            return fc.checkOut(licenseSource, 1);
        }    
    }

    /**
     * Checks in a feature.
     * @param featureName The name of the feature to check in
     * @param version The version of the feature
     * @return optional error message
     */
    public String checkIn(String featureName, String version) {
        FeatureCheckout fc = findCheckout(featureName, version);       
        if (fc != null) {
            return fc.checkIn();
        }
        return null;
    }

    /**
     * Checks in all feature.
     * @param listeners where to report event to
     */
    public void checkInAll(List listeners) {
         List oldCheckouts = checkouts;
         checkouts = new ArrayList();
    
         for (Iterator iter = oldCheckouts.iterator(); iter.hasNext();) {
             FeatureCheckout fc = (FeatureCheckout) iter.next();
    
             if (fc.isValid()) {
                 fc.checkIn();
                 // report the change
                 for (Iterator lsnIter = listeners.iterator(); 
                 lsnIter.hasNext();) {
                     FlexnetListener l = (FlexnetListener) lsnIter.next();
                     l.notify(null, null, getStatusMessage(null, null));
                 }
             }
         }
    }

    /**
     * Retrieves the features used by this license source.
     *  
     * @return the unique list of all features
     */
    public String[] getFeatures() {
    
        if (licenseSource == null || "".equals(licenseSource)) {
            throw new FlexnetException(LicenseErrorCode.NO_LICENSE_SOURCE);
        }
        try {
            /* Multiple license sources are separated by '&' in the
             * preferences; Flexnet expects ','. */
            LicenseSource ls =  LicenseSource.createLicenseSource(
                    licenseSource.replace('&', ','), 
                    flexlmHost, 
                    null);
            return ls.getFeatureList();
        } catch (FlexlmException e) {
            throw new FlexnetException(e);
        }
    }
    
    /**
     * Retrieves the List of features with valid licenses checked out.
     * 
     * @return the unique list of all feature names, all versions
     */
    public String[] getLicensedFeatures() {
    
        Set versions = new HashSet();
        for (Iterator it = checkouts.iterator(); it.hasNext();) {
            FeatureCheckout f = (FeatureCheckout)it.next();
            if (f.isValid()) {
                versions.add(f.getFeatureName());
            }
        }
        return (String[])versions.toArray(new String[0]);
    }
    

    /**
     * Retrieves the status of the checked out features.
     * This requires a flexnet query to the server and should be more costly.
     * @return Status information of checkouts and availability
     */
    public String getDetailedStatus() {
        
        String str = "";
        if (!"".equals(licenseSource)) {
            try {
                /* Multiple license sources are separated by '&' in the
                 * preferences; Flexnet expects ','. */
                LicenseSource ls =  LicenseSource.createLicenseSource(
                        licenseSource.replace('&', ','), 
                        flexlmHost, 
                        null);
                for (String f : ls.getFeatureList()) {
                    if (!isValidTool(f)) {
                        str += "[" + f + "]: Invalid host tool\n";
                        continue;
                    }
                    Feature[] features = ls.getFeatureDetails(f);
                    if (features != null) {
                        for (Feature feature : features) {
                            if (feature.isAnIncrement()) {
                                String expLic = feature.getExpirationDate();
                                if ("permanent".equals(expLic)) {
                                    expLic = "Permanent license";
                                }
                                str += "[" + f + " " + feature.getVersion()+ "]" 
                                    + ": " + expLic + "\n";
                            }
                        }
                    } else {
                         str += "[" + f + "]: Invalid authentication or exp\u00ed"
                             + "red\n";
                    }
                }
            } catch (FlexlmException e) {
                 str = e.getMessage() + "\n";
            }
            boolean checkedOut = false;
            for (Iterator iter = checkouts.iterator(); iter.hasNext();) {
                FeatureCheckout fc = (FeatureCheckout) iter.next();
                if (fc.isValid()) {
                    checkedOut = true;
                    str += "\nCurrent checkout license: [" 
                        + fc.getFeatureName() 
                        + " " + fc.getFeatureVersion() + "] " 
                        + describeExpiry(fc);
                }
            }
            if (!checkedOut) {
                str += "\nNo checked out license";
            }
        } else {
            str = "License preferences missing";
        }
        return str;
    }
    
    /**
     * Retrieves whether the tool corrsponds to the requested checkout.
     * @param feature The feature to check
     * @return <code>true</code> if the feature is the legacy feature or
     *         contains the current tool name, <code>false</code> otherwise
     */
    public static boolean isValidTool(String feature) {
        if (feature.equals(LicenseEdition.LEGACY.getFeatureName())) {
            return true;
        } else {
            if (feature.contains(ToolAccessRegistry.getToolName().toUpperCase())) {
                return true;
            }
        }
        
        return false;
    }
    /**
     * Retrieves the status of the checked out features.
     * @return Status information of checkouts and availability
     */
    public String getCurrentCheckoutStatus() {
        for (Iterator iter = checkouts.iterator(); iter.hasNext();) {
            FeatureCheckout fc = (FeatureCheckout) iter.next();
            if (fc.isValid()) {
                return "[" 
                    + fc.getFeatureName() 
                    + " " + fc.getFeatureVersion() + "] " 
                    + describeExpiry(fc);
            }
        }
        return "No checked out license";
    }
    
    /**
     * Describes the expiry state for a checkout.
     * @param fc the checkout to describe
     * @return an appropriate describe message
     */
    private String describeExpiry(FeatureCheckout fc) {
            
        if (fc == null) {
            return "";
        }

        int days = fc.getDaysUntilExpiry();
        if (days == -1) {
            return "The license is not check out";
        } 
        if (days == -3650000) {
            return "Permanent license";
        }

        if (days == -10) {
            return "The license has expired";
        }
            
        return "Days left: " + fc.getDaysUntilExpiry();
    }

    /**
     * Checks in all but who are not from a specific checkuot.
     * @param exception The checkouts to not check in
     */
    public void checkInOthers(String exception) {
        for (Iterator iter = checkouts.iterator(); iter.hasNext();) {
            FeatureCheckout fc = (FeatureCheckout) iter.next();
            if (fc.isValid() && !fc.getFeatureName().equals(exception)) {
                fc.checkIn();
            }
        }        
    }

    /**
     * Is a vendor daemon server used or is the license source a file?
     * @return <code>true</code> if the license source refers to a server,
     *         <code>false</code> otherwise
     */
    public boolean isServerSource() {
        if (licenseSource == null) {
            return false;
        }
        return licenseSource.contains("@");
    }
}
