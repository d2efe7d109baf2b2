/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.gmfdiag.css.stylesheets.impl.StylesheetsFactoryImpl), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.gmfdiag.css.stylesheets.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.papyrus.infra.gmfdiag.css.stylesheets.ModelStyleSheets;
import org.eclipse.papyrus.infra.gmfdiag.css.stylesheets.StyleSheet;
import org.eclipse.papyrus.infra.gmfdiag.css.stylesheets.StyleSheetReference;
import org.eclipse.papyrus.infra.gmfdiag.css.stylesheets.StylesheetsFactory;
import org.eclipse.papyrus.infra.gmfdiag.css.stylesheets.StylesheetsPackage;

/** Makes style sheet objects of the style sheet metamodel (also when a notation file is read). */
public class StylesheetsFactoryImpl extends EFactoryImpl implements StylesheetsFactory {

	public StylesheetsFactoryImpl() {
		getStylesheetsPackage().ePackage.setEFactoryInstance(this);
	}

	public StylesheetsPackage getStylesheetsPackage() {
		return StylesheetsPackage.INSTANCE;
	}

	@Override
	public EObject create(EClass eClass) {
		if (eClass == getStylesheetsPackage().modelStyleSheets) {
			return createModelStyleSheets();
		}
		// Every class other than ModelStyleSheets, including the abstract StyleSheet, gives a
		// StyleSheetReference in this stub, whereas a generated EMF factory throws
		// IllegalArgumentException for a class it cannot create.
		return createStyleSheetReference();
	}

	public StyleSheetReference createStyleSheetReference() {
		return new StyleSheetReferenceImpl();
	}

	public ModelStyleSheets createModelStyleSheets() {
		return new ModelStyleSheetsImpl();
	}

	static class StyleSheetReferenceImpl extends DynamicEObjectImpl implements StyleSheetReference {
		StyleSheetReferenceImpl() {
			super(StylesheetsPackage.INSTANCE.styleSheetReference);
		}

		public String getPath() {
			return (String) eGet(StylesheetsPackage.INSTANCE.path);
		}

		public void setPath(String path) {
			eSet(StylesheetsPackage.INSTANCE.path, path);
		}
	}

	static class ModelStyleSheetsImpl extends DynamicEObjectImpl implements ModelStyleSheets {
		ModelStyleSheetsImpl() {
			super(StylesheetsPackage.INSTANCE.modelStyleSheets);
		}

		@SuppressWarnings("unchecked")
		public EList<StyleSheet> getStylesheets() {
			return (EList<StyleSheet>) eGet(StylesheetsPackage.INSTANCE.stylesheets);
		}
	}
}
