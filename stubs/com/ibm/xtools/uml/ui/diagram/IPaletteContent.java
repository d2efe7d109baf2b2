/* Stand-in for IBM Rational Software Architect (RSA), not served by any registry:
 * what a diagram palette holds, for the diagram it belongs to. Called members only. */
package com.ibm.xtools.uml.ui.diagram;

public interface IPaletteContent {

	Object getDiagram();
}
