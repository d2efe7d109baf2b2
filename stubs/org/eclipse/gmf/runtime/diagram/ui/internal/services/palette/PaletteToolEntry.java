/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.diagram.ui, not served by any registry):
 * a palette entry whose tool its palette factory makes. Called members only. */
package org.eclipse.gmf.runtime.diagram.ui.internal.services.palette;

import org.eclipse.gef.Tool;
import org.eclipse.gef.palette.CreationToolEntry;
import org.eclipse.gmf.runtime.diagram.ui.services.palette.PaletteFactory;

public class PaletteToolEntry extends CreationToolEntry {

	private final PaletteFactory paletteFactory;

	public PaletteToolEntry(String id, String label, PaletteFactory paletteFactory) {
		super(label, null, null, null, null);
		setId(id);
		this.paletteFactory = paletteFactory;
	}

	@Override
	public Tool createTool() {
		return paletteFactory.createTool(getId());
	}
}
