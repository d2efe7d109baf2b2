/*
 * Converts a UML model into a tree of metamodel objects (packages, metaclasses, data classes and
 * enumeration types) and links metaclasses through parts, compositors, aggregators, referrers and
 * inheritance. build decides whether buildModel runs inside an exclusive transaction of the
 * model's editing domain. buildModel then runs fixed phases: create every element per package,
 * wire classifiers, optionally drop disconnected metaclasses, attach constraints, add a Constraint
 * metaclass and validate. The maps and sets held in fields are filled while elements are created
 * and read back while wiring, so the whole package tree must be built before any wiring starts.
 * Separately, countClasses walks a model to count interfaces and classes carrying a stereotype
 * from the "MMA" profile.
 */
package com.jalroria.mma.data.metamodel.builder;

import com.jalroria.mma.data.uml.ClassModel;
import com.jalroria.mma.data.uml.ConstraintUtils;
import com.jalroria.mma.util.ErrorCode;
import com.jalroria.mma.data.metamodel.MetaPackage;
import com.jalroria.mma.data.metamodel.AbstractRelationship;
import com.jalroria.mma.data.metamodel.ConstraintViolation;
import com.jalroria.mma.data.metamodel.ContainerNode;
import com.jalroria.mma.data.metamodel.ElementGroup;
import com.jalroria.mma.data.metamodel.GroupItem;
import com.jalroria.mma.data.metamodel.MarkedProperty;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.NamedType;
import com.jalroria.mma.data.metamodel.OrderedRelationship;
import com.jalroria.mma.data.metamodel.PrimitiveType2;
import com.jalroria.mma.data.metamodel.PropertyDescriptor;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.ReservedKeyword;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.modelaccess.ModelQueries;
import com.jalroria.mma.data.uml.ClassHierarchy;
import com.jalroria.mma.data.uml.EnumerationValues;
import com.jalroria.mma.data.uml.InterfaceUtils;
import com.jalroria.mma.data.uml.PackageContents;
import com.jalroria.mma.data.uml.PropertyInfo;
import com.jalroria.mma.data.uml.PropertyUtils;
import com.jalroria.mma.data.uml.UmlClassHelper;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;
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

public class MetaModelBuilder{

	/**
	 * Built fresh on every buildModel call from the root Model. It answers which class is the root
	 * of a hierarchy, which classes are subtypes and which constraints exist, and most later
	 * phases depend on it.
	 */
	ClassHierarchy umlIndex = null;
	/**
	 * Filled in buildEnumeration as the reverse of enumerationsByElement, keyed by the GroupItem.
	 */
	private final Map enumerationsByType = new HashMap();
	/**
	 * Maps each UML Enumeration to its single GroupItem. resolveType reads it to type properties,
	 * and buildEnumeration uses it to avoid creating a second GroupItem.
	 */
	private final Map enumerationsByElement = new HashMap();
	/**
	 * Maps each UML class built by buildDataClass to its ContainerNode, so resolveType can return
	 * it for properties typed by a composite class.
	 */
	private final Map dataClassesByElement = new HashMap();
	//some metaclasses may not be connected, thus we keep it for later validation (and removal if disconnected).
	private final java.util.Set classifiers = new HashSet();
	/**
	 * Interface metaclasses are kept apart from class metaclasses because linkOpposites walks only
	 * the classes, while validateAll and removeDisconnected walk both.
	 */
	private final java.util.Set interfaces = new HashSet();
	/**
	 * Maps each UML association-end Property to the OrderedRelationship built for it by
	 * buildAssociationEnd. assignPartAttributes and applyConstraints look ends up here. None of
	 * the field collections is cleared by buildModel.
	 */
	private final java.util.Map associationEnds = new HashMap();
	/**
	 * Maps UML classifiers to the metaclasses registered in buildClassifier and buildInterface.
	 * Its lookup turns a UML type into its metaclass throughout wiring.
	 */
	private final ClassifierRegistry classifierRegistry = new ClassifierRegistry(this);
	/**
	 * Suffix that marks a companion attribute carrying an explicit default value, e.g.
	 * "size_default" for the attribute "size".
	 */
	private final String defaultSuffix = "_default";


	public MetaModelBuilder(){
	}

	/**
	 * Reports failures according to acceptsExceptions. When true, a ConstraintViolation becomes a
	 * RuntimeException naming the model and the offending relation, and any other exception
	 * becomes an "Internal Error" RuntimeException that keeps the cause. When false, the problem
	 * is shown in a dialog and null is returned. buildModel also returns null for input that is
	 * not a Model.
	 */
	public MarkKindRegistry build(final EModelElement metaModel, boolean acceptsExceptions){
		try{
			// Models loaded from a pathmap resource are built directly, with no editing domain or
			// transaction.
			if(ModelLabels.isPathmapResource(metaModel)){
				return buildModel(metaModel);
			}
			final TransactionalEditingDomain editingDomain = ModelElementAccess.getEditingDomain(metaModel);
			if(editingDomain == null){
				// The warning names the metamodel when it is a NamedElement and otherwise its Java
				// class.
				String reason = metaModel instanceof NamedElement ? "Editing domain not available for the metamodel: " + ((NamedElement)metaModel).getName() : "Editing domain not available for the " + metaModel.getClass();
				Status status = new Status(IStatus.WARNING, "com.jalroria.mma", reason);
				MetaModelAgentPlugin.getDefault().getLog().log(status);
				// A warning is enough, the metamodel is built without locking
				return buildModel(metaModel);
			}
			// runExclusive runs the build under the domain's exclusive lock, so the model is read
			// while no one else holds that lock. The result comes back through the runnable.
			RunnableWithResult runnable = new RunnableWithResult.Impl(){

				public void run(){
					setResult(buildModel(metaModel));
				}
			};
			editingDomain.runExclusive(runnable);
			// The cast holds because run only stores the result of buildModel, which is a
			// MarkKindRegistry or null.
			return (MarkKindRegistry)runnable.getResult();
		}catch(ConstraintViolation e){
			if(acceptsExceptions){
				e.getSourceRelation().getName();
				throw new RuntimeException("MetaModel Error:" + ModelLabels.getElementLabel(metaModel) + ": " + e.getSourceRelation().getName() + ": " + e.getMessage());
			}else{
				DialogUtils.showViolation(ModelLabels.getElementLabel(metaModel), e, "The invoked operation is aborted.");
			}
		}catch(Exception e){
			if(acceptsExceptions){
				throw new RuntimeException("Internal Error: " + e.getMessage(), e);
			}else{
				DialogUtils.showFailure(ErrorCode.ACTIVATION_FAILURE, e);
			}
		}
		return null;
	}

	/**
	 * The phase order matters. Wiring needs every metaclass, data class and enumeration from the
	 * package build. applyConstraints needs associationEnds filled while wiring, and
	 * removeDisconnected needs the compositors, aggregators and referrers set by wiring.
	 * addConstraintMetaclass runs after removal, and its metaclasses never enter the classifiers
	 * set, so they are neither pruned nor validated by validateAll.
	 */
	final MarkKindRegistry buildModel(EModelElement metaModel){
		if(metaModel instanceof Model){
			Model ecoreModel = (Model)metaModel;
			umlIndex = new ClassHierarchy(ecoreModel);
			// Build model classifiers
			MarkKindRegistry model = (MarkKindRegistry)buildPackage(null, ecoreModel);
			// Build and connect children visible from classifiers
			wireClassifiers(model, new MetaModelVisitor(model, umlIndex));
			// Disconnected metaclasses are pruned only when the hierarchy index reports root
			// mappings; otherwise every built metaclass is kept.
			if(umlIndex.hasRootMappings()){
				removeDisconnected(model);
			}
			applyConstraints(model);
			addConstraintMetaclass(model);
			validateAll();
			// Any input that is not a Model falls through to null.
			model.setEcoreElement(ecoreModel);
			return model;
		}
		return null;
	}

	/**
	 * Each call starts a new visited set, so one package tree is built per call.
	 */
	private MetaPackage buildPackage(MetaPackage parent, org.eclipse.uml2.uml.Package ecorePackage){
		java.util.Set includedRoots = new HashSet();
		return buildPackageRecursive(parent, ecorePackage, includedRoots);
	}

	private MetaPackage buildPackageRecursive(MetaPackage parent, org.eclipse.uml2.uml.Package ecorePackage, java.util.Set includedRoots){
		// A package reached a second time, through nesting or an import cycle, returns null and is
		// skipped by the caller. So each UML package yields at most one MetaPackage per build.
		if(includedRoots.contains(ecorePackage))
			return null;
		includedRoots.add(ecorePackage);
		MetaPackage domainInstance = null;
		// Only the top package becomes a MarkKindRegistry, which also records the qualified name;
		// nested and imported packages become plain MetaPackages under it.
		if(parent == null){
			domainInstance = new MarkKindRegistry(ecorePackage.getName(), PackageContents.getPackageLabel(ecorePackage), ecorePackage.getQualifiedName());
		}else{
			domainInstance = new MetaPackage(parent, ecorePackage.getName(), PackageContents.getPackageLabel(ecorePackage));
		}
		//Add subpackages
		java.util.Iterator subPackages = PackageContents.getNestedAndImportedPackages(ecorePackage).iterator();
		while(subPackages.hasNext()){
			org.eclipse.uml2.uml.Package innerPackage = (org.eclipse.uml2.uml.Package)subPackages.next();
			// Subpackages are built depth-first, before this package's own elements, with the
			// shared visited set passed down.
			MetaPackage childDomain = buildPackageRecursive(domainInstance, innerPackage, includedRoots);
			if(childDomain != null){
				domainInstance.addChild(childDomain);
			}
		}
		//Add package elements
		for(java.util.Iterator classes = PackageContents.getClasses(ecorePackage).iterator(); classes.hasNext();){
			org.eclipse.uml2.uml.Class type = (org.eclipse.uml2.uml.Class)classes.next();
			// buildClassifier returns null for classes that are not hierarchy roots or are
			// void-stereotyped, and that value is passed to addMetaClass as it is.
			domainInstance.addMetaClass(buildClassifier(domainInstance, type));
		}
		for(java.util.Iterator interfaces = PackageContents.getInterfaces(ecorePackage).iterator(); interfaces.hasNext();){
			Interface type = (Interface)interfaces.next();
			domainInstance.addMetaClass(buildInterface(domainInstance, type));
		}
		// Classes returned by getEntityClasses become ContainerNodes registered as types, not
		// metaclasses.
		for(java.util.Iterator primitives = PackageContents.getEntityClasses(ecorePackage).iterator(); primitives.hasNext();){
			org.eclipse.uml2.uml.Class aggregatedType = (org.eclipse.uml2.uml.Class)primitives.next();
			domainInstance.addType(buildDataClass(domainInstance, aggregatedType));
		}
		for(java.util.Iterator enumerations = PackageContents.getEnumerations(ecorePackage).iterator(); enumerations.hasNext();){
			Enumeration enumeration = (Enumeration)enumerations.next();
			// buildEnumeration adds the GroupItem to the package itself, so the return value is
			// not needed here.
			buildEnumeration(domainInstance, enumeration);
		}
		domainInstance.setEcoreElement(ecorePackage);
		return domainInstance;
	}

	private ContainerNode buildDataClass(MetaPackage parent, org.eclipse.uml2.uml.Class aggregatedClass){
		// Created with an empty label. Its child PropertyDescriptors are added only at the end of
		// wireClassifiers, once every type can be resolved.
		ContainerNode dataClass = new ContainerNode(parent, aggregatedClass.getName(), "");
		dataClass.setEcoreElement(aggregatedClass);
		dataClassesByElement.put(aggregatedClass, dataClass);
		return dataClass;
	}

	private MetaClass buildClassifier(MetaPackage parent, org.eclipse.uml2.uml.Class classifier){
		// Only the root of a hierarchy, as reported by the index, gets a metaclass; other classes
		// are folded into their root and return null here.
		if(!classifier.equals(umlIndex.getRoot(classifier))){
			return null;
		}
		if(ClassModel.isVoidStereotyped(classifier)){
			return null;
		}
		// Only a plain UML Class passes. A classifier whose metaclass name differs, such as a
		// Stereotype or another Class subtype, stops the build with a ConstraintViolation.
		if(!"Class".equals(classifier.eClass().getName())){
			throw new ConstraintViolation(classifier, "Invalid classifier", "The " + classifier.eClass().getName() + " '" + classifier.getName() + "' is not valid in a metamodel");
		}
		boolean isExternal = false;
		boolean isPermitted = false;
		boolean isSuppressed = false;
		boolean isSuppressedEdit = false;
		boolean isSingleton = false;
		boolean isUnique = false;
		String documentation = null;
		// Operations with reserved names act as flags rather than behaviour. Each match sets its
		// flag and other names are ignored, so several reserved operations on one class combine.
		java.util.Iterator operations = ClassModel.getAllOperations(classifier).iterator();
		while(operations.hasNext()){
			Operation operation = (Operation)operations.next();
			String name = operation.getName();
			if(ReservedKeyword.EXTERNAL.getValue().equals(name)){
				isExternal = true;
			}
			if(ReservedKeyword.PERMIT_ALL.getValue().equals(name)){
				isPermitted = true;
			}
			if(ReservedKeyword.SUPPRESS_ADD.getValue().equals(name)){
				isSuppressed = true;
				// The documentation comes from the documentation mark of the operation named for
				// SUPPRESS_ADD. If several such operations are seen the last one wins, and without
				// one it stays null.
				documentation = ModelQueries.toDisplayString(ModelQueries.getMarkValue(operation, UmlMarkRegistry.documentationProperty));
				
			}
			if(ReservedKeyword.SUPPRESS_CHANGE.getValue().equals(name)){
				isSuppressedEdit = true;
			}
			if(ReservedKeyword.DEFAULT.getValue().equals(name)){
				isSingleton = true;
			}
			if(ReservedKeyword.UNIQUE.getValue().equals(name)){
				isUnique = true;
			}
		}
		// A class counts as abstract when UML marks it abstract or when the index reports a
		// refinement for it, even if the UML flag is off.
		boolean isAbstraction = classifier.isAbstract() || umlIndex.hasRefinement(classifier);
		MetaClass metaClass = new MetaClass(parent, ClassModel.getItemKind(classifier), classifier.getName(), ClassModel.getLabel(classifier), 
				isAbstraction, ClassModel.isPrivate(classifier), isPermitted, isExternal, false, isSuppressed, documentation, isSuppressedEdit, isSingleton, isUnique);
		// Registration lets later lookups resolve this class, and the classifiers set keeps it for
		// pruning and validation.
		classifierRegistry.register(classifier, metaClass);
		metaClass.setEcoreElement(classifier);
		classifiers.add(metaClass);
		return metaClass;
	}
	
	private boolean isDefaultProperty(Property property){
		// This is a plain suffix test on the name, so a property whose name is null makes it
		// throw.
		return property.getName().endsWith(defaultSuffix);
	}

	private MetaClass buildInterface(MetaPackage parent, Interface iface){
		// Interface metaclasses get no item kind and are never abstract, private, permitted or
		// external. Their suppression flags and documentation come from the primary and secondary
		// operations read by InterfaceUtils.
		MetaClass metaClass = new MetaClass(parent, null, iface.getName(), InterfaceUtils.getDescription(iface), false, false, false, false, true,
				InterfaceUtils.hasPrimaryOperation(iface), InterfaceUtils.getPrimaryOperationDescription(iface), InterfaceUtils.hasSecondaryOperation(iface), false, false);
		classifierRegistry.register(iface, metaClass);
		// Interfaces are tracked in their own set rather than in classifiers.
		interfaces.add(metaClass);
		metaClass.setEcoreElement(iface);
		return metaClass;
	}

	private MetaProperty buildProperty(MetaClass owner, MetaClass aggregatingClass, NamedType type, Property attribute, Object defautlValue){
		// The mark kind is looked up against the root model reached from the holding metaclass,
		// not from the declaring one.
		MarkKind kind = PropertyUtil.getMarkKind(aggregatingClass.getRootModel(), attribute);
		Severity strength = Severity.fromStereotype(attribute);		
		// owner is the metaclass that declares the attribute and aggregatingClass the one that
		// holds it; they differ when the attribute is declared on another class. Bounds,
		// uniqueness, ordering and the default string come from the UML property. defautlValue
		// carries any "_default" companion value, or null.
		MetaProperty metaProperty = new MetaProperty(owner /*Class Identifier*/, aggregatingClass /*Attribute holder */, type, kind, strength, attribute.getName(), PropertyUtils.getDescription(attribute), 
				PropertyUtils.getDefaultValueString(attribute), PropertyUtils.getDefaultValueName(attribute), PropertyUtils.getLowerBound(attribute), PropertyUtils.getUpperBound(attribute), PropertyUtils.isUnique(attribute), PropertyUtils.isOrdered(attribute), defautlValue);
		metaProperty.setEcoreElement(attribute);
		return metaProperty;
	}

	private void wireClassifiers(MarkKindRegistry model, MetaModelVisitor visitor){
		// Each metaclass is first wired on its own. The cross-class steps after the loop rely on
		// every class being wired, in particular on associationEnds holding the ends built by
		// their owner classes.
		Iterator classifierIterator = model.getMetaClasses().iterator();
		while(classifierIterator.hasNext()){
			MetaClass classifier = (MetaClass)classifierIterator.next();
			boolean isInterface = classifier.isInterface();
			if(isInterface){
				wireInterface(classifier);
			}else{
				wireClassifier(model, classifier, visitor);
			}
		}
		//Add all associations between the different classes
		linkOpposites(model);
		// Assign owned and shared parts
		assignPartAttributes(model, visitor);
		// linkParts reads the owned and shared parts that assignPartAttributes just attached, so
		// these two calls must stay in this order.
		linkParts(model);
		Collection container = model.getDataClasses();
		// Data class children are filled last. Each attribute from UmlClassHelper.getAllAttributes
		// that is not a "_default" companion becomes a PropertyDescriptor. Its type is resolved
		// like any property type, and a type resolveType does not handle is stored as null.
		for(Iterator dataClass = container.iterator(); dataClass.hasNext();){
			ContainerNode type = (ContainerNode)dataClass.next();
			org.eclipse.uml2.uml.Class primitive = (org.eclipse.uml2.uml.Class)type.getEcoreElement();
			List allAttributes = UmlClassHelper.getAllAttributes(primitive);
			for(Iterator attributes = allAttributes.iterator(); attributes.hasNext();){
				Property attribute = (Property)attributes.next();
				if(isDefaultProperty(attribute)){
					continue;
				}
				NamedType aggregatingClass = resolveType(PropertyUtils.getPropertyType(attribute));
				type.addChild(new PropertyDescriptor(attribute.getName(), aggregatingClass, attribute.getDefault()));
			}
		}
	}

	private void wireClassifier(MarkKindRegistry model, MetaClass metaClass, MetaModelVisitor visitor){
		// Only class metaclasses reach here, so the cast to a UML Class holds; interface
		// metaclasses go to wireInterface.
		Classifier classifier = (Classifier)metaClass.getEcoreElement();
		org.eclipse.uml2.uml.Class ecoreClass = (org.eclipse.uml2.uml.Class)classifier;
		List attributes = visitor.getAttributes(ecoreClass);
		Map explicityDefaultValue = new HashMap();
		//Add default value to metaproperties
		java.util.Iterator prefetchAttributes = attributes.iterator();
		// A first pass collects companion defaults keyed by the base name: "color_default" with
		// default "red" gives color → red. Because the name ends with the suffix, lastIndexOf
		// finds the trailing copy, so "a_default_default" maps to "a_default".
		while (prefetchAttributes.hasNext()) {
			Property property = (Property) prefetchAttributes.next();
			if (isDefaultProperty(property)) {
				String propertyName = property.getName();
				String originalName = propertyName.substring(0, propertyName.lastIndexOf(defaultSuffix));
				explicityDefaultValue.put(originalName, property.getDefaultValue());
			}			
		}
		Iterator attributeIterator = attributes.iterator();
		//Add basic attributes
		while(attributeIterator.hasNext()){
			Property property = (Property)attributeIterator.next();
			// Companion attributes only carry a default and never become properties themselves.
			if(isDefaultProperty(property)){
				continue;
			}
			MetaClass owner = classifierRegistry.lookup(PropertyUtils.getOwnerClass(property));
			NamedType type = resolveType(PropertyUtils.getPropertyType(property));
			// The declaring class's metaclass may differ from metaClass. The companion default is
			// null when no companion exists.
			MetaProperty tag = buildProperty(owner, metaClass, type, property, explicityDefaultValue.get(property.getName()));
			metaClass.addProperty(tag);
			// Each property is validated as soon as it joins its holder.
			tag.validate();
		}
		//Add aggregation attributes
		for(Iterator aggregationsIterator = visitor.getCompositions(ecoreClass).iterator(); 
		aggregationsIterator.hasNext();){
			Property property = (Property)aggregationsIterator.next();
			// An end is built only while wiring the class that owns the property. A composition
			// listed here but owned by another class is built during that class's wiring and
			// attached later by assignPartAttributes, so each end exists once.
			if(((Object)ecoreClass).equals(PropertyUtils.getOwnerClass(property))){
				buildAssociationEnd(metaClass, property);
			}
		}
		for(Iterator associationsIterator = visitor.getOwningAssociations(ecoreClass).iterator();
		associationsIterator.hasNext();){
			Property property = (Property)associationsIterator.next();
			// A class-typed end adds a compositor only when the target class is its hierarchy
			// root, since only roots have metaclasses. Any other classifier, such as an interface,
			// is looked up directly.
			Classifier end = PropertyInfo.getTypeClassifier(property);
			if(end instanceof org.eclipse.uml2.uml.Class){
				org.eclipse.uml2.uml.Class targetClass = (org.eclipse.uml2.uml.Class)end;
				if(targetClass.equals(umlIndex.getRoot(targetClass))){
					metaClass.addCompositor(classifierRegistry.lookup(end));
				}
			}else{
				metaClass.addCompositor(classifierRegistry.lookup(end));
			}
		}
		for(Iterator reverseAssociationIterator = visitor.getSharingAssociations(ecoreClass).iterator();
		reverseAssociationIterator.hasNext();){
			Property property = (Property)reverseAssociationIterator.next();
			// The same root rule as for owning associations applies, but the target is recorded as
			// an aggregator instead of a compositor.
			Classifier end = PropertyInfo.getTypeClassifier(property);
			if(end instanceof org.eclipse.uml2.uml.Class){
				org.eclipse.uml2.uml.Class targetClass = (org.eclipse.uml2.uml.Class)end;
				if(targetClass.equals(umlIndex.getRoot(targetClass))){
					metaClass.addAggregator(classifierRegistry.lookup(end));
				}
			}else{
				metaClass.addAggregator(classifierRegistry.lookup(end));
			}
		}		
		for(Iterator compositions = visitor.getAggregations(ecoreClass).iterator(); 
		compositions.hasNext();){
			Property property = (Property)compositions.next();
			// Shared aggregation ends follow the same ownership rule as compositions, so an end
			// owned by another class is built there.
			if(((Object)ecoreClass).equals(PropertyUtils.getOwnerClass(property))){
				buildAssociationEnd(metaClass, property);
			}
		}
		for(Iterator backReferences = visitor.getBackReferences(model, ecoreClass).iterator(); 
		backReferences.hasNext();){
			Property property = (Property)backReferences.next();
			// A back reference becomes a reference property declared by the metaclass owning the
			// UML property and held by this class, with no companion default.
			MetaProperty newTag = buildProperty(classifierRegistry.lookup(PropertyUtils.getOwnerClass(property)), metaClass, resolveType(PropertyUtils.getPropertyType(property)), property, null);
			metaClass.addReference(newTag);
		}
		for(Iterator parentIterator = visitor.getParentReferences(model, ecoreClass).iterator(); 
		parentIterator.hasNext();){
			Property property = (Property)parentIterator.next();
			// Among the parent references from the visitor, only properties whose mark kind is
			// PARENT become properties of this class.
			if(MarkKind.PARENT.equals(PropertyUtil.getMarkKind(model, property))){
				MetaProperty newTag = buildProperty(classifierRegistry.lookup(PropertyUtils.getOwnerClass(property)), metaClass, resolveType(PropertyUtils.getPropertyType(property)), property, null);
				metaClass.addProperty(newTag);
			}
		}
		// Each class listed by listSubtypes for this class that has a metaclass is linked both
		// ways: this metaclass inherits from it and is passed to its addSuperMetaClass. It is
		// added through addSubMetaClass only when the index also reports that class as a subtype
		// of this classifier.
		for(Iterator superClasses = findRelatedClasses(umlIndex, ecoreClass).iterator(); superClasses.hasNext();){
			org.eclipse.uml2.uml.Class superClass = (org.eclipse.uml2.uml.Class)superClasses.next();
			MetaClass superMetaClass = classifierRegistry.lookup(superClass);
			if(superMetaClass != null){
				metaClass.inheritFrom(classifierRegistry.lookup(superClass));
				superMetaClass.addSuperMetaClass(metaClass);
				if(umlIndex.isSubtypeOf(superClass, classifier)){
					superMetaClass.addSubMetaClass(metaClass);
				}				
			}		
		}
		// Each model the class depends on, as returned by ClassModel, is recorded on the
		// metaclass.
		for(Iterator models = ClassModel.getDependencyModels(ecoreClass).iterator(); models.hasNext();){
			Model ecoreModel = (Model)models.next();
			metaClass.addModelElement(ecoreModel);
		}
	}

	private void wireInterface(MetaClass metaInterface){
		Interface iface = (Interface)metaInterface.getEcoreElement();
		// Classes listed by the index for the interface are linked as in wireClassifier, and a
		// class without a metaclass is skipped.
		for(Iterator parentClasses = findRelatedClasses(umlIndex, iface).iterator(); parentClasses.hasNext();){
			org.eclipse.uml2.uml.Class parentClass = (org.eclipse.uml2.uml.Class)parentClasses.next();
			MetaClass parentMetaClass = classifierRegistry.lookup(parentClass);
			if(parentMetaClass != null){				
				metaInterface.inheritFrom(parentMetaClass);
				parentMetaClass.addSuperMetaClass(metaInterface);
				if(umlIndex.isSubtypeOf(parentClass, iface)){
					parentMetaClass.addSubMetaClass(metaInterface);
				}					
			}			
		}
		MetaClass parentClass = classifierRegistry.lookup(iface);
		// The registry normally returns metaInterface itself for iface, so the equality test keeps
		// an interface from inheriting from itself; any other registered metaclass is inherited
		// from.
		if(parentClass != null && !parentClass.equals(metaInterface)){
			metaInterface.inheritFrom(parentClass);
			parentClass.addSuperMetaClass(metaInterface);			
		}
		for(Iterator attributes = InterfaceUtils.getCompositeFromProperties(iface).iterator(); 
		attributes.hasNext();){
			Property property = (Property)attributes.next();
			Classifier classifier = PropertyInfo.getTypeClassifier(property);
			// Unlike wireClassifier, the property type is looked up without mapping a class to its
			// hierarchy root.
			MetaClass metaClass = classifierRegistry.lookup(classifier);
			metaInterface.addCompositor(metaClass);
		}
		for(Iterator associations = InterfaceUtils.getSharedFromProperties(iface).iterator(); 
		associations.hasNext();){
			Property property = (Property)associations.next();
			Classifier classifier = PropertyInfo.getTypeClassifier(property);
			MetaClass metaClass = classifierRegistry.lookup(classifier);
			metaInterface.addAggregator(metaClass);
		}		
	}

	// Assigns aggregations as parts to metaclasses
	private void assignPartAttributes(MarkKindRegistry registry, MetaModelVisitor visitor){
		// Parts are attached only after every class has been wired, because a composition listed
		// for one class but owned by another uses the end built while wiring the owner.
		Collection classifiers = registry.getMetaClasses();
		Iterator classList = classifiers.iterator();
		while(classList.hasNext()){
			MetaClass metaClass = (MetaClass)classList.next();
			Classifier classifier = (Classifier)metaClass.getEcoreElement();
			if(classifier instanceof Interface){
				//skip, no parts are associated with interfaces
				continue;
			}
			org.eclipse.uml2.uml.Class aggregatingClass = (org.eclipse.uml2.uml.Class)classifier;
			List compositions = visitor.getCompositions(aggregatingClass);
			List aggregations = visitor.getAggregations(aggregatingClass);
			Iterator ownedParts = compositions.iterator();
			//Should be already created in the main loop
			while(ownedParts.hasNext()){
				Property association = (Property)ownedParts.next();
				// When the list includes a property owned by another class, the end built by that
				// class is reused, so one OrderedRelationship can be a part of several
				// metaclasses.
				OrderedRelationship role = (OrderedRelationship)associationEnds.get(association);
				metaClass.addOwnedPart(role);
			}
			Iterator ownedShared = aggregations.iterator();
			while(ownedShared.hasNext()){
				Property association = (Property)ownedShared.next();
				OrderedRelationship role = (OrderedRelationship)associationEnds.get(association);
				metaClass.addSharedPart(role);
			}
		}
	}

	// Creates wirings from parts to assigned aggregators
	private void linkParts(MarkKindRegistry registry){
		// For each part with a role, the aggregator is recorded on every metaclass in the role's
		// getAncestorsAndSelf list. That list includes the role itself, as a compositor for owned
		// parts or an aggregator for shared parts. Parts without a role are skipped.
		Collection classifiers = registry.getMetaClasses();
		Iterator classList = classifiers.iterator();
		while(classList.hasNext()){
			MetaClass aggregator = (MetaClass)classList.next();
			List compositions = aggregator.getOwnedPartsMutable();
			Iterator ownedParts = compositions.iterator();
			//Should be already created in the main loop
			while(ownedParts.hasNext()){
				OrderedRelationship composition = (OrderedRelationship)ownedParts.next();
				MetaClass role = composition.getRole();
				if(role != null){
					List roleAndSubRoles = role.getAncestorsAndSelf();
					Iterator i = roleAndSubRoles.iterator();
					while(i.hasNext()){
						MetaClass aggregatedRole = (MetaClass)i.next();
						aggregatedRole.addCompositor(aggregator);
					}
				}
			}
			List aggregations = aggregator.getSharedPartsMutable();
			Iterator sharedParts = aggregations.iterator();
			while(sharedParts.hasNext()){
				OrderedRelationship sharing = (OrderedRelationship)sharedParts.next();
				MetaClass role = sharing.getRole();
				if(role != null){
					List roleAndSubRoles = role.getAncestorsAndSelf();
					Iterator i = roleAndSubRoles.iterator();
					while(i.hasNext()){
						MetaClass aggregatedRole = (MetaClass)i.next();
						aggregatedRole.addAggregator(aggregator);
					}
				}
			}
		}
	}

	// Adds a back link to the target metaclass of every property owned by a metaclass
	private void linkOpposites(MarkKindRegistry model){
		// Only class metaclasses are scanned, taken from the classifiers set rather than the
		// model, so interfaces create no back links here.
		Iterator classifiersIterator = classifiers.iterator();
		while(classifiersIterator.hasNext()){
			MetaClass metaClass = (MetaClass)classifiersIterator.next();
			List attributes = metaClass.getProperties();
			Iterator referrer = attributes.iterator();
			while(referrer.hasNext()){
				MetaProperty metaProperty = (MetaProperty)referrer.next();
				// Properties whose declaring metaclass is another class are skipped; only the
				// declaring metaclass creates back links for its own properties.
				if(!metaProperty.getMetaClass().equals(metaClass)){
					// Do Nothing, backReference
				}else{
					NamedType opposite = metaProperty.getTypeElement();
					// Only properties typed by a metaclass get a back link; primitive, enumeration
					// and data class types do not.
					if(opposite instanceof MetaClass){
						Property property = (Property)metaProperty.getEcoreElement();
						Property metaEcoreOpposite = PropertyUtils.getOppositeEnd(property);
						MarkedProperty backLink = null;
						// Without a UML opposite end, the back link is owned by the target
						// metaclass itself with bounds 0..UNLIMITED. With one, it is owned by the
						// metaclass of the class owning the opposite end, takes that end's bounds
						// and is tied to that end as its ecore element.
						if(metaEcoreOpposite == null){
							backLink = new MarkedProperty((MetaClass)opposite, (MetaClass)opposite, metaClass, metaProperty.getMetaclass(), 0, AbstractRelationship.UNLIMITED);
						}else{
							org.eclipse.uml2.uml.Class resuritionClass = PropertyUtils.getOwnerClass(metaEcoreOpposite);
							MetaClass oppositeMetaClass = classifierRegistry.lookup(resuritionClass);
							backLink = new MarkedProperty(oppositeMetaClass, (MetaClass)opposite, metaClass, metaProperty.getMetaclass(), PropertyUtils.getLowerBound(metaEcoreOpposite), PropertyUtils.getUpperBound(metaEcoreOpposite));
							backLink.setEcoreElement(metaEcoreOpposite);
						}
						// A public property adds the back link to the target and to every
						// metaclass in its getAncestorsAndSelf list; any other visibility adds it
						// to the target alone.
						if(VisibilityKind.PUBLIC_LITERAL.equals(property.getVisibility())){
							List roleAndSubRoles = ((MetaClass)opposite).getAncestorsAndSelf();
							Iterator i = roleAndSubRoles.iterator();
							while(i.hasNext()){
								MetaClass aggregatedRole = (MetaClass)i.next();
								aggregatedRole.addReferrer(backLink);
							}
						}else{
							((MetaClass)opposite).addReferrer(backLink);
						}
					}
				}
			}
		}
	}

	private void applyConstraints(MarkKindRegistry model){
		// Every constrained property must already have an end in associationEnds, and only
		// compositions and aggregations produce ends. So a constraint on a plain attribute stops
		// the build with a ConstraintViolation.
		Iterator constraints = umlIndex.getConstraints().iterator();
		while(constraints.hasNext()){
			Constraint constraint = (Constraint)constraints.next();
			ReservedKeyword constraintType = ConstraintUtil.getKind(constraint);
			java.util.Set attachedProperties = ConstraintUtils.getConstrainedProperties(constraint);
			if(ReservedKeyword.XOR.equals(constraintType)){
				// An XOR constraint groups its ends: with properties p and q, both ends get the
				// same ElementGroup and both are added to it. A set with one or no property is
				// rejected.
				if(attachedProperties.size() > 1){
					ElementGroup xorConstraint = new ElementGroup(ConstraintUtils.getName(constraint), "", ConstraintUtil.getDescription(constraint));
					Iterator propertyIterator = attachedProperties.iterator();
					while(propertyIterator.hasNext()){
						Property subConstraint = (Property)propertyIterator.next();
						OrderedRelationship role = (OrderedRelationship)associationEnds.get(subConstraint);
						if(role == null){
							throw new ConstraintViolation(constraint, "Invalid Constraint", "The constraint is not corretly defined");
						}
						role.setGroup(xorConstraint);
						xorConstraint.addItem(role);
					}
				}else{
					throw new ConstraintViolation(constraint, "XOR-constraint has too few connected elements", "An XOR-constraint must at least involve two different elements");
				}
			}else{
				// Any other kind is recorded on each constrained end, and an empty property set
				// changes nothing.
				Iterator propertyIterator = attachedProperties.iterator();
				while(propertyIterator.hasNext()){
					Property subConstraint = (Property)propertyIterator.next();
					Property constraintCandidate = subConstraint;
					OrderedRelationship links = (OrderedRelationship)associationEnds.get(constraintCandidate);
					if(links == null){
						throw new ConstraintViolation(constraint, "Invalid Constraint", "The constraint is not corretly defined");
					}
					links.addConstraintKind(constraintType);
				}
			}
		}
	}

	private NamedType resolveType(Object aggregatedType){
		// Returns null for a null type, an unhandled kind of element, an enumeration or data class
		// that was never built, or a primitive whose name matches none of STRING, BOOLEAN and
		// INTEGER.
		NamedType type = null;
		if(aggregatedType == null){
			type = null;
		}else if(aggregatedType instanceof org.eclipse.uml2.uml.Class){
			// Composite classes are data classes. Any other class is resolved through its
			// hierarchy root, because only roots own metaclasses.
			if(UmlClassHelper.isCompositeClass((org.eclipse.uml2.uml.Class)aggregatedType)){
				type = (NamedType)dataClassesByElement.get((org.eclipse.uml2.uml.Class)aggregatedType);
			}else{
				type = classifierRegistry.lookup(umlIndex.getRoot((org.eclipse.uml2.uml.Class)aggregatedType));
			}
		}else if(aggregatedType instanceof Interface){
			type = classifierRegistry.lookup((Interface)aggregatedType);
		}else if(aggregatedType instanceof Enumeration){
			type = (NamedType)enumerationsByElement.get(aggregatedType);
		}else if(aggregatedType instanceof PrimitiveType){
			PrimitiveType primitive = (PrimitiveType)aggregatedType;
			// Primitives are matched by name only, so any primitive with a matching name maps to
			// the same shared type.
			if(PrimitiveType2.STRING.getName().equals(primitive.getName())){
				type = PrimitiveType2.STRING;
			}else if(PrimitiveType2.BOOLEAN.getName().equals(primitive.getName())){
				type = PrimitiveType2.BOOLEAN;
			}else if(PrimitiveType2.INTEGER.getName().equals(primitive.getName())){
				type = PrimitiveType2.INTEGER;
			}
		}
		return type;
	}

	private OrderedRelationship buildAssociationEnd(MetaClass aggregator, Property property){
		// A class-typed end is redirected to the root of its hierarchy before lookup, matching
		// buildClassifier, which registers only roots.
		Classifier classifier = PropertyInfo.getTypeClassifier(property);
		if(classifier instanceof org.eclipse.uml2.uml.Class){
			org.eclipse.uml2.uml.Class targetClass = (org.eclipse.uml2.uml.Class)classifier;
			classifier = umlIndex.getRoot(targetClass);
		}
		MetaClass aggregatedClassifier = classifierRegistry.lookup(classifier);
		// A missing metaclass is an error. The message tells apart a property with no type from a
		// type that is not part of this metamodel.
		if(aggregatedClassifier == null){
			if(classifier == null){
				throw new ConstraintViolation(aggregator, "Unavailable aggregated metaclass", "The aggregated classifier is not available");
			}else{
				throw new ConstraintViolation(aggregator, "Unimported aggregated metaclass", "The aggregated " + ModelElementAccess.getItemKind(classifier).getLabel() + " '" + classifier.getName() + "' is not a metaclass within the current metamodel");
			}
		}
		// The end records three metaclasses: the one owning the UML property, the aggregator being
		// wired and the aggregated target. Severity comes from the association's stereotype;
		// bounds, index and owning flag come from the property.
		MetaClass rootMetaClass = classifierRegistry.lookup(PropertyUtils.getOwnerClass(property));
		OrderedRelationship part = new OrderedRelationship(rootMetaClass, aggregator, aggregatedClassifier, 
				Severity.fromStereotype(property.getAssociation()), PropertyInfo.getLowerBound(property), PropertyInfo.getUpperBound(property), PropertyInfo.getAssociationIndex(property), PropertyInfo.isOwning(property));
		// The map is keyed by the property, so building the same property again replaces the
		// earlier entry.
		associationEnds.put(property, part);
		part.setEcoreElement(property);
		return part;
	}

	//	A GroupItem is created once per enumeration and used as the type of a MetaProperty.
	private GroupItem buildEnumeration(MetaPackage parent, Enumeration enumClass){
		// The cache is checked first, so a second call for the same enumeration returns the
		// existing GroupItem without adding it to the package again.
		GroupItem type = (GroupItem)enumerationsByElement.get(enumClass);
		if(type == null){
			type = new GroupItem(parent, enumClass.getName(), EnumerationValues.getDescription(enumClass));
			parent.addType(type);
			enumerationsByElement.put(enumClass, type);
			enumerationsByType.put(type, enumClass);
			type.setEcoreElement(enumClass);
			// Each literal value becomes a String child, in the order EnumerationValues returns
			// them.
			for(Object literal : EnumerationValues.getLiteralValues(enumClass)) type.addChild((String)literal);
		}
		type.setEcoreElement(enumClass);
		return type;
	}

	private static List findRelatedClasses(ClassHierarchy umlIndex, Classifier classifier){
		// Returns whatever the index lists as subtypes; both callers cast each entry to a UML
		// Class.
		return umlIndex.listSubtypes(classifier);
	}

	private void validateAll(){
		// Only metaclasses still in the two sets are validated, so pruned metaclasses and those
		// added by addConstraintMetaclass are not checked here. Each class's owned and shared
		// parts are validated with a label naming their kind.
		Iterator i = classifiers.iterator();
		while(i.hasNext()){
			MetaClass meta = (MetaClass)i.next();
			meta.validate();
			List ownParts = meta.getOwnedParts();
			Iterator partsIterator = ownParts.iterator();
			while(partsIterator.hasNext()){
				OrderedRelationship part = (OrderedRelationship)partsIterator.next();
				part.validate("owned part");
			}
			List sharedParts = meta.getSharedParts();
			Iterator sharedIterator = sharedParts.iterator();
			while(sharedIterator.hasNext()){
				OrderedRelationship part = (OrderedRelationship)sharedIterator.next();
				part.validate("shared part");
			}
		}
		i = interfaces.iterator();
		while(i.hasNext()){
			MetaClass meta = (MetaClass)i.next();
			meta.validate();
		}
	}

	private void removeDisconnected(MarkKindRegistry model){
		// Detection and removal are separate loops, so the sets are not modified while being
		// iterated. isDisconnected already detaches each found metaclass from its parts' roles,
		// which can change the result for metaclasses checked later in the same pass.
		java.util.Set disconnected = new HashSet();
		Iterator i = classifiers.iterator();
		while(i.hasNext()){
			MetaClass meta = (MetaClass)i.next();
			if(isDisconnected(meta)){
				disconnected.add(meta);
			}
		}
		i = interfaces.iterator();
		while(i.hasNext()){
			MetaClass meta = (MetaClass)i.next();
			if(isDisconnected(meta)){
				disconnected.add(meta);
			}
		}
		i = disconnected.iterator();
		while(i.hasNext()){
			MetaClass meta = (MetaClass)i.next();
			//Disconnect meta
			MetaPackage parent = meta.getParent();
			// Removal takes the metaclass out of its package, out of both tracking sets and out of
			// the referrer lists of every metaclass it references.
			parent.removeMetaClass(meta);
			String reason = "Metaclass: '" + qualifiedName(meta) + "' is disconnected and will not be used in the activation.";
			MetaModelAgentPlugin.logToConsole(reason);
			classifiers.remove(meta);
			interfaces.remove(meta);
			Iterator j = meta.getReferencedMetaClasses().iterator();
			while(j.hasNext()){
				MetaClass m = (MetaClass)j.next();
				m.removeReferrersFrom(meta);
			}
		}
		// Re-do until no more metaclasses get disconnected
		if(!disconnected.isEmpty()){
			// A pass can leave former parts without compositors or aggregators, so the method
			// repeats until a pass finds nothing. It always ends, because each non-empty pass
			// removes its finds from the sets it scans.
			removeDisconnected(model);
		}
	}

	private boolean isDisconnected(MetaClass meta){
		if(meta.isAbstract() || meta.isExternal() || meta.getItemKind().getCategory().equals(ItemKindCategory.PACKAGER)){
			// Always considered as connected, packaging constructs and abstract classes
			return false;
		}
		boolean hasCompositions = !meta.getCompositors().isEmpty();
		boolean hasShared = !meta.getAggregators().isEmpty();
		boolean hasReverse = !meta.getReferrers().isEmpty();
		// A metaclass with no compositor, aggregator or referrer is disconnected. Before returning
		// true, it removes itself as compositor from its owned parts' roles and as aggregator from
		// its shared parts' roles, so this check changes the model.
		if(!hasCompositions && !hasReverse && !hasShared){
			Iterator j = meta.getOwnedPartsMutable().iterator();
			while(j.hasNext()){
				OrderedRelationship part = (OrderedRelationship)j.next();
				part.getRole().removeCompositor(meta);
			}
			j = meta.getSharedPartsMutable().iterator();
			while(j.hasNext()){
				OrderedRelationship part = (OrderedRelationship)j.next();
				part.getRole().removeAggregator(meta);
			}
			return true;
		}
		return false;
	}

	private static String qualifiedName(MetaClass leaf){
		// Each enclosing package name is prepended: a class "Task" in package "Sub" under root
		// "Model" gives "Model/Sub/Task".
		MetaPackage currentBlock = leaf.getParent();
		String name = leaf.getSimpleName();
		while(currentBlock != null){
			name = "" + currentBlock.getName() + "/" + name;
			currentBlock = currentBlock.getParent();
		}
		return name;
	}

	private static void addConstraintMetaclass(MarkKindRegistry model){
		// If the Constraint metaclass is already present, no need to add one
		Iterator metaClassIterator = model.getMetaClasses().iterator();
		// If any metaclass already has the CONSTRAINT item kind, the whole step is skipped,
		// including the holder and its parts.
		while(metaClassIterator.hasNext()){
			MetaClass metaClass = (MetaClass)metaClassIterator.next();
			if(UmlItemKinds.CONSTRAINT.equals(metaClass.getItemKind())){
				return;
			}
		}
		// Add the Constraint metaclass to the model
		MetaClass constraint = new MetaClass(model, UmlItemKinds.CONSTRAINT, "Constraint",
				"A constraint is a condition or restriction expressed in natural language text or in a machine readable language for the purpose of declaring some of the semantics of an element.",
				false, false, true, false, false, false, "", false, true, false);		
		// Each constraint property is a string with RULE severity. Bounds are 0..1 for the name,
		// 1..1 for most and 0..UNLIMITED for the constrained element collection, the only one
		// passed isEager as true.
		addConstraintProperty(constraint, UmlMarkRegistry.nameProperty, "The name of the constraint", 0, 1, false);
		addConstraintProperty(constraint, UmlMarkRegistry.languageProperty, "Specifies the languages in which the constraint is stated. The interpretation of the expression body depends on the languages. If the languages are unspecified, they might be implicit from the expression body or the context.", 1, 1, false);
		addConstraintProperty(constraint, UmlMarkRegistry.bodyTextProperty, "The condition or the restriction of the constraint", 1, 1, false);
		addConstraintProperty(constraint, UmlMarkRegistry.keywordsProperty, "A keyword is a lightweight variant of a stereotype to extend the semantics of a model element. As opposite of stereotypes, keywords does not have do be defined in a profile. If several keywords are given, they should be separated by commas.", 1, 1, false);
		addConstraintProperty(constraint, UmlMarkRegistry.stereotypesProperty, "A stereotype defines how a model element may be extended, and enables the use of platform or domain specific terminology or notation in place of, or in addition to, the ones used for the extended metaclass. Stereotypes should be given in the format 'profile::stererotype'. Stereotypes should be separated by commas.", 1, 1, false);
		addConstraintProperty(constraint, UmlMarkRegistry.documentationProperty, "A textual description of the constraint.", 1, 1, false);
		addConstraintProperty(constraint, UmlMarkRegistry.constrainedElementCollection, "The ordered set of elements referenced by this constraint.", 0, AbstractRelationship.UNLIMITED, true);		
		// The holder is created abstract, using the same constructor position as isAbstraction in
		// buildClassifier. It becomes the compositor of Constraint through a 0..UNLIMITED owned
		// part with index 1.
		MetaClass constraintHolderContainment = new MetaClass(model, ItemKind.ITEM, "Constraint Holder", "", true, false, true, false, false, false, "", false, true, false);
		constraint.addCompositor(constraintHolderContainment);
		// This one part object is shared: every constraint holder receives the same
		// OrderedRelationship, whose aggregator is the holder metaclass.
		OrderedRelationship holderPart = new OrderedRelationship(constraintHolderContainment, constraintHolderContainment, constraint, Severity.RULE, 0, AbstractRelationship.UNLIMITED, 1, false);
		constraintHolderContainment.addOwnedPart(holderPart);
		// Let the concrete constraint holders and diagrams contain constraints
		Iterator classifersIterator = model.getMetaClasses().iterator();
		while(classifersIterator.hasNext()){
			MetaClass metaClass = (MetaClass)classifersIterator.next();	
			// Private, abstract, external and interface metaclasses never get constraint parts.
			if(metaClass.isPrivate() || metaClass.isAbstract() || metaClass.isExternal() || metaClass.isInterface()){
				continue;
			}
			ItemKind kind = metaClass.getItemKind();
			if(UmlItemKinds.isConstraintHolder(kind)){
				// A metaclass with a constraint-holder kind gets the abstract holder through
				// addSubMetaClass and is given the shared holder part.
				metaClass.addSubMetaClass(constraintHolderContainment);
				metaClass.addOwnedPart(holderPart);
			}
			// Non-leaf diagram kinds get their own shared part to Constraint, with bounds
			// 0..UNLIMITED.
			if(ItemKindCategory.DIAGRAM.equals(kind.getCategory()) && !ItemKind.isLeaf(kind)){
				metaClass.addSharedPart(new OrderedRelationship(metaClass, metaClass, constraint, Severity.RULE, 0, AbstractRelationship.UNLIMITED, 1, false));
			}
		}
		// Both new metaclasses are added only after the loop, so the loop never visits them.
		model.addMetaClass(constraint);
		model.addMetaClass(constraintHolderContainment);
	}

	private static void addConstraintProperty(MetaClass constraint, MarkKind markKind, String documentation, int min, int max, boolean isEager){
		// Every property defaults to "@ANY", with an empty default name and an empty default
		// value, and the constraint metaclass is both its declaring and its holding metaclass.
		constraint.addProperty(new MetaProperty(constraint, constraint, PrimitiveType2.STRING, markKind, Severity.RULE, markKind.getLabel(), documentation, "@ANY", "", min, max, isEager, false, ""));
	}

	/**
	 * Counts under the exclusive lock when an editing domain exists, and otherwise without locking
	 * after logging a warning. Any exception is dropped and 1000 is returned.
	 */
	public static int countClasses(final EModelElement metaModel){
		try{
			final TransactionalEditingDomain editingDomain = ModelElementAccess.getEditingDomain(metaModel);
			if(editingDomain == null){
				String reason = metaModel instanceof NamedElement ? "Editing domain not available for the metamodel: " + ((NamedElement)metaModel).getName() : "Editing domain not available for the " + metaModel.getClass();
				Status status = new Status(IStatus.WARNING, "com.jalroria.mma", reason);
				MetaModelAgentPlugin.getDefault().getLog().log(status);
				return countStereotypedClasses(metaModel);
			}
			RunnableWithResult runnable = new RunnableWithResult.Impl(){

				public void run(){
					setResult(new Integer(countStereotypedClasses(metaModel)));
				}
			};
			editingDomain.runExclusive(runnable);
			return ((Integer)runnable.getResult()).intValue();
		}catch(Exception e){
		}
		// Reached only when an exception was caught.
		return 1000;
	}

	protected static int countStereotypedClasses(EModelElement ecoreModel){
		java.util.Set classSet = new HashSet();
		java.util.Set included = new HashSet();
		// Each element is counted once because the collection is a HashSet. Input that is not an
		// Element yields 1000.
		if(ecoreModel instanceof Element){
			collectStereotypedClasses((Element)ecoreModel, classSet, included);
			return classSet.size();
		}
		return 1000;
	}

	private static void collectStereotypedClasses(Element element, java.util.Set classes, java.util.Set included){
		// Only directly owned elements are scanned. Nested and imported packages are entered
		// recursively, each at most once thanks to included, so import cycles end.
		Iterator children = element.getOwnedElements().iterator();
		elements: while(children.hasNext()){
			Element ownedElement = (Element)children.next();		
			if(ownedElement instanceof org.eclipse.uml2.uml.Class){
				EList stereotypes = ((org.eclipse.uml2.uml.Class)ownedElement).getAppliedStereotypes();
				Iterator i = stereotypes.iterator();
				while(i.hasNext()){
					Stereotype stereotype = (Stereotype)i.next();
					// Name of the stereotype's profile
					String name = stereotype.getProfile().getName();
					// Assumes a valid stereotype if in Profile
					if("MMA".equals(name)){
						classes.add((org.eclipse.uml2.uml.Class)ownedElement);
						continue elements;
					}
				}
			}else if(ownedElement instanceof Interface){
				// Interfaces are counted with no stereotype check.
				classes.add((Interface)ownedElement);
			}else if(ownedElement instanceof org.eclipse.uml2.uml.Package){
				if(!included.contains(ownedElement)){
					included.add((org.eclipse.uml2.uml.Package)ownedElement);
					collectStereotypedClasses(ownedElement, classes, included);
				}
			}else if(ownedElement instanceof PackageImport){
				// Imports are followed to the imported package, so classes and interfaces visible
				// through an import count as well.
				org.eclipse.uml2.uml.Package importedPackage = ((PackageImport)ownedElement).getImportedPackage();
				if(!included.contains(importedPackage)){
					included.add(importedPackage);
					collectStereotypedClasses(importedPackage, classes, included);
				}
			}
		}
	}
}
