/*
 * Forwards each dispose event it receives to the owning PropertySheet's widgetDisposed method,
 * passing the event through unchanged.
 */
package com.jalroria.mma.ui.attribute;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class DisposeRelay
    implements DisposeListener {
  final PropertySheet owner;
  DisposeRelay(PropertySheet creator) {
    owner = creator;
  }

  @Override
  public void widgetDisposed(DisposeEvent event) {
    owner.widgetDisposed(event);
  }
}
