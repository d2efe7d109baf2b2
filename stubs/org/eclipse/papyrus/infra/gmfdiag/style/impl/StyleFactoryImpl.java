/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.gmfdiag.style.impl.StyleFactoryImpl), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.gmfdiag.style.impl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.gmf.runtime.notation.NotationPackage;
import org.eclipse.papyrus.infra.gmfdiag.style.PapyrusDiagramStyle;

/**
 * Makes Papyrus diagram styles. The style package is built here (a notation Style with an owner
 * reference and a diagram kind id) and registered, so that notation files keep the styles.
 */
public class StyleFactoryImpl {
	public static final String NS_URI = "http://www.eclipse.org/papyrus/infra/gmfdiag/style";
	static final EClass PAPYRUS_DIAGRAM_STYLE;
	static final EReference OWNER;
	static final EAttribute DIAGRAM_KIND_ID;

	static {
		EcoreFactory ecore = EcoreFactory.eINSTANCE;
		EPackage ePackage = ecore.createEPackage();
		ePackage.setName("style");
		ePackage.setNsPrefix("style");
		ePackage.setNsURI(NS_URI);
		PAPYRUS_DIAGRAM_STYLE = ecore.createEClass();
		PAPYRUS_DIAGRAM_STYLE.setName("PapyrusDiagramStyle");
		PAPYRUS_DIAGRAM_STYLE.getESuperTypes().add(NotationPackage.Literals.STYLE);
		OWNER = ecore.createEReference();
		OWNER.setName("owner");
		OWNER.setEType(EcorePackage.Literals.EOBJECT);
		DIAGRAM_KIND_ID = ecore.createEAttribute();
		DIAGRAM_KIND_ID.setName("diagramKindId");
		DIAGRAM_KIND_ID.setEType(EcorePackage.Literals.ESTRING);
		PAPYRUS_DIAGRAM_STYLE.getEStructuralFeatures().add(OWNER);
		PAPYRUS_DIAGRAM_STYLE.getEStructuralFeatures().add(DIAGRAM_KIND_ID);
		ePackage.getEClassifiers().add(PAPYRUS_DIAGRAM_STYLE);
		ePackage.setEFactoryInstance(new org.eclipse.emf.ecore.impl.EFactoryImpl() {
			@Override
			public EObject create(EClass eClass) {
				// Any EClass passed in gives a PapyrusDiagramStyle in this stub, even one from
				// another package, whereas a generated EMF factory throws IllegalArgumentException
				// for a class it does not define.
				return new PapyrusDiagramStyleImpl();
			}
		});
		EPackage.Registry.INSTANCE.put(NS_URI, ePackage);
	}

	public PapyrusDiagramStyle createPapyrusDiagramStyle() {
		return new PapyrusDiagramStyleImpl();
	}

	static class PapyrusDiagramStyleImpl extends DynamicEObjectImpl implements PapyrusDiagramStyle {
		PapyrusDiagramStyleImpl() {
			super(PAPYRUS_DIAGRAM_STYLE);
		}

		public EObject getOwner() {
			return (EObject) eGet(OWNER);
		}

		public void setOwner(EObject owner) {
			eSet(OWNER, owner);
		}

		public String getDiagramKindId() {
			return (String) eGet(DIAGRAM_KIND_ID);
		}

		public void setDiagramKindId(String diagramKindId) {
			eSet(DIAGRAM_KIND_ID, diagramKindId);
		}
	}
}
