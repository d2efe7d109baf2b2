/*
 * Clears the license reference held through the connection adapter when the licensing library's
 * heartbeat reports a failed reconnect.
 */
package com.jalroria.mma.lm.flexnet.impl;

import com.macrovision.flexlm.HeartbeatAdapter;
import com.macrovision.flexlm.HeartbeatEvent;

class HeartbeatListener extends HeartbeatAdapter {

	final FlexnetConnectionAdapter manager;
	
	HeartbeatListener(FlexnetConnectionAdapter manager) {
		super();
		this.manager = manager;
	}

    public void reconnectFailed(HeartbeatEvent event) {
		manager.license.license = null;
    }
	
}
