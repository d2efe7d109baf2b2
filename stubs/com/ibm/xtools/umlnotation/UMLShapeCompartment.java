/* Stand-in for IBM Rational Software Architect (RSA), not served by any registry:
 * the compartment of a shape that holds the shapes nested in it. */
package com.ibm.xtools.umlnotation;

import org.eclipse.gmf.runtime.notation.BasicCompartment;

public interface UMLShapeCompartment extends BasicCompartment {
}
