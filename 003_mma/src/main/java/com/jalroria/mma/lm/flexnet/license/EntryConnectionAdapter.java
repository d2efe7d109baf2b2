/*
 * Connection adapter tied to one license entry; when the library sets up a heartbeat, it registers
 * a listener that can clear that entry's license.
 */
package com.jalroria.mma.lm.flexnet.license;

import com.macrovision.flexlm.ConnectionDataAdapter;
import com.macrovision.flexlm.Heartbeat;

class EntryConnectionAdapter
  extends ConnectionDataAdapter
{
  final LicenseEntry entry;
  
  EntryConnectionAdapter(LicenseEntry entry)
  {
    this.entry = entry;
  }
  
  public void initHeartbeat(Heartbeat heartbeat)
  {
    heartbeat.addHeartbeatListener(new EntryHeartbeatAdapter(this));
  }
}
