/*
 * Tracks one feature and version pair and the License object checked out for it. checkOut creates
 * the License on its first call and reuses it afterwards. It attaches a connection adapter whose
 * heartbeat can set the license back to null. Errors are kept in errorMessage and also returned,
 * so a null return means success. Queries return -1 or an empty string when no license is held.
 */
package com.jalroria.mma.lm.flexnet.license;

import com.macrovision.flexlm.FeatureSpecifier;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.License;
import com.macrovision.flexlm.VendorInfo;

final class LicenseEntry
{
  private String featureName;
  private String featureVersion;
  private VendorInfo vendorInfo;
  /**
   * Package-visible so the heartbeat listener can clear it; null means no License object exists
   * yet or it has been dropped.
   */
  License license;
  private String errorMessage;
  
  LicenseEntry(String featureName, String version, VendorInfo vendorInfo)
  {
    this.featureName = featureName;
    this.featureVersion = version;
    this.vendorInfo = vendorInfo;
    this.license = null;
    this.errorMessage = "";
  }
  
  String getFeatureName()
  {
    return this.featureName;
  }
  
  String getFeatureVersion()
  {
    return this.featureVersion;
  }
  
  String getLicensedVersion()
  {
    if ((this.license != null) && (this.license.getFeature() != null)) {
      return this.license.getFeature().getVersion();
    }
    return "";
  }
  
  boolean isCheckedOut()
  {
    // A License object that holds zero licenses does not count as checked out.
    return (this.license != null) && (this.license.getCount() > 0);
  }
  
  int getCount()
  {
    if (this.license == null) {
      return -1;
    }
    return this.license.getCount();
  }
  
  /**
   * Returns -1 when not checked out; otherwise it returns the feature's own value, which
   * LicenseManager.describeStatus maps through its special values.
   */
  int getDaysRemaining()
  {
    if (!isCheckedOut()) {
      return -1;
    }
    return this.license.getFeature().daysUntilExpiration();
  }
  
  String getErrorMessage()
  {
    return this.errorMessage;
  }
  
  String checkOut(String licenseSource, int count)
  {
    // A null or empty source fails before any existing license is touched.
    if ((licenseSource == null) || (licenseSource.equals("")))
    {
      this.errorMessage = "No license source configured.";
      return this.errorMessage;
    }
    try
    {
      if (this.license == null)
      {
        FeatureSpecifier feature = new FeatureSpecifier(this.featureName, this.featureVersion);
        this.license = new License(feature, licenseSource, this.vendorInfo, new EntryConnectionAdapter(this));
        if (this.license.getLicenseSource() != null) {
          this.license.getLicenseSource().enableDateSetbackDetection(true);
        }
      }
      // Runs on every call, including when the reused License already holds licenses.
      this.license.checkout(count);
      return null;
    }
    catch (FlexlmException e)
    {
      this.errorMessage = e.getMessage();
      return this.errorMessage;
    }
  }
  
  String checkIn()
  {
    try
    {
      // When nothing is held, this is a no-op that returns null; only a library error returns the
      // stored message.
      if ((this.license != null) && (this.license.getCount() > 0))
      {
        this.license.checkin();
      }
      return null;
    }
    catch (FlexlmException e)
    {
      this.errorMessage = e.getMessage();
    }
    return this.errorMessage;
  }
}
