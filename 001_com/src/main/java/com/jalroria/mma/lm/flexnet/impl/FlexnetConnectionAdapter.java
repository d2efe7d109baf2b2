package com.jalroria.mma.lm.flexnet.impl;

import com.macrovision.flexlm.ConnectionDataAdapter;
import com.macrovision.flexlm.Heartbeat;

/**
 * Adapts the FeatureCheckout structure with an heartbeat listener.
 */
class FlexnetConnectionAdapter extends ConnectionDataAdapter {
    /** The license. */
    final FeatureCheckout license;

    /**
     * Constructor 
     * @param theLicense The license to adapt.
     */
    FlexnetConnectionAdapter(FeatureCheckout theLicense) {
        super();
        license = theLicense;
    }

    /** {@inheritDoc} */
    public void initHeartbeat(Heartbeat theHeartbeat) {
        theHeartbeat.addHeartbeatListener(new HeartbeatListener(this));
    }
}
