/*
 * Stand-in for the FlexNet (FLEXlm) licensing library, which no registry serves. It always refuses:
 * no licence source holds a feature, no checkout succeeds, no key is made or checked.
 */
package com.macrovision.flexlm;

/**
 * A licence file or server list. This stand-in reads none: every source holds no feature.
 */
public class LicenseSource {
	private final String path;
	private boolean dateSetbackDetection = false;

	private LicenseSource(String path) {
		this.path = path;
	}

	/**
	 * @throws FlexlmException when no source is given
	 */
	public static LicenseSource createLicenseSource(String path, VendorInfo vendorInfo, Object options) {
		if (path == null || path.length() == 0) {
			throw new FlexlmException(-1, 0, "Cannot find license file.");
		}
		return new LicenseSource(path);
	}

	public String[] getFeatureList() {
		return new String[0];
	}

	/**
	 * @return null: the source holds no such feature
	 */
	public Feature[] getFeatureDetails(String featureName) {
		return null;
	}

	public void enableDateSetbackDetection(boolean enable) {
		this.dateSetbackDetection = enable;
	}

	public String toString() {
		return path;
	}
}
