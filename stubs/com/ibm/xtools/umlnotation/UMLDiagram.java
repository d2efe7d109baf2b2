/* Stand-in for IBM Rational Software Architect (RSA), not served by any registry:
 * a UML diagram, a GMF notation diagram with a description. Called members only. */
package com.ibm.xtools.umlnotation;

import org.eclipse.gmf.runtime.notation.Diagram;

public interface UMLDiagram extends Diagram {

	String getDescription();

	void setDescription(String value);
}
