package com.jalroria.mma.api;

import com.jalroria.mma.TestModels;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.business.relations.ModelChecker;
import com.jalroria.mma.business.rules.ActivationJob;
import com.jalroria.mma.business.rules.CheckerFactory;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ElementKindResolver;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.uml.MetaModelBuilder;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IExecutableExtensionFactory;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.InstanceValue;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.PrimitiveType;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.resource.UMLResource;

/**
 * Runs in the plug-in (BatchValidationTest starts it in Eclipse as an application of this test
 * fragment): makes a metamodel and a model with the UML2 API and validates the model as
 * NonUiValidation.run does once the licence check has passed. Prints one line per problem, then
 * the findings of Validate Metamodel on the metamodel, then what the helpers answer for a sketch model and what
 * headless validation answers for a format it does not know.
 */
public class BatchValidationRun implements IApplication {
	/** The model with its classes Pump and Valve, its metamodel and the activation manager that validated it, for runs that go on from here. */
	protected Model model;
	protected Class pump;
	protected Class valve;
	protected MetaModel mmaMetamodel;
	protected Model metamodel;
	protected ActivationManager manager;

	@Override
	public Object start(IApplicationContext context) throws Exception {
		ResourceSet resourceSet = new ResourceSetImpl();
		TransactionalEditingDomain.Factory.INSTANCE.createEditingDomain(resourceSet);

		// The MMA profile: a metaclass's item kind is a stereotype named after the kind.
		Profile profile = UMLFactory.eINSTANCE.createProfile();
		profile.setName("MMA");
		resourceSet.createResource(URI.createURI("test:/mma.profile.uml")).getContents().add(profile);
		Model umlMetamodel = (Model) resourceSet.getResource(URI.createURI(UMLResource.UML_METAMODEL_URI), true).getContents().get(0);
		Class metaclass = (Class) umlMetamodel.getOwnedType("Class");
		profile.createMetaclassReference(metaclass);
		Class packageMetaclass = (Class) umlMetamodel.getOwnedType("Package");
		profile.createMetaclassReference(packageMetaclass);
		Stereotype metaModelKind = profile.createOwnedStereotype("metaModel", false);
		metaModelKind.createExtension(packageMetaclass, false);
		Stereotype modelKind = profile.createOwnedStereotype("model", false);
		modelKind.createExtension(metaclass, false);
		Stereotype classKind = profile.createOwnedStereotype("class", false);
		classKind.createExtension(metaclass, false);
		profile.define();
		Model primitives = (Model) resourceSet.getResource(URI.createURI(UMLResource.UML_PRIMITIVE_TYPES_LIBRARY_URI), true).getContents().get(0);

		// Metamodel: a system owns blocks, and a block's name starts with P.
		metamodel = UMLFactory.eINSTANCE.createModel();
		metamodel.setName("Blocks");
		resourceSet.createResource(URI.createURI("test:/blocks.uml")).getContents().add(metamodel);
		metamodel.applyProfile(profile);
		metamodel.applyStereotype(metaModelKind);
		Class system = metamodel.createOwnedClass("System", false);
		system.applyStereotype(modelKind);
		Class block = metamodel.createOwnedClass("Block", false);
		block.applyStereotype(classKind);
		block.createOwnedAttribute("name", (PrimitiveType) primitives.getOwnedType("String"), 1, 1).setDefault("P.*");
		system.createAssociation(true, AggregationKind.COMPOSITE_LITERAL, "blocks", 0, -1, block,
				false, AggregationKind.NONE_LITERAL, "system", 1, 1);

		// Model: a block named as the rule says, and one that is not.
		model = UMLFactory.eINSTANCE.createModel();
		model.setName("Plant");
		resourceSet.createResource(URI.createURI("test:/plant.uml")).getContents().add(model);
		pump = model.createOwnedClass("Pump", false);
		valve = model.createOwnedClass("Valve", false);

		// NonUiValidation.run, behind its licence check.
		manager = new ActivationManager(true);
		mmaMetamodel = new MetaModelBuilder().getMetaModel(metamodel, true);
		ActivationTracker tracker = ActivationTracker.create(manager, mmaMetamodel, model, true);
		MarkValidator handler = tracker.getHandler();
		Set topLevelKinds = handler.findApplicableKinds(model);
		System.out.println("TOP " + ((Metaclass) topLevelKinds.iterator().next()).getName());
		int totalTicks = ModelElementAccess.countReferences(model) * 5;
		ActivationJob job = CheckerFactory.create(handler, model, (Metaclass) topLevelKinds.iterator().next(), 1000, totalTicks, null);
		job.run();
		manager.activate(tracker);
		for (Object each : manager.getAllElements()) {
			Problem problem = (Problem) each;
			System.out.println("PROBLEM " + ((org.eclipse.uml2.uml.NamedElement) problem.getModelElement()).getName()
					+ ": " + problem.getMessage() + " (" + problem.getDetail() + ")");
		}
		// Validate Metamodel (ValidateMetamodelAction.run): the findings it writes to the console.
		ModelChecker checker = new ModelChecker(new MetaModelBuilder().getMetaModel(metamodel, false));
		checker.validate();
		System.out.println("METAMODEL CHECK " + checker.getProblems());
		// A sketch of its own, so the validated model stays as it is: the item name the report gives an unnamed
		// dependency, the kind of a plain constraint, and a slot value checked against its feature before the slot exists.
		Model sketch = TestModels.createModel("Sketch");
		Class a = sketch.createOwnedClass("A", false);
		Class b = sketch.createOwnedClass("B", false);
		System.out.println("DESCRIPTION" + ModelElementHelper.getDescription(a.createDependency(b), true));
		ItemKind ruleKind = ElementKindResolver.getItemKind(sketch.createOwnedRule("rule"));
		System.out.println("CONSTRAINT KIND " + (ruleKind == null ? "none" : ruleKind.getLabel()));
		ItemProperties slot = new ItemProperties(UmlItemKinds.SLOT);
		slot.setValue(UmlMarkRegistry.definingFeatureProperty, a.createOwnedAttribute("part", b, 1, 1));
		InstanceValue value = UMLFactory.eINSTANCE.createInstanceValue();
		value.setType(b);
		slot.setValue(UmlMarkRegistry.instanceValueMark, value);
		System.out.println("SLOT VALUE VALID " + ModelElementHelper.isMultiplicityValid(null, UmlMarkRegistry.instanceValueMark, slot));
		// Headless validation of the model saved to a file, with a format it does not know; in this application alone,
		// since after it the runs that go on from here found no workbench.
		if (getClass() == BatchValidationRun.class) {
			File plant = new File(Platform.getInstanceLocation().getURL().getPath(), "plant.uml");
			Resource saved = new ResourceSetImpl().createResource(URI.createFileURI(plant.getAbsolutePath()));
			saved.getContents().add(EcoreUtil.copy(model));
			saved.save(null);
			try {
				HeadlessValidation.validateModelFiles(plant.getAbsolutePath(), "", "", plant.getAbsolutePath() + ".csv", System.out, "xml", false);
				System.out.println("HEADLESS xml validated");
			} catch (RuntimeException e) {
				System.out.println("HEADLESS xml " + e.getMessage());
			}
		}
		System.out.println("VALIDATED");
		return IApplication.EXIT_OK;
	}

	/** Validates the model again in the program's own activation manager, which views, charts and wizards read. */
	protected void activateInProgram() {
		ActivationTracker tracker = ActivationTracker.create(ActivationManager.getInstance(), mmaMetamodel, model, true);
		MarkValidator handler = tracker.getHandler();
		Metaclass top = (Metaclass) handler.findApplicableKinds(model).iterator().next();
		CheckerFactory.create(handler, model, top, 1000, ModelElementAccess.countReferences(model) * 5, null).run();
		ActivationManager.getInstance().activate(tracker);
	}

	@Override
	public void stop() {
	}

	/**
	 * The tool adapter of a host without diagrams, selection or editors: every answer is an empty
	 * set or list, false, 0 or null. The data names the adapter interface to make.
	 */
	public static class HostAdapters implements IExecutableExtensionFactory, IExecutableExtension {
		private java.lang.Class adapterType;

		@Override
		public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
			try {
				adapterType = java.lang.Class.forName((String) data);
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException(e);
			}
		}

		@Override
		public Object create() {
			return Proxy.newProxyInstance(adapterType.getClassLoader(), new java.lang.Class[] { adapterType }, (proxy, method, args) -> {
				java.lang.Class type = method.getReturnType();
				if (type == boolean.class) {
					return Boolean.FALSE;
				}
				if (type == int.class) {
					return Integer.valueOf(0);
				}
				if (type == String.class && method.getName().equals("getToolName")) {
					return "Test";
				}
				if (type.isAssignableFrom(Set.class)) {
					return Collections.emptySet();
				}
				if (type.isAssignableFrom(List.class)) {
					return Collections.emptyList();
				}
				return null;
			});
		}
	}
}
