/*
 * Stand-in for the FlexNet (FLEXlm) licensing library, which no registry serves. It always refuses:
 * no licence source holds a feature, no checkout succeeds, no key is made or checked.
 */
package com.macrovision.flexlm;

import java.util.ArrayList;
import java.util.List;

/**
 * The connection watch of a licence. As no licence server is ever reached, it sends no events.
 */
public class Heartbeat {
	private final List<HeartbeatAdapter> listeners = new ArrayList<HeartbeatAdapter>();

	public void addHeartbeatListener(HeartbeatAdapter listener) {
		listeners.add(listener);
	}
}
