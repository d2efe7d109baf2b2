/*
 * Callback that receives a status message for a feature name and version.
 */
package com.jalroria.mma.lm.flexnet.license;

public abstract interface LicenseListener
{
  public abstract void onLicenseStatus(String featureName, String featureVersion, String statusMessage);
}
