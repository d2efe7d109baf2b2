/*
 * Stand-in for the FlexNet (FLEXlm) licensing library, which no registry serves. It always refuses:
 * no licence source holds a feature, no checkout succeeds, no key is made or checked.
 */
package com.macrovision.flexlm;

public class FeatureSpecifier {
	private final String name;
	private final String version;

	public FeatureSpecifier(String name, String version) {
		this.name = name;
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}
}
