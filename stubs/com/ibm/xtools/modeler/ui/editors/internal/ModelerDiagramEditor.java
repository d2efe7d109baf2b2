/* Stand-in for IBM Rational Software Architect (RSA), not served by any registry:
 * the host's UML diagram editor. It is not rebuilt; this only gives its type. */
package com.ibm.xtools.modeler.ui.editors.internal;

import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditorWithFlyOutPalette;

public abstract class ModelerDiagramEditor extends DiagramEditorWithFlyOutPalette {
}
