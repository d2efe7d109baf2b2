/*
 * Builds a frozen MetaModel from a UML Model and counts the metaclasses a UML element holds.
 * getMetaModel runs buildMetaModel inside the editing domain's runExclusive, or directly for
 * pathmap resources or when there is no domain, and turns failures into a RuntimeException or an
 * error dialog. buildMetaModel runs in phases: it builds the package tree and indexes metaclasses,
 * interfaces, entry groups and enumerations, then links attributes, parts, references and
 * subtypes, prunes disconnected metaclasses, applies constraints and adds a built-in Constraint
 * metaclass before freezing. The instance maps and sets carry results from each phase to the next,
 * so the phases only work in that order.
 */
package com.jalroria.mma.data.uml;

import com.jalroria.mma.util.ErrorCode;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.StorageScope;
import com.jalroria.mma.data.definition.DefaultItem;
import com.jalroria.mma.data.definition.EntryGroup;
import com.jalroria.mma.data.definition.ItemLink;
import com.jalroria.mma.data.definition.LabelledPropertyDefinition;
import com.jalroria.mma.data.definition.MemberGroup;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.MetaPackage;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelException;
import com.jalroria.mma.data.definition.Named;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.definition.PropertyDescriptor;
import com.jalroria.mma.data.definition.RelationGroup;
import com.jalroria.mma.data.definition.ValueType;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.ModelQueries;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult.Impl;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.PackageImport;
import org.eclipse.uml2.uml.PrimitiveType;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.VisibilityKind;

/**
 * One instance holds lookup tables that the build phases fill and read in turn. A lookup in a
 * later phase finds only what an earlier phase registered.
 */
public class MetaModelBuilder {

	/**
	 * Assigned by buildMetaModel before any package is built. buildClassifier, resolveType,
	 * buildAggregation and the linking steps all query it for refinement roots and subtypes, so
	 * they fail while it is still null.
	 */
	public ClassHierarchy modelWrapper = null;

	/**
	 * Reverse of enumsByElement, mapping each MemberGroup back to its UML Enumeration. It is
	 * written only in buildEnumeration.
	 */
	private final Map enumByType = new HashMap();

	/**
	 * Maps a UML Enumeration to its MemberGroup. buildEnumeration uses it to build each
	 * enumeration once, and resolveType uses it to type properties.
	 */
	private final Map enumsByElement = new HashMap();

	/**
	 * Maps each UML entity class to the EntryGroup made by buildPlainClass. resolveType looks up
	 * composite-class property types here.
	 */
	private final Map packagedClassByElement = new HashMap();

	/**
	 * Caches one DefaultItem per optional general class. Every metaclass naming the same general
	 * class then gets the same item instead of a copy.
	 */
	private final Map itemsByClass = new HashMap();

	/**
	 * Metaclasses built from UML classes, excluding interfaces. linkAssociationEnds iterates it,
	 * removeDisconnected prunes it and finishMetaClasses resets what remains. Metaclasses added by
	 * addConstraintClass are never put here.
	 */
	private final Set metaclasses = new HashSet();

	/**
	 * Interface metaclasses from buildInterface. They are pruned alongside metaclasses but only
	 * reset, never checked for child links.
	 */
	private final Set interfaceClasses = new HashSet();

	/**
	 * Maps a UML association-end Property to the ItemLink that buildAggregation made for it.
	 * linkParts and applyConstraints read it, so both must run after every linkClassifier call.
	 */
	private final Map partByProperty = new HashMap();

	/**
	 * Index from UML classifier to Metaclass. buildClassifier and buildInterface register entries,
	 * and every linking step resolves classifiers through find.
	 */
	private final ClassifierKindMap classifierIndex = new ClassifierKindMap(
			this);

	/**
	 * Attribute name suffix that marks a holder of another attribute's default value.
	 */
	private final String defaultSuffix = "_default";

	/**
	 * Holds only nested packages. The root model gets no entry, because buildPackageTree stores a
	 * package only when it has a parent.
	 */
	private final Map packageByUmlPackage = new HashMap();

	public MetaModelBuilder() {

	}

	/**
	 * With throwRuntime true every failure becomes a RuntimeException. Otherwise an error dialog
	 * is shown and null is returned, so callers must handle null.
	 */
	public MetaModel getMetaModel(EModelElement modelElement,
			boolean throwRuntime) {
		try {
			// Pathmap resources are built directly with no editing-domain lookup or transaction.
			if (!ModelElementHelper.isPathmapResource(modelElement)) {
				TransactionalEditingDomain editingDomain = ModelElementAccess
						.getEditingDomain(modelElement);
				// Without an editing domain the build still runs, unlocked, after a warning is
				// logged naming the element or its Java class.
				if (editingDomain == null) {
					String displayName = null;
					if (modelElement instanceof NamedElement) {
						NamedElement namedElement = (NamedElement) modelElement;
						displayName = "Editing domain not available for the metamodel: "
								+ namedElement.getName();
					} else {
						displayName = "Editing domain not available for the "
								+ modelElement.getClass();
					}
					MetaModelAgentPlugin.getDefault().getLog().log(
							new Status(IStatus.WARNING,
									"com.jalroria.mma", displayName));
					return buildMetaModel(modelElement);
				}
				// The runnable is cast to RunnableWithResult.Impl to read its result, so
				// BuildMetaModelRunnable must extend that class.
				Runnable creator = new BuildMetaModelRunnable(this,
						modelElement);
				// runExclusive blocks until the runnable finishes, so the result is read only
				// after the build is complete.
				editingDomain.runExclusive(creator);
				return (MetaModel) ((Impl) creator).getResult();
			} else {
				return buildMetaModel(modelElement);
			}
		} catch (ModelException me) {
			// The message has the form "MetaModel Error:<display name>: <owner node name>:
			// <exception message>".
			if (throwRuntime) {
				String ownerLabel = me.getOwnerNode().getName();
				StringBuffer buf = new StringBuffer();
				buf.append("MetaModel Error:");
				buf.append(ModelElementHelper.getDisplayName(modelElement));
				buf.append(": ");
				buf.append(me.getOwnerNode().getName());
				buf.append(": ");
				buf.append(me.getMessage());
				String message = buf.toString();
				throw new RuntimeException(message);
			} else {
				// Shows the ModelException to the user and aborts with null instead of throwing.
				CommonUi.showMetamodelError(ModelElementHelper
						.getDisplayName(modelElement), me,
						"The invoked operation is aborted.");
				return null;
			}
		} catch (Exception e) {
			if (throwRuntime) {

				// Any other failure is wrapped with its cause kept for the stack trace.
				throw new RuntimeException("Internal Error: " + e.getMessage(),
						e);
			} else {
				CommonUi.showErrorStatus(ErrorCode.ACTIVATION_FAILURE, e);
				return null;
			}
		}
	}

	/**
	 * Returns null for anything but a UML Model. Each phase depends on the one before it:
	 * classifiers must be indexed before linking, links must exist before pruning, and ItemLinks
	 * must exist before constraints refer to them.
	 */
	public final MetaModel buildMetaModel(EModelElement elementIn) {
		if (elementIn instanceof Model) {
			Model umlModel = (Model) elementIn;
			// Must be assigned first, because buildClassifier asks it for the refinement root of
			// each class while the package tree is built.
			modelWrapper = new ClassHierarchy(umlModel);
			// The cast holds because a null parent makes buildPackageTree create a MetaModel
			// rather than a plain MetaPackage.
			MetaModel metaModel = (MetaModel) buildPackage(null, umlModel);
			ClassModel classModel = new ClassModel(metaModel, modelWrapper);
			// Linking needs every metaclass, entry group and enumeration already registered, so it
			// follows the complete package build.
			linkClassifiers(metaModel, classModel);
			// Disconnected metaclasses are pruned only when the hierarchy reports root mappings.
			if (modelWrapper.hasRootMappings()) {
				removeDisconnected(metaModel);
			}
			// Constraints look up ItemLinks in partByProperty, which only exist after linking.
			applyConstraints(metaModel);
			addConstraintClass(metaModel);
			// Runs after pruning, so removed metaclasses are not reset or checked for children.
			finishMetaClasses();
			metaModel.setElement(elementIn);
			// Freezes only after the UML element is attached, since attaching is a change to the
			// model.
			metaModel.freeze();
			return metaModel;
		}
		return null;
	}

	private MetaPackage buildPackage(MetaPackage parent,
			org.eclipse.uml2.uml.Package umlPackage) {
		// Each top-level build gets a fresh visited set, so packages reached through imports are
		// guarded per build.
		return buildPackageTree(parent, umlPackage, new HashSet());
	}

	private MetaPackage buildPackageTree(MetaPackage metaParentPackage,
			org.eclipse.uml2.uml.Package umlPackage, Set recursionControl) {
		// A package reached a second time, for example imported by two packages or through an
		// import cycle, yields null. The caller then skips it, so each UML package becomes one
		// MetaPackage.
		if (recursionControl.contains(umlPackage)) {
			return null;
		}
		recursionControl.add(umlPackage);
		MetaPackage metaPackage = null;
		// Only the top of the tree is a MetaModel. Nested packages are MetaPackages and are
		// indexed in packageByUmlPackage.
		if (metaParentPackage == null) {
			metaPackage = new MetaModel(umlPackage.getName(),
					PackageContents.getPackageLabel(umlPackage));
		} else {
			metaPackage = new MetaPackage(metaParentPackage, umlPackage
					.getName(), PackageContents.getPackageLabel(umlPackage));
			packageByUmlPackage.put(umlPackage, metaPackage);
		}
		// Child packages are built before this package's own classes, so nested content is
		// registered first.
		Set childPackages = PackageContents
				.getNestedAndImportedPackages(umlPackage);
		for (Iterator i = childPackages.iterator(); i.hasNext();) {
			org.eclipse.uml2.uml.Package childPackage = (org.eclipse.uml2.uml.Package) i
					.next();
			MetaPackage metaChildPackage = buildPackageTree(metaPackage,
					childPackage, recursionControl);
			if (metaChildPackage != null) {
				metaPackage.addSubPackage(metaChildPackage);
			}
		}
		Set classes = PackageContents.getClasses(umlPackage);
		for (Iterator j = classes.iterator(); j.hasNext();) {
			org.eclipse.uml2.uml.Class umlClass = (org.eclipse.uml2.uml.Class) j
					.next();
			// Returns null for a class that is not the root of its refinement chain or that
			// carries the void stereotype.
			Metaclass metaclass = buildClassifier(metaPackage, umlClass);
			metaPackage.addMetaclass(metaclass);
		}
		Set interfaces = PackageContents.getInterfaces(umlPackage);
		for (Iterator k = interfaces.iterator(); k.hasNext();) {
			Interface i = (Interface) k.next();
			metaPackage.addMetaclass(buildInterface(metaPackage, i));
		}
		// Entity classes become EntryGroups registered as reference types. Their entries are
		// filled later in linkClassifiers, once types can be resolved.
		Set packages = PackageContents.getEntityClasses(umlPackage);
		for (Iterator ii = packages.iterator(); ii.hasNext();) {
			org.eclipse.uml2.uml.Class structurePackage = (org.eclipse.uml2.uml.Class) ii
					.next();
			EntryGroup entryGroup = buildPlainClass(metaPackage,
					structurePackage);
			metaPackage.addReferenceType(entryGroup);
		}
		Set enumerations = PackageContents.getEnumerations(umlPackage);
		for (Iterator ii = enumerations.iterator(); ii.hasNext();) {
			Enumeration umlBodyEnum = (Enumeration) ii.next();
			// buildEnumeration adds the MemberGroup to the package itself, so its return value is
			// not needed here.
			buildEnumeration(metaPackage, umlBodyEnum);
		}
		metaPackage.setElement(umlPackage);
		return metaPackage;
	}

	private EntryGroup buildPlainClass(MetaPackage parentPackage,
			org.eclipse.uml2.uml.Class umlClass) {
		// The label is empty, and entries are added only in linkClassifiers.
		EntryGroup entryGroup = new EntryGroup(parentPackage, umlClass
				.getName(), "");
		entryGroup.setElement(umlClass);
		packagedClassByElement.put(umlClass, entryGroup);
		return entryGroup;
	}

	private Metaclass buildClassifier(MetaPackage packageIn,
			org.eclipse.uml2.uml.Class umlClass) {
		// Only the root of a refinement chain becomes a metaclass. A refined class returns null,
		// and its properties are reached through the root.
		if (!umlClass.equals(modelWrapper.getRoot(umlClass))) {
			return null;
		}
		if (ClassModel.isVoidStereotyped(umlClass)) {
			return null;
		}
		// The UML metaclass name must be exactly "Class". Any subclass such as a Component named
		// 'X' throws a ModelException with the message "The Component 'X' is not valid in a
		// metamodel".
		if (!"Class".equals(umlClass.eClass().getName())) {
			throw (new ModelException(umlClass, "Invalid classifier",

			"The "
					+ umlClass.eClass().getName()
					+ " '"
					+ umlClass.getName()
					+ "' is not valid in a metamodel"));
		}
		boolean externalFlag = false;
		boolean permitAllFlag = false;
		boolean operationsFlag = false;
		boolean changeFlag = false;
		boolean defaultFlag = false;
		boolean uniqueFlag = false;
		StorageScope storageScope = StorageScope.DEFAULT;
		String operationsExtension = null;
		// Operations act only as markers: a name equal to a Keyword value sets the matching flag,
		// and parameters and bodies are ignored.
		Set operations = ClassModel.getAllOperations(umlClass);
		for (Iterator j = operations.iterator(); j.hasNext();) {
			Operation operation = (Operation) j.next();
			String operationName = operation.getName();
			if (Keyword.EXTERNAL.getValue().equals(operationName)) {
				externalFlag = true;
			}
			if (Keyword.PERMIT_ALL.getValue().equals(operationName)) {
				permitAllFlag = true;
			}
			if (Keyword.SUPPRESS_ADD.getValue().equals(operationName)) {
				operationsFlag = true;
				// The documentation mark on the suppress-add operation becomes the operations
				// extension text passed to the Metaclass.
				operationsExtension = ModelQueries.toDisplayString(ModelQueries
						.getMarkValue(operation,
								UmlMarkRegistry.documentationProperty));
			}
			if (Keyword.SUPPRESS_CHANGE.getValue().equals(operationName)) {
				changeFlag = true;
			}
			if (Keyword.DEFAULT.getValue().equals(operationName)) {
				defaultFlag = true;
			}
			if (Keyword.UNIQUE.getValue().equals(operationName)) {
				uniqueFlag = true;
			}
			// When several storage keywords are present, the last one met in the set's iteration
			// order wins.
			if (Keyword.STORE_IN_DIAGRAM_ROOT_OR_TARGET.getValue().equals(
					operationName)) {
				storageScope = StorageScope.DIAGRAM_ROOT_OR_TARGET;
			}
			if (Keyword.STORE_IN_DIAGRAM_ROOT.getValue().equals(operationName)) {
				storageScope = StorageScope.DIAGRAM_ROOT;
			}
			if (Keyword.STORE_IN_TARGET.getValue().equals(operationName)) {
				storageScope = StorageScope.TARGET;
			}
		}
		// A class is treated as abstract when UML marks it abstract or when another class refines
		// it.
		boolean abstractFlag = umlClass.isAbstract() || modelWrapper.hasRefinement(umlClass);
		ItemKind itemKind = ClassModel.getItemKind(umlClass);
		Metaclass metaclass = new Metaclass(packageIn, itemKind, umlClass
				.getName(), ClassModel.getLabel(umlClass), abstractFlag,
				ClassModel.isPrivate(umlClass), permitAllFlag, externalFlag,
				false, operationsFlag, operationsExtension, changeFlag,
				defaultFlag, uniqueFlag, storageScope);
		// The metaclass is registered in the index before any linking, so later lookups by this
		// UML class find it.
		classifierIndex.register(umlClass, metaclass);
		metaclass.setElement(umlClass);
		metaclasses.add(metaclass);
		return metaclass;
	}

	/**
	 * Returns true for names such as "size_default". These attributes hold a default value instead
	 * of defining a property.
	 */
	private boolean isDefaultValueProperty(Property feature) {
		String propertyName = feature.getName();
		return propertyName.endsWith(defaultSuffix);
	}

	/**
	 * Interface metaclasses have no ItemKind. Their primary and secondary operations fill the
	 * operation-related constructor slots. They go into interfaceClasses rather than metaclasses.
	 */
	private Metaclass buildInterface(MetaPackage mpackageIn, Interface infc) {
		Metaclass metaclass = new Metaclass(mpackageIn, null, infc.getName(),
				InterfaceUtils.getDescription(infc), false, false, false,
				false, true, InterfaceUtils.hasPrimaryOperation(infc),
				InterfaceUtils.getPrimaryOperationDescription(infc),
				InterfaceUtils.hasSecondaryOperation(infc), false, false,
				StorageScope.DEFAULT);
		classifierIndex.register(infc, metaclass);
		interfaceClasses.add(metaclass);
		metaclass.setElement(infc);
		return metaclass;
	}

	/**
	 * carrier is the metaclass of the class that declares the property, and metaclass is the one
	 * receiving it, which may inherit it. Mark kind, bounds, uniqueness, ordering and defaults are
	 * all read from the UML property.
	 */
	private PropertyDefinition buildProperty(Metaclass carrier,
			Metaclass metaclass, Named type, Property property,
			Object defaultValue) {
		MarkKind markKind = PropertyUtils.getMarkKind(metaclass
				.getOwnerModel(), property);
		PropertyDefinition feature = new PropertyDefinition(carrier, metaclass,
				type, markKind, PropertyUtils.toDescriptor(property), property
						.getName(), PropertyUtils.getDescription(property),
				PropertyUtils.getDefaultValueString(property),
				PropertyUtils.getDefaultValueName(property),
				PropertyUtils.getLowerBound(property), PropertyUtils
						.getUpperBound(property), PropertyUtils
						.isUnique(property), PropertyUtils.isOrdered(property),
				defaultValue);
		feature.setElement(property);
		return feature;
	}

	/**
	 * Order matters: per-class linking creates ItemLinks and properties. Association ends then
	 * need those properties, linkParts needs partByProperty, and linkContainers needs the owned
	 * and shared parts that linkParts attaches.
	 */
	private void linkClassifiers(MetaModel mmodelIn, ClassModel classModel) {
		Set metaclasses = mmodelIn.getAllMetaclasses();
		for (Iterator i = metaclasses.iterator(); i.hasNext();) {
			Metaclass metaclass = (Metaclass) i.next();
			// Realizing metaclasses go through linkInterface. linkClassifier would cast their
			// element to a UML Class.
			if (metaclass.isRealizingFlag()) {
				linkInterface(metaclass);
				continue;
			}
			linkClassifier(mmodelIn, metaclass, classModel);
		}
		linkAssociationEnds(mmodelIn);
		linkParts(mmodelIn, classModel);
		linkContainers(mmodelIn);
		// Each non-default attribute of an entity class becomes one PropertyDescriptor, holding
		// its resolved type and the UML default string.
		Set components = mmodelIn.getAllReferenceTypes();
		for (Iterator i = components.iterator(); i.hasNext();) {
			EntryGroup entryGroup = (EntryGroup) i.next();
			org.eclipse.uml2.uml.Class umlClass = (org.eclipse.uml2.uml.Class) entryGroup
					.getElement();
			List umlAttributes = UmlClassHelper.getAllAttributes(umlClass);
			for (Iterator j = umlAttributes.iterator(); j.hasNext();) {
				Property property = (Property) j.next();
				// Here "_default" attributes are simply dropped. Unlike addAttributes, their
				// values are not merged into the matching entry.
				if (isDefaultValueProperty(property)) {
					continue;
				}
				Object umlType = PropertyUtils.getPropertyType(property);
				Named propType = resolveType(umlType);
				String defaultValue = property.getDefault();
				PropertyDescriptor entry = new PropertyDescriptor(property
						.getName(), propType, defaultValue);
				entryGroup.addEntry(entry);
			}
		}
	}

	private void linkClassifier(MetaModel mmodelIn, Metaclass metaclassIn,
			ClassModel classModel) {
		Classifier classifier = (Classifier) metaclassIn.getElement();
		org.eclipse.uml2.uml.Class umlClass = (org.eclipse.uml2.uml.Class) classifier;
		// Attributes are added before any relation, so properties exist when linkAssociationEnds
		// scans them.
		List umlAttributes = classModel.collectSortedAttributes(umlClass);
		addAttributes(metaclassIn, umlAttributes);
		// An ItemLink is built only for composite ends declared by this class itself. Inherited
		// ends get theirs when the declaring class is linked, and linkParts later attaches them to
		// subclasses too.
		List componentRelations = classModel.getCompositeTargets(umlClass);
		for (Iterator j = componentRelations.iterator(); j.hasNext();) {
			Property property = (Property) j.next();
			org.eclipse.uml2.uml.Class association = PropertyUtils
					.getOwnerClass(property);
			if (umlClass.equals(association)) {
				ItemLink part = buildAggregation(metaclassIn, property);
			}
		}
		// For class sources only a refinement root has a metaclass, so other classes are skipped.
		// Non-class sources, such as interfaces, are looked up directly.
		Set containerRecations = classModel.getCompositeSources(umlClass);
		for (Iterator j = containerRecations.iterator(); j.hasNext();) {
			Property property = (Property) j.next();
			Classifier source = PropertyInfo.getTypeClassifier(property);
			if (source instanceof org.eclipse.uml2.uml.Class) {
				org.eclipse.uml2.uml.Class sourceClass = (org.eclipse.uml2.uml.Class) source;
				if (source.equals(modelWrapper.getRoot(sourceClass))) {
					Metaclass container = classifierIndex.find(source);
					metaclassIn.addCompositor(container);
				}
			} else {
				Metaclass container = classifierIndex.find(source);
				metaclassIn.addCompositor(container);
			}
		}
		Set aggregatorRelations = classModel.getSharedSources(umlClass);
		for (Iterator j = aggregatorRelations.iterator(); j.hasNext();) {
			Property property = (Property) j.next();
			Classifier source = PropertyInfo.getTypeClassifier(property);
			if (source instanceof org.eclipse.uml2.uml.Class) {
				org.eclipse.uml2.uml.Class sourceClass = (org.eclipse.uml2.uml.Class) source;
				if (source.equals(modelWrapper.getRoot(sourceClass))) {
					Metaclass source2 = classifierIndex.find(source);
					metaclassIn.addAggregator(source2);
				}
			} else {
				Metaclass source3 = classifierIndex.find(source);
				metaclassIn.addAggregator(source3);
			}
		}
		List aggregationRelations = classModel.getSharedTargets(umlClass);
		for (Iterator j = aggregationRelations.iterator(); j.hasNext();) {
			Property property = (Property) j.next();
			org.eclipse.uml2.uml.Class association = PropertyUtils
					.getOwnerClass(property);
			if (umlClass.equals(association)) {
				ItemLink part = buildAggregation(metaclassIn, property);
			}
		}
		// Each single property becomes a reference on this metaclass, with origin set to the
		// metaclass of the declaring class.
		Set singleProps = classModel.collectSingleProperties(mmodelIn, umlClass);
		for (Iterator i = singleProps.iterator(); i.hasNext();) {
			Property property = (Property) i.next();
			Metaclass origin = classifierIndex.find(PropertyUtils
					.getOwnerClass(property));
			Object umlType = PropertyUtils.getPropertyType(property);
			Named propType = resolveType(umlType);
			PropertyDefinition feature = buildProperty(origin, metaclassIn,
					propType, property, null);
			metaclassIn.addReference(feature);
		}
		// Only composite-from properties whose mark kind is PARENT become properties. Others are
		// ignored here.
		Set compositeProps = classModel.collectCompositeFromProperties(mmodelIn, umlClass);
		for (Iterator i = compositeProps.iterator(); i.hasNext();) {
			Property property = (Property) i.next();
			MarkKind markKindProperty = PropertyUtils.getMarkKind(mmodelIn,
					property);
			if (MarkKind.PARENT.equals(markKindProperty)) {
				Metaclass origin = classifierIndex.find(PropertyUtils
						.getOwnerClass(property));
				Object umlType = PropertyUtils.getPropertyType(property);
				Named propType = resolveType(umlType);
				PropertyDefinition feature = buildProperty(origin,
						metaclassIn, propType, property, null);
				metaclassIn.addProperty(feature);
			}
		}
		// Each class returned by listSubtypes that has a metaclass is linked both ways through
		// addGeneralization and addSubMetaclass. addSuperMetaclass is added only when
		// isSubtypeOf(general, classifier) holds.
		List generals = getSpecializations(modelWrapper, umlClass);
		for (Iterator j = generals.iterator(); j.hasNext();) {
			org.eclipse.uml2.uml.Class general = (org.eclipse.uml2.uml.Class) j
					.next();
			Metaclass generalMetaclass = classifierIndex.find(general);
			if (generalMetaclass != null) {
				Metaclass general2 = classifierIndex.find(general);
				metaclassIn.addGeneralization(general2);
				general2.addSubMetaclass(metaclassIn);
				if (modelWrapper.isSubtypeOf(general, classifier)) {
					general2.addSuperMetaclass(metaclassIn);
				}
			}
		}
		// Models this class depends on are attached as EMF elements of the metaclass.
		Set umlModels = ClassModel.getDependencyModels(umlClass);
		for (Iterator j = umlModels.iterator(); j.hasNext();) {
			Model umlModel = (Model) j.next();
			metaclassIn.addEmfElement(umlModel);
		}
		// The package comes from packageByUmlPackage. It falls back to this metaclass's package
		// when the general class lives in a package with no entry there, such as the root model.
		Set defaultItems = new HashSet();
		Set generalClasses = ClassModel.getOptionalGeneralClasses(umlClass);
		for (Iterator i = generalClasses.iterator(); i.hasNext();) {
			org.eclipse.uml2.uml.Class generalClass = (org.eclipse.uml2.uml.Class) i
					.next();
			DefaultItem item = (DefaultItem) itemsByClass.get(generalClass);
			if (item == null) {
				MetaPackage itemPackage = (MetaPackage) packageByUmlPackage
						.get(generalClass.getPackage());
				if (itemPackage == null) {
					itemPackage = metaclassIn.getMetaPackage();
				}
				item = new DefaultItem(itemPackage, ItemKind.ITEM,
						generalClass.getName(), "");
				item.setElement(generalClass);
				List attributes = classModel
						.collectSortedAttributes(generalClass);
				addAttributes(item, attributes);
				itemsByClass.put(generalClass, item);
			}
			defaultItems.add(item);
			metaclassIn.addStereotype(item);
		}
	}

	/**
	 * Runs in two passes so a default is found wherever it sits in the list. For example, "size"
	 * and "size_default" with default value 5 give the map {"size" → 5}. The second pass then
	 * builds "size" with 5 and skips "size_default". An attribute without a companion gets null.
	 */
	private void addAttributes(Metaclass metaclassIn, List attributes) {
		// Attributes named "<feature>_default" carry the default value of <feature>
		Map defaultValues = new HashMap();
		for (Iterator i = attributes.iterator(); i.hasNext();) {
			Property feature = (Property) i.next();
			if (isDefaultValueProperty(feature)) {
				String fullName = feature.getName();
				int pos = fullName.lastIndexOf(defaultSuffix);
				// lastIndexOf cuts at the final suffix, so "a_default_default" supplies the
				// default for "a_default".
				String featureName = fullName.substring(0, pos);
				Object defaultValue = feature.getDefaultValue();
				defaultValues.put(featureName, defaultValue);
			}
		}
		for (Iterator i = attributes.iterator(); i.hasNext();) {
			Property property = (Property) i.next();
			if (isDefaultValueProperty(property)) {
				continue;
			}
			Metaclass origin = classifierIndex.find(PropertyUtils
					.getOwnerClass(property));
			Object umlType = PropertyUtils.getPropertyType(property);
			Named propType = resolveType(umlType);
			Object defaultValue = defaultValues.get(property.getName());
			PropertyDefinition feature = buildProperty(origin, metaclassIn,
					propType, property, defaultValue);
			metaclassIn.addProperty(feature);
			feature.reset();
		}
	}

	/**
	 * Interface linking covers subtypes and composite and shared sources only. Unlike class
	 * sources, no refinement root check is made.
	 */
	private void linkInterface(Metaclass metaclass) {
		Classifier classifier = (Classifier) metaclass.getElement();
		List generals = getSpecializations(modelWrapper, classifier);
		for (Iterator j = generals.iterator(); j.hasNext();) {
			org.eclipse.uml2.uml.Class general = (org.eclipse.uml2.uml.Class) j
					.next();
			Metaclass general2 = classifierIndex.find(general);
			if (general2 != null) {
				metaclass.addGeneralization(general2);
				general2.addSubMetaclass(metaclass);
				if (modelWrapper.isSubtypeOf(general, classifier)) {
					general2.addSuperMetaclass(metaclass);
				}
			}
		}
		Metaclass general3 = classifierIndex.find(classifier);
		// The classifier normally maps back to this same metaclass, so a self-generalization is
		// excluded.
		if (general3 != null && !general3.equals(metaclass)) {
			metaclass.addGeneralization(general3);
			general3.addSubMetaclass(metaclass);
		}
		Set properties = InterfaceUtils
				.getCompositeFromProperties((Interface) classifier);
		for (Iterator j = properties.iterator(); j.hasNext();) {
			Property property = (Property) j.next();
			Classifier source = PropertyInfo.getTypeClassifier(property);
			Metaclass source2 = classifierIndex.find(source);
			metaclass.addCompositor(source2);
		}
		Set properties2 = InterfaceUtils
				.getSharedFromProperties((Interface) classifier);
		for (Iterator j = properties2.iterator(); j.hasNext();) {
			Property property = (Property) j.next();
			Classifier source = PropertyInfo.getTypeClassifier(property);
			Metaclass source2 = classifierIndex.find(source);
			metaclass.addAggregator(source2);
		}
	}

	/**
	 * Attaches prebuilt ItemLinks from partByProperty. Inherited composite and shared targets
	 * therefore share the declaring class's ItemLink instead of getting a new one.
	 */
	private void linkParts(MetaModel mmodelIn, ClassModel classModel) {
		Set metaclasses = mmodelIn.getAllMetaclasses();
		for (Iterator i = metaclasses.iterator(); i.hasNext();) {
			Metaclass metaclass = (Metaclass) i.next();
			Classifier classifier = (Classifier) metaclass.getElement();
			if (classifier instanceof Interface) {
				continue;
			}
			org.eclipse.uml2.uml.Class umlClass = (org.eclipse.uml2.uml.Class) classifier;
			List componentRelations = classModel.getCompositeTargets(umlClass);
			for (Iterator j = componentRelations.iterator(); j.hasNext();) {
				Property property = (Property) j.next();
				ItemLink part = (ItemLink) partByProperty.get(property);
				metaclass.addOwnedPart(part);
			}
			List aggregatorRelations = classModel.getSharedTargets(umlClass);
			for (Iterator j = aggregatorRelations.iterator(); j.hasNext();) {
				Property property = (Property) j.next();
				ItemLink part = (ItemLink) partByProperty.get(property);
				metaclass.addSharedPart(part);
			}
		}
	}

	/**
	 * Pushes containment down: every leaf metaclass of an owned part's child gets this metaclass
	 * as compositor, and of a shared part's child as aggregator. Parts with no child are skipped
	 * here, and finishMetaClasses checks them later.
	 */
	private void linkContainers(MetaModel mmodel) {
		Set metaClasses = mmodel.getAllMetaclasses();
		for (Iterator om = metaClasses.iterator(); om.hasNext();) {
			Metaclass metaclass = (Metaclass) om.next();
			List parts = metaclass.getOwnedParts();
			for (Iterator m = parts.iterator(); m.hasNext();) {
				ItemLink part = (ItemLink) m.next();
				if (part.getChild() != null) {
					List end = part.getChild().getLeafMetaclasses();
					for (Iterator dm = end.iterator(); dm.hasNext();) {
						Metaclass dependent = (Metaclass) dm.next();
						dependent.addCompositor(metaclass);
					}
				}
			}
			List sharedParts = metaclass.getSharedParts();
			for (Iterator m = sharedParts.iterator(); m.hasNext();) {
				ItemLink part = (ItemLink) m.next();
				if (part.getChild() != null) {
					List end = part.getChild().getLeafMetaclasses();
					for (Iterator dm = end.iterator(); dm.hasNext();) {
						Metaclass dependent = (Metaclass) dm.next();
						dependent.addAggregator(metaclass);
					}
				}
			}
		}
	}

	/**
	 * Builds the reverse side of each reference. For every property declared by a metaclass whose
	 * getOwner value is a Metaclass, a LabelledPropertyDefinition referrer is created and attached
	 * to that metaclass.
	 */
	private void linkAssociationEnds(MetaModel mmodel) {
		for (Iterator i = metaclasses.iterator(); i.hasNext();) {
			Metaclass fromClass = (Metaclass) i.next();
			List features = fromClass.getProperties();
			for (Iterator j = features.iterator(); j.hasNext();) {
				PropertyDefinition feature = (PropertyDefinition) j.next();
				if (feature.getMetaclass().equals(fromClass)) {
					Named type = feature.getOwner();
					if (type instanceof Metaclass) {
						Property property = (Property) feature.getElement();
						Property featureOppositeEnd = PropertyUtils
								.getOppositeEnd(property);
						LabelledPropertyDefinition referrer = null;
						// With no opposite end the referrer gets bounds 0..100000 and no UML
						// element. Otherwise it takes the opposite end's owner metaclass, bounds
						// and element.
						if (featureOppositeEnd == null) {
							referrer = new LabelledPropertyDefinition(
									(Metaclass) type, (Metaclass) type,
									fromClass, feature.getMarkKind(), 0, 100000);
						} else {
							Metaclass toClass = classifierIndex
									.find(PropertyUtils
											.getOwnerClass(featureOppositeEnd));
							referrer = new LabelledPropertyDefinition(toClass,
									(Metaclass) type, fromClass, feature
											.getMarkKind(),
									PropertyUtils
											.getLowerBound(featureOppositeEnd),
									PropertyUtils
											.getUpperBound(featureOppositeEnd));
							referrer.setElement(featureOppositeEnd);
						}
						// A public property's referrer goes to every leaf metaclass of the type.
						// Any other visibility attaches it only to the type metaclass itself.
						if (VisibilityKind.PUBLIC_LITERAL
								.equals(((Property) feature.getElement())
										.getVisibility())) {
							List dependents = ((Metaclass) type)
									.getLeafMetaclasses();
							for (Iterator k = dependents.iterator(); k
									.hasNext();) {
								Metaclass dependent = (Metaclass) k.next();
								dependent.addReferrer(referrer);
							}
						} else {
							((Metaclass) type).addReferrer(referrer);
						}
					}
				}
			}
		}
	}

	/**
	 * An XOR constraint over two or more ends puts all their ItemLinks into one RelationGroup.
	 * With fewer ends it throws. Any other kind is stored as the state of each end's ItemLink.
	 */
	private void applyConstraints(MetaModel mmodel) {
		Collection constraints = modelWrapper.getConstraints();
		for (Iterator j = constraints.iterator(); j.hasNext();) {
			Constraint constraint = (Constraint) j.next();
			Keyword constraintKind = ConstraintUtils
					.getConstraintKind(constraint);
			Set ends = ConstraintUtils.getConstrainedProperties(constraint);
			if (Keyword.XOR.equals(constraintKind)) {
				if (ends.size() > 1) {
					// For example, an XOR over composite ends a and b gives both ItemLinks the
					// same group, and that group lists both.
					RelationGroup relationGroup = new RelationGroup(
							ConstraintUtils.getName(constraint), "",
							ConstraintUtils.toDescriptor(constraint));
					for (Iterator k = ends.iterator(); k.hasNext();) {
						Property property = (Property) k.next();
						ItemLink part = (ItemLink) partByProperty
								.get(property);
						// A constrained property that is not an aggregation end has no ItemLink,
						// and the build fails with a ModelException.
						if (part == null) {
							throw (new ModelException(constraint,
									"Invalid Constraint",
									"The constraint is not corretly defined"));
						}
						part.setGroup(relationGroup);
						relationGroup.addRelation(part);
					}
				} else {
					throw (new ModelException(constraint,
							"XOR-constraint has too few connected elements",

							"An XOR-constraint must at least involve two different elements"));
				}
			} else {
				// Each end gets the constraint kind on its link, and an end without an ItemLink
				// fails the whole build.
				for (Iterator k = ends.iterator(); k.hasNext();) {
					Property property = (Property) k.next();
					ItemLink part = (ItemLink) partByProperty.get(property);
					if (part == null) {
						throw (new ModelException(constraint,
								"Invalid Constraint",
								"The constraint is not corretly defined"));
					}
					part.setState(constraintKind);
				}
			}
		}
	}

	/**
	 * Resolves a UML type through maps filled during the package build, so it only works after
	 * buildPackage. Null and unmatched types give null.
	 */
	private Named resolveType(Object umlType) {
		Named type = null;
		if (umlType == null) {
			type = null;
		} else if (umlType instanceof org.eclipse.uml2.uml.Class) {
			// Composite classes map to their EntryGroup. Other classes map to the metaclass of
			// their refinement root, so a refined class resolves to its root.
			if (UmlClassHelper
					.isCompositeClass((org.eclipse.uml2.uml.Class) umlType)) {
				type = (Named) packagedClassByElement
						.get(umlType);
			} else {
				org.eclipse.uml2.uml.Class root = modelWrapper
						.getRoot((org.eclipse.uml2.uml.Class) umlType);
				type = (Named) classifierIndex.find(root);
			}
		} else if (umlType instanceof Interface) {
			type = (Named) classifierIndex.find((Interface) umlType);
		} else if (umlType instanceof Enumeration) {
			type = (Named) enumsByElement.get(umlType);
		} else if (umlType instanceof PrimitiveType) {
			PrimitiveType umlPrimitiveType = (PrimitiveType) umlType;
			// Primitives match by name only. A type named like ValueType.INTEGER gives INTEGER,
			// and any other primitive name gives null.
			if (ValueType.STRING.getName().equals(umlPrimitiveType.getName())) {
				type = ValueType.STRING;
			} else if (ValueType.BOOLEAN.getName().equals(
					umlPrimitiveType.getName())) {
				type = ValueType.BOOLEAN;
			} else if (ValueType.INTEGER.getName().equals(
					umlPrimitiveType.getName())) {
				type = ValueType.INTEGER;
			} else {
				type = null;
			}
		}
		return type;
	}

	/**
	 * The target type is resolved to its refinement root before lookup. A null classifier gives
	 * "Unavailable", and a classifier without a metaclass gives "Unimported", naming its kind
	 * label and name.
	 */
	private ItemLink buildAggregation(Metaclass aggregator, Property property) {
		Classifier classifier = PropertyInfo.getTypeClassifier(property);
		if (classifier instanceof org.eclipse.uml2.uml.Class) {
			classifier = modelWrapper
					.getRoot((org.eclipse.uml2.uml.Class) classifier);
		}
		Metaclass part = classifierIndex.find(classifier);
		if (part == null) {
			if (classifier == null) {
				throw (new ModelException(aggregator,
						"Unavailable aggregated metaclass",
						"The aggregated classifier is not available"));
			}
			throw (new ModelException(aggregator,
					"Unimported aggregated metaclass",
					"The aggregated "
							+ ModelElementAccess.getItemKind(classifier)
									.getLabel() + " '" + classifier.getName()
							+ "' is not a metaclass within the current metamodel"));
		}
		Property partProperty = property;
		Metaclass relClass = classifierIndex.find(PropertyUtils
				.getOwnerClass(partProperty));
		// relClass is the metaclass of the class declaring the end. Rule level, bounds,
		// association index and owning flag all come from the UML property.
		ItemLink relation = new ItemLink(relClass, aggregator, part,

				PropertyInfo.getRuleLevel(property), PropertyInfo
						.getLowerBound(property), PropertyInfo
						.getUpperBound(property), PropertyInfo
						.getAssociationIndex(property), PropertyInfo
						.isOwning(property));
		// Building the same property again replaces its earlier entry.
		partByProperty.put(property, relation);
		relation.setElement(property);
		return relation;
	}

	private MemberGroup buildEnumeration(MetaPackage mpackage,
			Enumeration enumeration) {
		// Building is idempotent per Enumeration. Only the first call creates the group, adds it
		// to the package and records its literals.
		MemberGroup bodyEnum = (MemberGroup) enumsByElement.get(enumeration);
		if (bodyEnum == null) {
			bodyEnum = new MemberGroup(mpackage, enumeration.getName(),
					EnumerationValues.getDescription(enumeration));
			mpackage.addPublicType(bodyEnum);
			enumsByElement.put(enumeration, bodyEnum);
			enumByType.put(bodyEnum, enumeration);
			bodyEnum.setElement(enumeration);
			List enumerateLiterals = EnumerationValues
					.getLiteralValues(enumeration);
			bodyEnum.addMembers(enumerateLiterals);
		}
		bodyEnum.setElement(enumeration);
		return bodyEnum;
	}

	private static List getSpecializations(ClassHierarchy wrapper,
			Classifier general) {
		return wrapper.listSubtypes(general);
	}

	/**
	 * Resets every metaclass. For class-based ones, requireChild is then called on each owned and
	 * shared part, labelled so a failure names the part type. Interface metaclasses are only
	 * reset.
	 */
	private void finishMetaClasses() {

		for (Iterator k = metaclasses.iterator(); k.hasNext();) {
			Metaclass metaclass = (Metaclass) k.next();
			metaclass.reset();
			List m = metaclass.getOwnedParts();
			for (Iterator l = m.iterator(); l.hasNext();) {
				ItemLink end = (ItemLink) l.next();
				end.requireChild("owned part");
			}
			List n = metaclass.getSharedParts();
			for (Iterator l = n.iterator(); l.hasNext();) {
				ItemLink end = (ItemLink) l.next();
				end.requireChild("shared part");
			}
		}
		for (Iterator i = interfaceClasses.iterator(); i.hasNext();) {
			Metaclass metaclass = (Metaclass) i.next();
			metaclass.reset();
		}
	}

	/**
	 * Candidates are collected before anything is removed, so the sets being iterated are not
	 * changed during iteration.
	 */
	private void removeDisconnected(MetaModel mmodel) {
		Set disconnected = new HashSet();
		for (Iterator i = metaclasses.iterator(); i.hasNext();) {
			Metaclass metaclass = (Metaclass) i.next();
			boolean remove = isDisconnected(metaclass);
			if (remove) {
				disconnected.add(metaclass);
			}
		}
		for (Iterator i = interfaceClasses.iterator(); i.hasNext();) {
			Metaclass metaclass = (Metaclass) i.next();
			boolean remove = isDisconnected(metaclass);
			if (remove) {
				disconnected.add(metaclass);
			}
		}
		for (Iterator q = disconnected.iterator(); q.hasNext();) {
			Metaclass metaclass = (Metaclass) q.next();
			MetaPackage mpackage = metaclass.getMetaPackage();
			mpackage.removeMetaclass(metaclass);
			String qualifiedName = qualifiedName(metaclass);

			String msg = "Metaclass: '" + qualifiedName
					+ "' is disconnected and will not be used in the activation.";

			MetaModelAgentPlugin.logWarning(msg);
			metaclasses.remove(metaclass);
			interfaceClasses.remove(metaclass);
			// Dropping the removed metaclass as referrer lets a metaclass it alone referenced
			// become disconnected in the next pass.
			Set referenced = metaclass.getReferencedMetaclasses();
			for (Iterator i2 = referenced.iterator(); i2.hasNext();) {
				Metaclass metaclass2 = (Metaclass) i2.next();
				metaclass2.removeReferrer(metaclass);
			}
		}
		// Removing metaclasses may disconnect others, so repeat until nothing is removed
		if (!disconnected.isEmpty()) {
			// Repeats until a pass finds nothing. For example, if only B refers to A and B is
			// disconnected, B goes in one pass and A in the next.
			removeDisconnected(mmodel);
		}
	}

	/**
	 * Private, interface and packager-category metaclasses are never disconnected. Otherwise a
	 * metaclass is disconnected when it has no compositor, aggregator or referrer. Before
	 * returning true it removes itself as compositor or aggregator from the children of its parts,
	 * which later passes depend on.
	 */
	private boolean isDisconnected(Metaclass metaclass) {
		if (metaclass.isPrivate() || metaclass.isInterfaceFlag()) {
			return false;
		}
		if (metaclass.getItemKind().getCategory().equals(
				ItemKindCategory.PACKAGER)) {
			return false;
		}
		boolean hasComposition = !metaclass.getCompositors().isEmpty();
		boolean hasAggregation = !metaclass.getAggregators().isEmpty();
		boolean hasReference = !metaclass.getAllReferrers().isEmpty();
		if (hasComposition || hasReference || hasAggregation) {
			return false;
		}
		List parts = metaclass.getOwnedParts();
		for (Iterator part = parts.iterator(); part.hasNext();) {
			ItemLink part2 = (ItemLink) part.next();
			part2.getChild().removeCompositor(metaclass);
		}
		List parts2 = metaclass.getSharedParts();
		for (Iterator part = parts2.iterator(); part.hasNext();) {
			ItemLink part2 = (ItemLink) part.next();
			part2.getChild().removeAggregator(metaclass);
		}
		return true;
	}

	/**
	 * Prepends each enclosing package name until getMetaPackage returns null. For example, Task in
	 * package core under model Proc gives "Proc/core/Task".
	 */
	private static String qualifiedName(Metaclass metaclass) {
		MetaPackage mpackage = metaclass.getMetaPackage();
		String className = metaclass.getBareName();
		String qualifiedName = className;
		while (mpackage != null) {
			qualifiedName = mpackage.getName() + "/" + qualifiedName;
			mpackage = mpackage.getMetaPackage();
		}
		return qualifiedName;
	}

	// Adds a built-in Constraint metaclass unless the metamodel already defines one
	private static void addConstraintClass(MetaModel mmodel) {
		boolean constraintFound = false;
		Set allMetaClasses = mmodel.getAllMetaclasses();
		for (Iterator i = allMetaClasses.iterator(); i.hasNext();) {
			Metaclass metaclass = (Metaclass) i.next();
			if (UmlItemKinds.CONSTRAINT.equals(metaclass.getItemKind())) {
				constraintFound = true;
				break;
			}
		}
		// The new class gets seven string features. The first five constructor flags follow the
		// positions used in buildClassifier's call, so the abstract flag is false and the
		// permit-all flag is true.
		if (!constraintFound) {
			Metaclass constraintMetaClass = new Metaclass(mmodel,
					UmlItemKinds.CONSTRAINT, "Constraint", ""

					+ "A constraint is a condition or restriction expressed in natural language "
					+ "text or in a machine readable language for the purpose of declaring some "
					+ "of the semantics of an element.", false, false, true,
					false, false, false, "", false, true, false,
					StorageScope.DEFAULT);
			addConstraintFeature(constraintMetaClass, UmlMarkRegistry.nameProperty, "The name of the constraint", 0, 1, false);
			addConstraintFeature(constraintMetaClass, UmlMarkRegistry.languageProperty, "Specifies the languages in which the constraint is stated. The interpretation of the expression body depends on the languages. If the languages are unspecified, they might be implicit from the expression body or the context.", 1, 1, false);
			addConstraintFeature(constraintMetaClass, UmlMarkRegistry.bodyTextProperty, "The condition or the restriction of the constraint", 1, 1, false);
			addConstraintFeature(constraintMetaClass, UmlMarkRegistry.keywordsProperty, "A keyword is a lightweight variant of a stereotype to extend the semantics of a model element. As opposite of stereotypes, keywords does not have do be defined in a profile. If several keywords are given, they should be separated by commas.", 1, 1, false);
			addConstraintFeature(constraintMetaClass, UmlMarkRegistry.stereotypesProperty, "A stereotype defines how a model element may be extended, and enables the use of platform or domain specific terminology or notation in place of, or in addition to, the ones used for the extended metaclass. Stereotypes should be given in the format 'profile::stererotype'. Stereotypes should be separated by commas.", 1, 1, false);
			addConstraintFeature(constraintMetaClass, UmlMarkRegistry.documentationProperty, "A textual description of the constraint.", 1, 1, false);
			addConstraintFeature(constraintMetaClass, UmlMarkRegistry.constrainedElementCollection, "The ordered set of elements referenced by this constraint.", 0, 100000, true);
			// The holder takes the abstract-flag position as true. It becomes the Constraint
			// class's compositor and owns it through a non-owning link with bounds 0..100000 and
			// association index 1.
			Metaclass constraintHolder = new Metaclass(mmodel, ItemKind.ITEM, "Constraint Holder", "", true, false, true, false, false, false, "", false, true, false, StorageScope.DEFAULT);
			constraintMetaClass.addCompositor(constraintHolder);
			ItemLink constraintContainment = new ItemLink(constraintHolder, constraintHolder, constraintMetaClass, RuleLevel.RULE, 0, 100000, 1, false);
			constraintHolder.addOwnedPart(constraintContainment);
			Set metaClasses = mmodel.getAllMetaclasses();
			for (Iterator metaclasses = metaClasses.iterator(); metaclasses.hasNext();) {
				Metaclass metaclass = (Metaclass) metaclasses.next();
				// Public, private, interface and realizing metaclasses never receive constraint
				// support.
				if (metaclass.isPublicFlag() || metaclass.isPrivate() || metaclass.isInterfaceFlag()) {
					continue;
				} else if (metaclass.isRealizingFlag()) {
					continue;
				}
				ItemKind kind = metaclass.getItemKind();
				// Constraint-holder kinds get the holder as super metaclass and share its single
				// containment link.
				if (UmlItemKinds.isConstraintHolder(kind)) {
					metaclass.addSuperMetaclass(constraintHolder);
					metaclass.addOwnedPart(constraintContainment);
				}
				// Each non-leaf diagram kind gets its own shared link to Constraint rather than a
				// containment.
				if (ItemKindCategory.DIAGRAM.equals(kind.getCategory())) {
					if (!ItemKind.isLeaf(kind)) {
						ItemLink link = new ItemLink(metaclass, metaclass, constraintMetaClass, RuleLevel.RULE, 0, 100000, 1, false);
						metaclass.addSharedPart(link);
					}
				}
			}
			// Both classes are added only after the scan, so the loop never considers them. They
			// are also not in the builder's sets, so finishMetaClasses leaves them alone.
			mmodel.addMetaclass(constraintMetaClass);
			mmodel.addMetaclass(constraintHolder);
		}
	}

	private static void addConstraintFeature(Metaclass constraintMetaClass,
			MarkKind markKind, String description, int cardMin, int cardMax,
			boolean unique) {
		// Every feature is string-typed with RuleLevel.RULE, named by its mark kind's label, with
		// default string "@ANY" and an empty default value.
		PropertyDefinition feature = new PropertyDefinition(
				constraintMetaClass, constraintMetaClass, ValueType.STRING,
				markKind, RuleLevel.RULE, markKind.getLabel(), description,

				"@ANY", "", cardMin, cardMax, unique, false, "");
		constraintMetaClass.addProperty(feature);
	}

	/**
	 * Follows the same editing-domain handling as getMetaModel, but with no pathmap check. Any
	 * exception yields 1000.
	 */
	public static int countMetaClasses(EModelElement elementIn) {
		try {
			TransactionalEditingDomain editingDomain = ModelElementAccess
					.getEditingDomain(elementIn);
			if (editingDomain == null) {
				String displayName = null;
				if (elementIn instanceof NamedElement) {
					NamedElement namedElement = (NamedElement) elementIn;
					displayName = "Editing domain not available for the metamodel: "
							+ namedElement.getName();
				} else {
					displayName = "Editing domain not available for the "
							+ elementIn.getClass();
				}
				MetaModelAgentPlugin.getDefault().getLog().log(
						new Status(IStatus.WARNING, "com.jalroria.mma",
								displayName));
				return countOwnedMetaClasses(elementIn);
			}
			// As in getMetaModel, the result is read through RunnableWithResult.Impl, so
			// OwnedMetaclassCountRunnable must extend it.
			Runnable creator = new OwnedMetaclassCountRunnable(elementIn);
			editingDomain.runExclusive(creator);
			return ((Integer) ((Impl) creator).getResult()).intValue();
		} catch (Exception e) {
			return 1000;
		}
	}

	/**
	 * An element that is not a UML Element yields 1000 rather than a count.
	 */
	protected static int countOwnedMetaClasses(EModelElement elementIn) {
		Set metaclasses = new HashSet();
		Set visitedElements = new HashSet();
		if (elementIn instanceof Element) {
			Element umlElement = (Element) elementIn;
			collectMetaClasses(umlElement, metaclasses, visitedElements);
			return metaclasses.size();
		}
		return 1000;
	}

	/**
	 * Walks owned elements recursively and follows package imports. Each nested or imported
	 * package is walked once via visitedElements. Counted elements go into a Set, so a class
	 * reached twice counts once. The starting element is not in visitedElements, but revisiting it
	 * does not change the count.
	 */
	private static void collectMetaClasses(Element umlElement,
			Set metaclasses, Set visitedElements) {
		EList ownedElement = umlElement.getOwnedElements();
		for (Iterator j = ownedElement.iterator(); j.hasNext();) {
			Element owned = (Element) j.next();
			if (owned instanceof org.eclipse.uml2.uml.Class) {
				// Only classes with a stereotype from the MMA profile count
				org.eclipse.uml2.uml.Class umlClass = (org.eclipse.uml2.uml.Class) owned;
				EList stereotypes = umlClass.getAppliedStereotypes();
				for (Iterator i = stereotypes.iterator(); i.hasNext();) {
					Stereotype stereotype = (Stereotype) i.next();
					String profileName = stereotype.getProfile().getName();
					if ("MMA".equals(profileName)) {
						metaclasses.add(umlClass);
						break;
					}
				}
			} else if (owned instanceof Interface) {
				Interface infc = (Interface) owned;
				// Interfaces count without any stereotype check.
				metaclasses.add(infc);
			} else if (owned instanceof org.eclipse.uml2.uml.Package) {
				if (visitedElements.contains(owned)) {
					continue;
				}
				visitedElements.add((org.eclipse.uml2.uml.Package) owned);
				collectMetaClasses(owned, metaclasses, visitedElements);
			} else if (owned instanceof PackageImport) {
				PackageImport packageImport = (PackageImport) owned;
				org.eclipse.uml2.uml.Package importedPackage = packageImport
						.getImportedPackage();
				// An imported package is walked at most once, even across cyclic imports.
				if (visitedElements.contains(importedPackage)) {
					continue;
				} else {
					visitedElements.add(importedPackage);
					collectMetaClasses(importedPackage, metaclasses,
							visitedElements);
				}
			}
		}
	}
}
