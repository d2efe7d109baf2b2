/* Stand-in for IBM Rational Software Architect (RSA), not served by any registry:
 * a connector (edge) on a UML diagram. */
package com.ibm.xtools.umlnotation;

import org.eclipse.gmf.runtime.notation.Edge;

public interface UMLConnector extends Edge {
}
