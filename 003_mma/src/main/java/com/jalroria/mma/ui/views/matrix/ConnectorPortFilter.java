/*
 * Element filter that PortConnectors exposes as CONNECTOR_PORT_FILTER. PortConnectors casts each
 * element passing the source test to Connector, which this test guarantees.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.Port;

/**
 * Accepts connectors as sources and ports as targets.
 */                                                              
class ConnectorPortFilter implements ElementFilter {
  ConnectorPortFilter() {
  }

  public boolean matchesSource( EModelElement element) {
    return element instanceof Connector;
  }
  
  public boolean matchesTarget( EModelElement element) {
    return element instanceof Port;
  }
  
}
