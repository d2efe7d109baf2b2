package com.jalroria.mma.rsx.gui;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteRoot;
import org.junit.jupiter.api.Test;

/** The RSA adapter's palette provider: where it finds the creation tab of a diagram editor's palette. */
class RSxDiagramPaletteProviderTest {

	@Test
	void creationTabUnderALaterDrawerIsFound() {
		PaletteRoot palette = new PaletteRoot();
		palette.add(new PaletteDrawer("Geometric Shapes"));
		PaletteDrawer tools = new PaletteDrawer("Tools");
		PaletteRoot creationTab = new PaletteRoot();
		creationTab.setId("creationTab");
		tools.add(creationTab);
		palette.add(tools);

		assertSame(creationTab, new RSxDiagramPaletteProvider().getCreationToolRoot(palette));
	}
}
