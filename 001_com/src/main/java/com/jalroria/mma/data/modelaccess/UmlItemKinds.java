/*
 * Defines the fixed catalogue of UML item kinds used by the model-access layer. Each kind is built
 * once during class initialization from a label, a category, a layer order, a UML2 metaclass and
 * optional mark kinds. A static block then fills lookup tables: end labels for directed relations,
 * relation kinds owned as packaged elements, redefinable kinds and directed-connection kinds. It
 * also calls the diagram access's initialize part way through. The public static predicates and
 * lookups answer questions about a kind by comparing it with the constants, checking its category
 * or consulting those tables, and none of them change the tables. Java runs static initializers in
 * textual order, so UML must be declared above the constants and the tables above the static
 * block.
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
 * Holds only static members, and every constant is created while the class initializes, so the
 * first use of any member builds the whole catalogue and runs the static block.
 */
public class UmlItemKinds {

	/**
	 * Relation kinds that isPackagedOwnedRelation accepts; a raw set keyed by ItemKind equality,
	 * declared above the constants and filled only in the static block.
	 */
	private static final Set packagedOwnedRelationsKinds = new HashSet();
	/**
	 * Metaclass registry read by every constant below; it must stay above them, because a later
	 * declaration would still be null when their initializers call it.
	 */
	private static final UMLPackage UML = UMLPackage.eINSTANCE;

	/**
	 * Each constant hands the layer's order number, not the layer, to ItemKind; the fifth
	 * argument, where present, is the main mark kind, and the four-argument form leaves it null
	 * exactly like an explicit null.
	 */
	public static final ItemKind MODEL = createItemKind("model",
			ItemKindCategory.PACKAGER, ItemKindLayer.ORGANIZING, UML.getModel(),
			UmlMarkRegistry.nameProperty);
	public static final ItemKind PACKAGE = createItemKind("package",
			ItemKindCategory.PACKAGER, ItemKindLayer.ORGANIZING, UML
					.getPackage(), UmlMarkRegistry.nameProperty);
	public static final ItemKind PROFILE = createItemKind("profile",
			ItemKindCategory.PACKAGER, ItemKindLayer.ORGANIZING, UML
					.getProfile(), UmlMarkRegistry.nameProperty);
	public static final ItemKind ASSOCIATION = createItemKind("association",
			ItemKindCategory.CLASSIFIER, ItemKindLayer.LOGICAL, UML.getAssociation());
	static final ItemKind EXTENSION = createItemKind("extension",
			ItemKindCategory.CLASSIFIER, ItemKindLayer.LOGICAL, UML.getExtension());
	/**
	 * Uses the same Collaboration metaclass, category, layer and mark as COLLABORATION, so the
	 * label is the only field that tells the two apart.
	 */
	public static final ItemKind PROTOCOL = createItemKind("protocol",
			ItemKindCategory.CLASSIFIER, ItemKindLayer.LOGICAL, UML.getCollaboration(),
			UmlMarkRegistry.nameProperty);
	public static final ItemKind ACTIVITY = createItemKind("activity",
			ItemKindCategory.CLASSIFIER, ItemKindLayer.ACTIVITIES, UML.getActivity(),
			UmlMarkRegistry.nameProperty);
	static final ItemKind ACTOR = createItemKind("actor",
			ItemKindCategory.CLASSIFIER, ItemKindLayer.LOGICAL, UML.getActor(),
			UmlMarkRegistry.nameProperty);
	static final ItemKind ARTIFACT = createItemKind("artifact",
			ItemKindCategory.CLASSIFIER, ItemKindLayer.LOGICAL, UML.getArtifact(),
			UmlMarkRegistry.nameProperty);
	static final ItemKind CLASS = createItemKind("class",
			ItemKindCategory.CLASSIFIER, ItemKindLayer.LOGICAL, UML.getClass_(),
			UmlMarkRegistry.nameProperty);
	static final ItemKind STEREOTYPE = createItemKind("stereotype",
			ItemKindCategory.CLASSIFIER, ItemKindLayer.LOGICAL, UML
					.getStereotype(), UmlMarkRegistry.nameProperty);
	static final ItemKind COLLABORATION = createItemKind("collaboration",
			ItemKindCategory.CLASSIFIER, ItemKindLayer.LOGICAL, UML.getCollaboration(),
			UmlMarkRegistry.nameProperty);
	public static final ItemKind COMPONENT = createItemKind("component",
			ItemKindCategory.CLASSIFIER, ItemKindLayer.LOGICAL, UML
					.getComponent(), UmlMarkRegistry.nameProperty);
	static final ItemKind DATA_TYPE = createItemKind("dataType",
			ItemKindCategory.CLASSIFIER, ItemKindLayer.LOGICAL, UML.getDataType(),
			UmlMarkRegistry.nameProperty);
	static final ItemKind DEVICE = createItemKind("device",
			ItemKindCategory.CLASSIFIER, ItemKindLayer.LOGICAL, UML.getDevice(),
			UmlMarkRegistry.nameProperty);
	static final ItemKind ENUMERATION = createItemKind("enumeration",
			ItemKindCategory.CLASSIFIER, ItemKindLayer.LOGICAL, UML.getEnumeration(),
			UmlMarkRegistry.nameProperty);
	static final ItemKind EXECUTION_ENVIRONMENT = createItemKind(
			"executionEnvironment", ItemKindCategory.CLASSIFIER,
			ItemKindLayer.PHYSICAL, UML.getExecutionEnvironment(), UmlMarkRegistry.nameProperty);
	static final ItemKind INFORMATION_ITEM = createItemKind("informationItem",
			ItemKindCategory.CLASSIFIER, ItemKindLayer.LOGICAL, UML
					.getInformationItem());
	static final ItemKind INTERFACE = createItemKind("interface",
			ItemKindCategory.CLASSIFIER, ItemKindLayer.LOGICAL, UML.getInterface(),
			UmlMarkRegistry.nameProperty);
	static final ItemKind NODE = createItemKind("node",
			ItemKindCategory.CLASSIFIER, ItemKindLayer.PHYSICAL, UML.getNode(),
			UmlMarkRegistry.nameProperty);
	static final ItemKind OPAQUE_BEHAVIOR = createItemKind("opaqueBehavior",
			ItemKindCategory.CLASSIFIER, ItemKindLayer.LOGICAL, UML
					.getOpaqueBehavior(), null);
	public static final ItemKind PRIMITIVE_TYPE = createItemKind("primitiveType",
			ItemKindCategory.CLASSIFIER, ItemKindLayer.LOGICAL, UML
					.getPrimitiveType(), UmlMarkRegistry.nameProperty);
	public static final ItemKind PROTOCOL_STATE_MACHINE = createItemKind(
			"protocolStateMachine", ItemKindCategory.CLASSIFIER,
			ItemKindLayer.STATE_MACHINES, UML.getProtocolStateMachine(), null);
	static final ItemKind SIGNAL = createItemKind("signal",
			ItemKindCategory.CLASSIFIER, ItemKindLayer.LOGICAL, UML.getSignal(),
			UmlMarkRegistry.nameProperty);
	public static final ItemKind STATE_MACHINE = createItemKind("stateMachine",
			ItemKindCategory.CLASSIFIER, ItemKindLayer.STATE_MACHINES, UML
					.getStateMachine(), UmlMarkRegistry.nameProperty);
	static final ItemKind USE_CASE = createItemKind("useCase",
			ItemKindCategory.CLASSIFIER, ItemKindLayer.LOGICAL, UML.getUseCase(),
			UmlMarkRegistry.nameProperty);
	/**
	 * Four kinds share the Property metaclass: this one carries typeRelation as its mark, while
	 * ATTRIBUTE, EXTENSION_END and PROPERTY carry nameProperty, so a metaclass alone does not pick
	 * one kind.
	 */
	public static final ItemKind ASSOCIATION_END = createItemKind("associationEnd",
			ItemKindCategory.FEATURE, ItemKindLayer.LOGICAL, UML.getProperty(),
			UmlMarkRegistry.typeRelation);
	public static final ItemKind ENUMERATION_LITERAL = createItemKind("enumerationLiteral",
			ItemKindCategory.FEATURE, ItemKindLayer.LOGICAL, UML
					.getEnumerationLiteral(), null);
	public static final ItemKind PARAMETER = createItemKind("parameter",
			ItemKindCategory.FEATURE, ItemKindLayer.LOGICAL, UML.getParameter(), null);
	/**
	 * Shares the OpaqueAction metaclass with ACTION; both leave the main mark null and differ in
	 * category (FEATURE here, BEHAVIOR_NODE there) and in their second mark kind.
	 */
	public static final ItemKind PIN = createItemKind("pin",
			ItemKindCategory.FEATURE, ItemKindLayer.ACTIVITIES, UML
					.getOpaqueAction(), null, UmlMarkRegistry.pinKindProperty);
	public static final ItemKind SLOT = createItemKind("slot",
			ItemKindCategory.FEATURE, ItemKindLayer.LOGICAL, UML.getSlot());
	/**
	 * Its category is CONNECTOR rather than CLASSIFIER, so the category tests in
	 * isConstraintHolder, isRedefinable and getInstanceItemKind do not match it; isAssociationKind
	 * still recognises it by equality.
	 */
	public static final ItemKind ASSOCIATION_CLASS = createItemKind("associationClass",
			ItemKindCategory.CONNECTOR, ItemKindLayer.LOGICAL, UML.getAssociationClass());
	public static final ItemKind ATTRIBUTE = createItemKind("attribute",
			ItemKindCategory.FEATURE, ItemKindLayer.LOGICAL, UML.getProperty(), UmlMarkRegistry.nameProperty);
	static final ItemKind CALL_EVENT = createItemKind("callEvent",
			ItemKindCategory.FEATURE, ItemKindLayer.LOGICAL, UML.getCallEvent());
	static final ItemKind COLLABORATION_USE = createItemKind("collaborationUse",
			ItemKindCategory.FEATURE, ItemKindLayer.LOGICAL, UML.getCollaborationUse(),null);
	static final ItemKind EXTENSION_END = createItemKind("extensionEnd",
			ItemKindCategory.FEATURE, ItemKindLayer.LOGICAL, UML.getProperty(),
			UmlMarkRegistry.nameProperty);
	static final ItemKind EXTENSION_POINT = createItemKind("extensionPoint",
			ItemKindCategory.FEATURE, ItemKindLayer.LOGICAL,
			UML.getExtensionPoint(), UmlMarkRegistry.nameProperty);
	/**
	 * Shares the Constraint metaclass with CONSTRAINT but is a FEATURE in the LOGICAL layer, while
	 * CONSTRAINT is OTHER in the GENERAL layer.
	 */
	static final ItemKind GUARD = createItemKind("guard",
			ItemKindCategory.FEATURE, ItemKindLayer.LOGICAL, UML.getConstraint());
	public static final ItemKind INTERACTION = createItemKind("interaction", ItemKindCategory.CLASSIFIER, ItemKindLayer.INTERACTIONS, UML.getInteraction(), UmlMarkRegistry.nameProperty);
	static final ItemKind LIFELINE = createItemKind("lifeline",
			ItemKindCategory.FEATURE, ItemKindLayer.INTERACTIONS, UML.getLifeline());
	static final ItemKind MESSAGE = createItemKind("message",
			ItemKindCategory.CONNECTOR, ItemKindLayer.INTERACTIONS, UML.getMessage());
	public static final ItemKind OPERATION = createItemKind("operation",
			ItemKindCategory.FEATURE, ItemKindLayer.LOGICAL, UML.getOperation(), UmlMarkRegistry.nameProperty);
	public static final ItemKind PORT = createItemKind("port",
			ItemKindCategory.FEATURE, ItemKindLayer.LOGICAL, UML.getPort(), UmlMarkRegistry.nameProperty);
	public static final ItemKind PROPERTY = createItemKind("property", ItemKindCategory.FEATURE, ItemKindLayer.LOGICAL, UML.getProperty(), UmlMarkRegistry.nameProperty);
	public static final ItemKind REGION = createItemKind("region", ItemKindCategory.BEHAVIOR_NODE, ItemKindLayer.STATE_MACHINES, UML.getRegion());
	static final ItemKind RECEPTION = createItemKind("reception", ItemKindCategory.FEATURE, ItemKindLayer.LOGICAL, UML.getReception());
	static final ItemKind TRIGGER = createItemKind("trigger", ItemKindCategory.FEATURE, ItemKindLayer.ACTIVITIES, UML.getTrigger());
	static final ItemKind TEMPLATE_PARAMETER = createItemKind("templateParameter", ItemKindCategory.FEATURE, ItemKindLayer.LOGICAL, UML.getTemplateParameter(),null);
	public static final ItemKind COMMUNICATION_PATH = createItemKind("communicationPath",	ItemKindCategory.CONNECTOR, ItemKindLayer.PHYSICAL,UML.getCommunicationPath());
	static final ItemKind PROTOCOL_TRANSITION = createItemKind("protocolTransition",	ItemKindCategory.CONNECTOR, ItemKindLayer.LOGICAL,UML.getProtocolTransition());

	public static final ItemKind STATE = createItemKind("state", ItemKindCategory.BEHAVIOR_NODE, ItemKindLayer.STATE_MACHINES, UML.getState());
	static final ItemKind FINAL_STATE = createItemKind("finalState",ItemKindCategory.BEHAVIOR_NODE, ItemKindLayer.STATE_MACHINES, UML.getFinalState());
	
	/**
	 * Main mark is null; the pseudostate kind is carried only as the second mark kind, the same
	 * pattern as the activity-node kinds further down.
	 */
	static final ItemKind PSEUDO_STATE = createItemKind("pseudoState", ItemKindCategory.BEHAVIOR_NODE, ItemKindLayer.STATE_MACHINES, UML.getPseudostate(), null, UmlMarkRegistry.pseudoStateKindProperty);
	/**
	 * Carries targetRelation like the relation kinds, but its category is CONNECTOR, so
	 * isDirectedConnection returns true for it only through VALID_ITEM_KINDS.
	 */
	public static final ItemKind TRANSITION = createItemKind("transition", ItemKindCategory.CONNECTOR, ItemKindLayer.STATE_MACHINES, UML.getTransition(), UmlMarkRegistry.targetRelation);
	public static final ItemKind CONNECTOR = createItemKind("connector", ItemKindCategory.CONNECTOR, ItemKindLayer.LOGICAL, UML.getConnector());
	public static final ItemKind CONNECTOR_END = createItemKind("connectorEnd", ItemKindCategory.FEATURE, ItemKindLayer.LOGICAL, UML.getConnectorEnd(), null);
	static final ItemKind CONNECTION_POINT_REFERENCE = createItemKind("connectionPointReference", ItemKindCategory.FEATURE, ItemKindLayer.LOGICAL, UML.getConnectionPointReference(), null);
	static final ItemKind GATE = createItemKind("gate", ItemKindCategory.FEATURE, ItemKindLayer.INTERACTIONS, UML.getGate());
	static final ItemKind INTERACTION_USE = createItemKind("interactionUse", ItemKindCategory.FEATURE, ItemKindLayer.INTERACTIONS, UML.getInteractionUse());
	static final ItemKind COMBINED_FRAGMENT = createItemKind("combinedFragment", ItemKindCategory.FEATURE, ItemKindLayer.INTERACTIONS,	UML.getCombinedFragment());
	/**
	 * The activity-node kinds from here on leave the main mark null and are told apart by their
	 * second mark kind (action, control-node or object-node kind).
	 */
	public static final ItemKind ACTION = createItemKind("action", ItemKindCategory.BEHAVIOR_NODE, ItemKindLayer.ACTIVITIES, UML.getOpaqueAction(), null, UmlMarkRegistry.actionKindProperty);
	static final ItemKind CONTROL_NODE = createItemKind("controlNode", ItemKindCategory.BEHAVIOR_NODE, ItemKindLayer.ACTIVITIES, UML.getControlNode(), null, UmlMarkRegistry.controlNodeKindProperty);
	static final ItemKind OBJECT_NODE = createItemKind("objectNode", ItemKindCategory.BEHAVIOR_NODE, ItemKindLayer.ACTIVITIES,UML.getObjectNode(), null, UmlMarkRegistry.objectNodeKindProperty);
	public static final ItemKind CONTROL_FLOW = createItemKind("controlFlow", ItemKindCategory.CONNECTOR, ItemKindLayer.ACTIVITIES, UML.getControlFlow(), null);
	public static final ItemKind OBJECT_FLOW = createItemKind("objectFlow", ItemKindCategory.CONNECTOR, ItemKindLayer.ACTIVITIES, UML.getObjectFlow());
	public static final ItemKind ACTIVITY_PARTITION = createItemKind("activityPartition", ItemKindCategory.BEHAVIOR_NODE, ItemKindLayer.ACTIVITIES, UML.getActivityPartition(), null);
	static final ItemKind STRUCTURED_ACTIVITY_NODE = createItemKind("structuredActivityNode", ItemKindCategory.BEHAVIOR_NODE, ItemKindLayer.ACTIVITIES, UML.getStructuredActivityNode(), null);
	static final ItemKind DEPLOYMENT_SPECIFICATION = createItemKind("deploymentSpecification", ItemKindCategory.CLASSIFIER,ItemKindLayer.PHYSICAL, UML.getDeploymentSpecification());
	/**
	 * The result getInstanceItemKind gives for every classifier except ENUMERATION.
	 */
	public static final ItemKind INSTANCE_SPECIFICATION = createItemKind("instanceSpecification", ItemKindCategory.OTHER, ItemKindLayer.INSTANCES, UML.getInstanceSpecification(),null);
	static final ItemKind TEMPLATE_SIGNATURE = createItemKind("templateSignature",	ItemKindCategory.OTHER, ItemKindLayer.LOGICAL, UML.getTemplateSignature(),null);
	/**
	 * Every kind from here to USAGE has category RELATION, so isDirectedConnection accepts it by
	 * category; all carry targetRelation except TEMPLATE_BINDING, which carries signatureRelation.
	 */
	public static final ItemKind DEPENDENCY = createItemKind("dependency", ItemKindCategory.RELATION, ItemKindLayer.GENERAL, UML.getDependency(), UmlMarkRegistry.targetRelation);
	static final ItemKind ABSTRACTION = createItemKind("abstraction", ItemKindCategory.RELATION, ItemKindLayer.LOGICAL, UML.getAbstraction(), UmlMarkRegistry.targetRelation);
	static final ItemKind COMPONENT_REALIZATION = createItemKind("componentRealization", ItemKindCategory.RELATION, ItemKindLayer.LOGICAL, UML.getComponentRealization(), UmlMarkRegistry.targetRelation);
	static final ItemKind DEPLOYMENT = createItemKind("deployment", ItemKindCategory.RELATION, ItemKindLayer.LOGICAL, UML.getDeployment(), UmlMarkRegistry.targetRelation);
	static final ItemKind ELEMENT_IMPORT = createItemKind("elementImport", ItemKindCategory.RELATION, ItemKindLayer.GENERAL, UML.getElementImport(), UmlMarkRegistry.targetRelation);
	public static final ItemKind EXTEND = createItemKind("extend", ItemKindCategory.RELATION, ItemKindLayer.LOGICAL, UML.getExtend(), UmlMarkRegistry.targetRelation);
	static final ItemKind INTERFACE_REALIZATION = createItemKind("interfaceRealization", ItemKindCategory.RELATION, ItemKindLayer.LOGICAL, UML.getInterfaceRealization(), UmlMarkRegistry.targetRelation);
	public static final ItemKind GENERALIZATION = createItemKind("generalization", ItemKindCategory.RELATION, ItemKindLayer.LOGICAL, UML.getGeneralization(), UmlMarkRegistry.targetRelation);
	static final ItemKind INFORMATION_FLOW = createItemKind("informationFlow", ItemKindCategory.RELATION, ItemKindLayer.LOGICAL, UML.getInformationFlow(), UmlMarkRegistry.targetRelation);
	static final ItemKind INCLUDE = createItemKind("include", ItemKindCategory.RELATION, ItemKindLayer.LOGICAL, UML.getInclude(), UmlMarkRegistry.targetRelation);
	static final ItemKind MANIFESTATION = createItemKind("manifestation", ItemKindCategory.RELATION, ItemKindLayer.LOGICAL, UML.getManifestation(), UmlMarkRegistry.targetRelation);
	public static final ItemKind PACKAGE_IMPORT = createItemKind("packageImport", ItemKindCategory.RELATION, ItemKindLayer.GENERAL, UML.getPackageImport(), UmlMarkRegistry.targetRelation);
	static final ItemKind PACKAGE_MERGE	= createItemKind("packageMerge", ItemKindCategory.RELATION,ItemKindLayer.GENERAL,UML.getPackageMerge(), UmlMarkRegistry.targetRelation);
	static final ItemKind PROTOCOL_CONFORMANCE	= createItemKind("protocolConformance", ItemKindCategory.RELATION,ItemKindLayer.LOGICAL,UML.getProtocolConformance(), UmlMarkRegistry.targetRelation);
	static final ItemKind REALIZATION = createItemKind("realization", ItemKindCategory.RELATION, ItemKindLayer.LOGICAL, UML.getRealization(), UmlMarkRegistry.targetRelation);
	static final ItemKind SUBSTITUTION = createItemKind("substitution", ItemKindCategory.RELATION, ItemKindLayer.LOGICAL, UML.getSubstitution(), UmlMarkRegistry.targetRelation);
	static final ItemKind TEMPLATE_BINDING = createItemKind("templatebinding", ItemKindCategory.RELATION, ItemKindLayer.LOGICAL, UML.getTemplateBinding(), UmlMarkRegistry.signatureRelation);
	static final ItemKind USAGE = createItemKind("usage", ItemKindCategory.RELATION, ItemKindLayer.LOGICAL, UML.getUsage(), UmlMarkRegistry.targetRelation);
	/**
	 * Category OTHER, so none of the category tests in this class match it.
	 */
	public static final ItemKind CONSTRAINT = createItemKind("constraint", ItemKindCategory.OTHER, ItemKindLayer.GENERAL, UML.getConstraint());
	
	/**
	 * Source and target end labels keyed by kind; declared after the constants and before the
	 * static block so they exist when addEndLabels runs, while unlabelled kinds fall back to From
	 * and To in the getters.
	 */
	private static final Map sourceNameMap = new HashMap();
	private static final Map targetNameMap = new HashMap();
	/**
	 * Non-classifier, non-packager kinds that isConstraintHolder also accepts; the array
	 * initializer reads constants that are already assigned because they are declared above it.
	 */
	private static ItemKind[] constraintHolders = {COMMUNICATION_PATH, FINAL_STATE, OPERATION, PROTOCOL_TRANSITION, RECEPTION, REGION, STATE, STRUCTURED_ACTIVITY_NODE, TRANSITION, OPERATION, EXTEND, ACTION};
	/**
	 * Extra kinds isRedefinable accepts; classifiers pass by category and need no entry here.
	 */
	private static Set redefinableItemKinds = new HashSet();
	/**
	 * Non-relation kinds isDirectedConnection accepts; relation kinds pass by category and need no
	 * entry here.
	 */
	private static final Set VALID_ITEM_KINDS = new HashSet();

	static {
		// Each call stores a label for the source end and one for the target end of that relation
		// kind; a second call for the same kind would overwrite both labels.
		addEndLabels(REALIZATION, "Realization", "Specification");
		addEndLabels(INTERFACE_REALIZATION, "Realization", "Specification");
		addEndLabels(COMPONENT_REALIZATION, "Realization", "Specification");
		addEndLabels(GENERALIZATION, "Specialized", "Generalized");
		addEndLabels(INCLUDE, "Includes", "Included");
		addEndLabels(EXTEND, "Extends", "Extended");
		addEndLabels(ABSTRACTION, "Concretization", "Abstraction");
		addEndLabels(USAGE, "Used by", "Used");
		addEndLabels(PACKAGE_IMPORT, "Imports", "Imported");
		addEndLabels(ELEMENT_IMPORT, "Imports", "Imported");
		addEndLabels(DEPENDENCY, "Depending", "Depends on");
		addEndLabels(SUBSTITUTION, "Substitutes", "Substituted");
		addEndLabels(PACKAGE_MERGE, "Merger", "Merged");
		addEndLabels(DEPLOYMENT, "Deployed by", "Deployes");
		addEndLabels(MANIFESTATION, "Manifasts", "Manifested");
		addEndLabels(PROTOCOL_CONFORMANCE, "Conformed By", "Conformed");
		addEndLabels(TEMPLATE_BINDING, "Binds", "Binded");

		// Dependency-style relations that isPackagedOwnedRelation reports; other relation kinds
		// such as GENERALIZATION, INCLUDE or PACKAGE_IMPORT are not listed and so give false.
		packagedOwnedRelationsKinds.add(DEPENDENCY);
		packagedOwnedRelationsKinds.add(ABSTRACTION);
		packagedOwnedRelationsKinds.add(REALIZATION);
		packagedOwnedRelationsKinds.add(INTERFACE_REALIZATION);
		packagedOwnedRelationsKinds.add(COMPONENT_REALIZATION);
		packagedOwnedRelationsKinds.add(REALIZATION);
		packagedOwnedRelationsKinds.add(SUBSTITUTION);
		packagedOwnedRelationsKinds.add(USAGE);
		packagedOwnedRelationsKinds.add(INFORMATION_FLOW);
		
		// Placed here, this call runs after all constants and end labels exist but while the
		// redefinable and directed-connection sets are still empty, so anything it asks of
		// isRedefinable or isDirectedConnection sees only the category rules.
		ToolAccessRegistry.getDiagramAccess().initialize();

		// Feature and behaviour-node kinds counted as redefinable in addition to every classifier.
		redefinableItemKinds.add(ATTRIBUTE);
		redefinableItemKinds.add(ACTION);
		redefinableItemKinds.add(ASSOCIATION_END);
		redefinableItemKinds.add(CONNECTOR_END);
		redefinableItemKinds.add(CONTROL_NODE);
		redefinableItemKinds.add(EXTENSION_END);
		redefinableItemKinds.add(EXTENSION_POINT);
		redefinableItemKinds.add(FINAL_STATE);
		redefinableItemKinds.add(OBJECT_FLOW);
		redefinableItemKinds.add(OBJECT_NODE);
		redefinableItemKinds.add(OPERATION);
		redefinableItemKinds.add(PIN);
		redefinableItemKinds.add(PROPERTY);
		redefinableItemKinds.add(RECEPTION);
		redefinableItemKinds.add(REGION);
		redefinableItemKinds.add(STATE);
		redefinableItemKinds.add(STRUCTURED_ACTIVITY_NODE);
		redefinableItemKinds.add(TRANSITION);

		// Property-like features and connector kinds that count as directed even though their
		// category is FEATURE or CONNECTOR rather than RELATION.
		VALID_ITEM_KINDS.add(ASSOCIATION_END);
		VALID_ITEM_KINDS.add(PROPERTY);
		VALID_ITEM_KINDS.add(ATTRIBUTE);
		VALID_ITEM_KINDS.add(EXTENSION_END);
		VALID_ITEM_KINDS.add(PORT);
		VALID_ITEM_KINDS.add(CONNECTOR_END);
		VALID_ITEM_KINDS.add(CONTROL_FLOW);
		VALID_ITEM_KINDS.add(OBJECT_FLOW);
		
		VALID_ITEM_KINDS.add(PROTOCOL_TRANSITION);
		VALID_ITEM_KINDS.add(TRANSITION);
		VALID_ITEM_KINDS.add(MESSAGE);
		
	}

	/**
	 * Form without mark kinds; every form converts the layer to its order number and passes null
	 * as the last ItemKind argument.
	 */
	private static ItemKind createItemKind(String name, ItemKindCategory category, ItemKindLayer layer, EClass eClass) {
		return new ItemKind(name, category, layer.getOrder(), eClass, null, null, null);
	}

	/**
	 * Form with only the main mark kind; a null kind here gives the same ItemKind fields as the
	 * four-argument form.
	 */
	private static ItemKind createItemKind(String name, ItemKindCategory category, ItemKindLayer layer, EClass eClass, MarkKind kind) {
		return new ItemKind(name, category, layer.getOrder(), eClass, kind, null, null);
	}

	/**
	 * Form with a second mark kind; in this class it is used only with a null main mark, for PIN,
	 * PSEUDO_STATE and the three activity-node kinds.
	 */
	private static ItemKind createItemKind(String name, ItemKindCategory category, ItemKindLayer layer, EClass eClass, MarkKind kind, MarkKind secondKind) {		
		return new ItemKind(name, category, layer.getOrder(), eClass, kind, secondKind, null);
	}
	
	/**
	 * Is a packaged owned relation.
	 * @param kind An item kind.
	 * @return True when packaged owned relation, false otherwise.
	 */	
	public static boolean isPackagedOwnedRelation(ItemKind kind) {
		// Plain membership test on the set filled in the static block; for example, USAGE gives
		// true while GENERALIZATION, also a relation, gives false because it was never added.
		return packagedOwnedRelationsKinds.contains(kind);
	}

	/**
	 * True when item kind is substitutable for the other item kind.
	 * 
	 * @param itemKind
	 *            An item kind.
	 * @param other
	 *            The other item kind.
	 * @return true when item kind is substitutable for the other item kind.
	 */
	public static boolean isCompatible(ItemKind itemKind, ItemKind other) {
		// Equal kinds always match, so the PROPERTY rule below can only widen the result; itemKind
		// must be non-null because equals is called on it.
		if (itemKind.equals(other)) {
			return true;
		}
		// The general PROPERTY kind stands in for its more specific Property-based kinds, and this
		// branch runs only when itemKind is PROPERTY, so swapping the arguments does not use it.
		if (PROPERTY.equals(itemKind)) {
			if (ATTRIBUTE.equals(other) || ASSOCIATION_END.equals(other)
					|| EXTENSION_END.equals(other)) { 
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches four kinds by equality regardless of category: ASSOCIATION and EXTENSION are
	 * classifiers, while COMMUNICATION_PATH and ASSOCIATION_CLASS are connectors.
	 */
	public static boolean isAssociationKind(ItemKind kind) {
		if (ASSOCIATION.equals(kind) || COMMUNICATION_PATH.equals(kind)
				|| ASSOCIATION_CLASS.equals(kind) || EXTENSION.equals(kind)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Null gives false before any category lookup. Every classifier or packager passes by
	 * category, and other kinds pass only when they equal an entry of constraintHolders; for
	 * example MODEL passes as a packager and STATE, a behaviour node, passes because it is listed.
	 */
	public static boolean isConstraintHolder(ItemKind itemKind) {
		if(itemKind == null) {
			return false;
		}
		ItemKindCategory category = itemKind.getCategory();
		if(ItemKindCategory.CLASSIFIER.equals(category) || ItemKindCategory.PACKAGER.equals(category)) {
			return true;
		}
		// Linear scan over the fixed array, stopping at the first equal entry.
		for (int i = 0; i < constraintHolders.length; i++) {
			if(constraintHolders[i].equals(itemKind)) {
				return true;
			}
			
		}
		return false;
	}

	public static boolean isProperty(ItemKind kind) {
		// Combines PROPERTY's compatibility with a PORT check, so PROPERTY, ATTRIBUTE,
		// ASSOCIATION_END, EXTENSION_END and PORT all give true.
		if (isCompatible(PROPERTY, kind) || isCompatible(PORT, kind)) {
			return true;
		}
		return false;
	}

	/**
	 * True for kinds equal to either state-machine constant, protocol state machines included.
	 */
	public static boolean isStateMachine(ItemKind kind) {
		if (STATE_MACHINE.equals(kind) || PROTOCOL_STATE_MACHINE.equals(kind)) {
			return true;
		}
		return false;
	}
	
	/**
	 * True for kinds equal to ACTION, CONTROL_NODE or OBJECT_NODE, decided by equality and not by
	 * category or layer.
	 */
	public static boolean isActivityNode(ItemKind kind) {
		if (ACTION.equals(kind) || CONTROL_NODE.equals(kind) || OBJECT_NODE.equals(kind)) {
			return true;
		}
		return false;
	}

	/**
	 * True for kinds equal to STATE or PSEUDO_STATE, decided by equality and not by category or
	 * layer.
	 */
	public static boolean isStateMachineNode(ItemKind kind) {
		if (STATE.equals(kind) || PSEUDO_STATE.equals(kind)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the source label stored by addEndLabels, or From when the kind has none; for example
	 * GENERALIZATION gives Specialized, and getTargetName gives Generalized for it.
	 */
	public static String getSourceName(ItemKind kind) {		
		String name = (String) sourceNameMap.get(kind);
		if(name == null) {
			return "From";
		}
		return name;
	}
	/**
	 * Target-end counterpart of getSourceName, falling back to To.
	 */
	public static String getTargetName(ItemKind kind) {		
		String name = (String) targetNameMap.get(kind);
		if(name == null) {
			return "To";
		}
		return name;
	}

	/**
	 * ENUMERATION must be tested first because it is itself a classifier, so the category test
	 * would otherwise map it to INSTANCE_SPECIFICATION. Non-classifiers such as PACKAGE, a
	 * packager, give null, and kind must be non-null for the getCategory call.
	 */
	public static ItemKind getInstanceItemKind(ItemKind kind) {
		if(ENUMERATION.equals(kind)) {
			return ENUMERATION_LITERAL;
		} else if(ItemKindCategory.CLASSIFIER.equals(kind.getCategory())) {
			return INSTANCE_SPECIFICATION;
		}
		return null;
		
	}

	/**
	 * Writes both maps together so every labelled kind has both a source and a target name; only
	 * the static block calls it.
	 */
	private static void addEndLabels(ItemKind kind, String sourceLabel, String targetLabel) {
		sourceNameMap.put(kind, sourceLabel);
		targetNameMap.put(kind, targetLabel);
	}

	/**
	 * Category check first, so classifiers need no entry in the set; for example CLASS is true by
	 * category and PROPERTY, a feature, is true through the set. kind must be non-null because
	 * getCategory is called on it.
	 */
	public static boolean isRedefinable(ItemKind kind) {
		if(ItemKindCategory.CLASSIFIER.equals(kind.getCategory())) {
			return true;
		}
		return redefinableItemKinds.contains(kind);
	}
	
	/**
	 * RELATION kinds pass by category, and connectors or features pass only when listed in
	 * VALID_ITEM_KINDS; for example DEPENDENCY is true by category and CONTROL_FLOW through the
	 * set. kind must be non-null.
	 */
	public static boolean isDirectedConnection(ItemKind kind) {
		ItemKindCategory category = kind.getCategory();
		if(ItemKindCategory.RELATION.equals(category)) {
			return true;
		}
		if(VALID_ITEM_KINDS.contains(kind)) {
			return true;
		}
		return false;
		

	}

}
