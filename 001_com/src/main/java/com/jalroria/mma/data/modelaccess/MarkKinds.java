/*
 * Defines the fixed catalogue of mark kinds that describe UML items. Each mark is a static
 * constant built from a name, a MarkType, an optional Ecore class, an access mode and an optional
 * UML structural feature. Four private factory helpers build the constants. A static block runs
 * after every field is set; it adds name-to-class mappings to the kind-selecting marks, fills in
 * the values for messageKindMark and links some marks to others. The public helpers then work over
 * these constants: lookupMarkKind resolves names shared by several marks, defaultValueOf supplies
 * starting values, markKindOfItem picks a mark per item kind, and compareMarkKinds orders marks
 * with stereotypes first.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkAccess;
import com.jalroria.mma.data.common.MarkType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.CallConcurrencyKind;
import org.eclipse.uml2.uml.ConnectorKind;
import org.eclipse.uml2.uml.InteractionOperatorKind;
import org.eclipse.uml2.uml.MessageKind;
import org.eclipse.uml2.uml.MessageSort;
import org.eclipse.uml2.uml.ObjectNodeOrderingKind;
import org.eclipse.uml2.uml.ParameterDirectionKind;
import org.eclipse.uml2.uml.ParameterEffectKind;
import org.eclipse.uml2.uml.PseudostateKind;
import org.eclipse.uml2.uml.TransitionKind;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.VisibilityKind;

/**
 * Provides access to MarkKinds defined in UML2.0.
 * 
 */
public class MarkKinds {

    /**
     * Must stay declared above every mark whose initializer calls UML.getX(). Static fields
     * initialize in textual order, so a later declaration would leave this null while those
     * initializers run, and the first such call would throw a NullPointerException during class
     * loading.
     */
    private static final UMLPackage UML = UMLPackage.eINSTANCE;

    /**
     * These three marks carry neither an Ecore class nor a UML feature, so callers cannot tie them
     * to a UML attribute. stereotypesMark is also the mark that compareMarkKinds always places
     * first.
     */
    public static final MarkKind nameMark = createMark("name", MarkType.STRING, MarkAccess.READ_WRITE, null);
    public static final MarkKind keywordsMark = createMark("keywords", MarkType.MULTISTRING, MarkAccess.READ_WRITE, null);
    public static final MarkKind stereotypesMark = createMark("stereotypes", MarkType.MULTIVALUE, MarkAccess.READ_WRITE, null);
    /**
     * These four WRITE_ONCE string marks get their allowed names in the static block, where each
     * name is mapped to a UML EClass. Until that block has run, they have no mappings.
     */
    static final MarkKind actionKindMark = createMark("actionKind", MarkType.STRING, MarkAccess.WRITE_ONCE, null);
    static final MarkKind pinKindMark = createMark("pinKind", MarkType.STRING, MarkAccess.WRITE_ONCE, null);
    static final MarkKind controlNodeKindMark = createMark("controlNodeKind", MarkType.STRING, MarkAccess.WRITE_ONCE, null);
    static final MarkKind objectNodeKindMark = createMark("objectNodeKind", MarkType.STRING, MarkAccess.WRITE_ONCE, null);
    public static final MarkKind documentationMark = createMark("documentation", MarkType.TEXT, MarkAccess.READ_WRITE, null);
    /**
     * READ_ONLY with no relationship. Under defaultValueOf its MULTIVALUE type falls through the
     * switch, so its default is null.
     */
    public static final MarkKind externalUrlsMark = createMark("externalURLs", MarkType.MULTIVALUE, MarkAccess.READ_ONLY, null);
    public static final MarkKind bodyMark = createMark("body", MarkType.STRING, MarkAccess.READ_ONLY, null);
    /**
     * source and target are ITEM marks whose referenced class is the UML Element metaclass, the
     * broadest class used in this catalogue.
     */
    public static final MarkKind sourceMark = createItemMark("source", UML.getElement(), MarkAccess.READ_WRITE, null);
    public static final MarkKind targetMark = createItemMark("target", UML.getElement(), MarkAccess.READ_WRITE, null);
    /**
     * Bound to Property.association and READ_ONLY; it is one of the item marks that carries an
     * explicit UML feature.
     */
    public static final MarkKind associationMark = createItemMark("association", UML.getAssociation(), MarkAccess.READ_ONLY,
            UMLPackage.Literals.PROPERTY__ASSOCIATION);
    /**
     * Registered as affecting defaultValueMark in the static block.
     */
    public static final MarkKind typeMark = createItemMark("type", UML.getType(), MarkAccess.READ_WRITE, null);
    /**
     * Shares the name "type" with typeMark but references Association instead of Type.
     * lookupMarkKind returns this one only when the item kind is CONNECTOR.
     */
    static final MarkKind connectorTypeMark = createItemMark("type", UML.getAssociation(), MarkAccess.READ_WRITE, null);
    /**
     * An ENUMERATION mark whose value list is never set in this class, unlike the createEnumMark
     * marks. The static block registers it as affecting slotValueMark.
     */
    public static final MarkKind definingFeatureMark = createMark("definingFeature", MarkType.ENUMERATION, MarkAccess.WRITE_ONCE,
            null);
    /**
     * An INSTANCE mark whose class is InstanceSpecification, bound to Property.defaultValue.
     * typeMark, upperMark and multiplicityMark all name it as their affected mark.
     */
    public static final MarkKind defaultValueMark = createMarkOfClass("defaultValue", MarkType.INSTANCE,
            UML.getInstanceSpecification(), MarkAccess.READ_WRITE, UMLPackage.Literals.PROPERTY__DEFAULT_VALUE);
    /**
     * Shares the name "fileName" with artifactFileNameMark. This one is READ_ONLY with no
     * relationship, and lookupMarkKind picks it only for the MODEL item kind.
     */
    public static final MarkKind modelFileNameMark = createMark("fileName", MarkType.STRING, MarkAccess.READ_ONLY, null);
    public static final MarkKind applicableStereotypesMark = createMark("applicableStereotypes", MarkType.MULTIVALUE,
            MarkAccess.READ_ONLY, null);
    public static final MarkKind classifierMark = createItemMark("classifier", UML.getClassifier(), MarkAccess.READ_WRITE, null);
    /**
     * One of three marks named "value"; lookupMarkKind returns it for any non-null item kind other
     * than ENUMERATION_LITERAL and PIN.
     */
    public static final MarkKind slotValueMark = createMarkOfClass("value", MarkType.INSTANCE, UML.getInstanceSpecification(),
            MarkAccess.READ_WRITE, UMLPackage.Literals.SLOT__VALUE);
    /**
     * The multiplicity bounds are STRING marks rather than INTEGER marks. defaultValueOf returns
     * the string "1" for lower, upper and multiplicity before its type switch is reached.
     */
    public static final MarkKind lowerMark = createMark("lower", MarkType.STRING, MarkAccess.READ_WRITE,
            UMLPackage.Literals.MULTIPLICITY_ELEMENT__LOWER);
    public static final MarkKind upperMark = createMark("upper", MarkType.STRING, MarkAccess.READ_WRITE,
            UMLPackage.Literals.MULTIPLICITY_ELEMENT__UPPER);
    public static final MarkKind multiplicityMark = createMark("multiplicity", MarkType.STRING, MarkAccess.READ_WRITE, null);
    /**
     * createEnumMark copies the library's VALUES list, so the allowed values are exactly the
     * VisibilityKind literals. defaultValueOf starts this mark at PUBLIC_LITERAL.
     */
    static final MarkKind visibilityMark = createEnumMark("visibility", VisibilityKind.VALUES, MarkAccess.READ_WRITE,
            UMLPackage.Literals.NAMED_ELEMENT__VISIBILITY);
    static final MarkKind directionMark = createEnumMark("direction", ParameterDirectionKind.VALUES, MarkAccess.READ_WRITE,
            UMLPackage.Literals.PARAMETER__DIRECTION);
    /**
     * Its names are the four structured node kinds mapped in the static block. Those same four
     * names are also mapped under actionKindMark.
     */
    static final MarkKind structuredActivityNodeKindMark = createMark("structuredActivityNodeKind", MarkType.STRING,
            MarkAccess.WRITE_ONCE, null);
    static final MarkKind pseudoStateKindMark = createEnumMark("pseudoStateKind", PseudostateKind.VALUES, MarkAccess.READ_WRITE,
            UMLPackage.Literals.PSEUDOSTATE__KIND);
    static final MarkKind transitionKindMark = createEnumMark("transitionKind", TransitionKind.VALUES, MarkAccess.READ_WRITE,
            UMLPackage.Literals.TRANSITION__KIND);
    /**
     * READ_ONLY item mark bound to Property.opposite.
     */
    public static final MarkKind oppositeMark = createItemMark("opposite", UML.getProperty(), MarkAccess.READ_ONLY,
            UMLPackage.Literals.PROPERTY__OPPOSITE);
    static final MarkKind operationMark = createItemMark("operation", UML.getOperation(), MarkAccess.READ_WRITE, null);
    /**
     * Both this mark and guardSpecificationMark are named "specification". This one references an
     * Operation and is bound to Behavior.specification; lookupMarkKind returns it for every
     * non-null item kind except GUARD.
     */
    static final MarkKind behaviorSpecificationMark = createItemMark("specification", UML.getOperation(), MarkAccess.READ_WRITE,
            UMLPackage.Literals.BEHAVIOR__SPECIFICATION);
    /**
     * A TEXT mark with no relationship, returned by lookupMarkKind only when the item kind is
     * GUARD.
     */
    static final MarkKind guardSpecificationMark = createMark("specification", MarkType.TEXT, MarkAccess.READ_WRITE, null);
    public static final MarkKind languageMark = createMark("language", MarkType.STRING, MarkAccess.READ_WRITE, null);
    static final MarkKind dataTypeMark = createItemMark("dataType", UML.getDataType(), MarkAccess.READ_WRITE,
            UMLPackage.Literals.OPERATION__DATATYPE);
    /**
     * Same class as dataTypeMark, but with no UML feature attached.
     */
    static final MarkKind dataClassMark = createItemMark("dataClass", UML.getDataType(), MarkAccess.READ_WRITE, null);
    static final MarkKind defaultMark = createMark("default", MarkType.INSTANCE, MarkAccess.READ_WRITE,
            UMLPackage.Literals.PROPERTY__DEFAULT);
    /**
     * The "value" mark for enumeration literals, bound to LiteralString.value; lookupMarkKind
     * selects it for ENUMERATION_LITERAL.
     */
    static final MarkKind enumLiteralValueMark = createMark("value", MarkType.STRING, MarkAccess.READ_WRITE,
            UMLPackage.Literals.LITERAL_STRING__VALUE);
    /**
     * Enum mark over the AggregationKind literals; defaultValueOf starts it at NONE_LITERAL rather
     * than null.
     */
    public static final MarkKind aggregationMark = createEnumMark("aggregation", AggregationKind.VALUES, MarkAccess.READ_WRITE,
            UMLPackage.Literals.PROPERTY__AGGREGATION);
    /**
     * The boolean flags below default to false through defaultValueOf's BOOLEAN case. abstractMark
     * returns Boolean.FALSE earlier in that method, which gives the same value.
     */
    static final MarkKind abstractMark = createMark("abstract", MarkType.BOOLEAN, MarkAccess.READ_WRITE, null);
    static final MarkKind activeMark = createMark("active", MarkType.BOOLEAN, MarkAccess.READ_WRITE,
            UMLPackage.Literals.CLASS__IS_ACTIVE);
    /**
     * Named "behavior" like actionBehaviorMark but typed BOOLEAN. lookupMarkKind returns this flag
     * for any non-null item kind other than ACTION.
     */
    static final MarkKind behaviorFlagMark = createMark("behavior", MarkType.BOOLEAN, MarkAccess.READ_WRITE,
            UMLPackage.Literals.PORT__IS_BEHAVIOR);
    /**
     * composite, orthogonal, simple and submachineState are READ_ONLY booleans, each bound to a
     * State feature.
     */
    static final MarkKind compositeMark = createMark("composite", MarkType.BOOLEAN, MarkAccess.READ_ONLY,
            UMLPackage.Literals.STATE__IS_COMPOSITE);
    static final MarkKind controlMark = createMark("control", MarkType.BOOLEAN, MarkAccess.READ_WRITE,
            UMLPackage.Literals.PIN__IS_CONTROL);
    static final MarkKind controlTypeMark = createMark("controlType", MarkType.BOOLEAN, MarkAccess.READ_WRITE,
            UMLPackage.Literals.OBJECT_NODE__IS_CONTROL_TYPE);
    static final MarkKind derivedMark = createMark("derived", MarkType.BOOLEAN, MarkAccess.READ_WRITE,
            UMLPackage.Literals.ASSOCIATION__IS_DERIVED);
    static final MarkKind derivedUnionMark = createMark("derivedUnion", MarkType.BOOLEAN, MarkAccess.READ_WRITE,
            UMLPackage.Literals.PROPERTY__IS_DERIVED_UNION);
    static final MarkKind dimensionMark = createMark("dimension", MarkType.BOOLEAN, MarkAccess.READ_WRITE,
            UMLPackage.Literals.ACTIVITY_PARTITION__IS_DIMENSION);
    static final MarkKind exceptionMark = createMark("exception", MarkType.BOOLEAN, MarkAccess.READ_WRITE,
            UMLPackage.Literals.PARAMETER__IS_EXCEPTION);
    static final MarkKind externalMark = createMark("external", MarkType.BOOLEAN, MarkAccess.READ_WRITE,
            UMLPackage.Literals.ACTIVITY_PARTITION__IS_EXTERNAL);
    /**
     * leafMark, navigableMark and orderedMark have no UML feature. navigableMark is the only
     * boolean whose default is overridden to TRUE.
     */
    static final MarkKind leafMark = createMark("leaf", MarkType.BOOLEAN, MarkAccess.READ_WRITE, null);
    static final MarkKind multicastMark = createMark("multicast", MarkType.BOOLEAN, MarkAccess.READ_WRITE,
            UMLPackage.Literals.OBJECT_FLOW__IS_MULTICAST);
    static final MarkKind multireceiveMark = createMark("multireceive", MarkType.BOOLEAN, MarkAccess.READ_WRITE,
            UMLPackage.Literals.OBJECT_FLOW__IS_MULTIRECEIVE);
    static final MarkKind mustIsolateMark = createMark("mustIsolate", MarkType.BOOLEAN, MarkAccess.READ_WRITE,
            UMLPackage.Literals.STRUCTURED_ACTIVITY_NODE__MUST_ISOLATE);
    public static final MarkKind navigableMark = createMark("navigable", MarkType.BOOLEAN, MarkAccess.READ_WRITE, null);
    public static final MarkKind orderedMark = createMark("ordered", MarkType.BOOLEAN, MarkAccess.READ_WRITE, null);
    static final MarkKind orthogonalMark = createMark("orthogonal", MarkType.BOOLEAN, MarkAccess.READ_ONLY,
            UMLPackage.Literals.STATE__IS_ORTHOGONAL);
    static final MarkKind queryMark = createMark("query", MarkType.BOOLEAN, MarkAccess.READ_WRITE,
            UMLPackage.Literals.OPERATION__IS_QUERY);
    static final MarkKind readOnlyMark = createMark("readOnly", MarkType.BOOLEAN, MarkAccess.READ_WRITE,
            UMLPackage.Literals.ACTIVITY__IS_READ_ONLY);
    static final MarkKind reentrantMark = createMark("reentrant", MarkType.BOOLEAN, MarkAccess.READ_WRITE,
            UMLPackage.Literals.BEHAVIOR__IS_REENTRANT);
    static final MarkKind serviceMark = createMark("service", MarkType.BOOLEAN, MarkAccess.READ_WRITE,
            UMLPackage.Literals.PORT__IS_SERVICE);
    static final MarkKind simpleMark = createMark("simple", MarkType.BOOLEAN, MarkAccess.READ_ONLY,
            UMLPackage.Literals.STATE__IS_SIMPLE);
    static final MarkKind singleExecutionMark = createMark("singleExecution", MarkType.BOOLEAN, MarkAccess.READ_WRITE,
            UMLPackage.Literals.ACTIVITY__IS_SINGLE_EXECUTION);
    static final MarkKind staticMark = createMark("static", MarkType.BOOLEAN, MarkAccess.READ_WRITE,
            UMLPackage.Literals.FEATURE__IS_STATIC);
    static final MarkKind streamMark = createMark("stream", MarkType.BOOLEAN, MarkAccess.READ_WRITE,
            UMLPackage.Literals.PARAMETER__IS_STREAM);
    static final MarkKind submachineStateMark = createMark("submachineState", MarkType.BOOLEAN, MarkAccess.READ_ONLY,
            UMLPackage.Literals.STATE__IS_SUBMACHINE_STATE);
    static final MarkKind substitutableMark = createMark("substitutable", MarkType.BOOLEAN, MarkAccess.READ_WRITE,
            UMLPackage.Literals.GENERALIZATION__IS_SUBSTITUTABLE);
    /**
     * Public, unlike most other boolean flags here, and bound to MultiplicityElement.isUnique.
     */
    public static final MarkKind uniqueMark = createMark("unique", MarkType.BOOLEAN, MarkAccess.READ_WRITE,
            UMLPackage.Literals.MULTIPLICITY_ELEMENT__IS_UNIQUE);
    static final MarkKind unmarshallMark = createMark("unmarshall", MarkType.BOOLEAN, MarkAccess.READ_WRITE,
            UMLPackage.Literals.ACCEPT_EVENT_ACTION__IS_UNMARSHALL);
    static final MarkKind connectorKindMark = createEnumMark("connectorKind", ConnectorKind.VALUES, MarkAccess.READ_WRITE,
            UMLPackage.Literals.CONNECTOR__KIND);
    /**
     * The ITEM variant of "behavior", referencing a Behavior; lookupMarkKind returns it only for
     * the ACTION item kind.
     */
    static final MarkKind actionBehaviorMark = createItemMark("behavior", UML.getBehavior(), MarkAccess.READ_WRITE, null);
    static final MarkKind bodyConditionMark = createMark("bodyCondition", MarkType.STRING, MarkAccess.READ_WRITE,
            UMLPackage.Literals.OPERATION__BODY_CONDITION);
    static final MarkKind concurrencyMark = createEnumMark("concurrency", CallConcurrencyKind.VALUES, MarkAccess.READ_WRITE,
            UMLPackage.Literals.BEHAVIORAL_FEATURE__CONCURRENCY);
    static final MarkKind conditionMark = createMark("condition", MarkType.STRING, MarkAccess.READ_WRITE,
            UMLPackage.Literals.EXTEND__CONDITION);
    static final MarkKind effectMark = createEnumMark("effect", ParameterEffectKind.VALUES, MarkAccess.READ_WRITE,
            UMLPackage.Literals.PARAMETER__EFFECT);
    /**
     * The writable "fileName" mark bound to Artifact.fileName, chosen by lookupMarkKind for any
     * non-null item kind other than MODEL.
     */
    static final MarkKind artifactFileNameMark = createMark("fileName", MarkType.STRING, MarkAccess.READ_WRITE,
            UMLPackage.Literals.ARTIFACT__FILE_NAME);
    static final MarkKind viewpointMark = createMark("viewpoint", MarkType.STRING, MarkAccess.READ_WRITE,
            UMLPackage.Literals.MODEL__VIEWPOINT);
    static final MarkKind preconditionMark = createMark("precondition", MarkType.TEXT, MarkAccess.READ_WRITE,
            UMLPackage.Literals.BEHAVIOR__PRECONDITION);
    /**
     * Shares the name "body" with bodyMark (STRING, READ_ONLY). lookupMarkKind has no branch for
     * "body", so a lookup by that name goes straight to MarkKind.findMarkKind.
     */
    public static final MarkKind bodyTextMark = createMark("body", MarkType.TEXT, MarkAccess.READ_WRITE, null);
    static final MarkKind contextMark = createItemMark("context", UML.getBehavioredClassifier(), MarkAccess.READ_ONLY,
            UMLPackage.Literals.BEHAVIOR__CONTEXT);
    static final MarkKind orderingMark = createEnumMark("ordering", ObjectNodeOrderingKind.VALUES, MarkAccess.READ_WRITE,
            UMLPackage.Literals.OBJECT_NODE__ORDERING);
    /**
     * The only INTEGER mark in this class, so it is the one that reaches defaultValueOf's case
     * returning 0.
     */
    static final MarkKind upperBoundMark = createMark("upperBound", MarkType.INTEGER, MarkAccess.READ_WRITE,
            UMLPackage.Literals.OBJECT_NODE__UPPER_BOUND);
    static final MarkKind selectionMark = createItemMark("selection", UML.getBehavior(), MarkAccess.READ_WRITE, null);
    /**
     * The "value" mark returned by lookupMarkKind for the PIN item kind, bound to ValuePin.value.
     */
    static final MarkKind pinValueMark = createMark("value", MarkType.INSTANCE, MarkAccess.READ_WRITE,
            UMLPackage.Literals.VALUE_PIN__VALUE);
    static final MarkKind transformationMark = createItemMark("transformation", UML.getBehavior(), MarkAccess.READ_WRITE,
            UMLPackage.Literals.OBJECT_FLOW__TRANSFORMATION);
    /**
     * Both signal marks reference Signal and differ only in their UML feature. lookupMarkKind
     * returns receptionSignalMark for RECEPTION and this one for any other non-null item kind.
     */
    static final MarkKind sendSignalMark = createItemMark("signal", UML.getSignal(), MarkAccess.READ_WRITE,
            UMLPackage.Literals.SEND_SIGNAL_ACTION__SIGNAL);
    static final MarkKind receptionSignalMark = createItemMark("signal", UML.getSignal(), MarkAccess.READ_WRITE,
            UMLPackage.Literals.RECEPTION__SIGNAL);
    public static final MarkKind guardMark = createMark("guard", MarkType.INSTANCE, MarkAccess.READ_WRITE,
            UMLPackage.Literals.ACTIVITY_EDGE__GUARD);
    static final MarkKind weightMark = createMark("weight", MarkType.INSTANCE, MarkAccess.READ_WRITE,
            UMLPackage.Literals.ACTIVITY_EDGE__WEIGHT);
    /**
     * partitionRepresentsMark accepts any Element and lifelineRepresentsMark only a
     * ConnectableElement. lookupMarkKind returns this one for ACTIVITY_PARTITION and the lifeline
     * variant otherwise.
     */
    static final MarkKind partitionRepresentsMark = createItemMark("represents", UML.getElement(), MarkAccess.READ_WRITE,
            UMLPackage.Literals.ACTIVITY_PARTITION__REPRESENTS);
    static final MarkKind lifelineRepresentsMark = createItemMark("represents", UML.getConnectableElement(), MarkAccess.READ_WRITE,
            UMLPackage.Literals.LIFELINE__REPRESENTS);
    /**
     * Built with createMark, so it starts with no values. The static block later fills it from
     * MessageKind.VALUES.
     */
    static final MarkKind messageKindMark = createMark("messageKind", MarkType.ENUMERATION, MarkAccess.READ_ONLY,
            UMLPackage.Literals.MESSAGE__MESSAGE_KIND);
    /**
     * WRITE_ONCE enum over the MessageSort literals, bound to Message.messageSort.
     */
    static final MarkKind messageSortMark = createEnumMark("messageSort", MessageSort.VALUES, MarkAccess.WRITE_ONCE,
            UMLPackage.Literals.MESSAGE__MESSAGE_SORT);
    static final MarkKind postconditionMark = createMark("postcondition", MarkType.TEXT, MarkAccess.READ_WRITE,
            UMLPackage.Literals.BEHAVIOR__POSTCONDITION);
    static final MarkKind definingEndMark = createItemMark("definingEnd", UML.getProperty(), MarkAccess.READ_ONLY,
            UMLPackage.Literals.CONNECTOR_END__DEFINING_END);
    static final MarkKind partWithPortMark = createItemMark("partWithPort", UML.getProperty(), MarkAccess.READ_WRITE,
            UMLPackage.Literals.CONNECTOR_END__PART_WITH_PORT);
    public static final MarkKind roleMark = createItemMark("role", UML.getConnectableElement(), MarkAccess.READ_WRITE,
            UMLPackage.Literals.CONNECTOR_END__ROLE);
    static final MarkKind connectorMark = createItemMark("connector", UML.getConnector(), MarkAccess.READ_ONLY, null);
    /**
     * These MULTI_ITEM marks have no class and are READ_ONLY. defaultValueOf returns null for
     * them.
     */
    public static final MarkKind endMark = createMark("end", MarkType.MULTI_ITEM, MarkAccess.READ_ONLY, null);
    public static final MarkKind incomingMark = createMark("incoming", MarkType.MULTI_ITEM, MarkAccess.READ_ONLY, null);
    public static final MarkKind outgoingMark = createMark("outgoing", MarkType.MULTI_ITEM, MarkAccess.READ_ONLY, null);
    static final MarkKind senderMark = createMark("sender", MarkType.ITEM, MarkAccess.READ_ONLY, null);
    static final MarkKind receiverMark = createMark("receiver", MarkType.ITEM, MarkAccess.READ_ONLY, null);
    static final MarkKind sendsMark = createMark("sends", MarkType.MULTI_ITEM, MarkAccess.READ_ONLY, null);
    static final MarkKind receivesMark = createMark("receives", MarkType.MULTI_ITEM, MarkAccess.READ_ONLY, null);
    static final MarkKind signatureMark = createItemMark("signature", UML.getNamedElement(), MarkAccess.READ_WRITE,
            UMLPackage.Literals.MESSAGE__SIGNATURE);
    static final MarkKind nodeMark = createMark("node", MarkType.MULTI_ITEM, MarkAccess.READ_ONLY,
            UMLPackage.Literals.ACTIVITY_PARTITION__NODE);
    static final MarkKind edgeMark = createMark("edge", MarkType.MULTI_ITEM, MarkAccess.READ_ONLY,
            UMLPackage.Literals.ACTIVITY_PARTITION__EDGE);
    /**
     * createMarkOfClass lets a non-ITEM mark, here MULTI_ITEM, carry the class of the elements it
     * refers to, which createItemMark cannot do.
     */
    static final MarkKind contractMark = createMarkOfClass("contract", MarkType.MULTI_ITEM, UML.getBehavior(), MarkAccess.READ_WRITE,
            UMLPackage.Literals.CONNECTOR__CONTRACT);
    static final MarkKind raisedExceptionMark = createMarkOfClass("raisedException", MarkType.MULTI_ITEM, UML.getType(),
            MarkAccess.READ_WRITE, UMLPackage.Literals.BEHAVIORAL_FEATURE__RAISED_EXCEPTION);
    static final MarkKind inPartitionMark = createMark("inPartition", MarkType.MULTI_ITEM, MarkAccess.READ_WRITE,
            UMLPackage.Literals.ACTIVITY_NODE__IN_PARTITION);
    static final MarkKind inGroupMark = createMark("inGroup", MarkType.MULTI_ITEM, MarkAccess.READ_ONLY,
            UMLPackage.Literals.ACTIVITY_NODE__IN_GROUP);
    static final MarkKind representedMark = createMarkOfClass("represented", MarkType.MULTI_ITEM, UML.getClassifier(),
            MarkAccess.READ_WRITE, UMLPackage.Literals.INFORMATION_ITEM__REPRESENTED);
    static final MarkKind referredMark = createMarkOfClass("referred", MarkType.MULTI_ITEM, UML.getOperation(), MarkAccess.READ_ONLY,
            UMLPackage.Literals.PROTOCOL_TRANSITION__REFERRED);
    static final MarkKind conveyedMark = createMarkOfClass("conveyed", MarkType.MULTI_ITEM, UML.getClassifier(),
            MarkAccess.READ_WRITE, UMLPackage.Literals.INFORMATION_FLOW__CONVEYED);
    public static final MarkKind parameterMark = createItemMark("parameter", UML.getParameter(), MarkAccess.READ_WRITE,
            UMLPackage.Literals.ACTIVITY_PARAMETER_NODE__PARAMETER);
    public static final MarkKind eventMark = createItemMark("event", UML.getEvent(), MarkAccess.READ_WRITE,
            UMLPackage.Literals.TRIGGER__EVENT);
    public static final MarkKind portMark = createMarkOfClass("port", MarkType.MULTI_ITEM, UML.getPort(), MarkAccess.READ_WRITE,
            UMLPackage.Literals.TRIGGER__PORT);
    public static final MarkKind subjectMark = createMarkOfClass("subject", MarkType.MULTI_ITEM, UML.getClassifier(),
            MarkAccess.READ_WRITE, UMLPackage.Literals.USE_CASE__SUBJECT);
    public static final MarkKind entryMark = createMarkOfClass("entry", MarkType.MULTI_ITEM, UML.getPseudostate(),
            MarkAccess.READ_ONLY, UMLPackage.Literals.CONNECTION_POINT_REFERENCE__ENTRY);
    public static final MarkKind exitMark = createMarkOfClass("exit", MarkType.MULTI_ITEM, UML.getPseudostate(),
            MarkAccess.READ_ONLY, UMLPackage.Literals.CONNECTION_POINT_REFERENCE__EXIT);
    public static final MarkKind stateMark = createItemMark("state", UML.getState(), MarkAccess.READ_ONLY,
            UMLPackage.Literals.CONNECTION_POINT_REFERENCE__STATE);
    public static final MarkKind constrainedElementMark = createMarkOfClass("constrainedElement", MarkType.MULTI_ITEM,
            UML.getElement(), MarkAccess.READ_WRITE, UMLPackage.Literals.CONSTRAINT__CONSTRAINED_ELEMENT);
    public static final MarkKind extensionLocationMark = createMarkOfClass("extensionLocation", MarkType.MULTI_ITEM,
            UML.getExtensionPoint(), MarkAccess.READ_WRITE, UMLPackage.Literals.EXTEND__EXTENSION_LOCATION);
    /**
     * Passing null for both the class and the relationship makes this equal in construction to a
     * createMark call.
     */
    public static final MarkKind categoryMark = createMarkOfClass("category", MarkType.STRING, null, MarkAccess.READ_WRITE, null);
    public static final MarkKind coveredMark = createMarkOfClass("covered", MarkType.MULTI_ITEM, UML.getLifeline(),
            MarkAccess.READ_WRITE, UMLPackage.Literals.INTERACTION_FRAGMENT__COVERED);
    /**
     * Built through createMarkOfClass with MarkType.ITEM, which gives the same constructor
     * arguments createItemMark would.
     */
    public static final MarkKind messageMark = createMarkOfClass("message", MarkType.ITEM, UML.getMessage(), MarkAccess.READ_WRITE,
            UMLPackage.Literals.MESSAGE_END__MESSAGE);
    public static final MarkKind refersToMark = createMarkOfClass("refersTo", MarkType.ITEM, UML.getInteraction(),
            MarkAccess.READ_WRITE, UMLPackage.Literals.INTERACTION_USE__REFERS_TO);
    static final MarkKind interactionOperatorMark = createEnumMark("interactionOperator", InteractionOperatorKind.VALUES,
            MarkAccess.READ_WRITE, UMLPackage.Literals.COMBINED_FRAGMENT__INTERACTION_OPERATOR);
    /**
     * An ENUMERATION mark whose value list is not set anywhere in this class.
     */
    public static final MarkKind viewKindMark = createMark("viewKind", MarkType.ENUMERATION, MarkAccess.WRITE_ONCE, null);
    public static final MarkKind rootElementMark = createMarkOfClass("rootElement", MarkType.ITEM, UML.getElement(),
            MarkAccess.READ_WRITE, null);
    public static final MarkKind stylesheetMark = createMarkOfClass("stylesheet", MarkType.STRING, null, MarkAccess.WRITE_ONCE, null);

    /**
     * Orders marks so that stereotypesMark comes before every other mark, and leaves all other
     * pairs to MarkKind.order. For example, (stereotypesMark, nameMark) gives -1, (nameMark,
     * stereotypesMark) gives 1, and (nameMark, typeMark) gives whatever MarkKind.order returns.
     * Because equals is called on the constant, null arguments reach MarkKind.order instead of
     * failing here.
     */
    public static int compareMarkKinds(MarkKind a, MarkKind b) {
        // This check runs before the one on b; when both arguments are stereotypesMark the
        // result is 0.
        if (stereotypesMark.equals(a)) {
            return stereotypesMark.equals(b) ? 0 : -1;
        }
        if (stereotypesMark.equals(b)) {
            return 1;
        }
        // Neither argument is stereotypesMark at this point.
        return MarkKind.order(a, b);
    }

    /**
     * Resolves a mark name that several constants share, using the item kind to pick one. For
     * example, ("value", PIN) gives pinValueMark and ("value", CLASS) gives slotValueMark. Names
     * with no branch here, and shared names passed with a null item kind, fall back to
     * MarkKind.findMarkKind. "specification" is the exception: with a null item kind it returns
     * MarkKind.UNKNOWN_MARK instead of falling back.
     */
    public static MarkKind lookupMarkKind(ItemKind ik, String name) {
        MarkKind mk = null;
        if ("specification".equals(name)) {
            // Each branch tests the item kind with the constant as receiver, so a null ik reaches
            // the ik != null checks without throwing.
            if (UmlItemKinds.GUARD.equals(ik)) {
                mk = guardSpecificationMark;
            } else if (ik != null) {
                mk = behaviorSpecificationMark;
            } else {
                // Only "specification" gives UNKNOWN_MARK for a null item kind. The other shared
                // names leave mk null here and go through findMarkKind.
                mk = MarkKind.UNKNOWN_MARK;
            }
        } else if ("value".equals(name)) {
            if (UmlItemKinds.ENUMERATION_LITERAL.equals(ik)) {
                mk = enumLiteralValueMark;
            } else if (UmlItemKinds.PIN.equals(ik)) {
                mk = pinValueMark;
            } else if (ik != null) {
                mk = slotValueMark;
            }
        } else if ("behavior".equals(name)) {
            if (UmlItemKinds.ACTION.equals(ik)) {
                mk = actionBehaviorMark;
            } else if (ik != null) {
                mk = behaviorFlagMark;
            }
        } else if ("represents".equals(name)) {
            if (UmlItemKinds.ACTIVITY_PARTITION.equals(ik)) {
                mk = partitionRepresentsMark;
            } else if (ik != null) {
                mk = lifelineRepresentsMark;
            }
        } else if ("fileName".equals(name)) {
            if (UmlItemKinds.MODEL.equals(ik)) {
                mk = modelFileNameMark;
            } else if (ik != null) {
                mk = artifactFileNameMark;
            }
        } else if ("type".equals(name)) {
            if (UmlItemKinds.CONNECTOR.equals(ik)) {
                mk = connectorTypeMark;
            } else if (ik != null) {
                mk = typeMark;
            }
        } else if ("signal".equals(name)) {
            if (UmlItemKinds.RECEPTION.equals(ik)) {
                mk = receptionSignalMark;
            } else if (ik != null) {
                mk = sendSignalMark;
            }
        }
        // mk is null when the name has no branch above or when a shared name came with a null item
        // kind. In both cases the result is whatever findMarkKind finds by name alone, which may
        // be null.
        if (mk == null) {
            mk = MarkKind.findMarkKind(name);
            if (mk != null) {
                return mk;
            }
            return null;
        }

        return mk;
    }

    /**
     * Gives the starting value for a new mark: a few specific marks are checked first, then a
     * value by MarkType. The specific checks take precedence over the type switch. For example,
     * lowerMark is a STRING mark that would get "" from the switch but gets "1" here, and
     * visibilityMark would get null but gets VisibilityKind.PUBLIC_LITERAL. A null mk throws a
     * NullPointerException at the first equals call.
     */
    public static Object defaultValueOf(MarkKind mk) {
        if (mk.equals(multiplicityMark)) {
            return "1";
        }
        if (mk.equals(lowerMark)) {
            return "1";
        }
        if (mk.equals(upperMark)) {
            return "1";
        }
        if (mk.equals(abstractMark)) {
            return Boolean.FALSE;
        }
        // Overrides the BOOLEAN default of false, so navigableMark is the one boolean in this
        // class that starts true.
        if (mk.equals(navigableMark)) {
            return Boolean.TRUE;
        }
        if (mk.equals(visibilityMark)) {
            return VisibilityKind.PUBLIC_LITERAL;
        }
        if (mk.equals(aggregationMark)) {
            return AggregationKind.NONE_LITERAL;
        }

        // Switching on a null type would throw a NullPointerException. INTEGER returns a boxed
        // Integer 0, BOOLEAN a boxed false, and UNLIMITED_NATURAL the string "0.0" rather than a
        // number.
        switch (mk.getType()) {
        case INTEGER:
            return 0;
        case UNLIMITED_NATURAL:
            return "0.0";
        case BOOLEAN:
            return false;
        case STRING:
        case TEXT:
            return "";
        // Reference-valued and enumeration types have no generic default and return null, as does
        // any MarkType not listed.
        case INSTANCE:
        case ENUMERATION:
        case MULTI_ITEM:
        case MULTISTRING:
        case MULTIVALUE:
        case ITEM:
        default:
            break;
        }

        return null;
    }

    /**
     * Returns the mark used for the given item kind. The five named-feature kinds share
     * visibilityMark; parameters use directionMark; states, transitions and activity nodes use
     * their own kind marks. The checks run in order and the first match wins. An item kind with no
     * match, or null, gives null.
     */
    public static MarkKind markKindOfItem(ItemKind itemKind) {
        if (UmlItemKinds.ATTRIBUTE.equals(itemKind)) {
            return visibilityMark;
        }
        if (UmlItemKinds.PROPERTY.equals(itemKind)) {
            return visibilityMark;
        }
        if (UmlItemKinds.ASSOCIATION_END.equals(itemKind)) {
            return visibilityMark;
        }
        if (UmlItemKinds.EXTENSION_END.equals(itemKind)) {
            return visibilityMark;
        }
        if (UmlItemKinds.OPERATION.equals(itemKind)) {
            return visibilityMark;
        }
        if (UmlItemKinds.PARAMETER.equals(itemKind)) {
            return directionMark;
        }
        if (UmlItemKinds.PSEUDO_STATE.equals(itemKind)) {
            return pseudoStateKindMark;
        }
        if (UmlItemKinds.TRANSITION.equals(itemKind)) {
            return transitionKindMark;
        }
        if (UmlItemKinds.ACTION.equals(itemKind)) {
            return actionKindMark;
        }
        if (UmlItemKinds.CONTROL_NODE.equals(itemKind)) {
            return controlNodeKindMark;
        }
        if (UmlItemKinds.OBJECT_NODE.equals(itemKind)) {
            return objectNodeKindMark;
        }
        if (UmlItemKinds.PIN.equals(itemKind)) {
            return pinKindMark;
        }
        if (UmlItemKinds.STRUCTURED_ACTIVITY_NODE.equals(itemKind)) {
            return structuredActivityNodeKindMark;
        }
        return null;
    }

    /**
     * createMark builds a mark with no class, createItemMark fixes the type to ITEM, and
     * createMarkOfClass sets both type and class. Each passes 1 as the fifth constructor argument
     * and the relationship unchanged, and a null relationship leaves the mark unbound to any UML
     * feature.
     */
    private static MarkKind createMark(String name, MarkType type, MarkAccess access, EStructuralFeature relationship) {
        return new MarkKind(name, type, null, access, 1, relationship);
    }

    private static MarkKind createMarkOfClass(String name, MarkType type, EClass clazz, MarkAccess access,
            EStructuralFeature relationship) {
        return new MarkKind(name, type, clazz, access, 1, relationship);
    }

    private static MarkKind createItemMark(String name, EClass clazz, MarkAccess access, EStructuralFeature relationship) {
        return new MarkKind(name, MarkType.ITEM, clazz, access, 1, relationship);
    }

    /**
     * Copies the literals into a new ArrayList so the mark never holds the library's own VALUES
     * list, then stores that copy as the allowed values.
     */
    private static MarkKind createEnumMark(String name, List values, MarkAccess access, EStructuralFeature relationship) {
        MarkKind mk = new MarkKind(name, MarkType.ENUMERATION, null, access, 1, relationship);
        mk.setMarkValues(new ArrayList<String>(values));
        return mk;
    }

    static {
        // Runs after every static field above has been initialized, so all the marks it calls on
        // exist by then. Each mapping pairs a kind name with the UML EClass it names, which gives
        // the four WRITE_ONCE kind marks their names.
        actionKindMark.addItemKindMapping("opaqueAction", UMLPackage.eINSTANCE.getOpaqueAction());
        actionKindMark.addItemKindMapping("acceptCallAction", UMLPackage.eINSTANCE.getAcceptCallAction());
        actionKindMark.addItemKindMapping("acceptEventAction", UMLPackage.eINSTANCE.getAcceptEventAction());
        actionKindMark.addItemKindMapping("addStructuralFeatureValueAction", UMLPackage.eINSTANCE.getAddStructuralFeatureValueAction());
        actionKindMark.addItemKindMapping("addVariableValueAction", UMLPackage.eINSTANCE.getAddVariableValueAction());
        actionKindMark.addItemKindMapping("broadcastSignalAction", UMLPackage.eINSTANCE.getBroadcastSignalAction());
        actionKindMark.addItemKindMapping("callBehaviorAction", UMLPackage.eINSTANCE.getCallBehaviorAction());
        actionKindMark.addItemKindMapping("callOperationAction", UMLPackage.eINSTANCE.getCallOperationAction());
        actionKindMark.addItemKindMapping("clearAssociationAction", UMLPackage.eINSTANCE.getClearAssociationAction());
        actionKindMark.addItemKindMapping("clearStructuralFeatureAction", UMLPackage.eINSTANCE.getClearStructuralFeatureAction());
        actionKindMark.addItemKindMapping("clearVariableAction", UMLPackage.eINSTANCE.getClearVariableAction());
        // conditionalNode, expansionRegion, loopNode and sequenceNode are mapped here and again
        // under structuredActivityNodeKindMark, so each of these names maps to the same EClass in
        // both marks.
        actionKindMark.addItemKindMapping("conditionalNode", UMLPackage.eINSTANCE.getConditionalNode());
        actionKindMark.addItemKindMapping("createLinkAction", UMLPackage.eINSTANCE.getCreateLinkAction());
        actionKindMark.addItemKindMapping("createLinkObjectAction", UMLPackage.eINSTANCE.getCreateLinkObjectAction());
        actionKindMark.addItemKindMapping("createObjectAction", UMLPackage.eINSTANCE.getCreateObjectAction());
        actionKindMark.addItemKindMapping("destroyLinkAction", UMLPackage.eINSTANCE.getDestroyLinkAction());
        actionKindMark.addItemKindMapping("destroyObjectAction", UMLPackage.eINSTANCE.getDestroyObjectAction());
        actionKindMark.addItemKindMapping("expansionRegion", UMLPackage.eINSTANCE.getExpansionRegion());
        actionKindMark.addItemKindMapping("loopNode", UMLPackage.eINSTANCE.getLoopNode());
        actionKindMark.addItemKindMapping("raiseExceptionAction", UMLPackage.eINSTANCE.getRaiseExceptionAction());
        actionKindMark.addItemKindMapping("readExtentAction", UMLPackage.eINSTANCE.getReadExtentAction());
        actionKindMark.addItemKindMapping("readIsClassifiedObjectAction", UMLPackage.eINSTANCE.getReadIsClassifiedObjectAction());
        actionKindMark.addItemKindMapping("readLinkAction", UMLPackage.eINSTANCE.getReadLinkAction());
        actionKindMark.addItemKindMapping("readLinkObjectEndAction", UMLPackage.eINSTANCE.getReadLinkObjectEndAction());
        actionKindMark.addItemKindMapping("readLinkObjectEndQualifierAction",
                UMLPackage.eINSTANCE.getReadLinkObjectEndQualifierAction());
        actionKindMark.addItemKindMapping("readSelfAction", UMLPackage.eINSTANCE.getReadSelfAction());
        actionKindMark.addItemKindMapping("readStructuralFeatureAction", UMLPackage.eINSTANCE.getReadStructuralFeatureAction());
        actionKindMark.addItemKindMapping("readVariableAction", UMLPackage.eINSTANCE.getReadVariableAction());
        actionKindMark.addItemKindMapping("reclassifyObjectAction", UMLPackage.eINSTANCE.getReclassifyObjectAction());
        actionKindMark.addItemKindMapping("reduceAction", UMLPackage.eINSTANCE.getReduceAction());
        actionKindMark.addItemKindMapping("removeStructuralFeatureValueAction",
                UMLPackage.eINSTANCE.getRemoveStructuralFeatureValueAction());
        actionKindMark.addItemKindMapping("removeVariableValueAction", UMLPackage.eINSTANCE.getRemoveVariableValueAction());
        actionKindMark.addItemKindMapping("replyAction", UMLPackage.eINSTANCE.getReplyAction());
        actionKindMark.addItemKindMapping("sendObjectAction", UMLPackage.eINSTANCE.getSendObjectAction());
        actionKindMark.addItemKindMapping("sendSignalAction", UMLPackage.eINSTANCE.getSendSignalAction());
        actionKindMark.addItemKindMapping("sequenceNode", UMLPackage.eINSTANCE.getSequenceNode());
        actionKindMark.addItemKindMapping("startClassifierBehaviorAction", UMLPackage.eINSTANCE.getStartClassifierBehaviorAction());
        actionKindMark.addItemKindMapping("startObjectBehaviorAction", UMLPackage.eINSTANCE.getStartObjectBehaviorAction());
        actionKindMark.addItemKindMapping("structuralFeatureAction", UMLPackage.eINSTANCE.getStructuralFeatureAction());
        actionKindMark.addItemKindMapping("structuredActivityNode", UMLPackage.eINSTANCE.getStructuredActivityNode());
        actionKindMark.addItemKindMapping("testIdentityAction", UMLPackage.eINSTANCE.getTestIdentityAction());
        actionKindMark.addItemKindMapping("unmarshallAction", UMLPackage.eINSTANCE.getUnmarshallAction());
        actionKindMark.addItemKindMapping("valueSpecificationAction", UMLPackage.eINSTANCE.getValueSpecificationAction());
        actionKindMark.addItemKindMapping("writeStructuralFeatureAction", UMLPackage.eINSTANCE.getWriteStructuralFeatureAction());

        pinKindMark.addItemKindMapping("inputPin", UMLPackage.eINSTANCE.getInputPin());
        pinKindMark.addItemKindMapping("outputPin", UMLPackage.eINSTANCE.getOutputPin());
        pinKindMark.addItemKindMapping("valuePin", UMLPackage.eINSTANCE.getValuePin());
        pinKindMark.addItemKindMapping("actionInputPin", UMLPackage.eINSTANCE.getActionInputPin());

        controlNodeKindMark.addItemKindMapping("activityFinalNode", UMLPackage.eINSTANCE.getActivityFinalNode());
        controlNodeKindMark.addItemKindMapping("decisionNode", UMLPackage.eINSTANCE.getDecisionNode());
        controlNodeKindMark.addItemKindMapping("finalNode", UMLPackage.eINSTANCE.getFinalNode());
        controlNodeKindMark.addItemKindMapping("flowFinalNode", UMLPackage.eINSTANCE.getFlowFinalNode());
        controlNodeKindMark.addItemKindMapping("forkNode", UMLPackage.eINSTANCE.getForkNode());
        controlNodeKindMark.addItemKindMapping("initialNode", UMLPackage.eINSTANCE.getInitialNode());
        controlNodeKindMark.addItemKindMapping("joinNode", UMLPackage.eINSTANCE.getJoinNode());
        controlNodeKindMark.addItemKindMapping("mergeNode", UMLPackage.eINSTANCE.getMergeNode());

        objectNodeKindMark.addItemKindMapping("activityParameterNode", UMLPackage.eINSTANCE.getActivityParameterNode());
        objectNodeKindMark.addItemKindMapping("centralBufferNode", UMLPackage.eINSTANCE.getCentralBufferNode());
        objectNodeKindMark.addItemKindMapping("dataStoreNode", UMLPackage.eINSTANCE.getDataStoreNode());
        objectNodeKindMark.addItemKindMapping("expansionNode", UMLPackage.eINSTANCE.getExpansionNode());

        structuredActivityNodeKindMark.addItemKindMapping("conditionalNode", UMLPackage.eINSTANCE.getConditionalNode());
        structuredActivityNodeKindMark.addItemKindMapping("expansionRegion", UMLPackage.eINSTANCE.getExpansionRegion());
        structuredActivityNodeKindMark.addItemKindMapping("loopNode", UMLPackage.eINSTANCE.getLoopNode());
        structuredActivityNodeKindMark.addItemKindMapping("sequenceNode", UMLPackage.eINSTANCE.getSequenceNode());

        // messageKindMark was built with createMark, which sets no values, so its MessageKind
        // literals are added here in a copied list.
        messageKindMark.setMarkValues(new ArrayList<>(MessageKind.VALUES));

        // Links marks through setAffectedMarkKind: typeMark, upperMark and multiplicityMark name
        // defaultValueMark, and definingFeatureMark names slotValueMark.
        typeMark.setAffectedMarkKind(defaultValueMark);
        upperMark.setAffectedMarkKind(defaultValueMark);
        multiplicityMark.setAffectedMarkKind(defaultValueMark);
        definingFeatureMark.setAffectedMarkKind(slotValueMark);
    }
}
