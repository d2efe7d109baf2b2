/*
 * Defines a fixed registry of mark kinds for UML model elements. Each mark kind is a named, typed
 * descriptor with an access mode, and most are tied to a UML2 metamodel feature from
 * UMLPackage.Literals. The static initializer runs after all field initializers. It fills the
 * name-to-EClass mappings of five write-once kind properties, gives messageKindProperty its
 * literal list, and links four kinds to a dependent mark kind through setAffectedMarkKind.
 * lookupMarkKind resolves an internal name against an item kind, choosing between fields that
 * share a name, and otherwise defers to MarkKind.findMarkKind. compareMarkKinds, defaultValueOf
 * and propertyForItemKind give ordering, initial values and the distinguishing feature per item
 * kind.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.AccessMode;
import com.jalroria.mma.data.common.FeatureMarkKind;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemMarkKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkReferenceKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.MultiItemMarkKind;

import java.util.ArrayList;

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
 * Every member is static, so the class works as a shared table rather than an object. The
 * suppressed "restriction" token is the Eclipse compiler's access-restriction warning.
 */
@SuppressWarnings("restriction")
public class UmlMarkRegistry
{
    /**
     * Short aliases for the three access modes; every mark kind below takes one of these three as
     * its access argument.
     */
    private static final AccessMode readOnlyAccess = AccessMode.READ_ONLY;
    private static final AccessMode writeOnceAccess = AccessMode.WRITE_ONCE;
    private static final AccessMode readWriteAccess = AccessMode.READ_WRITE;
    /**
     * The UML2 metamodel package singleton. Its getters supply the EClass given to item mark
     * kinds, and its Literals supply the backing structural features.
     */
    private static final UMLPackage UML = UMLPackage.eINSTANCE;

    /**
     * Public kinds such as this one are visible outside the package, while package-access kinds
     * are reached only here or through lookupMarkKind and propertyForItemKind. A null last
     * argument means no single UML2 feature backs the mark.
     */
    public static final FeatureMarkKind nameProperty = new FeatureMarkKind(
            "name", MarkType.STRING, readWriteAccess, null);
    public static final FeatureMarkKind keywordsProperty = new FeatureMarkKind(
            "keywords", MarkType.MULTISTRING, readWriteAccess, null);
    /**
     * compareMarkKinds singles out this instance by equals and sorts it ahead of every other kind.
     */
    public static final FeatureMarkKind stereotypesProperty = new FeatureMarkKind(
            "stereotypes", MarkType.MULTIVALUE, readWriteAccess, null);

    /**
     * A write-once STRING with no backing feature. Its accepted strings are the action names
     * paired with UML action EClasses in the static initializer, four of which are also registered
     * on structuredNodeKindProperty.
     */
    static final FeatureMarkKind actionKindProperty = new FeatureMarkKind(
            "actionKind", MarkType.STRING, writeOnceAccess, null);
    // note: values will be instantiated and provided via ItemKind mapping
    static final FeatureMarkKind pinKindProperty = new FeatureMarkKind(
            "pinKind", MarkType.STRING, writeOnceAccess, null);
    // note: values will be instantiated and provided via ItemKind mapping
    static final FeatureMarkKind controlNodeKindProperty = new FeatureMarkKind(
            "controlNodeKind", MarkType.STRING, writeOnceAccess, null);
    // note: values will be instantiated and provided via ItemKind mapping
    static final FeatureMarkKind objectNodeKindProperty = new FeatureMarkKind(
            "objectNodeKind", MarkType.STRING, writeOnceAccess, null);
    // note: values will be instantiated and provided via ItemKind mapping
    
    public static final FeatureMarkKind documentationProperty = new FeatureMarkKind(
            "documentation", MarkType.TEXT, readWriteAccess, null);
    
    /**
     * The internal name is "externalURLs", which differs in case from the field name, so
     * name-based lookups must use that exact spelling.
     */
    public static final FeatureMarkKind externalUrlsProperty = new FeatureMarkKind(
            "externalURLs", MarkType.MULTIVALUE, readOnlyAccess, null);
    /**
     * Shares the internal name "body" with the read-write TEXT bodyTextProperty. lookupMarkKind
     * has no branch for "body", so that name is resolved by MarkKind.findMarkKind alone.
     */
    public static final FeatureMarkKind bodyProperty = new FeatureMarkKind(
            "body", MarkType.STRING, readOnlyAccess, null);

    /**
     * Source and target accept any UML Element and are tagged RELATION, the same reference kind
     * given to the incoming, outgoing, sends and receives collections.
     */
    public static final ItemMarkKind sourceRelation = new ItemMarkKind("source",
            UML.getElement(), readWriteAccess, MarkReferenceKind.RELATION, null);
    public static final ItemMarkKind targetRelation = new ItemMarkKind("target",
            UML.getElement(), readWriteAccess, MarkReferenceKind.RELATION, null);

    /**
     * Uses the constructor form without a reference kind, read-only, and is backed by
     * PROPERTY__ASSOCIATION.
     */
    public static final ItemMarkKind associationRelation = new ItemMarkKind(
            "association", UML.getAssociation(), readOnlyAccess,
            UMLPackage.Literals.PROPERTY__ASSOCIATION);

    /**
     * The general "type" relation. lookupMarkKind returns it for every non-null item kind other
     * than CONNECTOR, and the static initializer links it to defaultValueMark through
     * setAffectedMarkKind.
     */
    public static final ItemMarkKind typeRelation = new ItemMarkKind("type",
            UML.getType(), readWriteAccess, null);

    /**
     * Has the same internal name "type" as typeRelation but targets Association; lookupMarkKind
     * picks it only for UmlItemKinds.CONNECTOR.
     */
    static final ItemMarkKind connectorTypeRelation = new ItemMarkKind("type",
            UML.getAssociation(), readWriteAccess, null);

    /**
     * A write-once ENUMERATION with no backing feature; the static initializer links it to
     * instanceValueMark through setAffectedMarkKind.
     */
    public static final FeatureMarkKind definingFeatureProperty = new FeatureMarkKind(
            "definingFeature", MarkType.ENUMERATION, writeOnceAccess, null);
    /**
     * Built through newMarkKind as a plain MarkKind of type INSTANCE, with InstanceSpecification
     * as its class and OTHER as its reference kind. typeRelation, upperProperty and
     * multiplicityProperty are all linked to it in the static initializer.
     */
    public static final MarkKind defaultValueMark = newMarkKind("defaultValue",
            MarkType.INSTANCE, UML.getInstanceSpecification(), readWriteAccess,
            MarkReferenceKind.OTHER,
            UMLPackage.Literals.PROPERTY__DEFAULT_VALUE);

    /**
     * A read-only "fileName" chosen by lookupMarkKind for MODEL items. artifactFileNameProperty
     * shares the name but is read-write and backed by ARTIFACT__FILE_NAME.
     */
    public static final FeatureMarkKind modelFileNameProperty = new FeatureMarkKind(
            "fileName", MarkType.STRING, readOnlyAccess, null);
    public static final FeatureMarkKind applicableStereotypesProperty = new FeatureMarkKind(
            "applicableStereotypes", MarkType.MULTIVALUE, readOnlyAccess, null);

    public static final ItemMarkKind classifierRelation = new ItemMarkKind(
            "classifier", UML.getClassifier(), readWriteAccess, null);

    /**
     * The internal name "value" is shared with enumLiteralValueProperty and pinValueProperty.
     * lookupMarkKind returns this one for any non-null item kind other than ENUMERATION_LITERAL
     * and PIN.
     */
    public static final MarkKind instanceValueMark = newMarkKind("value",
            MarkType.INSTANCE, UML.getInstanceSpecification(), readWriteAccess,
            MarkReferenceKind.OTHER,
            UMLPackage.Literals.SLOT__VALUE);

    /**
     * lower, upper and multiplicity are all STRING-typed rather than numeric, and defaultValueOf
     * returns the string "1" for each. lower and upper are backed by MULTIPLICITY_ELEMENT
     * features, while multiplicity has none.
     */
    static final FeatureMarkKind lowerProperty = new FeatureMarkKind("lower",
            MarkType.STRING, readWriteAccess,
            UMLPackage.Literals.MULTIPLICITY_ELEMENT__LOWER);
    public static final FeatureMarkKind upperProperty = new FeatureMarkKind("upper",
            MarkType.STRING, readWriteAccess,
            UMLPackage.Literals.MULTIPLICITY_ELEMENT__UPPER);

    // has no underlying feature
    static final FeatureMarkKind multiplicityProperty = new FeatureMarkKind(
            "multiplicity", MarkType.STRING, readWriteAccess, null);

    /**
     * Typed by the VisibilityKind literal list instead of a MarkType. defaultValueOf returns
     * PUBLIC_LITERAL for it, and propertyForItemKind returns it for attribute, property,
     * association end, extension end and operation items.
     */
    static final FeatureMarkKind visibilityProperty = new FeatureMarkKind(
            "visibility", VisibilityKind.VALUES, readWriteAccess,
            UMLPackage.Literals.NAMED_ELEMENT__VISIBILITY);

    /**
     * propertyForItemKind returns this for PARAMETER items; its allowed values come from the
     * ParameterDirectionKind literal list.
     */
    static final FeatureMarkKind directionProperty = new FeatureMarkKind(
            "direction", ParameterDirectionKind.VALUES, readWriteAccess,
            UMLPackage.Literals.PARAMETER__DIRECTION);

    /**
     * The internal name "structuredActivityNodeKind" differs from the field name. Its four mapped
     * names in the static initializer also appear among actionKindProperty's mappings.
     */
    static final FeatureMarkKind structuredNodeKindProperty = new FeatureMarkKind(
            "structuredActivityNodeKind", MarkType.STRING, writeOnceAccess, null);
    // note: values will be instantiated and provided via ItemKind mapping

    static final FeatureMarkKind pseudoStateKindProperty = new FeatureMarkKind(
            "pseudoStateKind", PseudostateKind.VALUES, readWriteAccess,
            UMLPackage.Literals.PSEUDOSTATE__KIND);

    /**
     * Like pseudoStateKindProperty just above, this is an enumeration-backed read-write kind, and
     * propertyForItemKind returns it for TRANSITION items.
     */
    static final FeatureMarkKind transitionKindProperty = new FeatureMarkKind(
            "transitionKind", TransitionKind.VALUES, readWriteAccess,
            UMLPackage.Literals.TRANSITION__KIND);

    /**
     * Read-only and backed by PROPERTY__OPPOSITE, so it exposes the opposite end without allowing
     * it to be set through this mark.
     */
    public static final ItemMarkKind oppositeRelation = new ItemMarkKind("opposite",
            UML.getProperty(), readOnlyAccess,
            UMLPackage.Literals.PROPERTY__OPPOSITE);

    static final ItemMarkKind operationRelation = new ItemMarkKind("operation",
            UML.getOperation(), readWriteAccess, null);

    /**
     * lookupMarkKind returns this for "specification" on any non-null item kind except GUARD; a
     * null item kind yields MarkKind.UNKNOWN_MARK instead.
     */
    static final ItemMarkKind operationSpecificationRelation = new ItemMarkKind(
            "specification", UML.getOperation(), readWriteAccess,
            UMLPackage.Literals.BEHAVIOR__SPECIFICATION);

    /**
     * Has the same internal name as operationSpecificationRelation but is a TEXT feature with no
     * backing feature; it is chosen only for GUARD items.
     */
    static final FeatureMarkKind guardSpecificationProperty = new FeatureMarkKind(
            "specification", MarkType.TEXT, readWriteAccess, null);

    public static final FeatureMarkKind languageProperty = new FeatureMarkKind(
            "language", MarkType.STRING, readWriteAccess, null);

    /**
     * dataTypeRelation is backed by OPERATION__DATATYPE, whereas dataClassRelation below targets
     * the same DataType class but has no backing feature.
     */
    static final ItemMarkKind dataTypeRelation = new ItemMarkKind("dataType",
            UML.getDataType(), readWriteAccess,
            UMLPackage.Literals.OPERATION__DATATYPE);

    static final ItemMarkKind dataClassRelation = new ItemMarkKind("dataClass",
            UML.getDataType(), readWriteAccess, null);

    /**
     * Distinct from defaultValueMark: a FeatureMarkKind named "default" of type INSTANCE, backed
     * by PROPERTY__DEFAULT.
     */
    static final FeatureMarkKind defaultProperty = new FeatureMarkKind("default",
            MarkType.INSTANCE, readWriteAccess,
            UMLPackage.Literals.PROPERTY__DEFAULT);

    /**
     * Shares "value" with two other kinds. lookupMarkKind chooses this STRING kind, backed by
     * LITERAL_STRING__VALUE, only for ENUMERATION_LITERAL items.
     */
    static final FeatureMarkKind enumLiteralValueProperty = new FeatureMarkKind(
            "value", MarkType.STRING, readWriteAccess,
            UMLPackage.Literals.LITERAL_STRING__VALUE);

    /**
     * defaultValueOf returns AggregationKind.NONE_LITERAL for this kind before reaching its type
     * switch.
     */
    public static final FeatureMarkKind aggregationProperty = new FeatureMarkKind(
            "aggregation", AggregationKind.VALUES, readWriteAccess,
            UMLPackage.Literals.PROPERTY__AGGREGATION);

    /**
     * Unlike most boolean kinds here, "abstract" has no backing feature. defaultValueOf still
     * gives it Boolean.FALSE explicitly, the same value the BOOLEAN case would return.
     */
    public static final FeatureMarkKind abstractProperty = new FeatureMarkKind(
            "abstract", MarkType.BOOLEAN, readWriteAccess, null);

    static final FeatureMarkKind activeProperty = new FeatureMarkKind("active",
            MarkType.BOOLEAN, readWriteAccess,
            UMLPackage.Literals.CLASS__IS_ACTIVE);

    /**
     * A boolean backed by PORT__IS_BEHAVIOR and named "behavior". lookupMarkKind returns it for
     * any non-null item kind except ACTION, which gets actionBehaviorRelation instead.
     */
    static final FeatureMarkKind behaviorProperty = new FeatureMarkKind(
            "behavior", MarkType.BOOLEAN, readWriteAccess,
            UMLPackage.Literals.PORT__IS_BEHAVIOR);

    /**
     * composite, orthogonal, simple and submachineState, all backed by State features, are the
     * only read-only boolean kinds here; every other boolean kind is read-write.
     */
    static final FeatureMarkKind compositeProperty = new FeatureMarkKind(
            "composite", MarkType.BOOLEAN, readOnlyAccess,
            UMLPackage.Literals.STATE__IS_COMPOSITE);

    static final FeatureMarkKind controlProperty = new FeatureMarkKind("control",
            MarkType.BOOLEAN, readWriteAccess,
            UMLPackage.Literals.PIN__IS_CONTROL);

    static final FeatureMarkKind controlTypeProperty = new FeatureMarkKind(
            "controlType", MarkType.BOOLEAN, readWriteAccess,
            UMLPackage.Literals.OBJECT_NODE__IS_CONTROL_TYPE);

    static final FeatureMarkKind derivedProperty = new FeatureMarkKind("derived",
            MarkType.BOOLEAN, readWriteAccess,
            UMLPackage.Literals.ASSOCIATION__IS_DERIVED);

    static final FeatureMarkKind derivedUnionProperty = new FeatureMarkKind(
            "derivedUnion", MarkType.BOOLEAN, readWriteAccess,
            UMLPackage.Literals.PROPERTY__IS_DERIVED_UNION);

    static final FeatureMarkKind dimensionProperty = new FeatureMarkKind(
            "dimension", MarkType.BOOLEAN, readWriteAccess,
            UMLPackage.Literals.ACTIVITY_PARTITION__IS_DIMENSION);

    static final FeatureMarkKind exceptionProperty = new FeatureMarkKind(
            "exception", MarkType.BOOLEAN, readWriteAccess,
            UMLPackage.Literals.PARAMETER__IS_EXCEPTION);

    static final FeatureMarkKind externalProperty = new FeatureMarkKind("external",
            MarkType.BOOLEAN, readWriteAccess,
            UMLPackage.Literals.ACTIVITY_PARTITION__IS_EXTERNAL);

    /**
     * Like abstract, navigable and ordered, this boolean has no backing feature.
     */
    static final FeatureMarkKind leafProperty = new FeatureMarkKind("leaf",
            MarkType.BOOLEAN, readWriteAccess, null);

    static final FeatureMarkKind multicastProperty = new FeatureMarkKind(
            "multicast", MarkType.BOOLEAN, readWriteAccess,
            UMLPackage.Literals.OBJECT_FLOW__IS_MULTICAST);

    static final FeatureMarkKind multireceiveProperty = new FeatureMarkKind(
            "multireceive", MarkType.BOOLEAN, readWriteAccess,
            UMLPackage.Literals.OBJECT_FLOW__IS_MULTIRECEIVE);

    static final FeatureMarkKind mustIsolateProperty = new FeatureMarkKind(
            "mustIsolate", MarkType.BOOLEAN, readWriteAccess,
            UMLPackage.Literals.STRUCTURED_ACTIVITY_NODE__MUST_ISOLATE);

    /**
     * defaultValueOf returns Boolean.TRUE for navigable, the only boolean kind whose default is
     * not false.
     */
    public static final FeatureMarkKind navigableProperty = new FeatureMarkKind(
            "navigable", MarkType.BOOLEAN, readWriteAccess, null);

    public static final FeatureMarkKind orderedProperty = new FeatureMarkKind(
            "ordered", MarkType.BOOLEAN, readWriteAccess, null);

    static final FeatureMarkKind orthogonalProperty = new FeatureMarkKind(
            "orthogonal", MarkType.BOOLEAN, readOnlyAccess,
            UMLPackage.Literals.STATE__IS_ORTHOGONAL);

    static final FeatureMarkKind queryProperty = new FeatureMarkKind("query",
            MarkType.BOOLEAN, readWriteAccess,
            UMLPackage.Literals.OPERATION__IS_QUERY);

    /**
     * The name "readOnly" reflects ACTIVITY__IS_READ_ONLY; the mark itself is read-write.
     */
    static final FeatureMarkKind readOnlyProperty = new FeatureMarkKind(
            "readOnly", MarkType.BOOLEAN, readWriteAccess,
            UMLPackage.Literals.ACTIVITY__IS_READ_ONLY);

    static final FeatureMarkKind reentrantProperty = new FeatureMarkKind(
            "reentrant", MarkType.BOOLEAN, readWriteAccess,
            UMLPackage.Literals.BEHAVIOR__IS_REENTRANT);

    static final FeatureMarkKind serviceProperty = new FeatureMarkKind("service",
            MarkType.BOOLEAN, readWriteAccess,
            UMLPackage.Literals.PORT__IS_SERVICE);

    static final FeatureMarkKind simpleProperty = new FeatureMarkKind("simple",
            MarkType.BOOLEAN, readOnlyAccess, UMLPackage.Literals.STATE__IS_SIMPLE);

    static final FeatureMarkKind singleExecutionProperty = new FeatureMarkKind(
            "singleExecution", MarkType.BOOLEAN, readWriteAccess,
            UMLPackage.Literals.ACTIVITY__IS_SINGLE_EXECUTION);

    static final FeatureMarkKind staticProperty = new FeatureMarkKind("static",
            MarkType.BOOLEAN, readWriteAccess,
            UMLPackage.Literals.FEATURE__IS_STATIC);

    static final FeatureMarkKind streamProperty = new FeatureMarkKind("stream",
            MarkType.BOOLEAN, readWriteAccess,
            UMLPackage.Literals.PARAMETER__IS_STREAM);

    static final FeatureMarkKind submachineStateProperty = new FeatureMarkKind(
            "submachineState", MarkType.BOOLEAN, readOnlyAccess,
            UMLPackage.Literals.STATE__IS_SUBMACHINE_STATE);

    static final FeatureMarkKind substitutableProperty = new FeatureMarkKind(
            "substitutable", MarkType.BOOLEAN, readWriteAccess,
            UMLPackage.Literals.GENERALIZATION__IS_SUBSTITUTABLE);

    /**
     * Backed by MULTIPLICITY_ELEMENT__IS_UNIQUE, the same feature owner as lowerProperty and
     * upperProperty.
     */
    public static final FeatureMarkKind uniqueProperty = new FeatureMarkKind(
            "unique", MarkType.BOOLEAN, readWriteAccess,
            UMLPackage.Literals.MULTIPLICITY_ELEMENT__IS_UNIQUE);

    static final FeatureMarkKind unmarshallProperty = new FeatureMarkKind(
            "unmarshall", MarkType.BOOLEAN, readWriteAccess,
            UMLPackage.Literals.ACCEPT_EVENT_ACTION__IS_UNMARSHALL);

    /**
     * propertyForItemKind returns this for CONNECTOR items; its values are the ConnectorKind
     * literals.
     */
    static final FeatureMarkKind connectorKindProperty = new FeatureMarkKind(
            "connectorKind", ConnectorKind.VALUES, readWriteAccess,
            UMLPackage.Literals.CONNECTOR__KIND);

    /**
     * Targets Behavior with no backing feature; lookupMarkKind chooses it for "behavior" only when
     * the item kind is ACTION.
     */
    static final ItemMarkKind actionBehaviorRelation = new ItemMarkKind(
            "behavior", UML.getBehavior(), readWriteAccess, null);

    static final FeatureMarkKind bodyConditionProperty = new FeatureMarkKind(
            "bodyCondition", MarkType.STRING, readWriteAccess,
            UMLPackage.Literals.OPERATION__BODY_CONDITION);

    /**
     * Enumeration-backed by the CallConcurrencyKind literals and the
     * BEHAVIORAL_FEATURE__CONCURRENCY feature.
     */
    static final FeatureMarkKind concurrencyProperty = new FeatureMarkKind(
            "concurrency", CallConcurrencyKind.VALUES, readWriteAccess,
            UMLPackage.Literals.BEHAVIORAL_FEATURE__CONCURRENCY);

    static final FeatureMarkKind conditionProperty = new FeatureMarkKind(
            "condition", MarkType.STRING, readWriteAccess,
            UMLPackage.Literals.EXTEND__CONDITION);

    static final FeatureMarkKind effectProperty = new FeatureMarkKind("effect",
            ParameterEffectKind.VALUES, readWriteAccess,
            UMLPackage.Literals.PARAMETER__EFFECT);

    static final FeatureMarkKind artifactFileNameProperty = new FeatureMarkKind(
            "fileName", MarkType.STRING, readWriteAccess,
            UMLPackage.Literals.ARTIFACT__FILE_NAME);

    static final FeatureMarkKind viewpointProperty = new FeatureMarkKind(
            "viewpoint", MarkType.STRING, readWriteAccess,
            UMLPackage.Literals.MODEL__VIEWPOINT);

    static final FeatureMarkKind preconditionProperty = new FeatureMarkKind(
            "precondition", MarkType.TEXT, readWriteAccess,
            UMLPackage.Literals.BEHAVIOR__PRECONDITION);

    public static final FeatureMarkKind bodyTextProperty = new FeatureMarkKind(
            "body", MarkType.TEXT, readWriteAccess, null);

    static final ItemMarkKind contextRelation = new ItemMarkKind("context",
            UML.getBehavioredClassifier(), readOnlyAccess,
            UMLPackage.Literals.BEHAVIOR__CONTEXT);

    static final FeatureMarkKind orderingProperty = new FeatureMarkKind(
            "ordering", ObjectNodeOrderingKind.VALUES, readWriteAccess,
            UMLPackage.Literals.OBJECT_NODE__ORDERING);

    /**
     * Declared INTEGER, the type that defaultValueOf's switch maps to a boxed 0.
     */
    static final FeatureMarkKind upperBoundProperty = new FeatureMarkKind(
            "upperBound", MarkType.INTEGER, readWriteAccess,
            UMLPackage.Literals.OBJECT_NODE__UPPER_BOUND);

    static final ItemMarkKind selectionRelation = new ItemMarkKind("selection",
            UML.getBehavior(), readWriteAccess, null);

    /**
     * Shares "value" with two other kinds; lookupMarkKind chooses this INSTANCE kind, backed by
     * VALUE_PIN__VALUE, for PIN items.
     */
    static final FeatureMarkKind pinValueProperty = new FeatureMarkKind("value",
            MarkType.INSTANCE, readWriteAccess,
            UMLPackage.Literals.VALUE_PIN__VALUE);

    static final ItemMarkKind transformationRelation = new ItemMarkKind(
            "transformation", UML.getBehavior(), readWriteAccess,
            UMLPackage.Literals.OBJECT_FLOW__TRANSFORMATION);

    /**
     * sendSignalRelation and receptionSignalRelation share "signal". lookupMarkKind picks the
     * reception one for RECEPTION and this one for every other non-null item kind.
     */
    static final ItemMarkKind sendSignalRelation = new ItemMarkKind("signal",
            UML.getSignal(), readWriteAccess,
            UMLPackage.Literals.SEND_SIGNAL_ACTION__SIGNAL);

    static final ItemMarkKind receptionSignalRelation = new ItemMarkKind(
            "signal", UML.getSignal(), readWriteAccess,
            UMLPackage.Literals.RECEPTION__SIGNAL);

    /**
     * A STRING guard backed by ACTIVITY_EDGE__GUARD, separate from the TEXT
     * guardSpecificationProperty chosen for GUARD items.
     */
    public static final FeatureMarkKind guardProperty = new FeatureMarkKind(
            "guard", MarkType.STRING, readWriteAccess,
            UMLPackage.Literals.ACTIVITY_EDGE__GUARD);

    static final FeatureMarkKind weightProperty = new FeatureMarkKind("weight",
            MarkType.STRING, readWriteAccess,
            UMLPackage.Literals.ACTIVITY_EDGE__WEIGHT);

    /**
     * Shares "represents" with lifelineRepresentsRelation. lookupMarkKind picks this Element-typed
     * kind for ACTIVITY_PARTITION and the ConnectableElement-typed one for other non-null kinds.
     */
    static final ItemMarkKind partitionRepresentsRelation = new ItemMarkKind(
            "represents", UML.getElement(), readWriteAccess,
            UMLPackage.Literals.ACTIVITY_PARTITION__REPRESENTS);

    static final ItemMarkKind lifelineRepresentsRelation = new ItemMarkKind(
            "represents", UML.getConnectableElement(), readWriteAccess,
            UMLPackage.Literals.LIFELINE__REPRESENTS);

    /**
     * Declared with MarkType.ENUMERATION instead of a literal list; the static initializer
     * supplies its values from MessageKind.VALUES.
     */
    static final FeatureMarkKind messageKindProperty = new FeatureMarkKind(
            "messageKind", MarkType.ENUMERATION, readOnlyAccess,
            UMLPackage.Literals.MESSAGE__MESSAGE_KIND);

    /**
     * Write-once and enumeration-backed by the MessageSort literals.
     */
    static final FeatureMarkKind messageSortProperty = new FeatureMarkKind(
            "messageSort", MessageSort.VALUES, writeOnceAccess,
            UMLPackage.Literals.MESSAGE__MESSAGE_SORT);

    static final FeatureMarkKind postconditionProperty = new FeatureMarkKind(
            "postcondition", MarkType.TEXT, readWriteAccess,
            UMLPackage.Literals.BEHAVIOR__POSTCONDITION);

    /**
     * Read-only and backed by CONNECTOR_END__DEFINING_END, unlike partWithPort and role, which are
     * read-write.
     */
    static final ItemMarkKind definingEndRelation = new ItemMarkKind(
            "definingEnd", UML.getProperty(), readOnlyAccess,
            UMLPackage.Literals.CONNECTOR_END__DEFINING_END);

    static final ItemMarkKind partWithPortRelation = new ItemMarkKind(
            "partWithPort", UML.getProperty(), readWriteAccess,
            UMLPackage.Literals.CONNECTOR_END__PART_WITH_PORT);

    public static final ItemMarkKind roleRelation = new ItemMarkKind("role",
            UML.getConnectableElement(), readWriteAccess,
            UMLPackage.Literals.CONNECTOR_END__ROLE);

    /**
     * Read-only with no backing feature.
     */
    static final ItemMarkKind connectorRelation = new ItemMarkKind("connector",
            UML.getConnector(), readOnlyAccess, null);

    /**
     * Read-only with no EClass, and built with the constructor form that omits the reference kind,
     * unlike incoming and outgoing, which are tagged RELATION.
     */
    public static final MultiItemMarkKind endCollection = new MultiItemMarkKind("end",
            null, readOnlyAccess, null);
    static final MultiItemMarkKind incomingCollection = new MultiItemMarkKind(
            "incoming", null, readOnlyAccess, MarkReferenceKind.RELATION, null);
    static final MultiItemMarkKind outgoingCollection = new MultiItemMarkKind(
            "outgoing", null, readOnlyAccess, MarkReferenceKind.RELATION, null);

    /**
     * Sender and receiver are the only kinds here tagged RELATION_END; both have no EClass and are
     * read-only.
     */
    static final ItemMarkKind senderRelation = new ItemMarkKind("sender", null,
            readOnlyAccess, MarkReferenceKind.RELATION_END, null);
    static final ItemMarkKind receiverRelation = new ItemMarkKind("receiver", null,
            readOnlyAccess, MarkReferenceKind.RELATION_END, null);

    /**
     * Tagged RELATION like incoming and outgoing, but public, so code outside the package can
     * reference them.
     */
    public static final MultiItemMarkKind sendsCollection = new MultiItemMarkKind("sends",
            null, readOnlyAccess, MarkReferenceKind.RELATION, null);
    public static final MultiItemMarkKind receivesCollection = new MultiItemMarkKind(
            "receives", null, readOnlyAccess, MarkReferenceKind.RELATION, null);

    static final ItemMarkKind signatureRelation = new ItemMarkKind("signature",
            UML.getNamedElement(), readWriteAccess,
            UMLPackage.Literals.MESSAGE__SIGNATURE);

    /**
     * Read-only collections with no EClass, backed by the ACTIVITY_PARTITION node and edge
     * features.
     */
    static final MultiItemMarkKind nodeCollection = new MultiItemMarkKind("node",
            null, readOnlyAccess, UMLPackage.Literals.ACTIVITY_PARTITION__NODE);

    static final MultiItemMarkKind edgeCollection = new MultiItemMarkKind("edge",
            null, readOnlyAccess, UMLPackage.Literals.ACTIVITY_PARTITION__EDGE);

    /**
     * Declared as a MultiItemMarkKind despite the Relation suffix, as are raisedException,
     * inPartition, inGroup, represented, referred, conveyed, subject, entry, exit and
     * extensionLocation.
     */
    static final MultiItemMarkKind contractRelation = new MultiItemMarkKind(
            "contract", UML.getBehavior(), readWriteAccess,
            UMLPackage.Literals.CONNECTOR__CONTRACT);

    static final MultiItemMarkKind raisedExceptionRelation = new MultiItemMarkKind(
            "raisedException", UML.getType(), readWriteAccess,
            UMLPackage.Literals.BEHAVIORAL_FEATURE__RAISED_EXCEPTION);

    /**
     * inPartition is read-write while inGroup is read-only; both have no EClass.
     */
    static final MultiItemMarkKind inPartitionRelation = new MultiItemMarkKind(
            "inPartition", null, readWriteAccess,
            UMLPackage.Literals.ACTIVITY_NODE__IN_PARTITION);

    static final MultiItemMarkKind inGroupRelation = new MultiItemMarkKind(
            "inGroup", null, readOnlyAccess,
            UMLPackage.Literals.ACTIVITY_NODE__IN_GROUP);

    static final MultiItemMarkKind representedRelation = new MultiItemMarkKind(
            "represented", UML.getClassifier(), readWriteAccess,
            UMLPackage.Literals.INFORMATION_ITEM__REPRESENTED);

    static final MultiItemMarkKind referredRelation = new MultiItemMarkKind(
            "referred", UML.getOperation(), readOnlyAccess,
            UMLPackage.Literals.PROTOCOL_TRANSITION__REFERRED);

    static final MultiItemMarkKind conveyedRelation = new MultiItemMarkKind(
            "conveyed", UML.getClassifier(), readWriteAccess,
            UMLPackage.Literals.INFORMATION_FLOW__CONVEYED);

    /**
     * Targets Parameter and is backed by ACTIVITY_PARAMETER_NODE__PARAMETER.
     */
    public static final ItemMarkKind parameterRelation = new ItemMarkKind(
            "parameter", UML.getParameter(), readWriteAccess,
            UMLPackage.Literals.ACTIVITY_PARAMETER_NODE__PARAMETER);

    static final ItemMarkKind eventRelation = new ItemMarkKind("event",
            UML.getEvent(), readWriteAccess, UMLPackage.Literals.TRIGGER__EVENT);

    /**
     * Named as a collection, holds Port targets and is backed by TRIGGER__PORT.
     */
    static final MultiItemMarkKind portCollection = new MultiItemMarkKind("port",
            UML.getPort(), readWriteAccess, UMLPackage.Literals.TRIGGER__PORT);

    static final MultiItemMarkKind subjectRelation = new MultiItemMarkKind(
            "subject", UML.getClassifier(), readWriteAccess,
            UMLPackage.Literals.USE_CASE__SUBJECT);

    /**
     * entry and exit are read-only Pseudostate collections, and stateRelation below is a read-only
     * single State reference, all backed by CONNECTION_POINT_REFERENCE features.
     */
    static final MultiItemMarkKind entryRelation = new MultiItemMarkKind(
            "entry", UML.getPseudostate(), readOnlyAccess,
            UMLPackage.Literals.CONNECTION_POINT_REFERENCE__ENTRY);
    static final MultiItemMarkKind exitRelation = new MultiItemMarkKind(
            "exit", UML.getPseudostate(), readOnlyAccess,
            UMLPackage.Literals.CONNECTION_POINT_REFERENCE__EXIT);
    static final ItemMarkKind stateRelation = new ItemMarkKind("state",
            UML.getState(), readOnlyAccess,
            UMLPackage.Literals.CONNECTION_POINT_REFERENCE__STATE);

    /**
     * Public and read-write, holding any Element, backed by CONSTRAINT__CONSTRAINED_ELEMENT.
     */
    public static final MultiItemMarkKind constrainedElementCollection = new MultiItemMarkKind(
            "constrainedElement", UML.getElement(), readWriteAccess,
            UMLPackage.Literals.CONSTRAINT__CONSTRAINED_ELEMENT);

    static final MultiItemMarkKind extensionLocationRelation = new MultiItemMarkKind(
            "extensionLocation", UML.getExtensionPoint(), readWriteAccess,
            UMLPackage.Literals.EXTEND__EXTENSION_LOCATION);

    public static final FeatureMarkKind categoryProperty = new FeatureMarkKind(
            "category", MarkType.STRING, readWriteAccess, null);

    /**
     * Holds Lifeline targets, backed by INTERACTION_FRAGMENT__COVERED.
     */
    static final MultiItemMarkKind coveredCollection = new MultiItemMarkKind(
            "covered", UML.getLifeline(), readWriteAccess,
            UMLPackage.Literals.INTERACTION_FRAGMENT__COVERED);

    static final ItemMarkKind messageRelation = new ItemMarkKind("message",
            UML.getMessage(), readWriteAccess, UMLPackage.Literals.MESSAGE_END__MESSAGE);

    /**
     * A single Interaction reference backed by INTERACTION_USE__REFERS_TO.
     */
    static final ItemMarkKind refersToRelation = new ItemMarkKind("refersTo",
            UML.getInteraction(), readWriteAccess, 
            UMLPackage.Literals.INTERACTION_USE__REFERS_TO);

    /**
     * Enumeration-backed by the InteractionOperatorKind literals.
     */
    static final FeatureMarkKind interactionOperatorProperty = new FeatureMarkKind(
            "interactionOperator", InteractionOperatorKind.VALUES, readWriteAccess,
            UMLPackage.Literals.COMBINED_FRAGMENT__INTERACTION_OPERATOR);

    /**
     * Each redefinition kind is typed by the EClass it redefines. State and transition below use
     * single ItemMarkKinds, and the rest use MultiItemMarkKinds.
     */
    static final MultiItemMarkKind redefinedOperationCollection = new MultiItemMarkKind(
            "redefinedOperation", UML.getOperation(), readWriteAccess,
            UMLPackage.Literals.OPERATION__REDEFINED_OPERATION);

    static final MultiItemMarkKind redefinedPropertyCollection = new MultiItemMarkKind(
            "redefinedProperty", UML.getProperty(), readWriteAccess,
            UMLPackage.Literals.PROPERTY__REDEFINED_PROPERTY);

    static final MultiItemMarkKind redefinedPortCollection = new MultiItemMarkKind(
            "redefinedPort", UML.getPort(), readWriteAccess,
            UMLPackage.Literals.PORT__REDEFINED_PORT);

    static final MultiItemMarkKind redefinedBehaviorCollection = new MultiItemMarkKind(
            "redefinedBehavior", UML.getBehavior(), readWriteAccess,
            UMLPackage.Literals.BEHAVIOR__REDEFINED_BEHAVIOR);

    static final MultiItemMarkKind redefinedClassifierCollection = new MultiItemMarkKind(
            "redefinedClassifier", UML.getClassifier(), readWriteAccess,
            UMLPackage.Literals.CLASSIFIER__REDEFINED_CLASSIFIER);

    static final MultiItemMarkKind redefinedConnectorCollection = new MultiItemMarkKind(
            "redefinedConnector", UML.getConnector(), readWriteAccess,
            UMLPackage.Literals.CONNECTOR__REDEFINED_CONNECTOR);

    static final MultiItemMarkKind redefinedEdgeCollection = new MultiItemMarkKind(
            "redefinedEdge", UML.getActivityEdge(), readWriteAccess,
            UMLPackage.Literals.ACTIVITY_EDGE__REDEFINED_EDGE);

    static final MultiItemMarkKind redefinedInterfaceCollection = new MultiItemMarkKind(
            "redefinedInterface", UML.getInterface(), readWriteAccess,
            UMLPackage.Literals.INTERFACE__REDEFINED_INTERFACE);

    static final MultiItemMarkKind redefinedNodeCollection = new MultiItemMarkKind(
            "redefinedNode", UML.getActivityNode(), readWriteAccess,
            UMLPackage.Literals.ACTIVITY_NODE__REDEFINED_NODE);

    static final ItemMarkKind redefinedStateRelation = new ItemMarkKind(
            "redefinedState", UML.getState(), readWriteAccess,
            UMLPackage.Literals.STATE__REDEFINED_STATE);

    static final ItemMarkKind redefinedTransitionRelation = new ItemMarkKind(
            "redefinedTransition", UML.getTransition(), readWriteAccess,
            UMLPackage.Literals.TRANSITION__REDEFINED_TRANSITION);

    /**
     * The only read-only redefinition kind; it is typed by RedefinableElement.
     */
    static final MultiItemMarkKind redefinitionContextCollection = new MultiItemMarkKind(
            "redefinitionContext", UML.getRedefinableElement(), readOnlyAccess,
            UMLPackage.Literals.REDEFINABLE_ELEMENT__REDEFINITION_CONTEXT);

    /**
     * Public read-write STRING with no backing feature.
     */
    public static final FeatureMarkKind defaultValueNameProperty = new FeatureMarkKind(
            "defaultValueName", MarkType.STRING, readWriteAccess, null);

    /**
     * Write-once ENUMERATION with no backing feature and no literal list set here.
     */
    public static final FeatureMarkKind viewKindProperty = new FeatureMarkKind(
            "viewKind", MarkType.ENUMERATION, writeOnceAccess, null);

    /**
     * A public read-write relation accepting any Element, with no backing feature.
     */
    public static final ItemMarkKind rootElementRelation = new ItemMarkKind("rootElement",
            UML.getElement(), readWriteAccess, null);
    /**
     * Write-once STRING with no backing feature.
     */
    static final FeatureMarkKind stylesheetProperty = new FeatureMarkKind("stylesheet",
            MarkType.STRING, writeOnceAccess, null);
    
    
    /**
     * Builds a plain MarkKind, reordering the arguments so the reference kind comes before the
     * access mode, and always passing 1 as the sixth constructor argument.
     */
    static private MarkKind newMarkKind(String internalName, MarkType type,
            EClass enclosingClass, AccessMode accessMode,
            MarkReferenceKind kind, EStructuralFeature feature)
    {
        return new MarkKind(internalName, type, enclosingClass, kind, accessMode, 1, feature);
    }

    /**
     * Orders mark kinds so stereotypesProperty comes before everything else; all other pairs are
     * ordered by MarkKind.order. For example, (stereotypes, name) gives -1, and (name,
     * stereotypes) gives 1.
     */
    public static int compareMarkKinds(MarkKind markKind1, MarkKind markKind2)
    {
        // The first argument is checked before the second; two stereotypes arguments yield 0.
        if (stereotypesProperty.equals(markKind1))
        {
            return stereotypesProperty.equals(markKind2) ? 0 : -1;
        }
        if (stereotypesProperty.equals(markKind2))
        {
            return 1;
        }
        // Reached only when neither argument equals stereotypesProperty.
        return MarkKind.order(markKind1, markKind2);
    }

    /**
     * Resolves an internal name to a mark kind, using the item kind to choose between fields that
     * share a name. Names with no branch, and shared names with a null item kind except
     * "specification", fall through to MarkKind.findMarkKind.
     */
    public static MarkKind lookupMarkKind(ItemKind itemKind, String internalName)
    {
        // In each shared-name branch the special item kind is checked first, then any non-null
        // item kind gets the general kind. Only this branch returns instead of falling through
        // when the item kind is null.
        if ("specification".equals(internalName))
        {
            if (UmlItemKinds.GUARD.equals(itemKind))
            {
                return guardSpecificationProperty;
            }
            if (itemKind != null)
            {
                return operationSpecificationRelation;
            }
            // Unlike the other branches, a null item kind here yields UNKNOWN_MARK rather than a
            // findMarkKind lookup.
            return MarkKind.UNKNOWN_MARK;
        }
        else if ("value".equals(internalName))
        {
            // For example, ("value", ENUMERATION_LITERAL) gives enumLiteralValueProperty,
            // ("value", PIN) gives pinValueProperty, and ("value", CLASS-like kinds) gives
            // instanceValueMark.
            if (UmlItemKinds.ENUMERATION_LITERAL.equals(itemKind))
            {
                return enumLiteralValueProperty;
            }
            if (UmlItemKinds.PIN.equals(itemKind))
            {
                return pinValueProperty;
            }
            if (itemKind != null)
            {
                return instanceValueMark;
            }
        }
        else if ("behavior".equals(internalName))
        {
            // ACTION items get the Behavior relation; any other non-null item kind gets the
            // boolean port flag of the same name.
            if (UmlItemKinds.ACTION.equals(itemKind))
            {
                return actionBehaviorRelation;
            }
            if (itemKind != null)
            {
                return behaviorProperty;
            }
        }
        else if ("represents".equals(internalName))
        {
            if (UmlItemKinds.ACTIVITY_PARTITION.equals(itemKind))
            {
                return partitionRepresentsRelation;
            }
            if (itemKind != null)
            {
                return lifelineRepresentsRelation;
            }
        }
        else if ("fileName".equals(internalName))
        {
            // MODEL items get the read-only model file name; any other non-null kind gets the
            // read-write artifact file name.
            if (UmlItemKinds.MODEL.equals(itemKind))
            {
                return modelFileNameProperty;
            }
            if (itemKind != null)
            {
                return artifactFileNameProperty;
            }
        }
        else if ("type".equals(internalName))
        {
            // CONNECTOR items get the Association-typed type relation; any other non-null kind
            // gets the general Type-typed one.
            if (UmlItemKinds.CONNECTOR.equals(itemKind))
            {
                return connectorTypeRelation;
            }
            if (itemKind != null)
            {
                return typeRelation;
            }
        }
        else if ("signal".equals(internalName))
        {
            // RECEPTION items get the RECEPTION__SIGNAL relation; every other non-null kind gets
            // the SEND_SIGNAL_ACTION__SIGNAL relation.
            if (UmlItemKinds.RECEPTION.equals(itemKind))
            {
                return receptionSignalRelation;
            }
            if (itemKind != null)
            {
                return sendSignalRelation;
            }
        }
        
        // For example, lookupMarkKind(null, "type") and lookupMarkKind(anyKind, "guard") both end
        // here.
        MarkKind foundDefinition = MarkKind.findMarkKind(internalName);
        if (foundDefinition != null)
        {
            return foundDefinition;
        }

        // The result is null when findMarkKind finds nothing, so callers must handle a null
        // result.
        return null;
    }

    /**
     * Returns the initial value for a mark kind by first checking seven specific kinds, then
     * falling back on the kind's type. A null markKind throws NullPointerException at the first
     * equals call.
     */
    public static Object defaultValueOf(MarkKind markKind)
    {
        // The explicit checks must precede the switch. upperProperty and multiplicityProperty are
        // STRING-typed, so without them they would fall to the STRING case and get "" instead of
        // "1".
        if (markKind.equals(multiplicityProperty))
        {
            return "1";
        }
        if (markKind.equals(lowerProperty))
        {
            return "1";
        }
        if (markKind.equals(upperProperty))
        {
            return "1";
        }
        if (markKind.equals(abstractProperty))
        {
            return Boolean.FALSE;
        }
        // Without this check navigable, a BOOLEAN kind, would get false from the switch.
        if (markKind.equals(navigableProperty))
        {
            return Boolean.TRUE;
        }
        // Both enumeration defaults are UML2 literal objects, not strings.
        if (markKind.equals(visibilityProperty))
        {
            return VisibilityKind.PUBLIC_LITERAL;
        }
        if (markKind.equals(aggregationProperty))
        {
            return AggregationKind.NONE_LITERAL;
        }
        // Switching on a null type would throw NullPointerException.
        switch (markKind.getType())
        {
        case INTEGER:
            // Autoboxed to an Integer.
            return 0;
        case UNLIMITED_NATURAL:
            // Returned as the string "0.0", not as a number.
            return "0.0";
        case BOOLEAN:
            // Autoboxed to Boolean.FALSE.
            return false;
        case STRING:
        case TEXT:
            // STRING and TEXT share the empty-string default.
            return "";
        default:
            // Everything else, such as ENUMERATION, INSTANCE and the multi-valued types, yields
            // null.
            return null;
        }
    }

    /**
     * Returns the one feature mark kind associated with an item kind, or null for any other item
     * kind, including null. Attribute, property, association end, extension end and operation all
     * map to visibilityProperty.
     */
    public static MarkKind propertyForItemKind(ItemKind itemKind)
    {
        // Stays null when no branch matches, which is the method's result in that case.
        FeatureMarkKind propertyFeature = null;
        if (UmlItemKinds.ATTRIBUTE.equals(itemKind))
        {
            propertyFeature = visibilityProperty;
        }
        else if (UmlItemKinds.PROPERTY.equals(itemKind))
        {
            propertyFeature = visibilityProperty;
        }
        else if (UmlItemKinds.ASSOCIATION_END.equals(itemKind))
        {
            propertyFeature = visibilityProperty;
        }
        else if (UmlItemKinds.EXTENSION_END.equals(itemKind))
        {
            propertyFeature = visibilityProperty;
        }
        else if (UmlItemKinds.OPERATION.equals(itemKind))
        {
            propertyFeature = visibilityProperty;
        }
        else if (UmlItemKinds.PARAMETER.equals(itemKind))
        {
            // PARAMETER is the only item kind that maps to directionProperty.
            propertyFeature = directionProperty;
        }
        else if (UmlItemKinds.PSEUDO_STATE.equals(itemKind))
        {
            propertyFeature = pseudoStateKindProperty;
        }
        else if (UmlItemKinds.TRANSITION.equals(itemKind))
        {
            propertyFeature = transitionKindProperty;
        }
        else if (UmlItemKinds.ACTION.equals(itemKind))
        {
            // The next five branches return the write-once kind properties whose allowed names the
            // static initializer registers.
            propertyFeature = actionKindProperty;
        }
        else if (UmlItemKinds.CONTROL_NODE.equals(itemKind))
        {
            propertyFeature = controlNodeKindProperty;
        }
        else if (UmlItemKinds.OBJECT_NODE.equals(itemKind))
        {
            propertyFeature = objectNodeKindProperty;
        }
        else if (UmlItemKinds.PIN.equals(itemKind))
        {
            propertyFeature = pinKindProperty;
        }
        else if (UmlItemKinds.STRUCTURED_ACTIVITY_NODE.equals(itemKind))
        {
            propertyFeature = structuredNodeKindProperty;
        }
        else if (UmlItemKinds.CONNECTOR.equals(itemKind))
        {
            // Connectors use the enumeration-backed connectorKindProperty rather than a registered
            // name mapping.
            propertyFeature = connectorKindProperty;
        }
        // The declared return type is MarkKind, so callers receive the FeatureMarkKind as its
        // supertype.
        return propertyFeature;
    }
    
    static {
        // Runs once at class initialization. Java runs static initializers in textual order, so
        // every mark kind field above already exists here. Each call pairs an action name string
        // with its UML2 EClass.
        actionKindProperty.addItemKindMapping("opaqueAction", UML.getOpaqueAction());
        actionKindProperty.addItemKindMapping("acceptCallAction", UML.getAcceptCallAction());
        actionKindProperty.addItemKindMapping("acceptEventAction", UML.getAcceptEventAction());
        actionKindProperty.addItemKindMapping("addStructuralFeatureValueAction", UML.getAddStructuralFeatureValueAction());
        actionKindProperty.addItemKindMapping("addVariableValueAction", UML.getAddVariableValueAction());
        actionKindProperty.addItemKindMapping("broadcastSignalAction", UML.getBroadcastSignalAction());
        actionKindProperty.addItemKindMapping("callBehaviorAction", UML.getCallBehaviorAction());
        actionKindProperty.addItemKindMapping("callOperationAction", UML.getCallOperationAction());
        actionKindProperty.addItemKindMapping("clearAssociationAction", UML.getClearAssociationAction());
        actionKindProperty.addItemKindMapping("clearStructuralFeatureAction", UML.getClearStructuralFeatureAction());
        actionKindProperty.addItemKindMapping("clearVariableAction", UML.getClearVariableAction());
        actionKindProperty.addItemKindMapping("conditionalNode", UML.getConditionalNode());
        actionKindProperty.addItemKindMapping("createLinkAction", UML.getCreateLinkAction());
        actionKindProperty.addItemKindMapping("createLinkObjectAction", UML.getCreateLinkObjectAction());
        actionKindProperty.addItemKindMapping("createObjectAction", UML.getCreateObjectAction());
        actionKindProperty.addItemKindMapping("destroyLinkAction", UML.getDestroyLinkAction());
        actionKindProperty.addItemKindMapping("destroyObjectAction", UML.getDestroyObjectAction());
        actionKindProperty.addItemKindMapping("expansionRegion", UML.getExpansionRegion());
        actionKindProperty.addItemKindMapping("loopNode", UML.getLoopNode());
        actionKindProperty.addItemKindMapping("raiseExceptionAction", UML.getRaiseExceptionAction());
        actionKindProperty.addItemKindMapping("readExtentAction", UML.getReadExtentAction());
        actionKindProperty.addItemKindMapping("readIsClassifiedObjectAction", UML.getReadIsClassifiedObjectAction());
        // UMLPackage.eINSTANCE is the same singleton held in UML, so this mapping matches the
        // others.
        actionKindProperty.addItemKindMapping("readLinkAction", UMLPackage.eINSTANCE.getReadLinkAction());
        actionKindProperty.addItemKindMapping("readLinkObjectEndAction", UML.getReadLinkObjectEndAction());
        actionKindProperty.addItemKindMapping("readLinkObjectEndQualifierAction", UML.getReadLinkObjectEndQualifierAction());
        actionKindProperty.addItemKindMapping("readSelfAction", UML.getReadSelfAction());
        actionKindProperty.addItemKindMapping("readStructuralFeatureAction", UML.getReadStructuralFeatureAction());
        actionKindProperty.addItemKindMapping("readVariableAction", UML.getReadVariableAction());
        actionKindProperty.addItemKindMapping("reclassifyObjectAction", UML.getReclassifyObjectAction());
        actionKindProperty.addItemKindMapping("reduceAction", UML.getReduceAction());
        actionKindProperty.addItemKindMapping("removeStructuralFeatureValueAction", UML.getRemoveStructuralFeatureValueAction());
        actionKindProperty.addItemKindMapping("removeVariableValueAction", UML.getRemoveVariableValueAction());
        actionKindProperty.addItemKindMapping("replyAction", UML.getReplyAction());
        actionKindProperty.addItemKindMapping("sendObjectAction", UML.getSendObjectAction());
        actionKindProperty.addItemKindMapping("sendSignalAction", UML.getSendSignalAction());
        actionKindProperty.addItemKindMapping("sequenceNode", UML.getSequenceNode());
        actionKindProperty.addItemKindMapping("startClassifierBehaviorAction", UML.getStartClassifierBehaviorAction());
        actionKindProperty.addItemKindMapping("startObjectBehaviorAction", UML.getStartObjectBehaviorAction());
        // Also uses UMLPackage.eINSTANCE directly; it names the same package object as UML.
        actionKindProperty.addItemKindMapping("structuralFeatureAction", UMLPackage.eINSTANCE.getStructuralFeatureAction());
        actionKindProperty.addItemKindMapping("structuredActivityNode", UML.getStructuredActivityNode());
        actionKindProperty.addItemKindMapping("testIdentityAction", UML.getTestIdentityAction());
        actionKindProperty.addItemKindMapping("unmarshallAction", UML.getUnmarshallAction());
        actionKindProperty.addItemKindMapping("valueSpecificationAction", UML.getValueSpecificationAction());
        actionKindProperty.addItemKindMapping("writeStructuralFeatureAction", UML.getWriteStructuralFeatureAction());

        // The four pin names map to the input, output, value and action-input pin EClasses.
        pinKindProperty.addItemKindMapping("inputPin", UML.getInputPin());
        pinKindProperty.addItemKindMapping("outputPin", UML.getOutputPin());
        pinKindProperty.addItemKindMapping("valuePin", UML.getValuePin());
        pinKindProperty.addItemKindMapping("actionInputPin", UML.getActionInputPin());

        // Control node names map to the final, decision, fork, initial, join and merge node
        // EClasses.
        controlNodeKindProperty.addItemKindMapping("activityFinalNode", UML.getActivityFinalNode());
        controlNodeKindProperty.addItemKindMapping("decisionNode", UML.getDecisionNode());
        controlNodeKindProperty.addItemKindMapping("finalNode", UML.getFinalNode());
        controlNodeKindProperty.addItemKindMapping("flowFinalNode", UML.getFlowFinalNode());
        controlNodeKindProperty.addItemKindMapping("forkNode", UML.getForkNode());
        controlNodeKindProperty.addItemKindMapping("initialNode", UML.getInitialNode());
        controlNodeKindProperty.addItemKindMapping("joinNode", UML.getJoinNode());
        controlNodeKindProperty.addItemKindMapping("mergeNode", UML.getMergeNode());

        // The four object node names map to their UML2 EClasses, parallel to the pin and control
        // node mappings.
        objectNodeKindProperty.addItemKindMapping("activityParameterNode", UML.getActivityParameterNode());
        objectNodeKindProperty.addItemKindMapping("centralBufferNode", UML.getCentralBufferNode());
        objectNodeKindProperty.addItemKindMapping("dataStoreNode", UML.getDataStoreNode());
        objectNodeKindProperty.addItemKindMapping("expansionNode", UML.getExpansionNode());

        // These four names are also registered on actionKindProperty above, so the same string
        // maps to the same EClass under both kinds.
        structuredNodeKindProperty.addItemKindMapping("conditionalNode", UML.getConditionalNode());
        structuredNodeKindProperty.addItemKindMapping("expansionRegion", UML.getExpansionRegion());
        structuredNodeKindProperty.addItemKindMapping("loopNode", UML.getLoopNode());
        structuredNodeKindProperty.addItemKindMapping("sequenceNode", UML.getSequenceNode());

        // Wraps MessageKind.VALUES in a new ArrayList, so the list handed to setMarkValues is a
        // separate mutable copy.
        messageKindProperty.setMarkValues(new ArrayList<>(MessageKind.VALUES));

        // Links type, upper and multiplicity to defaultValueMark, and definingFeature to
        // instanceValueMark, through setAffectedMarkKind. Both targets are built by newMarkKind
        // above.
        typeRelation.setAffectedMarkKind(defaultValueMark);
        upperProperty.setAffectedMarkKind(defaultValueMark);
        multiplicityProperty.setAffectedMarkKind(defaultValueMark);
        definingFeatureProperty.setAffectedMarkKind(instanceValueMark);
    }
}
