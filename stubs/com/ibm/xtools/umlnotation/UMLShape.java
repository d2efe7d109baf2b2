/* Stand-in for IBM Rational Software Architect (RSA), not served by any registry:
 * a shape on a UML diagram. */
package com.ibm.xtools.umlnotation;

import org.eclipse.gmf.runtime.notation.Shape;

public interface UMLShape extends Shape {
}
