/*
 * Stand-in for the FlexNet (FLEXlm) licensing library, which no registry serves. It always refuses:
 * no licence source holds a feature, no checkout succeeds, no key is made or checked.
 */
package com.macrovision.flexlm;

public abstract class HostId {
	public abstract HostId createNew(String keyValuePair);

	public abstract HostId[] getCurrentHostIds();

	public abstract String getKeyword();

	public abstract int getType();

	public abstract Object getValue();

	public abstract boolean isCurrentHost();
}
