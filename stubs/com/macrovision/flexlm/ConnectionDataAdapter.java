/*
 * Stand-in for the FlexNet (FLEXlm) licensing library, which no registry serves. It always refuses:
 * no licence source holds a feature, no checkout succeeds, no key is made or checked.
 */
package com.macrovision.flexlm;

/**
 * Hook that a licence calls when it opens a connection to a licence server.
 */
public class ConnectionDataAdapter {
	public void initHeartbeat(Heartbeat heartbeat) {
	}
}
