/*
 * Stand-in for the FlexNet (FLEXlm) licensing library, which no registry serves. It always refuses:
 * no licence source holds a feature, no checkout succeeds, no key is made or checked.
 */
package com.macrovision.flexlm;

import java.util.EventObject;

public class HeartbeatEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public HeartbeatEvent(Heartbeat source) {
		super(source);
	}
}
