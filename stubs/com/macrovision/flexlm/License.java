/*
 * Stand-in for the FlexNet (FLEXlm) licensing library, which no registry serves. It always refuses:
 * no licence source holds a feature, no checkout succeeds, no key is made or checked.
 */
package com.macrovision.flexlm;

/**
 * A licence for one feature from one source. Every checkout is refused, so it never holds a unit.
 */
public class License {
	private final FeatureSpecifier featureSpecifier;
	private final LicenseSource licenseSource;

	public License(FeatureSpecifier featureSpecifier, String licenseSource, VendorInfo vendorInfo,
			ConnectionDataAdapter connectionDataAdapter) {
		this.featureSpecifier = featureSpecifier;
		this.licenseSource = LicenseSource.createLicenseSource(licenseSource, vendorInfo, null);
	}

	/**
	 * @throws FlexlmException always: the feature is in no licence source
	 */
	public void checkout(int count) {
		throw new FlexlmException(FlexlmConstants.LM_NOFEATURE, 0, "No such feature exists. Feature: "
				+ featureSpecifier.getName() + ", version: " + featureSpecifier.getVersion() + ", license path: " + licenseSource);
	}

	public void checkin() {
	}

	/**
	 * @return 0: no unit is held
	 */
	public int getCount() {
		return 0;
	}

	/**
	 * @return null: no feature line was granted
	 */
	public Feature getFeature() {
		return null;
	}

	public LicenseSource getLicenseSource() {
		return licenseSource;
	}
}
