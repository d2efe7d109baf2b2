/*
 * Stand-in for the FlexNet (FLEXlm) licensing library, which no registry serves. It always refuses:
 * no licence source holds a feature, no checkout succeeds, no key is made or checked.
 */
package com.macrovision.flexlm;

public interface FlexlmConstants {
	/** Error number of a refused checkout: the feature is not in any licence source. */
	int LM_NOFEATURE = -5;
}
