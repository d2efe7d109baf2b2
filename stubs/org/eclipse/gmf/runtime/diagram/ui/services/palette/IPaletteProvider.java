/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.diagram.ui, not served by any registry):
 * a provider that contributes entries to a diagram editor's palette. Called members only. */
package org.eclipse.gmf.runtime.diagram.ui.services.palette;

import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.ui.IEditorPart;

public interface IPaletteProvider {

	void contributeToPalette(IEditorPart editor, Object content, PaletteRoot root, Map predefinedEntries);

	void setContributions(IConfigurationElement configElement);
}
