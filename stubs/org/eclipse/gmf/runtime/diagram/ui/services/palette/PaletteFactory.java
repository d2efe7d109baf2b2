/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.diagram.ui, not served by any registry):
 * makes the tool of a palette entry. Called members only. */
package org.eclipse.gmf.runtime.diagram.ui.services.palette;

import org.eclipse.gef.Tool;

public interface PaletteFactory {

	Tool createTool(String toolId);

	/** A factory that makes no tool until a subclass says which. */
	class Adapter implements PaletteFactory {
		public Tool createTool(String toolId) {
			return null;
		}
	}
}
