/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.gmfdiag.css.stylesheets.StylesheetsFactory), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.gmfdiag.css.stylesheets;

import org.eclipse.papyrus.infra.gmfdiag.css.stylesheets.impl.StylesheetsFactoryImpl;

/** Makes style sheet objects. */
public interface StylesheetsFactory {
	StylesheetsFactory eINSTANCE = new StylesheetsFactoryImpl();

	StylesheetsPackage getStylesheetsPackage();

	StyleSheetReference createStyleSheetReference();

	ModelStyleSheets createModelStyleSheets();
}
