/*
 * Callback that populateDetails runs after filling its details grid, passing the grid composite
 * and the key and value fonts.
 */
package com.jalroria.mma.ui.views.navigation;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;

public interface SectionDecorator {

	public void decorate(
			Composite parent,
			Font descriptionFont,
			Font descriptionFont2);
}
