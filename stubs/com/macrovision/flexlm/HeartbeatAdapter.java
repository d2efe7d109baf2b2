/*
 * Stand-in for the FlexNet (FLEXlm) licensing library, which no registry serves. It always refuses:
 * no licence source holds a feature, no checkout succeeds, no key is made or checked.
 */
package com.macrovision.flexlm;

/**
 * Receives the events of a licence server connection; every method does nothing unless overridden.
 */
public class HeartbeatAdapter {
	public void reconnectFailed(HeartbeatEvent event) {
	}
}
