/* Stand-in for IBM Rational Software Architect (RSA), not served by any registry:
 * the EMF package of the UML notation types, built at run time over GMF notation, so that
 * diagrams, shapes, compartments and connectors keep their kind when a model is saved and
 * loaded again. */
package com.ibm.xtools.umlnotation;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.gmf.runtime.notation.NotationPackage;
import org.eclipse.gmf.runtime.notation.impl.DiagramImpl;
import org.eclipse.gmf.runtime.notation.impl.EdgeImpl;
import org.eclipse.gmf.runtime.notation.impl.NodeImpl;

/**
 * Declares the four EClasses in field order after PACKAGE exists, since eClass adds each one to
 * it; the static block then adds the description attribute and registers a factory under NS_URI.
 * Each Impl sets its own EClass, so saved views keep that type, and loading maps it back through
 * the factory; any other class falls to EFactoryImpl.
 */
public final class UMLNotation {

	public static final String NS_URI = "http:///com/ibm/xtools/umlnotation.ecore";

	public static final EPackage PACKAGE = EcoreFactory.eINSTANCE.createEPackage();
	public static final EClass UML_DIAGRAM = eClass("UMLDiagram", NotationPackage.eINSTANCE.getDiagram());
	public static final EClass UML_SHAPE = eClass("UMLShape", NotationPackage.eINSTANCE.getNode());
	public static final EClass UML_SHAPE_COMPARTMENT = eClass("UMLShapeCompartment", NotationPackage.eINSTANCE.getNode());
	public static final EClass UML_CONNECTOR = eClass("UMLConnector", NotationPackage.eINSTANCE.getEdge());
	public static final EAttribute DESCRIPTION = EcoreFactory.eINSTANCE.createEAttribute();

	static {
		PACKAGE.setName("umlnotation");
		PACKAGE.setNsPrefix("umlnotation");
		PACKAGE.setNsURI(NS_URI);
		DESCRIPTION.setName("description");
		DESCRIPTION.setEType(EcorePackage.eINSTANCE.getEString());
		UML_DIAGRAM.getEStructuralFeatures().add(DESCRIPTION);
		PACKAGE.setEFactoryInstance(new EFactoryImpl() {
			@Override
			public EObject create(EClass eClass) {
				return eClass == UML_DIAGRAM ? createDiagram() : eClass == UML_SHAPE ? createShape()
						: eClass == UML_SHAPE_COMPARTMENT ? createShapeCompartment()
						: eClass == UML_CONNECTOR ? createConnector() : super.create(eClass);
			}
		});
		EPackage.Registry.INSTANCE.put(NS_URI, PACKAGE);
	}

	private UMLNotation() {
	}

	private static EClass eClass(String name, EClass superType) {
		EClass eClass = EcoreFactory.eINSTANCE.createEClass();
		eClass.setName(name);
		eClass.getESuperTypes().add(superType);
		PACKAGE.getEClassifiers().add(eClass);
		return eClass;
	}

	public static UMLDiagram createDiagram() {
		return new UMLDiagramImpl();
	}

	public static UMLShape createShape() {
		return new UMLShapeImpl();
	}

	public static UMLShapeCompartment createShapeCompartment() {
		return new UMLShapeCompartmentImpl();
	}

	public static UMLConnector createConnector() {
		return new UMLConnectorImpl();
	}

	private static final class UMLDiagramImpl extends DiagramImpl implements UMLDiagram {
		UMLDiagramImpl() {
			eSetClass(UML_DIAGRAM);
		}

		public String getDescription() {
			return (String) eGet(DESCRIPTION);
		}

		public void setDescription(String value) {
			eSet(DESCRIPTION, value);
		}
	}

	private static final class UMLShapeImpl extends NodeImpl implements UMLShape {
		UMLShapeImpl() {
			eSetClass(UML_SHAPE);
		}
	}

	private static final class UMLShapeCompartmentImpl extends NodeImpl implements UMLShapeCompartment {
		UMLShapeCompartmentImpl() {
			eSetClass(UML_SHAPE_COMPARTMENT);
		}
	}

	private static final class UMLConnectorImpl extends EdgeImpl implements UMLConnector {
		UMLConnectorImpl() {
			eSetClass(UML_CONNECTOR);
		}
	}
}
