/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.common.ui, not served by any registry):
 * the icon service. It asks the "icon" adapter of the hint for an SWT image; no icon providers
 * of the host are contributed here, so hints without one get no icon. Called members only. */
package org.eclipse.gmf.runtime.common.ui.services.icon;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.graphics.Image;

public class IconService {

	private static final IconService INSTANCE = new IconService();

	public static IconService getInstance() {
		return INSTANCE;
	}

	public Image getIcon(IAdaptable hint) {
		return hint == null ? null : hint.getAdapter(Image.class);
	}
}
