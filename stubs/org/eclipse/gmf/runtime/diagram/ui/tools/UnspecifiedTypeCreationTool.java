/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.diagram.ui, not served by any registry):
 * a GEF creation tool for one of several element types. The host's type-based creation requests
 * are not rebuilt: the callers create their elements themselves. Called members only. */
package org.eclipse.gmf.runtime.diagram.ui.tools;

import java.util.List;

import org.eclipse.gef.tools.CreationTool;

public class UnspecifiedTypeCreationTool extends CreationTool {

	public UnspecifiedTypeCreationTool(List<?> elementTypes) {
	}
}
