/*
 * Builds a fixed catalogue of UML item kinds and answers classification questions about them. Each
 * kind pairs a UML2 metaclass from UMLPackage with a category, a model layer and up to two mark
 * kinds. All constants are created during class initialization through the private createItemKind
 * overloads. The static block then fills the end-label maps and the membership sets that the
 * predicate methods read. Several kinds share one EClass; PROPERTY, ATTRIBUTE, ASSOCIATION_END and
 * EXTENSION_END all use Property, so kinds are told apart by the ItemKind object rather than by
 * metaclass. Label lookups fall back to fixed defaults when a kind has no entry.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Holds only static members: loading the class creates every kind constant in declaration order
 * and then runs the static block once, and no method here changes the collections afterwards.
 */
public class UmlItemKinds {
		
	/* relation kinds that are owned as packaged elements */
	private static final Set packagedOwnedRelationsKinds = new HashSet();

	/**
	 * Singleton UML2 metamodel package; each getter such as getModel() returns the EClass of one
	 * UML metaclass, which becomes the eKlass of a kind.
	 */
	private static final UMLPackage UML = UMLPackage.eINSTANCE;	
	
	/* UML must be declared before the item kinds below, which use it */		
	public static final ItemKind MODEL = createItemKind
			( "model", 
			  ItemKindCategory.PACKAGER, 
			  ModelLayer.ORGANIZING,
			  UML.getModel(), UmlMarkRegistry.nameProperty );
	public static final ItemKind PACKAGE = createItemKind
			( "package", 
			  ItemKindCategory.PACKAGER, 
			  ModelLayer.ORGANIZING,
			  UML.getPackage(), UmlMarkRegistry.nameProperty );
	public static final ItemKind PROFILE = createItemKind
			( "profile", 
			  ItemKindCategory.PACKAGER, 
			  ModelLayer.ORGANIZING,
			  UML.getProfile(), UmlMarkRegistry.nameProperty );	
			

	/**
	 * Uses the four-argument overload, so the kind carries no mark; isAssociationKind and the
	 * bidirected connection set both include it.
	 */
	public static final ItemKind ASSOCIATION = createItemKind( "association",
							  ItemKindCategory.CLASSIFIER, 
			  ModelLayer.LOGICAL,
							  UML.getAssociation() );
	
	/**
	 * Like ASSOCIATION it has no mark and is treated as association-like by isAssociationKind and
	 * as a bidirected connection.
	 */
	static final ItemKind EXTENSION = createItemKind
			( "extension", 
			  ItemKindCategory.CLASSIFIER, 
			  ModelLayer.LOGICAL,
			  UML.getExtension() );
	
	/**
	 * Shares the Collaboration metaclass and nameProperty with COLLABORATION below, so the two
	 * kinds differ only in their name string.
	 */
	public static final ItemKind PROTOCOL = createItemKind
			( "protocol",
			  ItemKindCategory.CLASSIFIER, 
			  ModelLayer.LOGICAL,
							  UML.getCollaboration(), UmlMarkRegistry.nameProperty);
									
	public static final ItemKind ACTIVITY = createItemKind
			( "activity",
			  ItemKindCategory.CLASSIFIER, 
			  ModelLayer.ACTIVITIES,
			  UML.getActivity(), UmlMarkRegistry.nameProperty );	
	
	static final ItemKind ACTOR = createItemKind
			( "actor",
			  ItemKindCategory.CLASSIFIER, 
			  ModelLayer.LOGICAL,
			  UML.getActor(), UmlMarkRegistry.nameProperty );	
	
	static final ItemKind ARTIFACT = createItemKind
			( "artifact",
			  ItemKindCategory.CLASSIFIER, 
			  ModelLayer.LOGICAL,
			  UML.getArtifact(), UmlMarkRegistry.nameProperty );
	
	static final ItemKind CLASS = createItemKind
			( "class",
			  ItemKindCategory.CLASSIFIER, 
			  ModelLayer.LOGICAL,
			  UML.getClass_(), UmlMarkRegistry.nameProperty );
	
	public static final ItemKind STEREOTYPE = createItemKind
			( "stereotype",
			  ItemKindCategory.CLASSIFIER, 
			  ModelLayer.LOGICAL,
			  UML.getStereotype(), UmlMarkRegistry.nameProperty );


	// uses the same EClass as PROTOCOL
	static final ItemKind COLLABORATION = createItemKind
			( "collaboration", 
			  ItemKindCategory.CLASSIFIER, 
			  ModelLayer.LOGICAL,
									  UML.getCollaboration(), UmlMarkRegistry.nameProperty );
	
	public static final ItemKind COMPONENT = createItemKind
			( "component",
			  ItemKindCategory.CLASSIFIER, 
			  ModelLayer.LOGICAL,
			  UML.getComponent() , UmlMarkRegistry.nameProperty );
	
	static final ItemKind DATA_TYPE = createItemKind
			( "dataType",
			  ItemKindCategory.CLASSIFIER, 
			  ModelLayer.LOGICAL,
			  UML.getDataType(), UmlMarkRegistry.nameProperty );
	
	static final ItemKind DEVICE = createItemKind
			( "device",
			  ItemKindCategory.CLASSIFIER, 
			  ModelLayer.LOGICAL,
			  UML.getDevice(), UmlMarkRegistry.nameProperty );
	
	static final ItemKind ENUMERATION = createItemKind
			( "enumeration",
			  ItemKindCategory.CLASSIFIER, 
			  ModelLayer.LOGICAL,
			  UML.getEnumeration(), UmlMarkRegistry.nameProperty );
	
	static final ItemKind EXECUTION_ENVIRONMENT = createItemKind
			( "executionEnvironment",
			  ItemKindCategory.CLASSIFIER, 
			  ModelLayer.PHYSICAL,
			  UML.getExecutionEnvironment(), UmlMarkRegistry.nameProperty );
	
	/**
	 * No mark is passed, unlike most neighbouring classifiers, which carry nameProperty.
	 */
	static final ItemKind INFORMATION_ITEM = createItemKind
			( "informationItem",
			  ItemKindCategory.CLASSIFIER, 
			  ModelLayer.LOGICAL,
			  UML.getInformationItem() );
	
	public static final ItemKind INTERFACE = createItemKind
			( "interface",
			  ItemKindCategory.CLASSIFIER, 
			  ModelLayer.LOGICAL,
			  UML.getInterface(), UmlMarkRegistry.nameProperty );
	
	static final ItemKind NODE = createItemKind
		    ( "node",
			  ItemKindCategory.CLASSIFIER, 
			  ModelLayer.PHYSICAL,
			  UML.getNode(), UmlMarkRegistry.nameProperty );
	
	// no name mark
	static final ItemKind OPAQUE_BEHAVIOR = createItemKind
			( "opaqueBehavior",
			  ItemKindCategory.CLASSIFIER, 
			  ModelLayer.LOGICAL,
			  UML.getOpaqueBehavior(), null );

	public static final ItemKind PRIMITIVE_TYPE = createItemKind
			( "primitiveType",
			  ItemKindCategory.CLASSIFIER, 
			  ModelLayer.LOGICAL,
			  UML.getPrimitiveType(), UmlMarkRegistry.nameProperty );
	
	/**
	 * Passing null explicitly yields the same ItemKind arguments as the four-argument overload;
	 * isStateMachine accepts this kind alongside STATE_MACHINE.
	 */
	public static final ItemKind PROTOCOL_STATE_MACHINE = 
		createItemKind( "protocolStateMachine",
				ItemKindCategory.CLASSIFIER, 
			  ModelLayer.STATE_MACHINES,
			        UML.getProtocolStateMachine(), null );

	static final ItemKind SIGNAL = createItemKind
			( "signal",
			  ItemKindCategory.CLASSIFIER, 
			  ModelLayer.LOGICAL,
			  UML.getSignal(), UmlMarkRegistry.nameProperty );

	public static final ItemKind STATE_MACHINE = createItemKind
			( "stateMachine",
			  ItemKindCategory.CLASSIFIER, 
			  ModelLayer.STATE_MACHINES,
			  UML.getStateMachine(), UmlMarkRegistry.nameProperty );

	static final ItemKind USE_CASE = createItemKind
			( "useCase",
			  ItemKindCategory.CLASSIFIER, 
			  ModelLayer.LOGICAL,
			  UML.getUseCase(), UmlMarkRegistry.nameProperty );


	/**
	 * Its mark slot holds typeRelation rather than a name property, and it shares the Property
	 * metaclass with ATTRIBUTE, EXTENSION_END and PROPERTY.
	 */
	public static final ItemKind ASSOCIATION_END = createItemKind
		    ( "associationEnd",
			  ItemKindCategory.FEATURE, 
			  ModelLayer.LOGICAL,
			  UML.getProperty(), UmlMarkRegistry.typeRelation );

	public static final ItemKind ENUMERATION_LITERAL = createItemKind
			( "enumerationLiteral",
			  ItemKindCategory.FEATURE,
			  ModelLayer.LOGICAL,
			  UML.getEnumerationLiteral(), null );

	public static final ItemKind PARAMETER = createItemKind
			( "parameter",
			  ItemKindCategory.FEATURE,
			  ModelLayer.LOGICAL,
			  UML.getParameter(), null );

	/**
	 * Takes the six-argument overload with no first mark and pinKindProperty as the second. It
	 * shares OpaqueAction with ACTION, which differs by its actionKindProperty mark, category and
	 * name.
	 */
	public static final ItemKind PIN = createItemKind
			( "pin",
			  ItemKindCategory.FEATURE,
			  ModelLayer.ACTIVITIES,
			  UML.getOpaqueAction(), null, UmlMarkRegistry.pinKindProperty );
	
	public static final ItemKind SLOT = createItemKind
			( "slot",
			  ItemKindCategory.FEATURE,
			  ModelLayer.LOGICAL,
			  UML.getSlot() );								

	/**
	 * Categorized as CONNECTOR, not CLASSIFIER, so isConstraintHolder and isRedefinable return
	 * false for it and getInstanceItemKind returns null, while isAssociationKind still accepts it.
	 */
	public static final ItemKind ASSOCIATION_CLASS = createItemKind
		    ( "associationClass",
			  ItemKindCategory.CONNECTOR, 
			  ModelLayer.LOGICAL,
			  UML.getAssociationClass() );
	
	public static final ItemKind ATTRIBUTE = createItemKind
		    ( "attribute",
			  ItemKindCategory.FEATURE, 
			  ModelLayer.LOGICAL,
			  UML.getProperty(), null );
	
	static final ItemKind CALL_EVENT = createItemKind
			( "callEvent",
			  ItemKindCategory.FEATURE, 
			  ModelLayer.LOGICAL,
			  UML.getCallEvent() );  // no name
	
	static final ItemKind COLLABORATION_USE = createItemKind
			( "collaborationUse",
			  ItemKindCategory.FEATURE, 
			  ModelLayer.LOGICAL,
			  UML.getCollaborationUse(), null );
	
	static final ItemKind EXTENSION_END = createItemKind
			( "extensionEnd",
			  ItemKindCategory.FEATURE, 
			  ModelLayer.LOGICAL,
			  UML.getProperty(), UmlMarkRegistry.nameProperty );
	
	static final ItemKind EXTENSION_POINT = createItemKind
			( "extensionPoint",
			  ItemKindCategory.FEATURE, 
			  ModelLayer.LOGICAL,
			  UML.getExtensionPoint(), UmlMarkRegistry.nameProperty );
	
	/**
	 * Shares the Constraint metaclass with CONSTRAINT but is a FEATURE, whereas CONSTRAINT is in
	 * the OTHER category.
	 */
	static final ItemKind GUARD = createItemKind
			( "guard",
			  ItemKindCategory.FEATURE, 
			  ModelLayer.LOGICAL,
			        UML.getConstraint () ); // no name
	
	static final ItemKind INTERACTION = createItemKind
			( "interaction",
			  ItemKindCategory.CLASSIFIER, 
			  ModelLayer.INTERACTIONS,
			  UML.getInteraction(), UmlMarkRegistry.nameProperty );
	
	static final ItemKind LIFELINE = createItemKind
			( "lifeline",
			  ItemKindCategory.BEHAVIOR_NODE, 
			  ModelLayer.INTERACTIONS,
			  UML.getLifeline() ); // no name
	
	/**
	 * One of the BEHAVIOR_FLOW kinds that are listed as unidirected connections in the static
	 * block.
	 */
	public static final ItemKind MESSAGE = createItemKind
			( "message",
			  ItemKindCategory.BEHAVIOR_FLOW, 
			  ModelLayer.INTERACTIONS,
							  UML.getMessage() ); // no name
	
	static final ItemKind OPERATION = createItemKind
		    ( "operation",
			  ItemKindCategory.FEATURE, 
			  ModelLayer.LOGICAL,
			  UML.getOperation(), UmlMarkRegistry.nameProperty );

	public static final ItemKind PORT = createItemKind
		    ( "port",
			  ItemKindCategory.FEATURE, 
			  ModelLayer.LOGICAL,
			  UML.getPort(), UmlMarkRegistry.nameProperty  );	
	
	/**
	 * The general property kind: isCompatible with PROPERTY as first argument also accepts
	 * ATTRIBUTE, ASSOCIATION_END and EXTENSION_END.
	 */
	public static final ItemKind PROPERTY = createItemKind
		    ( "property",
			  ItemKindCategory.FEATURE, 
			  ModelLayer.LOGICAL,
			  UML.getProperty(), null );

	public static final ItemKind REGION = createItemKind
		    ( "region",
			  ItemKindCategory.BEHAVIOR_NODE, 
			  ModelLayer.STATE_MACHINES,
			  UML.getRegion() );	
	
	static final ItemKind RECEPTION = createItemKind
		    ( "reception",
			  ItemKindCategory.FEATURE, 
			  ModelLayer.LOGICAL,
			  UML.getReception() ); // no name !
	
	static final ItemKind TRIGGER = createItemKind
		    ( "trigger",
			  ItemKindCategory.FEATURE, 
			  ModelLayer.ACTIVITIES,
			  UML.getTrigger() ); // no name 
		
	static final ItemKind TEMPLATE_PARAMETER = createItemKind
		( "templateParameter",
		  ItemKindCategory.FEATURE, 
		  ModelLayer.LOGICAL,
		  UML.getTemplateParameter(), null );
	
	public static final ItemKind COMMUNICATION_PATH = createItemKind
		( "communicationPath",
		  ItemKindCategory.CONNECTOR, 
		  ModelLayer.PHYSICAL,
				UML.getCommunicationPath() );	
	
	static final ItemKind PROTOCOL_TRANSITION = createItemKind
	( "protocolTransition",
	  ItemKindCategory.BEHAVIOR_FLOW, 
			  ModelLayer.LOGICAL,
							UML.getProtocolTransition() );
	
	public static final ItemKind STATE = createItemKind
		( "state",
		  ItemKindCategory.BEHAVIOR_NODE, 
			  ModelLayer.STATE_MACHINES,
			  UML.getState() );
	
	static final ItemKind FINAL_STATE = createItemKind
		( "finalState",
		  ItemKindCategory.BEHAVIOR_NODE, 
		  ModelLayer.STATE_MACHINES,
									  UML.getFinalState() );
	
	/**
	 * Its pseudo-state kind is carried through pseudoStateKindProperty in the second mark slot,
	 * leaving the first slot null.
	 */
	static final ItemKind PSEUDO_STATE = createItemKind
		( "pseudoState",
		  ItemKindCategory.BEHAVIOR_NODE, 
		  ModelLayer.STATE_MACHINES,
		  UML.getPseudostate(), null, UmlMarkRegistry.pseudoStateKindProperty );
	
	/**
	 * Its mark is targetRelation, the same mark the relation kinds below use.
	 */
	public static final ItemKind TRANSITION = createItemKind
		( "transition",
		  ItemKindCategory.BEHAVIOR_FLOW, 
		  ModelLayer.STATE_MACHINES,
		  UML.getTransition(), UmlMarkRegistry.targetRelation );

	public static final ItemKind CONNECTOR = createItemKind
		    ( "connector",
			  ItemKindCategory.CONNECTOR, 
			  ModelLayer.LOGICAL,
			  UML.getConnector() );
	
	public static final ItemKind CONNECTOR_END = createItemKind
		( "connectorEnd",
		  ItemKindCategory.FEATURE, 
		  ModelLayer.LOGICAL,
		  UML.getConnectorEnd(), null );
	
	static final ItemKind CONNECTION_POINT_REFERENCE = createItemKind
		( "connectionPointReference",
		  ItemKindCategory.FEATURE, 
		  ModelLayer.LOGICAL,
		  UML.getConnectionPointReference(), null );
	
	static final ItemKind GATE = createItemKind
		( "gate",
		  ItemKindCategory.FEATURE, 
		  ModelLayer.INTERACTIONS,
		  UML.getGate() ); // no name
	
	static final ItemKind INTERACTION_USE = createItemKind
		( "interactionUse",
		  ItemKindCategory.FEATURE, 
		  ModelLayer.INTERACTIONS,
		  UML.getInteractionUse() ); // no name
	
	static final ItemKind COMBINED_FRAGMENT = createItemKind
		( "combinedFragment",
		  ItemKindCategory.FEATURE, 
		  ModelLayer.INTERACTIONS,
		  UML.getCombinedFragment() ); // no name
	
	/**
	 * Together with CONTROL_NODE and OBJECT_NODE it forms the group isActivityNode accepts; each
	 * carries its own kind property in the second mark slot.
	 */
	static final ItemKind ACTION = createItemKind
		( "action",
		  ItemKindCategory.BEHAVIOR_NODE, 
		  ModelLayer.ACTIVITIES,
		  UML.getOpaqueAction(), null, UmlMarkRegistry.actionKindProperty );   // no name
	
	static final ItemKind CONTROL_NODE = createItemKind
		( "controlNode",
		  ItemKindCategory.BEHAVIOR_NODE, 
		  ModelLayer.ACTIVITIES,
		  UML.getControlNode(), null, UmlMarkRegistry.controlNodeKindProperty );   // no name
	
	static final ItemKind OBJECT_NODE = createItemKind
		( "objectNode",
		  ItemKindCategory.BEHAVIOR_NODE, 
		  ModelLayer.ACTIVITIES,
		  UML.getObjectNode(), null, UmlMarkRegistry.objectNodeKindProperty );   // no name

	public static final ItemKind CONTROL_FLOW = createItemKind
	( "controlFlow",
	  ItemKindCategory.BEHAVIOR_FLOW, 
	  ModelLayer.ACTIVITIES,
	  UML.getControlFlow(), null );
	/**
	 * Uses the four-argument overload, while CONTROL_FLOW passes null explicitly; both end up with
	 * no mark.
	 */
	static final ItemKind OBJECT_FLOW = createItemKind
	( "objectFlow",
	  ItemKindCategory.BEHAVIOR_FLOW, 
	  ModelLayer.ACTIVITIES,
	  UML.getObjectFlow() );

	public static final ItemKind ACTIVITY_PARTITION = createItemKind
	( "activityPartition",
	  ItemKindCategory.BEHAVIOR_NODE, 
	  ModelLayer.ACTIVITIES,
	  UML.getActivityPartition(), null );

	
	static final ItemKind STRUCTURED_ACTIVITY_NODE = createItemKind
		( "structuredActivityNode",
		  ItemKindCategory.BEHAVIOR_NODE, 
		  ModelLayer.ACTIVITIES,
		  UML.getStructuredActivityNode(), null );
	
	static final ItemKind DEPLOYMENT_SPECIFICATION = createItemKind
		( "deploymentSpecification",
		  ItemKindCategory.CLASSIFIER, 
		  ModelLayer.PHYSICAL,
		  UML.getDeploymentSpecification() );
	
	/**
	 * Returned by getInstanceItemKind for every classifier kind except ENUMERATION.
	 */
	public static final ItemKind INSTANCE_SPECIFICATION = createItemKind
		( "instanceSpecification",
		  ItemKindCategory.OTHER,
		  ModelLayer.INSTANCES,
		  UML.getInstanceSpecification(), null );
	
	static final ItemKind TEMPLATE_SIGNATURE = createItemKind
		( "templateSignature",
		  ItemKindCategory.OTHER,
		  ModelLayer.LOGICAL,
		  UML.getTemplateSignature(), null );

	/* relations */
	public static final ItemKind DEPENDENCY = createItemKind
			( "dependency",
			  ItemKindCategory.RELATION, 
			  ModelLayer.GENERAL,
			  UML.getDependency(), UmlMarkRegistry.targetRelation );
	
	static final ItemKind ABSTRACTION = createItemKind
			( "abstraction",
			  ItemKindCategory.RELATION, 
			  ModelLayer.LOGICAL,
			  UML.getAbstraction(), UmlMarkRegistry.targetRelation );

	static final ItemKind COMPONENT_REALIZATION = createItemKind
			( "componentRealization",
			  ItemKindCategory.RELATION, 
			  ModelLayer.LOGICAL,
			  UML.getComponentRealization(), UmlMarkRegistry.targetRelation );
	
	static final ItemKind DEPLOYMENT = createItemKind
			( "deployment",
			  ItemKindCategory.RELATION, 
			  ModelLayer.LOGICAL,
			  UML.getDeployment(), UmlMarkRegistry.targetRelation );
	
	static final ItemKind ELEMENT_IMPORT = createItemKind
			( "elementImport",
			  ItemKindCategory.RELATION, 
			  ModelLayer.GENERAL,
			  UML.getElementImport(), UmlMarkRegistry.targetRelation );
	
	static final ItemKind EXTEND = createItemKind
			( "extend",
			  ItemKindCategory.RELATION, 
			  ModelLayer.LOGICAL,
			  UML.getExtend(), UmlMarkRegistry.targetRelation );

	static final ItemKind INTERFACE_REALIZATION = createItemKind
			( "interfaceRealization",
			  ItemKindCategory.RELATION, 
			  ModelLayer.LOGICAL,
			  UML.getInterfaceRealization(), UmlMarkRegistry.targetRelation );
	
	public static final ItemKind GENERALIZATION = createItemKind
			( "generalization",
			  ItemKindCategory.RELATION, 
			  ModelLayer.LOGICAL,
			  UML.getGeneralization(), UmlMarkRegistry.targetRelation );
	
	/**
	 * Has no end labels in the static block, so getSourceName and getTargetName give it the
	 * defaults From and To.
	 */
	static final ItemKind INFORMATION_FLOW = createItemKind
			( "informationFlow",
			  ItemKindCategory.RELATION, 
			  ModelLayer.LOGICAL,
			  UML.getInformationFlow(), UmlMarkRegistry.targetRelation );
	
	static final ItemKind INCLUDE = createItemKind
			( "include",
			  ItemKindCategory.RELATION, 
			  ModelLayer.LOGICAL,
			  UML.getInclude(), UmlMarkRegistry.targetRelation );
	
	static final ItemKind MANIFESTATION = createItemKind
			( "manifestation",
			  ItemKindCategory.RELATION, 
			  ModelLayer.LOGICAL,
			  UML.getManifestation(), UmlMarkRegistry.targetRelation );
	
	static final ItemKind PACKAGE_IMPORT = createItemKind
			( "packageImport",
			  ItemKindCategory.RELATION, 
			  ModelLayer.GENERAL,
			  UML.getPackageImport(), UmlMarkRegistry.targetRelation );
	
	static final ItemKind PACKAGE_MERGE = createItemKind
			( "packageMerge",
			  ItemKindCategory.RELATION, 
			  ModelLayer.GENERAL,
			  UML.getPackageMerge(), UmlMarkRegistry.targetRelation );
	
	static final ItemKind PROTOCOL_CONFORMANCE = createItemKind
			( "protocolConformance",
			  ItemKindCategory.RELATION, 
			  ModelLayer.LOGICAL,
			  UML.getProtocolConformance(), UmlMarkRegistry.targetRelation );
	
	static final ItemKind REALIZATION = createItemKind
			( "realization",
			  ItemKindCategory.RELATION, 
			  ModelLayer.LOGICAL,
			  UML.getRealization(), UmlMarkRegistry.targetRelation );

	static final ItemKind SUBSTITUTION = createItemKind
			( "substitution",
			  ItemKindCategory.RELATION, 
			  ModelLayer.LOGICAL,
			  UML.getSubstitution(), UmlMarkRegistry.targetRelation );
	
	/**
	 * The only relation marked with signatureRelation; every other relation kind uses
	 * targetRelation.
	 */
	static final ItemKind TEMPLATE_BINDING = createItemKind
			( "templatebinding",
			  ItemKindCategory.RELATION, 
			  ModelLayer.LOGICAL,
			  UML.getTemplateBinding(), UmlMarkRegistry.signatureRelation );
	
	static final ItemKind USAGE = createItemKind
			( "usage",
			  ItemKindCategory.RELATION, 
			  ModelLayer.LOGICAL,
			  UML.getUsage(), UmlMarkRegistry.targetRelation );
	

	public static final ItemKind CONSTRAINT = createItemKind
		( "constraint",
		  ItemKindCategory.OTHER,
		  ModelLayer.GENERAL,
				UML.getConstraint () );

	/* source and target end labels per relation kind */
	private static final Map sourceNameMap = new HashMap();
	/**
	 * Parallel to sourceNameMap; addEndLabels always writes both, so a kind is in both maps or in
	 * neither.
	 */
	private static final Map targetNameMap = new HashMap();
	
	/**
	 * Non-classifier kinds that may also own constraints; isConstraintHolder scans this array only
	 * after its category test, so classifier and packager kinds need not be listed.
	 */
	private static ItemKind[] constraintHolders = 
		{ UmlItemKinds.COMMUNICATION_PATH, UmlItemKinds.FINAL_STATE,
		  UmlItemKinds.OPERATION, UmlItemKinds.PROTOCOL_TRANSITION,
		  UmlItemKinds.RECEPTION, UmlItemKinds.REGION, UmlItemKinds.STATE,
		  UmlItemKinds.STRUCTURED_ACTIVITY_NODE, UmlItemKinds.TRANSITION,
		  UmlItemKinds.OPERATION, UmlItemKinds.EXTEND, UmlItemKinds.ACTION
		 };

	/**
	 * Non-classifier kinds that isRedefinable accepts; classifiers pass by category alone.
	 */
	private static Set redefinableItemKinds = new HashSet(); 
	
	/**
	 * Kinds that isUniDirectedConnection accepts in addition to every kind in the RELATION
	 * category.
	 */
	private static final Set UNIDIRECTED_CONNECTION_KINDS = new HashSet();
	
	/**
	 * Kinds that form two-ended connections; ASSOCIATION_CLASS is not among them.
	 */
	private static final Set BIDIRECTED_CONNECTION_KINDS = new HashSet();
	
	/**
	 * Runs after every constant above has been created, because static initializers execute in
	 * textual order, and the maps and sets it fills have already been set to empty collections.
	 */
	static
	{
		// generalization
		addEndLabels( REALIZATION, "Realization", "Specification" );
		addEndLabels( INTERFACE_REALIZATION, "Realization", "Specification" );
		addEndLabels( COMPONENT_REALIZATION, "Realization", "Specification" );
		// For GENERALIZATION the source end is the specialized element and the target the
		// generalized one, so getSourceName(GENERALIZATION) returns Specialized.
		addEndLabels( GENERALIZATION, "Specialized", "Generalized" );
		
		// inclusion
		addEndLabels( INCLUDE, "Includes", "Included" );
		addEndLabels( EXTEND, "Extends", "Extended" );
		
		// general relations
		addEndLabels( ABSTRACTION, "Concretization", "Abstraction" );
		addEndLabels( USAGE, "Used by", "Used" );
		addEndLabels( PACKAGE_IMPORT, "Imports", "Imported" );
		addEndLabels( ELEMENT_IMPORT, "Imports", "Imported" );
		addEndLabels( DEPENDENCY, "Depending", "Depends on" );
		addEndLabels( SUBSTITUTION, "Substitutes", "Substituted" );
		addEndLabels( PACKAGE_MERGE, "Merger", "Merged" );
		addEndLabels( DEPLOYMENT, "Deployed by", "Deployes" );
		addEndLabels( MANIFESTATION, "Manifasts", "Manifested" );
		addEndLabels( PROTOCOL_CONFORMANCE, "Conformed By", "Conformed" );
		addEndLabels( TEMPLATE_BINDING, "Binds", "Binded" );
		
		// isPackagedOwnedRelation reports relations in this set; GENERALIZATION, INCLUDE and
		// EXTEND are not added, so it returns false for them.
		packagedOwnedRelationsKinds.add( DEPENDENCY );
		packagedOwnedRelationsKinds.add( ABSTRACTION );
		packagedOwnedRelationsKinds.add( REALIZATION );
		packagedOwnedRelationsKinds.add( INTERFACE_REALIZATION );
		packagedOwnedRelationsKinds.add( COMPONENT_REALIZATION );
		packagedOwnedRelationsKinds.add( REALIZATION );
		packagedOwnedRelationsKinds.add( SUBSTITUTION );
		packagedOwnedRelationsKinds.add( USAGE );
		packagedOwnedRelationsKinds.add( INFORMATION_FLOW );		
		
		// Called after the packaged-owned set is filled but before the redefinable and connection
		// sets. Any call back into this class during that initialization would find those sets
		// still empty.
		ToolAccessRegistry.getDiagramAccess().initialize();	
		
		// Mixes features, behavior nodes and flows; isRedefinable accepts these in addition to
		// every classifier.
		redefinableItemKinds.add( UmlItemKinds.ATTRIBUTE );
		redefinableItemKinds.add( UmlItemKinds.ACTION );
		redefinableItemKinds.add( UmlItemKinds.ASSOCIATION_END );
		redefinableItemKinds.add( UmlItemKinds.CONNECTOR_END );
		redefinableItemKinds.add( UmlItemKinds.CONTROL_NODE );
		redefinableItemKinds.add( UmlItemKinds.EXTENSION_END );
		redefinableItemKinds.add( UmlItemKinds.EXTENSION_POINT );
		redefinableItemKinds.add( UmlItemKinds.FINAL_STATE );
		redefinableItemKinds.add( UmlItemKinds.OBJECT_FLOW );
		redefinableItemKinds.add( UmlItemKinds.OBJECT_NODE );
		redefinableItemKinds.add( UmlItemKinds.OPERATION );
		redefinableItemKinds.add( UmlItemKinds.PIN );
		redefinableItemKinds.add( UmlItemKinds.PROPERTY );
		redefinableItemKinds.add( UmlItemKinds.RECEPTION );
		redefinableItemKinds.add( UmlItemKinds.REGION );
		redefinableItemKinds.add( UmlItemKinds.STATE );	
		redefinableItemKinds.add( UmlItemKinds.STRUCTURED_ACTIVITY_NODE );
		redefinableItemKinds.add( UmlItemKinds.TRANSITION );			
	
		// Relations are not listed because isUniDirectedConnection accepts any RELATION kind by
		// category before consulting this set.
		UNIDIRECTED_CONNECTION_KINDS.add( ASSOCIATION_END );
		UNIDIRECTED_CONNECTION_KINDS.add( PROPERTY );		
		UNIDIRECTED_CONNECTION_KINDS.add( ATTRIBUTE );
		UNIDIRECTED_CONNECTION_KINDS.add( EXTENSION_END );
		UNIDIRECTED_CONNECTION_KINDS.add( PORT );
		UNIDIRECTED_CONNECTION_KINDS.add( CONNECTOR_END );
		UNIDIRECTED_CONNECTION_KINDS.add( CONTROL_FLOW );
		UNIDIRECTED_CONNECTION_KINDS.add( OBJECT_FLOW );
		UNIDIRECTED_CONNECTION_KINDS.add( PROTOCOL_TRANSITION );
		UNIDIRECTED_CONNECTION_KINDS.add( TRANSITION );
		UNIDIRECTED_CONNECTION_KINDS.add( MESSAGE );
		
		// ASSOCIATION_CLASS is not added, even though isAssociationKind accepts it, so
		// isConnection returns false for it.
		BIDIRECTED_CONNECTION_KINDS.add( ASSOCIATION );
		BIDIRECTED_CONNECTION_KINDS.add( CONNECTOR );
		BIDIRECTED_CONNECTION_KINDS.add( COMMUNICATION_PATH );
		BIDIRECTED_CONNECTION_KINDS.add( EXTENSION );
		
		
	}	
	
	/**
	 * Builds a kind with no marks; the last three ItemKind arguments are all null.
	 */
	private static ItemKind createItemKind
		(String name, ItemKindCategory category, ModelLayer level, EClass eKlass )
	{
		// Stores what level.getLevel() returns rather than the ModelLayer itself.
		return new ItemKind( name, category, level.getLevel(), eKlass, null, null, null);
	}
	
	/**
	 * The mark slot is not limited to names: relations pass targetRelation or signatureRelation
	 * here, and ASSOCIATION_END passes typeRelation.
	 */
	private static ItemKind createItemKind
		(String name, ItemKindCategory category, ModelLayer level , 
		        EClass eKlass, MarkKind nameMark )
	{
		return new ItemKind( name, category, level.getLevel(), eKlass, nameMark, null, null);
	}
	
	/**
	 * Fills the first two mark slots; every caller in this class (PIN, PSEUDO_STATE, ACTION,
	 * CONTROL_NODE, OBJECT_NODE) passes null first and a kind property second.
	 */
	private static ItemKind createItemKind
		(String name, ItemKindCategory category, ModelLayer level , 
		        EClass eKlass, MarkKind typeMark, MarkKind pinMark )
	{
		// The seventh ItemKind argument is null in all three overloads.
		return new ItemKind( name, category, level.getLevel(), 
		        eKlass, typeMark, pinMark, null);
	}
	
	/**
	 * @param kind
	 * @return true if relations of this kind are owned as packaged elements
	 */
	public static boolean isPackagedOwnedRelation( ItemKind kind )
	{
			// Pure membership test; a kind not added in the static block, or null, yields false.
			return packagedOwnedRelationsKinds.contains( kind );
	}	

	/**
	 * @param kind
	 * @param other
	 * @return true if both kinds are equal, or if kind is PROPERTY and other
	 * is an attribute, association end or extension end
	 */
	public static boolean isCompatible( ItemKind kind, ItemKind other )
	{
			// kind must be non-null, because equals is invoked on it.
			if( kind.equals( other ))
				return true;
			// Widening works in one direction only: isCompatible(PROPERTY, ATTRIBUTE) is true, but
			// isCompatible(ATTRIBUTE, PROPERTY) reaches here with kind ATTRIBUTE and returns
			// false.
			if( PROPERTY.equals( kind ))
			{
					if( 
									ATTRIBUTE.equals( other )
									|| ASSOCIATION_END.equals( other )
									|| EXTENSION_END.equals( other ))
					{
							return true;
					}
			}		
			return false;
	}
	
	public static boolean isAssociationKind( ItemKind kind )
	{
			// These kinds span two categories, CLASSIFIER for ASSOCIATION and EXTENSION and
			// CONNECTOR for the other two, so no category test could replace this list.
			if( ASSOCIATION.equals( kind )
					|| COMMUNICATION_PATH.equals( kind )
					|| ASSOCIATION_CLASS.equals( kind )
					|| EXTENSION.equals( kind ))
				return true;
			return false;
	}
	
	
	
	public static boolean isConstraintHolder( ItemKind kind )
	{
			// Guards the getCategory call below; a null kind counts as no holder.
			if( null == kind )
				return false;
			ItemKindCategory category = kind.getCategory();
			// Every classifier and packager can hold constraints without being listed; for
			// example, MODEL, a PACKAGER, returns true here.
			if( ItemKindCategory.CLASSIFIER.equals( category ) 
							|| ItemKindCategory.PACKAGER.equals( category ))
			{
					return true;
			}
			// Linear scan over the non-classifier holders; OPERATION, a FEATURE, and EXTEND, a
			// RELATION, match only here.
			for( int i = 0; i < constraintHolders.length; i++ )
			{
					ItemKind current = constraintHolders[ i ];
					if( current.equals( kind ))
						return true;
			}
			return false;
	}
	
	public static boolean isProperty( ItemKind kind )
	{
					// True for PROPERTY, ATTRIBUTE, ASSOCIATION_END, EXTENSION_END and PORT; the
					// PORT check adds only PORT itself, since isCompatible widens only for
					// PROPERTY.
					if( 
					isCompatible( PROPERTY, kind ) 
					|| isCompatible( PORT, kind )
				)
				return true;
			else 
				return false;
	}
	
	
	public static boolean isStateMachine( ItemKind kind )
	{
			if( STATE_MACHINE.equals( kind )
					|| PROTOCOL_STATE_MACHINE.equals( kind ))
			{
					return true;
			}
			else
			{
				return false;
			}
					
	}
	
	public static boolean isActivityNode( ItemKind kind )
	{
			// STRUCTURED_ACTIVITY_NODE and ACTIVITY_PARTITION return false here, although they are
			// BEHAVIOR_NODE kinds in the activities layer.
			if( ACTION.equals( kind )
					|| CONTROL_NODE.equals( kind )
					|| OBJECT_NODE.equals( kind ))
			{
					return true;
			}
			return false;
					
	}
	
	public static boolean isStateMachineNode( ItemKind kind )
	{
			// FINAL_STATE is not accepted here, although it is a BEHAVIOR_NODE in the state
			// machine layer.
			if( STATE.equals( kind )
					|| PSEUDO_STATE.equals( kind ))
			{
				return true;
			}
			else
			{
				return false;
			}					
	}
	
	public static String getSourceName( ItemKind kind )
	{
			// HashMap.get returns null both for a kind without labels and for a null key, and both
			// cases take the default.
			String result = ( String )sourceNameMap.get( kind );
			// Example: getSourceName(USAGE) returns Used by, while getSourceName(ASSOCIATION),
			// which has no entry, returns From.
			if ( null == result )
				result = "From";
			return result;
	}
	
	public static String getTargetName( ItemKind kind )
	{
			// Example: getTargetName(DEPENDENCY) returns Depends on, while CONTROL_FLOW has no
			// entry and gets To.
			String result = ( String )targetNameMap.get( kind );
			if ( null == result )
				result = "To";
			return result;
	}
	
	/**
	 * Returns the kind of instances of the given kind: enumeration literals
	 * for enumerations, instance specifications for other classifiers,
	 * otherwise null.
	 */
	public static ItemKind getInstanceItemKind( ItemKind kind )
	{
			// Checked before the category test because ENUMERATION is itself a CLASSIFIER and
			// would otherwise map to INSTANCE_SPECIFICATION.
			if( ENUMERATION.equals( kind ))
				return ENUMERATION_LITERAL;
			else if( ItemKindCategory.CLASSIFIER.equals( kind. getCategory() ))
				return INSTANCE_SPECIFICATION;
			// Reached for every non-classifier kind, for example OPERATION or DEPENDENCY.
			return null;
	}
	
	/**
	 * Only called from the static block; calling it again for the same kind would replace both of
	 * its labels.
	 */
	private static void addEndLabels( ItemKind kind, 
					String sourceName, String targetName )
	{
			sourceNameMap.put( kind, sourceName );
			targetNameMap.put( kind, targetName );
	}
	
	/**
	 * @param kind
	 * @return true for classifiers and for the kinds listed as redefinable
	 */
	public static boolean isRedefinable( ItemKind kind )
	{
			// Dereferences kind, so a null kind throws NullPointerException.
			ItemKindCategory category = kind.getCategory();		
			// Example: ACTOR is a CLASSIFIER and returns true here; PORT is a FEATURE missing from
			// the set and returns false.
			if( ItemKindCategory.CLASSIFIER.equals( category ))
				return true;
			else
				return ( redefinableItemKinds.contains( kind ));
	}
	
	public static boolean isConnection( ItemKind kind )
	{
			// A null kind throws inside isUniDirectedConnection, which reads the category first.
			if( isUniDirectedConnection( kind )
					|| isBidirectedConnection( kind ))
			{
					return true;
			}
			else
				return false;
	}
	
	public static boolean isUniDirectedConnection( ItemKind kind )
	{
			ItemKindCategory category = kind.getCategory();		
			// Every RELATION kind counts as unidirected without being listed, for example
			// GENERALIZATION or INFORMATION_FLOW.
			if( ItemKindCategory.RELATION.equals( category ))
			{
					return true;
			}
			else
			{
					// Non-relation kinds must be in the explicit set; CONTROL_FLOW returns true
					// here, while CONNECTOR returns false and is found only by the bidirected
					// test.
					if( UNIDIRECTED_CONNECTION_KINDS.contains( kind ))
					{
							return true;
					}
					else
						return false;
			}
	}
	
	public static boolean isBidirectedConnection( ItemKind kind )
	{
			// Unlike the unidirected test, this ignores category, so a kind is bidirected only if
			// the static block added it; null yields false.
			return BIDIRECTED_CONNECTION_KINDS.contains( kind );	
	}
}
