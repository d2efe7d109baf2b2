/*
 * Heartbeat listener that drops the license held by its adapter's entry when a reconnect fails.
 */
package com.jalroria.mma.lm.flexnet.license;

import com.macrovision.flexlm.HeartbeatAdapter;
import com.macrovision.flexlm.HeartbeatEvent;

class EntryHeartbeatAdapter
  extends HeartbeatAdapter
{
  final EntryConnectionAdapter dataAdapter;
  
  EntryHeartbeatAdapter(EntryConnectionAdapter dataAdapter)
  {
    this.dataAdapter = dataAdapter;
  }
  
  public void reconnectFailed(HeartbeatEvent event)
  {
    // Once the field is null, the entry reports not checked out, and the next checkOut builds a
    // new License.
    this.dataAdapter.entry.license = null;
  }
}
