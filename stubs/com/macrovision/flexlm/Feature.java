/*
 * Stand-in for the FlexNet (FLEXlm) licensing library, which no registry serves. It always refuses:
 * no licence source holds a feature, no checkout succeeds, no key is made or checked.
 */
package com.macrovision.flexlm;

/**
 * A feature line of a licence source. The refusing sources hold none, so no instance is ever made.
 */
public abstract class Feature {
	public abstract String getVersion();

	public abstract int daysUntilExpiration();

	public abstract boolean isAnIncrement();

	public abstract String getExpirationDate();
}
