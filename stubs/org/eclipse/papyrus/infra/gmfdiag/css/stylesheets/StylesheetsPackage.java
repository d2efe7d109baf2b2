/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.gmfdiag.css.stylesheets.StylesheetsPackage), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.gmfdiag.css.stylesheets;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;

/** The style sheet metamodel, built here and registered so that notation files keep the sheets. */
public final class StylesheetsPackage {
	public static final String NS_URI = "http://www.eclipse.org/papyrus/infra/gmfdiag/css";
	/**
	 * Unlike the generated Papyrus package, which is itself an EPackage reached through eINSTANCE,
	 * this stub keeps its metamodel in the ePackage field and is reached through INSTANCE.
	 */
	public static final StylesheetsPackage INSTANCE = new StylesheetsPackage();

	public final EPackage ePackage;
	public final EClass styleSheet;
	public final EClass styleSheetReference;
	public final EAttribute path;
	public final EClass modelStyleSheets;
	public final EReference stylesheets;

	private StylesheetsPackage() {
		EcoreFactory ecore = EcoreFactory.eINSTANCE;
		ePackage = ecore.createEPackage();
		ePackage.setName("stylesheets");
		ePackage.setNsPrefix("stylesheets");
		ePackage.setNsURI(NS_URI);
		styleSheet = ecore.createEClass();
		styleSheet.setName("StyleSheet");
		styleSheet.setAbstract(true);
		styleSheetReference = ecore.createEClass();
		styleSheetReference.setName("StyleSheetReference");
		styleSheetReference.getESuperTypes().add(styleSheet);
		path = ecore.createEAttribute();
		path.setName("path");
		path.setEType(EcorePackage.Literals.ESTRING);
		styleSheetReference.getEStructuralFeatures().add(path);
		modelStyleSheets = ecore.createEClass();
		modelStyleSheets.setName("ModelStyleSheets");
		stylesheets = ecore.createEReference();
		stylesheets.setName("stylesheets");
		stylesheets.setEType(styleSheet);
		stylesheets.setUpperBound(-1);
		stylesheets.setContainment(true);
		modelStyleSheets.getEStructuralFeatures().add(stylesheets);
		ePackage.getEClassifiers().add(styleSheet);
		ePackage.getEClassifiers().add(styleSheetReference);
		ePackage.getEClassifiers().add(modelStyleSheets);
		EPackage.Registry.INSTANCE.put(NS_URI, ePackage);
	}

	public EReference getModelStyleSheets_Stylesheets() {
		return stylesheets;
	}
}
