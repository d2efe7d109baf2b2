/*
 * Answers read-only questions about a UML model held in EMF for the rest of the data layer: what
 * an element owns and relates to, its parent and path, the value of a named mark, its item kind,
 * display text and icon key, and which stereotypes fit a kind. Most traversals start from
 * getAllRelatedElements, which gathers owned keys, diagrams, triggers and association ends, and on
 * request inherited members. Callers then filter out unhandled, tracked or excluded items.
 * resolveMarkValue first asks the tool's element accessor, then tries a long chain of UML type
 * checks, then stereotype tagged values, and throws when nothing defines the mark. Real-time
 * support settings switch in alternative rules at several points, and recursive walks record
 * elements in ModelElementTracker for removal while sparing those listed by a
 * validation-suppressing constraint.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.ItemMarkKind;
import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.modelaccess.readonly.NamedPair;
import com.jalroria.mma.data.uml.ClassHierarchy;
import com.jalroria.mma.tooladapters.ElementAccess;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.tooladapters.UnloadedItem;
import com.jalroria.mma.ui.preferences.RealTimeSupportSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.swt.SWTException;
import org.eclipse.uml2.uml.Abstraction;
import org.eclipse.uml2.uml.AcceptEventAction;
import org.eclipse.uml2.uml.Action;
import org.eclipse.uml2.uml.Activity;
import org.eclipse.uml2.uml.ActivityEdge;
import org.eclipse.uml2.uml.ActivityGroup;
import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.ActivityParameterNode;
import org.eclipse.uml2.uml.ActivityPartition;
import org.eclipse.uml2.uml.Actor;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Artifact;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.BehavioralFeature;
import org.eclipse.uml2.uml.CallBehaviorAction;
import org.eclipse.uml2.uml.CallConcurrencyKind;
import org.eclipse.uml2.uml.CallEvent;
import org.eclipse.uml2.uml.CallOperationAction;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Collaboration;
import org.eclipse.uml2.uml.CollaborationUse;
import org.eclipse.uml2.uml.CombinedFragment;
import org.eclipse.uml2.uml.Comment;
import org.eclipse.uml2.uml.CommunicationPath;
import org.eclipse.uml2.uml.Component;
import org.eclipse.uml2.uml.ComponentRealization;
import org.eclipse.uml2.uml.ConnectionPointReference;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.ConnectorKind;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.ControlFlow;
import org.eclipse.uml2.uml.ControlNode;
import org.eclipse.uml2.uml.DataType;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Deployment;
import org.eclipse.uml2.uml.DeploymentSpecification;
import org.eclipse.uml2.uml.Device;
import org.eclipse.uml2.uml.DirectedRelationship;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.ElementImport;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.ExecutionEnvironment;
import org.eclipse.uml2.uml.Expression;
import org.eclipse.uml2.uml.Extend;
import org.eclipse.uml2.uml.Extension;
import org.eclipse.uml2.uml.ExtensionEnd;
import org.eclipse.uml2.uml.ExtensionPoint;
import org.eclipse.uml2.uml.Feature;
import org.eclipse.uml2.uml.FinalState;
import org.eclipse.uml2.uml.Gate;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.Include;
import org.eclipse.uml2.uml.InformationFlow;
import org.eclipse.uml2.uml.InformationItem;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.InstanceValue;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.InteractionUse;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.InterfaceRealization;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.LiteralBoolean;
import org.eclipse.uml2.uml.LiteralInteger;
import org.eclipse.uml2.uml.LiteralNull;
import org.eclipse.uml2.uml.LiteralString;
import org.eclipse.uml2.uml.LiteralUnlimitedNatural;
import org.eclipse.uml2.uml.Manifestation;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.MessageEnd;
import org.eclipse.uml2.uml.MessageKind;
import org.eclipse.uml2.uml.MessageOccurrenceSpecification;
import org.eclipse.uml2.uml.MessageSort;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.MultiplicityElement;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Node;
import org.eclipse.uml2.uml.ObjectFlow;
import org.eclipse.uml2.uml.ObjectNode;
import org.eclipse.uml2.uml.ObjectNodeOrderingKind;
import org.eclipse.uml2.uml.OpaqueAction;
import org.eclipse.uml2.uml.OpaqueBehavior;
import org.eclipse.uml2.uml.OpaqueExpression;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.PackageImport;
import org.eclipse.uml2.uml.PackageMerge;
import org.eclipse.uml2.uml.PackageableElement;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.ParameterDirectionKind;
import org.eclipse.uml2.uml.ParameterEffectKind;
import org.eclipse.uml2.uml.Pin;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.PrimitiveType;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.ProtocolConformance;
import org.eclipse.uml2.uml.ProtocolStateMachine;
import org.eclipse.uml2.uml.ProtocolTransition;
import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.PseudostateKind;
import org.eclipse.uml2.uml.Realization;
import org.eclipse.uml2.uml.Reception;
import org.eclipse.uml2.uml.RedefinableElement;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.Relationship;
import org.eclipse.uml2.uml.SendObjectAction;
import org.eclipse.uml2.uml.SendSignalAction;
import org.eclipse.uml2.uml.Signal;
import org.eclipse.uml2.uml.Slot;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.StructuralFeature;
import org.eclipse.uml2.uml.StructuredActivityNode;
import org.eclipse.uml2.uml.Substitution;
import org.eclipse.uml2.uml.TemplateBinding;
import org.eclipse.uml2.uml.TemplateParameter;
import org.eclipse.uml2.uml.TemplateSignature;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.TransitionKind;
import org.eclipse.uml2.uml.Trigger;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.TypedElement;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.Usage;
import org.eclipse.uml2.uml.UseCase;
import org.eclipse.uml2.uml.ValuePin;
import org.eclipse.uml2.uml.ValueSpecification;
import org.eclipse.uml2.uml.Vertex;
import org.eclipse.uml2.uml.VisibilityKind;
import org.eclipse.uml2.uml.util.UMLUtil;

/**
 * Tailored alternative to UMLUtil, with methods adapted to represent the
 * collections that the tool adapters deliver in a tailored way.
 */
public class ModelQueries {

    /**
     * Name whose constraints getItemKind reports as unhandled; that comparison is exact and
     * case-sensitive, while isValidationSuppressed matches the same text in a constraint's label
     * ignoring case.
     */
    static final String METAMODEL_AGENT_NAME = "MetaModelAgent";
    
    /**
     * Body entry that, inside the opaque expression of a constraint labelled MetaModelAgent,
     * exempts the constrained elements from validation; isValidationSuppressed requires an exact
     * match.
     */
    final static String SUPPRESS_VALIDATION_TAG = "Suppress: Validation";
    
    /**
     * Shared unmodifiable empty set handed out by getEmptySet; adding to it throws
     * UnsupportedOperationException, and removeEmptyMarked leaves it untouched because it has
     * nothing to iterate or remove.
     */
    private static Set EMPTY_SET = Collections.unmodifiableSet(new HashSet());
    
    /**
     * Maps a data type to the DataTypeInfo found through its generals or realizations, or to null
     * when none was found, so repeated lookups skip the walk; being static and private, its
     * entries persist across all calls for the life of the class.
     */
    private static Map dataTypeCache = new HashMap();
    
    
    
    /**
     * Builds a label such as "Class:Order" from the item kind's label and the element's name; when
     * the name resolves to empty text, ModelElementHelper.SPACE_LABEL follows the colon instead,
     * so the label never ends in a bare colon.
     */
    static String describeElement(EModelElement element) {
        ItemKind kind =  getItemKind(element);
        String name = getElementName(element);
        if ("".equals(name))
            return kind.getLabel() + ":" + ModelElementHelper.SPACE_LABEL;
        return kind.getLabel() + ":" + name;
    }

    /**
     * Reads the name through the mark lookup rather than NamedElement.getName, so accessor-held
     * names, slot names and diagram names are covered as well; any exception from that lookup
     * yields empty text.
     */
    private static String getElementName(EModelElement element) {
        try {
            return toDisplayString(getMarkValue(element, UmlMarkRegistry.nameProperty));
        }
        catch (Exception e) {}
        return "";
    }

    /**
     * Gathers the meta-models visible from an element by walking up its parents. At each package,
     * the suppliers of its own client dependencies count, as do those of any marking model that
     * imports this package. A Model that contributed at least one meta-model ends the walk, so an
     * inner model's meta-models shadow those of outer models; otherwise the walk goes on to the
     * parent.
     */
    static Set collectVisibleModels(EModelElement element) {
        Set models = new HashSet();
        // Null ends the recursion once getParentElement passes the root.
        if (element == null)
            return models;
        if (element instanceof org.eclipse.uml2.uml.Package) {
            // The cast to Namespace below requires every entry of this set to be a Namespace.
            Set sameLevel = ToolAccessRegistry.getUnsafeModelAccess().getMarkingModels(element);
            for (Iterator iterator = sameLevel.iterator(); iterator.hasNext();) {
                EModelElement other = (EModelElement) iterator.next();
                Namespace namespace = (Namespace) other;
                if (namespace.getImportedElements().contains(element))
                    addMetaModelSuppliers(other, models);
            }
            addMetaModelSuppliers(element, models);
            // Only a Model can stop the walk; a plain package with suppliers still lets its
            // parents add more.
            if (element instanceof Model) {
                if (!models.isEmpty())
                    return models;
            }
            models.addAll(collectVisibleModels(getParentElement(element)));
        } else
            models.addAll(collectVisibleModels(getParentElement(element)));
        return models;
    }
    
    /**
     * Adds each supplier of the package's client dependencies that is a Model carrying the MMA
     * stereotype, or an unresolved Model proxy whose file UnloadedItem recognises as a meta-model
     * file in the package's editing domain. Suppliers that are not Models are ignored. The cast
     * requires the caller to pass a Package.
     */
    private static void addMetaModelSuppliers(EModelElement element, Set models) {
        Iterator uses = ((org.eclipse.uml2.uml.Package) element).getClientDependencies().iterator();
        while (uses.hasNext()) {
            Dependency usage = (Dependency) uses.next();
            Iterator used = usage.getSuppliers().iterator();
            while (used.hasNext()) {
                NamedElement next = (NamedElement) used.next();
                if (next instanceof Model && ClassHierarchy.hasMmaStereotype(next, true))
                    models.add(next);
                else if (next instanceof Model && ModelElementAccess.isUnresolvedProxy(next)) {
                    String fullFileName = UnloadedItem.getFullFileName(next);
                    if (UnloadedItem.isMetaModelFile(TransactionUtil.getEditingDomain(element), fullFileName))
                        models.add(next);
                }
            }
        }
    }

    /**
     * Decides whether two elements clash as members: both need the same runtime class and, if
     * named, equal names, with two null names counting as equal. Operations also need the same
     * number of owned parameters with pairwise equal types in list order; in UML2 the return
     * parameter is among the owned parameters, so it takes part. Parameter names and directions
     * are not compared. Example: op(a:int) and op(b:int) match, op(int) and op(String) do not.
     * Same-class elements that are not NamedElements always match.
     */
    static boolean isSameSignature(EModelElement element1, EModelElement element2) {
        if (!element1.getClass().equals(element2.getClass()))
            return false;
        if (element1 instanceof NamedElement) {
            NamedElement namedElement1 = (NamedElement) element1;
            NamedElement namedElement2 = (NamedElement) element2;
            // With real-time support on, two unnamed call events are compared by the operations
            // they refer to, since their null names alone would always match.
            if (RealTimeSupportSettings.isRealTimeSupportEnabled() && isUnnamedCallEvent(element1) && isUnnamedCallEvent(element2))
                return isSameSignature(((CallEvent) element1).getOperation(), ((CallEvent) element2).getOperation());
            if (namedElement1.getName() == null) {
                if (namedElement2.getName() == null)
                    return true;
                return false;
            } else if (!namedElement1.getName().equals(namedElement2.getName()))
                return false;
            if (namedElement1 instanceof Operation) {
                Operation operation1 = (Operation) namedElement1;
                Operation operation2 = (Operation) namedElement2;
                List parameters1 = operation1.getOwnedParameters();
                List parameters2 = operation2.getOwnedParameters();
                if (parameters1.size() != parameters2.size())
                    return false;
                Iterator iterator = parameters1.iterator();
                while (iterator.hasNext()) {
                    Parameter next1 = (Parameter) iterator.next();
                    // The partner parameter is taken at the same position as next1, found through
                    // indexOf.
                    Parameter next2 = (Parameter) parameters2.get(parameters1.indexOf(next1));
                    if (next1.getType() == null) {
                        if (next2.getType() != null)
                            return false;
                    } else if (!next1.getType().equals(next2.getType()))
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * True only for a CallEvent whose name is null; an empty-string name does not count.
     */
    static boolean isUnnamedCallEvent(EModelElement element) {
        if (element instanceof CallEvent) {
            if (((CallEvent) element).getName() == null)
                return true;
            return false;
        }
        return false;
    }

    /**
     * Runs removeEmptyMarked over the result of getEmptySet; since that set is empty, the shared
     * unmodifiable empty set comes back unchanged.
     */
    static Set getAdditionalElements(EModelElement element) {
        Set additionalElements = getEmptySet(element);
        removeEmptyMarked(additionalElements);
        return additionalElements;
    }

    /**
     * Returns the shared EMPTY_SET whatever the element.
     */
    private static Set getEmptySet(EModelElement element) {
        return EMPTY_SET;
    }

    /**
     * Lists the children used for tree navigation, each mapped through the model accessor's
     * getDiagramOf before return. Non-Element input gives null. Associations return only their
     * non-Property owned elements, without the mapping step, so member ends never appear as their
     * children. Other elements collect owned elements filtered by kind, their outgoing directed
     * relationships, state machine regions, interaction lifelines and messages, structured node
     * contents and any additional items from the unsafe model access.
     */
    static Set getOwnedElementKeys(EModelElement element) {
        if (element instanceof Element) {
            Collection ownedElements = ((Element) element).getOwnedElements();
            Set targets = new HashSet(ownedElements.size());
            if (element instanceof Association) {
                Iterator children = ownedElements.iterator();
                while (children.hasNext()) {
                    EModelElement next = (EModelElement) children.next();
                    if (!(next instanceof Property))
                        targets.add(next);
                }
                return targets;
            }
            targets.addAll(getAdditionalElements(element));
            if (element instanceof org.eclipse.uml2.uml.Package || element instanceof Component) {
                Iterator children = ownedElements.iterator();
                while (children.hasNext()) {
                    EModelElement next = (EModelElement) children.next();
                    ItemKind kind = getItemKind(next);
                    // Relations and associations packaged here are left out. Relations reach their
                    // source through getSourceDirectedRelationships, and getImportedElements adds
                    // the associations back.
                    if (!UmlItemKinds.isPackagedOwnedRelation(kind) && !UmlItemKinds.ASSOCIATION.equals(kind))
                        targets.add(next);
                }
            } else if (!(element instanceof Operation))
                targets.addAll(ownedElements);
            // Operations add their owned elements here except the return parameter: for an
            // operation with parameters a (in) and r (return), a is kept and r is not.
            if (element instanceof Operation) {
                Iterator children = ownedElements.iterator();
                while (children.hasNext()) {
                    EModelElement next = (EModelElement) children.next();
                    ItemKind kind = getItemKind(next);
                    if (!UmlItemKinds.PARAMETER.equals(kind))
                        targets.add(next);
                    else {
                        Parameter parameter = (Parameter) next;
                        if (!ParameterDirectionKind.RETURN_LITERAL.equals(parameter.getDirection()))
                            targets.add(next);
                    }
                }
            }
            if (element instanceof Element) {
                // Outgoing relationships such as generalizations, dependencies and imports are
                // listed under their source, matching getParentElement, which parents
                // package-owned relations by their single source.
                targets.addAll(((Element) element).getSourceDirectedRelationships());
            }
            if (element instanceof StateMachine) {
                targets.addAll(((StateMachine) element).getRegions());
            }
            if (element instanceof Interaction) {
                targets.addAll(((Interaction) element).getLifelines());
                targets.addAll(((Interaction) element).getMessages());
            }
            if (element instanceof StructuredActivityNode) {
                targets.addAll(((StructuredActivityNode) element).getNodes());
                targets.addAll(((StructuredActivityNode) element).getEdges());
            }
            // A null result from the unsafe model access is allowed and adds nothing.
            Set additionalOwnedItems = ToolAccessRegistry.getUnsafeModelAccess().getAdditionalOwnedItems(element);
            if (additionalOwnedItems != null)
                targets.addAll(additionalOwnedItems);
            // Each collected element is resolved through the model accessor.
            Set keys = new HashSet();
            Iterator elems = targets.iterator();
            while (elems.hasNext()) { 
                EModelElement next1 = (EModelElement) elems.next();
               // Two targets that map to the same result collapse into one key, so the returned
               // set can be smaller than targets.
               keys.add(ToolAccessRegistry.getModelAccessor().getDiagramOf(next1));
            }
            return keys;
        }
        return null;
    }

    /**
     * @param visibleOnly exclude private elements
     */
    static boolean isPersistableElement(EModelElement element, boolean visibleOnly) {
        // Persistable means a named element that is not a relationship, collaboration use,
        // template signature, activity node, edge or group, or GMF diagram; any element that is
        // not a NamedElement gives false. Example: a private class gives true when visibleOnly is
        // false and false when it is true.
        if (element instanceof Relationship)
            return false;
        if (element instanceof CollaborationUse || element instanceof TemplateSignature)
            return false;
        if (element instanceof ActivityNode || element instanceof ActivityEdge || element instanceof ActivityGroup)
            return false;
        if (element instanceof Diagram)
            return false;
        if (element instanceof NamedElement) {
            if (!visibleOnly)
                return true;
            NamedElement namedElement = (NamedElement) element;
            return !VisibilityKind.PRIVATE_LITERAL.equals(namedElement.getVisibility());
        }
        return false;
    }

    /**
     * Adds the inherited members of the classifier to the given members, leaving out
     * members whose signature equals that of an earlier member.
     */
    static void addInheritedMembers(Classifier classifier, Set members) {
        // Works on a copy so the list returned by getInheritedMembers is never modified here.
        List newMembers = new ArrayList(classifier.getInheritedMembers());
        // For a real-time protocol, TypeMarkWriter contributes further inherited members.
        if (RealTimeSupportSettings.isRealTimeSupportEnabled() && TypeMarkWriter.isProtocol(classifier)) {
            newMembers.addAll(TypeMarkWriter.getInheritedMembers(classifier));
        }
        // Existing members go first so that removeOverriddenMembers keeps them over inherited
        // members with the same signature. Example: members {op(int)} plus an inherited op(int)
        // leaves only the class's own op(int) in allMembers.
        List allMembers = new ArrayList(members);
        allMembers.addAll(newMembers);
        removeOverriddenMembers(allMembers);
        // members is only added to, never cleared, so the surviving inherited members are merged
        // into it.
        members.addAll(allMembers);
    }
    
    /**
     * Removes each later member whose signature equals that of an earlier, different member, so
     * the first occurrence in list order survives. Example: [A.op(int), B.op(int), B.op(String)]
     * loses B.op(int). Candidates are gathered in a set and removed after both loops, so indices
     * stay valid while comparing. The pairwise scan costs n·(n-1)/2 signature checks.
     */
    private static void removeOverriddenMembers(List allMembers) {
        Set overriddenSignatures = new HashSet();
        // using indices to do less work - no need to check i vs j and j vs i
        for (int i = 0; i < allMembers.size() - 1; i++) {
            for (int j = i+1; j < allMembers.size(); j++) {
                EModelElement first = (EModelElement) allMembers.get(i);
                EModelElement second = (EModelElement) allMembers.get(j);
                if (!first.equals(second) && ModelQueries.isSameSignature(first, second)) {
                    overriddenSignatures.add(second);
                }
            }
        }
        allMembers.removeAll(overriddenSignatures);
    }

    /**
     * Removes from members every element that TypeMarkWriter.collectRedefinedElements lists for
     * any member; collecting in a first pass keeps the iterator over members valid.
     */
    private static void removeHiddenElements(Collection members) {
        Set hiddenElements = new HashSet();
        Iterator it = members.iterator();
        while (it.hasNext()) {
            EModelElement element = (EModelElement) it.next();
            hiddenElements.addAll(TypeMarkWriter.collectRedefinedElements(element));
        }
        members.removeAll(hiddenElements);
    }

    /**
     * Collects the diagrams of an element together with its owned elements, then recurses into
     * each one collected, so the result holds the whole ownership subtree plus every diagram
     * attached anywhere in it, not only diagrams. Iteration runs over result while additions go to
     * the copy all, which avoids changing the set being iterated.
     */
    static Set getDiagramsRecursive(EModelElement element) {
        Set result = new HashSet();
        result.addAll(ToolAccessRegistry.getDiagramAccess().getDiagrams(element));
        if (element instanceof Element) {
            result.addAll(((Element) element).getOwnedElements());
        }
        Set all = new HashSet(result);
        Iterator iterator = result.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            all.addAll(getDiagramsRecursive((EModelElement) next));
        }
        return all;
    }

    /**
     * Same as getAllRelatedElements, with unhandled, tracked and, under real-time support,
     * excluded elements filtered out by removeEmptyMarked.
     */
    static Set getRelatedElements(EModelElement element, boolean respectInheritance) {
        Set relatedElements = getAllRelatedElements(element, respectInheritance);
        removeEmptyMarked(relatedElements);
        return relatedElements;
    }

    /**
     * Lists what an element brings into scope: its related elements without inheritance, plus
     * associations owned by a package, which getOwnedElementKeys leaves out. With
     * excludeNamespace, element imports are replaced by the elements they target, and a
     * PackageImport expands into the imported elements of its targets, recursively. Example: a
     * package holding class C, an element import of D and association A yields C, A and D, with no
     * element import, when excludeNamespace is true.
     */
    static Set getImportedElements(EModelElement element, boolean excludeNamespace) {
        Set relatedElements = getAllRelatedElements(element, false);
        if (element instanceof org.eclipse.uml2.uml.Package) {
            Iterator ownedElements = ((org.eclipse.uml2.uml.Package) element).getOwnedElements().iterator();
            while (ownedElements.hasNext()) {
                Element next = (Element) ownedElements.next();
                if (next instanceof Association)
                    relatedElements.add(next);
            }
        }
        if (excludeNamespace) {
            Set targets = null;
            Iterator iterator = relatedElements.iterator();
            while (iterator.hasNext()) {
                EModelElement modelElement = (EModelElement) iterator.next();
                if (modelElement instanceof ElementImport) {
                    // Removing through the iterator is required; removing from the set directly
                    // while iterating would throw ConcurrentModificationException.
                    iterator.remove();
                    if (targets == null)
                        targets = new HashSet();
                    // Import targets are held back and added after the loop for the same reason.
                    targets.addAll(((ElementImport) modelElement).getTargets());
                }
            }
            // Only applies when the element itself is a PackageImport; a package's own package
            // imports stay in the result as relationships.
            if (element instanceof PackageImport) {
                Iterator targetIterator = ((PackageImport) element).getTargets().iterator();
                while (targetIterator.hasNext()) {
                    Element target = (Element) targetIterator.next();
                    Set fromPackageImport = getImportedElements(target, true);
                    relatedElements.addAll(fromPackageImport);
                }
            }
            if (targets != null)
                relatedElements.addAll(targets);
        }
        return relatedElements;
    }

    /**
     * @param respectInheritance include inherited classifier members and, with real-time support enabled, the
     *        related elements of redefined elements.
     */
    static Set getAllRelatedElements(EModelElement element, boolean respectInheritance) {
        // The core query behind most traversals here. It unions the element's owned keys and
        // diagrams, transition triggers, state connection points and deferrable triggers, and, for
        // a type, the association-owned ends pointing away from it. Inheritance and real-time
        // redefinitions come in only when requested. Elements the model accessor treats as
        // diagrams get the set passed to setDiagrams, and excluded real-time elements are dropped
        // last. Unhandled and tracked elements are not filtered here; getRelatedElements adds
        // that.
        Set targets = new HashSet();
        if (element instanceof Element) {
            targets.addAll(getOwnedElementKeys(element));
            targets.addAll(ToolAccessRegistry.getDiagramAccess().getDiagrams(element));
        }
        if (element instanceof Transition) {
            targets.addAll(((Transition) element).getTriggers());
        }
        if (element instanceof State) {
            targets.addAll(((State) element).getConnections());
            targets.addAll(((State) element).getDeferrableTriggers());
        }
        if (element instanceof Type) {
            // For each association the type takes part in, owned ends not typed by this type are
            // added: for association A–B with both ends owned by the association, A gets the end
            // typed B, matching getParentElement, which parents that end by A. A self-association
            // adds no ends, since both are typed by the element.
            Iterator iterator = ((Type) element).getAssociations().iterator();
            while (iterator.hasNext()) {
                Association association = (Association) iterator.next();
                Iterator ends = association.getOwnedEnds().iterator();
                while (ends.hasNext()) {
                    Property end = (Property) ends.next();
                    if (end.getType() != element)
                        targets.add(end);
                }
            }
        }
        if (respectInheritance) {
            if (element instanceof Classifier)
                addInheritedMembers((Classifier) element, targets);
            if (RealTimeSupportSettings.isRealTimeSupportEnabled()) {
                // Under real-time support, the related elements of each element this one redefines
                // are merged in, computed recursively with inheritance; the element itself is
                // skipped so it does not recurse into itself. removeHiddenElements then drops
                // every element that some member of targets lists as redefined.
                List redefines = TypeMarkWriter.collectRedefinedElements(element);
                if (!redefines.isEmpty()) {
                    Iterator iterator = redefines.iterator();
                    while (iterator.hasNext()) {
                        EModelElement next = (EModelElement) iterator.next();
                        if (!next.equals(element)) {
                            Set nextTargets = getAllRelatedElements(next, true);
                            mergeRelated(element, targets, nextTargets);
                        }
                    }
                    removeHiddenElements(targets);
                }
            }
        }
        // The same set object is passed on and is still filtered below under real-time support.
        if (ToolAccessRegistry.getModelAccessor().isDiagram(element)) {
            ToolAccessRegistry.getModelAccessor().setDiagrams(element, targets);
        }

        if (RealTimeSupportSettings.isRealTimeSupportEnabled()) {
            Iterator it = targets.iterator();
            while (it.hasNext()) {
                EModelElement next = (EModelElement) it.next();
                if (TypeMarkWriter.isExcludedElement(next)) {
                    it.remove();
                }
            }
        }
        return targets;
    }

    /**
     * For a transition that already has a behavior among its targets, only the non-behavior elements
     * of the next targets are merged.
     */
    private static void mergeRelated(EModelElement masterOrigin, Set masterTarget, Set nextTarget) {
        if (masterOrigin instanceof Transition) {
            // The scan only records whether any Behavior is present among the targets. Example: a
            // transition that already has a behavior among its targets takes only the triggers and
            // other non-behavior items of the element it redefines.
            boolean needAdd = false;
            Iterator iterator = masterTarget.iterator();
            while (iterator.hasNext()) {
                Object next = iterator.next();
                if (next instanceof Behavior)
                    needAdd = true;
            }
            if (needAdd) {
                iterator = nextTarget.iterator();
                while (iterator.hasNext()) {
                    EModelElement next = (EModelElement) iterator.next();
                    if (!(next instanceof Behavior))
                        masterTarget.add(next);
                }
            }
            else
                masterTarget.addAll(nextTarget);
        } else
            masterTarget.addAll(nextTarget);
    }

    /**
     * Filters a set in place. Unhandled item kinds and elements tracked by ModelElementTracker are
     * removed through the iterator as they are met. Under real-time support, excluded elements and
     * everything they redefine are gathered and removed after the loop, because those redefined
     * elements may be other members of the set that the iterator has not yet reached or has
     * already passed.
     */
    private static void removeEmptyMarked(Set keys) {
        Iterator iterator = keys.iterator();
        Set excluded = new HashSet();
        while (iterator.hasNext()) {
            EModelElement next = (EModelElement) iterator.next();
            if (ItemKind.UNHANDLED_ITEM.equals(getItemKind(next))) {
                iterator.remove();
            } else if (ModelElementTracker.isTracked(next)) {
                iterator.remove();
            }
            else if (RealTimeSupportSettings.isRealTimeSupportEnabled() && TypeMarkWriter.isExcludedElement(next)) {
                List redefined = TypeMarkWriter.collectRedefinedElements(next);
                Iterator iterator2 = redefined.iterator();
                while (iterator2.hasNext()) {
                    EModelElement element = (EModelElement) iterator2.next();
                    excluded.add(element);
                }
                excluded.add(next);
            }
        }
        // Checking keys.isEmpty first also keeps removeAll from being called on the unmodifiable
        // EMPTY_SET passed in by getAdditionalElements, where it would throw
        // UnsupportedOperationException.
        if (!keys.isEmpty() && !excluded.isEmpty()) {
            keys.removeAll(excluded);
        }
    }

    /**
     * Gives the parent used for trees and paths. Diagrams known to the model accessor are parented
     * by getOwner, and package-owned relations by their source. Association-owned ends are
     * parented by the type at the other end, and other UML elements by their owner. Diagrams from
     * diagram access use getDiagramParent, and annotations their container. Null input and
     * anything else give null.
     */
    public static EModelElement getParentElement(EModelElement element) {
        if (element == null)
            return null;
        // The model accessor's diagram check comes before every UML rule, so its getOwner answer
        // takes precedence over UML ownership.
        if (ToolAccessRegistry.getModelAccessor().isDiagram(element)) {
            return ToolAccessRegistry.getModelAccessor().getOwner(element);
        }
        ItemKind kind = getItemKind(element);
        if (!UmlItemKinds.isPackagedOwnedRelation(kind)) {
            if (element instanceof Property) {
                Property memberEnd = (Property) element;
                Element owner = memberEnd.getOwner();
                if (owner instanceof Association) {
                    // Example: for association A–B whose ends are both owned by the association,
                    // the end typed B has the other end typed A, so its parent is A; an end
                    // without an opposite gets null.
                    Property navigationEnd = memberEnd.getOtherEnd();
                    return navigationEnd == null ? null : navigationEnd.getType();
                }
                return owner;
            } else if (element instanceof Element) {
                return ((Element) element).getOwner();
            } else if (ToolAccessRegistry.getDiagramAccess().isDiagram(element)) {
                return ToolAccessRegistry.getDiagramAccess().getDiagramParent(element);
            } else if (element instanceof EAnnotation) {
                EObject container = ((EAnnotation) element).eContainer();
                if(container instanceof EModelElement)
                    return (EModelElement) container;                    
                return null;
            }
            return null;
        }

        // Relations owned by a package are parented by their single source.
        return getSingleSourceOwner(element);
    }

    private static EModelElement getSingleSourceOwner(EModelElement element) {
        // The cast requires a DirectedRelationship; getParentElement calls this only for kinds
        // that isPackagedOwnedRelation accepts.
        DirectedRelationship relationship = (DirectedRelationship) element;
        List sources = relationship.getSources();
        if (sources.size() == 1)
            return (Element) sources.get(0);

        // With several sources, the source that owns the relation is the parent.
        if (element instanceof Element) {
            Element owner = ((Element) element).getOwner();
            Iterator iterator = sources.iterator();
            while (iterator.hasNext()) {
                Element source =  (Element) iterator.next();
                if (source.equals(owner))
                    return source;
            }
        }
        // No source at all, or several sources none of which is the owner, gives null.
        return null;
    }

    /**
     * Collects the packages imported directly by the element, if it is a package, and by each
     * ancestor up to the root; imports are not followed further into the imported packages. Null
     * gives an empty set.
     */
    static Set getImportedPackagesRecursive(EModelElement element) {
        Set packages = new HashSet();
        if (element == null)
            return packages;

        if (element instanceof org.eclipse.uml2.uml.Package) {
            Iterator imports = ((org.eclipse.uml2.uml.Package) element).getImportedPackages().iterator();
            while (imports.hasNext())
                packages.add((org.eclipse.uml2.uml.Package) imports.next());
        }
        packages.addAll(getImportedPackagesRecursive(getParentElement(element)));
        return packages;
    }

    /**
     * Finds a chain of owners and imports leading from parent to key. The owner chain of parent,
     * nearest first, is the target: if key is in it at index i, the result is the chain before it,
     * e.g. chain [Pkg, Model, Root] with key Root gives [Pkg, Model], a view backed by path.
     * Otherwise searchImportPath explores imports from key, with key at the bottom of the stack so
     * it comes last in a found path.
     */
    static List findImportPath(EModelElement key, EModelElement parent) {
        List path = new ArrayList();
        collectOwnerChain(parent, path);
        int index = path.indexOf(key);
        if (index > -1) 
            return path.subList(0, index);
        Stack stack = new Stack();
        stack.push(key);
        return searchImportPath(key, stack, path);
    }

    /**
     * Searches the imports reachable from the element for a path into the given owner chain.
     * 
     * @param path elements visited so far, appended to a found path
     * @param base owner chain to reach
     * @return the found path, otherwise null
     */
    private static List searchImportPath(EModelElement element, Stack path, List base) {
        try {
            Set related = null;
            // A package import is searched through its imported package; related elements are
            // copied into a new set because imported elements are added to it below.
            if (element instanceof PackageImport) {
                element = ((PackageImport) element).getImportedPackage();
                related = new HashSet(getRelatedElements(element, false));
            }
            else if (element instanceof Namespace) {
                related = new HashSet(getRelatedElements(element, false));
            }
            if (related != null) {
                Iterator iterator = related.iterator();
                while (iterator.hasNext()) {
                    EModelElement nextRelated = (EModelElement) iterator.next();
                    // First pass: a package import among the related elements whose imported
                    // package lies on the owner chain ends the search. The result is the chain
                    // before that package, then the import, then the stack popped from the top,
                    // which empties it; e.g. base [P, Q, M] with an import of Q gives [P, import,
                    // ..., key].
                    if (nextRelated instanceof PackageImport) {
                        PackageImport packageImport = (PackageImport) nextRelated;
                        org.eclipse.uml2.uml.Package importedPackage = packageImport.getImportedPackage();
                        int index = base.indexOf(importedPackage);
                        if (index > -1) {
                            List subList = new ArrayList(base.subList(0, index));
                            subList.add(packageImport);
                            while (!path.isEmpty())
                                subList.add(path.pop());
                            return subList;
                        }
                    }
                }
                // Second pass: an imported element lying on the owner chain also ends the search,
                // but the chain is kept up to and including it before the popped stack, e.g. base
                // [P, Q, M] with Q imported gives [P, Q, ..., key]. Otherwise the imported
                // elements join the candidates for the depth-first step.
                if (element instanceof Namespace) {
                    List importedElements = ((Namespace) element).getImportedElements();
                    iterator = importedElements.iterator();
                    while (iterator.hasNext()) {
                        EModelElement importedElement = (EModelElement) iterator.next();
                        int index = base.indexOf(importedElement);
                        if (index > -1) {
                            List subList = new ArrayList(base.subList(0, index + 1));
                            while (!path.isEmpty())
                                subList.add(path.pop());
                            return subList;
                        }
                    }
                    related.addAll(importedElements);
                }
                // Third pass: depth-first into each candidate. An element import is searched
                // through its imported element while the import itself is pushed, so a found path
                // records the import. A failed branch is popped again to keep the stack in step
                // with the recursion.
                iterator = related.iterator();
                while (iterator.hasNext()) {
                    EModelElement nextRelated = (EModelElement) iterator.next();
                    EModelElement importedElement = nextRelated;
                    if (nextRelated instanceof ElementImport) {
                        importedElement = ((ElementImport) nextRelated).getImportedElement();
                    }
                    // A candidate already on the stack ends the search at this level with null, so
                    // cycles of imports cannot recurse forever.
                    if(path.contains(nextRelated))
                        return null;
                    path.push(nextRelated);
                    List refined = searchImportPath(importedElement, path, base);
                    if (refined != null)
                        return refined;
                    path.pop();
                }
            }
        }
        catch (Exception e) {
            // Any exception is printed and the search reports no path.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Appends the element and each ancestor, nearest first, up to the root.
     */
    private static void collectOwnerChain(EModelElement element, List base) {
        if (element != null) {
            base.add(element);
            collectOwnerChain(getParentElement(element), base);
        }
    }

    /**
     * Gives the node elements a diagram shows, taken from diagram access: unhandled, tracked and
     * excluded elements go first, then relations, behavior flows, connectors, nested diagrams and
     * constraints, leaving only nodes. Non-diagrams give an empty set; forExportation is passed
     * through to getDiagramNodes.
     */
    static Set getDiagramNodeElements(EModelElement element, boolean forExportation) {
        Set elems = new HashSet();
        if (ToolAccessRegistry.getDiagramAccess().isDiagram(element)) {
            elems.addAll(ToolAccessRegistry.getDiagramAccess().getDiagramNodes(element, forExportation));
            removeEmptyMarked(elems);
            removeDiagramRelations(elems);
        }
        return elems;
    }

    /**
     * Matches are collected first and removed after the loop so the iterator over elems stays
     * valid.
     */
    private static void removeDiagramRelations(Set elems) {
        Set relations = new HashSet();
        Iterator iterator = elems.iterator();
        while (iterator.hasNext()) {
            EModelElement element = (EModelElement) iterator.next();
            ItemKind itemKind = getItemKind(element);
            ItemKindCategory category = itemKind.getCategory();
            if (ItemKindCategory.RELATION.equals(category) || ItemKindCategory.BEHAVIOR_FLOW.equals(category) || ItemKindCategory.CONNECTOR.equals(category) || ItemKindCategory.DIAGRAM.equals(category) || UmlItemKinds.CONSTRAINT.equals(itemKind))
                relations.add(element);
        }
        elems.removeAll(relations);
    }

    /**
     * Edges come straight from diagram access, filtered only by removeEmptyMarked, with no kind
     * filter as in getDiagramNodeElements; for a non-diagram the filter runs over an empty set and
     * does nothing.
     */
    static Set getDiagramEdgeElements(EModelElement element) {
        Set elems = new HashSet();
        if (ToolAccessRegistry.getDiagramAccess().isDiagram(element))
            elems.addAll(ToolAccessRegistry.getDiagramAccess().getDiagramEdges(element));
        removeEmptyMarked(elems);
        return elems;
    }

    /**
     * Returns a new list holding the association's member ends, so callers can change it without
     * changing the model's list; non-associations give an empty list.
     */
    static List getAssociationMemberEnds(EModelElement element) {
        List others = new ArrayList();
        if (element instanceof Association) {
            others.addAll(((Association) element).getMemberEnds());
            return others;
        }
        return others;
    }

    /**
     * Depth-first search from parsed through related elements with inheritance, adding each
     * related diagram whose node elements contain wanted. The stack holds the current path and
     * skips elements already on it, which stops endless recursion but not repeat visits: an
     * element reachable along two branches is searched twice, and the result set absorbs the
     * duplicates.
     */
    private static Set findDiagramsContaining(Stack stack, EModelElement wanted, EModelElement parsed) {
        Set result = new HashSet();
        // Filtering related elements by all diagram kinds picks out the diagrams directly under
        // parsed.
        Collection diagrams = getElementsOfKinds(parsed, ItemKind.getAllItemKinds(ItemKindCategory.DIAGRAM));
        Iterator diaglist = diagrams.iterator();
        while (diaglist.hasNext()) {
            EModelElement next = (EModelElement) diaglist.next();
            Set contained = getDiagramNodeElements(next, false);
            if (contained.contains(wanted))
                result.add(next);
        }
        // parsed is pushed before recursing and popped after, so the stack always equals the path
        // from the starting model.
        stack.push(parsed);
        Set related = getRelatedElements(parsed, true);
        Iterator iterator = related.iterator();
        while (iterator.hasNext()) {
            EModelElement element = (EModelElement) iterator.next();
            if (stack.contains(element))
                continue;
            Set hits = findDiagramsContaining(stack, wanted, element);
            result.addAll(hits);
        }
        stack.pop();
        return result;
    }

    /**
     * Returns related elements with inheritance, already passed through removeEmptyMarked, keeping
     * only those whose kind from ModelElementAccess.getItemKind is in kinds; an empty kinds set
     * gives an empty result.
     */
    public static Set getElementsOfKinds(EModelElement element, Set kinds) {
        Set origins = getRelatedElements(element, true);
        Iterator iterator = origins.iterator();
        while (iterator.hasNext()) {
            EModelElement target = (EModelElement) iterator.next();
            if (!kinds.contains(ModelElementAccess.getItemKind(target)))
                iterator.remove();
        }
        return origins;
    }

    /**
     * Lists the diagrams anywhere under the element's owning Model that show the element as a
     * node, searching down from that model through related elements.
     */
    static Set getModelRelatedElements(EModelElement element) {
        Model owningModel = findOwningModel(element);
        Set result = findDiagramsContaining(new Stack(), element, owningModel);
        removeEmptyMarked(result);
        return result;
    }

    /**
     * Endpoints of a flow-like element: source and target of an activity edge or transition, or
     * the lifelines covered by a message's send and receive occurrences. Being a set, a self-loop
     * yields one element; a gate end adds nothing, and other element types give an empty set.
     */
    static Set getEndpointElements(EModelElement element) {
        Set import2 = new HashSet();
        if (element instanceof ActivityEdge) {
            import2.add(((ActivityEdge) element).getSource());
            import2.add(((ActivityEdge) element).getTarget());
        } else if (element instanceof Transition) {
            import2.add(((Transition) element).getSource());
            import2.add(((Transition) element).getTarget());
        } else if (element instanceof Message) {
            MessageEnd sendEvent = ((Message) element).getSendEvent();
            if(sendEvent instanceof MessageOccurrenceSpecification) {
                import2.addAll(((MessageOccurrenceSpecification)sendEvent).getCovereds());
            }
            MessageEnd receiveEvent = ((Message) element).getReceiveEvent();
            if(receiveEvent instanceof MessageOccurrenceSpecification) {
                import2.addAll(((MessageOccurrenceSpecification)receiveEvent).getCovereds());
            }
            
        }
        return import2;
    }

    /**
     * Public entry for mark values that turns an SWTException into null; every other exception
     * from resolveMarkValue, including the unchecked property exceptions it throws, reaches the
     * caller.
     */
    public static Object getMarkValue(EModelElement element, MarkKind markKind) {
        try {
            return resolveMarkValue(element, markKind);
        } catch (SWTException e) {}
        return null;
    }
    
    /**
     * Looks up one mark of an element. A value the model accessor holds wins outright. Otherwise
     * the element is replaced by the accessor's getDiagramOf result and run through a chain of
     * type checks; each block returns only when both type and mark kind match, else control falls
     * to the next block, so an element of several checked types is answered by the first matching
     * block. Unanswered marks go to the diagram, NamedPair, structural-feature and stereotype
     * lookups; a standard mark left over throws UndefinedPropertyException.
     */
    public static Object resolveMarkValue(EModelElement element, MarkKind markKind) {
        ElementAccess access = ToolAccessRegistry.getModelAccessor();
        if (access.hasMark(element, markKind))
            return access.getMark(element, markKind);
        EModelElement diagram = access.getDiagramOf(element);
        // Parent and path are taken from the resolved element, not from the raw input.
        if (MarkKind.PARENT.equals(markKind))
            return getParentElement(diagram);
        if (MarkKind.PATH.equals(markKind))
            return getElementPath(diagram);
        // The blocks below need the resolved object to be a UML element of the tested type;
        // anything else skips them.
        if (diagram instanceof Element) {
            Element umlElement = (Element) diagram;
            if (UmlMarkRegistry.documentationProperty.equals(markKind))
                return new TextValue(ToolAccessRegistry.getUnsafeModelAccess().getDocumentation(umlElement));
            if (UmlMarkRegistry.stereotypesProperty.equals(markKind))
                return umlElement.getAppliedStereotypes();
            if (UmlMarkRegistry.applicableStereotypesProperty.equals(markKind))
                return umlElement.getApplicableStereotypes();
            if (UmlMarkRegistry.keywordsProperty.equals(markKind))
                return umlElement.getKeywords();
            // External URLs are the owned comments stereotyped URL, or null when there are none.
            if (UmlMarkRegistry.externalUrlsProperty.equals(markKind))
                return getUrlComments(diagram);
            if (MarkKind.OWNER.equals(markKind))
                return umlElement.getOwner();
        }
        if (diagram instanceof NamedElement) {
            NamedElement namedElement = (NamedElement) diagram;
            if (UmlMarkRegistry.nameProperty.equals(markKind))
                return namedElement.getName();
            if (UmlMarkRegistry.visibilityProperty.equals(markKind))
                return namedElement.getVisibility();
        } 
        if (diagram instanceof MultiplicityElement) {
            MultiplicityElement multElement = (MultiplicityElement) diagram;
            // Multiplicity text, with an absent bound read as 1: bounds 1..1 and no bounds at all
            // both give "1", 0..* gives "*", 0..1 gives "0..1" and 1..* gives "1..*"; an unlimited
            // upper of -1 reads as "*" through valueSpecificationToString.
            if (UmlMarkRegistry.multiplicityProperty.equals(markKind)) { 
                String lower = valueOrDefault(multElement.getLowerValue());
                String upper = valueOrDefault(multElement.getUpperValue());
                if (lower != null && lower.equals(upper))
                    return lower;
                if ("0".equals(lower) && "*".equals(upper))
                    return upper;
                return new StringBuilder(String.valueOf(lower)).append("..").append(upper).toString();
            }
            if (UmlMarkRegistry.lowerProperty.equals(markKind))
                return valueOrDefault(multElement.getLowerValue());
            if (UmlMarkRegistry.upperProperty.equals(markKind))
                return valueOrDefault(multElement.getUpperValue());
            if (UmlMarkRegistry.orderedProperty.equals(markKind))
                return multElement.isOrdered();
            if (UmlMarkRegistry.uniqueProperty.equals(markKind))
                return multElement.isUnique();
        }
        if (diagram instanceof TypedElement) {
            TypedElement typedElement = (TypedElement) diagram;
            // With real-time support, TypeMarkWriter supplies the type instead of the UML type
            // reference.
            if (UmlMarkRegistry.typeRelation.equals(markKind)) {
                if (RealTimeSupportSettings.isRealTimeSupportEnabled())
                    return TypeMarkWriter.getNativeType(diagram);
                return typedElement.getType();
            }
        }
        if (diagram instanceof RedefinableElement) {
            RedefinableElement redefElement = (RedefinableElement) diagram;
            if (UmlMarkRegistry.leafProperty.equals(markKind))
                return redefElement.isLeaf();
        }
        if (diagram instanceof Classifier) {
            Classifier classifier = (Classifier) diagram;
            if (UmlMarkRegistry.abstractProperty.equals(markKind))
                return classifier.isAbstract();
        }
        if (diagram instanceof Artifact) {
            Artifact artifact = (Artifact) diagram;
            if (UmlMarkRegistry.artifactFileNameProperty.equals(markKind))
                return artifact.getFileName();
        }
        if (diagram instanceof UseCase) {
            UseCase useCase = (UseCase) diagram;
            if (UmlMarkRegistry.subjectRelation.equals(markKind))
                return useCase.getSubjects();
        }
        if (diagram instanceof Association) {
            Association association = (Association) diagram;
            if (UmlMarkRegistry.derivedProperty.equals(markKind))
                return association.isDerived();
        }
        if (diagram instanceof org.eclipse.uml2.uml.Class) {
            org.eclipse.uml2.uml.Class umlClass = (org.eclipse.uml2.uml.Class) diagram;
            if (UmlMarkRegistry.activeProperty.equals(markKind))
                return umlClass.isActive();
        }

        if (diagram instanceof Stereotype) {
            Stereotype stereotype = (Stereotype) diagram;
            if (UmlMarkRegistry.categoryProperty.equals(markKind))
                return getCategoryName(stereotype);
        }
        if (diagram instanceof InstanceSpecification) {
            InstanceSpecification instanceSpecification = (InstanceSpecification) diagram;
            // Only the first classifier is reported; an instance without classifiers gives null.
            if (UmlMarkRegistry.classifierRelation.equals(markKind)) {
                List classifiers = instanceSpecification.getClassifiers();
                if (classifiers.isEmpty())
                    return null;
                return classifiers.get(0);
            }
        }
        if (diagram instanceof Slot) {
            Slot slot = (Slot) diagram;
            // Slot values are unwrapped so instance values come back as their instance
            // specifications.
            if (UmlMarkRegistry.instanceValueMark.equals(markKind))
                return unwrapInstances(slot.getValues());
            if (UmlMarkRegistry.definingFeatureProperty.equals(markKind))
                return slot.getDefiningFeature();
            // A slot has no name of its own, so its defining feature's name stands in; without a
            // defining feature the lookup falls through.
            if (UmlMarkRegistry.nameProperty.equals(markKind)) {
                StructuralFeature definingFeature = slot.getDefiningFeature();
                if (definingFeature != null) {
                    return definingFeature.getName();
                }
            }
           
        }
        if (diagram instanceof EnumerationLiteral) {
            EnumerationLiteral enumerationLiteral = (EnumerationLiteral) diagram;
            if (UmlMarkRegistry.enumLiteralValueProperty.equals(markKind))
                return enumerationLiteral.getSpecification();
        }

        if (diagram instanceof Activity) {
            Activity activity = (Activity) diagram;
            if (UmlMarkRegistry.singleExecutionProperty.equals(markKind))
                return activity.isSingleExecution();
            if (UmlMarkRegistry.readOnlyProperty.equals(markKind))
                return activity.isReadOnly();
        }
        if (diagram instanceof Behavior) {
            Behavior behavior = (Behavior) diagram;
            if (UmlMarkRegistry.reentrantProperty.equals(markKind))
                return behavior.isReentrant();
            if (UmlMarkRegistry.preconditionProperty.equals(markKind))
                return behavior.getPreconditions(); 
            if (UmlMarkRegistry.postconditionProperty.equals(markKind))
                return behavior.getPostconditions();
            if (UmlMarkRegistry.operationSpecificationRelation.equals(markKind))
                return behavior.getSpecification();
            if (UmlMarkRegistry.contextRelation.equals(markKind))
                return behavior.getContext();

        }
        if (diagram instanceof Property) {
            Property property = (Property) diagram;
            if (UmlMarkRegistry.derivedProperty.equals(markKind))
                return property.isDerived();
            if (UmlMarkRegistry.derivedUnionProperty.equals(markKind))
                return property.isDerivedUnion();
            if (UmlMarkRegistry.defaultProperty.equals(markKind))
                return property.getDefault();
            if (UmlMarkRegistry.defaultValueMark.equals(markKind)) {
                // For a stereotype attribute read as a composite, the default is a map from each
                // attribute name of the attribute's class type to that attribute's unwrapped
                // default; stereotype types and non-class types give null.
                if (property.getOwner() instanceof Stereotype && MarkType.COMPOSITE.equals(markKind.getType())) {
                    Type type = property.getType();
                    return getAttributeDefaultMap(type);
                }
                return unwrapInstances(property.getDefaultValue());
            }
            if (UmlMarkRegistry.defaultValueNameProperty.equals(markKind)) {
                // The name of the default value specification, or null when there is no default or
                // it is unnamed.
                ValueSpecification defaultValue = property.getDefaultValue();
                if (defaultValue != null && defaultValue.getName() != null)
                    return defaultValue.getName();
                return null;
            }
            if (UmlMarkRegistry.associationRelation.equals(markKind))
                return property.getAssociation();
            if (UmlMarkRegistry.aggregationProperty.equals(markKind))
                return property.getAggregation();
            if (UmlMarkRegistry.oppositeRelation.equals(markKind))
                return property.getOtherEnd();
            if (UmlMarkRegistry.navigableProperty.equals(markKind))
                return property.isNavigable();
            // For a property the source is its tree parent, which for an association-owned end is
            // the type at the other end.
            if (UmlMarkRegistry.sourceRelation.equals(markKind))
                return getParentElement(property);
            if (UmlMarkRegistry.targetRelation.equals(markKind))
                return property.getType();
        }
        if (diagram instanceof BehavioralFeature) {
            BehavioralFeature behavioralFeature = (BehavioralFeature) diagram;
            if (UmlMarkRegistry.concurrencyProperty.equals(markKind))
                return behavioralFeature.getConcurrency();
            if (UmlMarkRegistry.abstractProperty.equals(markKind))
                return behavioralFeature.isAbstract();
            if (UmlMarkRegistry.raisedExceptionRelation.equals(markKind))
                return behavioralFeature.getRaisedExceptions();
        }
        if (diagram instanceof Operation) {
            Operation operation = (Operation) diagram;
            if (UmlMarkRegistry.typeRelation.equals(markKind))
                return operation.getType();
            if (UmlMarkRegistry.preconditionProperty.equals(markKind))
                return operation.getPreconditions();
            if (UmlMarkRegistry.queryProperty.equals(markKind))
                return operation.isQuery();
            if (UmlMarkRegistry.postconditionProperty.equals(markKind))
                return operation.getPostconditions();
            if (UmlMarkRegistry.bodyConditionProperty.equals(markKind))
                return operation.getBodyCondition();
        }
        if (diagram instanceof Reception) {
            Reception reception = (Reception) diagram;
            if (UmlMarkRegistry.receptionSignalRelation.equals(markKind))
                return reception.getSignal();
        }
        if (diagram instanceof CallEvent) {
            CallEvent callEvent = (CallEvent) diagram;
            if (UmlMarkRegistry.operationRelation.equals(markKind))
                return callEvent.getOperation();
        }
        if (diagram instanceof Extend) {
            Extend extend = (Extend) diagram;
            if (UmlMarkRegistry.conditionProperty.equals(markKind))
                return extend.getCondition();
            if (UmlMarkRegistry.extensionLocationRelation.equals(markKind))
                return extend.getExtensionLocations();
        }
        if (diagram instanceof DirectedRelationship) {
            DirectedRelationship relationship = (DirectedRelationship) diagram;
            // Only the first source or target is reported; empty lists give null.
            if (UmlMarkRegistry.sourceRelation.equals(markKind)) {
                if (relationship.getSources().isEmpty())
                    return null;
                return relationship.getSources().get(0);
            }
            if (UmlMarkRegistry.targetRelation.equals(markKind)) {
                if (relationship.getTargets().isEmpty())
                    return null;
                return relationship.getTargets().get(0);
            }
        }
        if (diagram instanceof TemplateBinding) {
            TemplateBinding templateBinding = (TemplateBinding) diagram;
            if (UmlMarkRegistry.signatureRelation.equals(markKind))
                return templateBinding.getSignature();
        }
        if (diagram instanceof Generalization) {
            Generalization generalization = (Generalization) diagram;
            if (UmlMarkRegistry.substitutableProperty.equals(markKind))
                return generalization.isSubstitutable();
        }
        if (diagram instanceof PackageImport) {
            PackageImport packageImport = (PackageImport) diagram;
            if (UmlMarkRegistry.visibilityProperty.equals(markKind))
                return packageImport.getVisibility();
        }
        if (diagram instanceof ElementImport) {
            ElementImport elementImport = (ElementImport) diagram;
            if (UmlMarkRegistry.visibilityProperty.equals(markKind))
                return elementImport.getVisibility();
        }
        if (diagram instanceof Model) {
            Model model = (Model) diagram;
            if (UmlMarkRegistry.viewpointProperty.equals(markKind))
                return model.getViewpoint();
        }
        // Model file name and stylesheet come from model and diagram access, so any package,
        // models included, answers them.
        if (diagram instanceof org.eclipse.uml2.uml.Package) {
            if (UmlMarkRegistry.modelFileNameProperty.equals(markKind))
                return ToolAccessRegistry.getModelAccess().getFileName(diagram);
            if (UmlMarkRegistry.stylesheetProperty.equals(markKind))
                return ToolAccessRegistry.getDiagramAccess().getStyleSheet(diagram);

        }
        if (diagram instanceof Parameter) {
            Parameter parameter = (Parameter) diagram;
            if (UmlMarkRegistry.defaultProperty.equals(markKind))
                return parameter.getDefault();
            if (UmlMarkRegistry.defaultValueMark.equals(markKind))
                return parameter.getDefaultValue();
            if (UmlMarkRegistry.directionProperty.equals(markKind))
                return parameter.getDirection();
            if (UmlMarkRegistry.exceptionProperty.equals(markKind))
                return parameter.isException();
            if (UmlMarkRegistry.streamProperty.equals(markKind))
                return parameter.isStream();
            if (UmlMarkRegistry.effectProperty.equals(markKind))
                return parameter.getEffect();
        }
        if (diagram instanceof Port) {
            Port port = (Port) diagram;
            // portCollection means the redefined ports here, but the trigger's ports for a trigger
            // further down.
            if (UmlMarkRegistry.behaviorProperty.equals(markKind))
                return port.isBehavior();
            if (UmlMarkRegistry.serviceProperty.equals(markKind))
                return port.isService();
            if (UmlMarkRegistry.portCollection.equals(markKind))
                return port.getRedefinedPorts();
        }
        if (diagram instanceof Feature) {
            Feature feature = (Feature) diagram;
            if (UmlMarkRegistry.staticProperty.equals(markKind))
                return feature.isStatic();
        }
        if (diagram instanceof StructuralFeature) {
            StructuralFeature structuralFeature = (StructuralFeature) diagram;
            if (UmlMarkRegistry.readOnlyProperty.equals(markKind))
                return structuralFeature.isReadOnly();
        }
        if (diagram instanceof Connector) {
            Connector connector = (Connector) diagram;
            if (UmlMarkRegistry.connectorKindProperty.equals(markKind))
                return connector.getKind();
            if (UmlMarkRegistry.connectorTypeRelation.equals(markKind))
                return connector.getType();
            if (UmlMarkRegistry.contractRelation.equals(markKind))
                return connector.getContracts();
            if (UmlMarkRegistry.endCollection.equals(markKind))
                return connector.getEnds();
                
        }
        if (diagram instanceof ConnectorEnd) {
            ConnectorEnd connectorEnd = (ConnectorEnd) diagram;
            if (UmlMarkRegistry.definingEndRelation.equals(markKind))
                return connectorEnd.getDefiningEnd();
            if (UmlMarkRegistry.partWithPortRelation.equals(markKind))
                return connectorEnd.getPartWithPort();
            if (UmlMarkRegistry.roleRelation.equals(markKind))
                return connectorEnd.getRole();
        }
        if (diagram instanceof ConnectionPointReference) {
            ConnectionPointReference cpRef = (ConnectionPointReference) diagram;
            if (UmlMarkRegistry.entryRelation.equals(markKind))
                return cpRef.getEntries();
            if (UmlMarkRegistry.exitRelation.equals(markKind))
                return cpRef.getExits();
            if (UmlMarkRegistry.stateRelation.equals(markKind))
                return cpRef.getState();
        }

        if (diagram instanceof Transition) {
            Transition transition = (Transition) diagram;
            if (UmlMarkRegistry.transitionKindProperty.equals(markKind))
                return transition.getKind();
            // With real-time support, TypeMarkWriter gives the source and target instead of the
            // raw vertices.
            if (UmlMarkRegistry.sourceRelation.equals(markKind)) {
                Vertex vertex = transition.getSource();
                return RealTimeSupportSettings.isRealTimeSupportEnabled() ? TypeMarkWriter.getTransitionSource(transition) : vertex;
            }
            if (UmlMarkRegistry.targetRelation.equals(markKind)) {
                Vertex vertex = transition.getTarget();
                return RealTimeSupportSettings.isRealTimeSupportEnabled() ? TypeMarkWriter.getTransitionTarget(transition) : vertex;
            }
        }
        if (diagram instanceof ActivityEdge) {
            ActivityEdge activityEdge = (ActivityEdge) diagram;
            if (UmlMarkRegistry.targetRelation.equals(markKind))
                return activityEdge.getTarget();
            if (UmlMarkRegistry.sourceRelation.equals(markKind))
                return activityEdge.getSource();
            // Guard and weight are reported as text; a missing specification gives empty text.
            if (UmlMarkRegistry.guardProperty.equals(markKind))
                return valueSpecificationToString(activityEdge.getGuard());
            if (UmlMarkRegistry.weightProperty.equals(markKind))
                return valueSpecificationToString(activityEdge.getWeight());
        }
        if (diagram instanceof Pseudostate) {
            Pseudostate pseudostate = (Pseudostate) diagram;
            if (UmlMarkRegistry.pseudoStateKindProperty.equals(markKind))
                return pseudostate.getKind();
        }
        if(diagram instanceof Vertex) {
            Vertex vertex = (Vertex) diagram;
            if (UmlMarkRegistry.incomingCollection.equals(markKind))
                return vertex.getIncomings();
            if (UmlMarkRegistry.outgoingCollection.equals(markKind))
                return vertex.getOutgoings();
        }
        if (diagram instanceof Lifeline) {
            Lifeline lifeline = (Lifeline) diagram;
            if (UmlMarkRegistry.lifelineRepresentsRelation.equals(markKind))
                return lifeline.getRepresents();
            // Sent messages are those of the owning interaction whose send end is an occurrence
            // covering this lifeline; received messages are found the same way from the receive
            // end. Ends of other kinds, such as gates, are skipped.
            if (UmlMarkRegistry.sendsCollection.equals(markKind)) {
                List list = ((Lifeline) diagram).getInteraction().getMessages();
                List result = new ArrayList();
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    Message message =  (Message) iterator.next();
                    MessageEnd sendEvent = message.getSendEvent();
                    if(sendEvent instanceof MessageOccurrenceSpecification) { 
                        MessageOccurrenceSpecification occurrence = (MessageOccurrenceSpecification) sendEvent;
                        if(occurrence.getCovereds().contains(lifeline)) 
                            result.add(message);
                    }
                }
                return result;
            }
            if (UmlMarkRegistry.receivesCollection.equals(markKind)) {
                List list = ((Lifeline) diagram).getInteraction().getMessages();
                List result = new ArrayList();
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    Message message =  (Message) iterator.next();
                    MessageEnd receiveEvent = message.getReceiveEvent();
                    if(receiveEvent instanceof MessageOccurrenceSpecification) {
                        MessageOccurrenceSpecification occurrence = (MessageOccurrenceSpecification) receiveEvent;
                        if(occurrence.getCovereds().contains(lifeline))
                            result.add(message); 
                    }
                }
                return result;
            }
        }
        if (diagram instanceof Message) {
            Message message = (Message) diagram;
            if (UmlMarkRegistry.messageKindProperty.equals(markKind))
                return message.getMessageKind();
            if (UmlMarkRegistry.messageSortProperty.equals(markKind))
                return message.getMessageSort();
            // Sender and source mean the same here: the first lifeline covered by the send
            // occurrence, the gate itself when the message starts at a gate, or null. Receiver and
            // target work the same way on the receive end.
            if (UmlMarkRegistry.senderRelation.equals(markKind) || UmlMarkRegistry.sourceRelation.equals(markKind)) {
                MessageEnd sendEvent = ((Message) diagram).getSendEvent();
                if(sendEvent instanceof MessageOccurrenceSpecification) {
                    List covereds = ((MessageOccurrenceSpecification)sendEvent).getCovereds();
                    if(covereds.isEmpty()) 
                        return null;
                    return covereds.get(0);
                } else if(sendEvent instanceof Gate)
                    return sendEvent;
                return null;
            }
            if (UmlMarkRegistry.receiverRelation.equals(markKind) || UmlMarkRegistry.targetRelation.equals(markKind))  {
                MessageEnd receiveEvent = ((Message) diagram).getReceiveEvent();
                if(receiveEvent instanceof MessageOccurrenceSpecification) {
                    List covereds = ((MessageOccurrenceSpecification)receiveEvent).getCovereds();
                    if(covereds.isEmpty()) 
                        return null;
                    return covereds.get(0);
                } else  if(receiveEvent instanceof Gate)
                    return receiveEvent;
                return null;
            }
            if (UmlMarkRegistry.signatureRelation.equals(markKind))
                return message.getSignature();
            if (UmlMarkRegistry.connectorRelation.equals(markKind))
                return message.getConnector();
                       
        }
        if (diagram instanceof State) {
            State state = (State) diagram;
            if (UmlMarkRegistry.compositeProperty.equals(markKind))
                return state.isComposite();
            if (UmlMarkRegistry.simpleProperty.equals(markKind))
                return state.isSimple();
            if (UmlMarkRegistry.orthogonalProperty.equals(markKind))
                return state.isOrthogonal();
            if (UmlMarkRegistry.submachineStateProperty.equals(markKind))
                return state.isSubmachineState();
            if (UmlMarkRegistry.leafProperty.equals(markKind))
                return state.isLeaf();
        }
        if (diagram instanceof OpaqueBehavior) {
            OpaqueBehavior activity = (OpaqueBehavior) diagram;
            // Only the first language and first body are reported, as empty text when the list is
            // empty.
            if (UmlMarkRegistry.languageProperty.equals(markKind))
                return getFirstString(activity.getLanguages());
            if (UmlMarkRegistry.bodyTextProperty.equals(markKind))
                return getFirstString(activity.getBodies());
        }
        if (diagram instanceof OpaqueExpression) {
            OpaqueExpression activity = (OpaqueExpression) diagram;
            if (UmlMarkRegistry.bodyTextProperty.equals(markKind))
                return getFirstString(activity.getBodies());
        }
        if (diagram instanceof ActivityNode) {
            ActivityNode node = (ActivityNode) diagram;
            if (UmlMarkRegistry.incomingCollection.equals(markKind))
                return node.getIncomings();
            if (UmlMarkRegistry.outgoingCollection.equals(markKind))
                return node.getOutgoings();
            if (UmlMarkRegistry.inPartitionRelation.equals(markKind))
                return node.getInPartitions();
            if (UmlMarkRegistry.inGroupRelation.equals(markKind))
                return node.getInGroups();
            
        }
        if (diagram instanceof Action) {
            Action action = (Action) diagram;
            // Action, pin, object node, control node and structured node kinds are derived from
            // the element's EClass through MarkKind.getKind.
            if (UmlMarkRegistry.actionKindProperty.equals(markKind))
                return MarkKind.getKind(diagram.eClass());
            if (UmlMarkRegistry.contextRelation.equals(markKind))
                return action.getContext();
        }
        if (diagram instanceof OpaqueAction) {
            OpaqueAction opaqueAction = (OpaqueAction) diagram;
            if (UmlMarkRegistry.languageProperty.equals(markKind))
                return getFirstString(opaqueAction.getLanguages());
            if (UmlMarkRegistry.bodyTextProperty.equals(markKind))
                return getFirstString(opaqueAction.getBodies());
        }
        if (diagram instanceof SendSignalAction) {
            SendSignalAction action = (SendSignalAction) diagram;
            if (UmlMarkRegistry.sendSignalRelation.equals(markKind))
                return action.getSignal();
            if (UmlMarkRegistry.targetRelation.equals(markKind))
                return action.getTarget();
        }
        if (diagram instanceof AcceptEventAction) {
            AcceptEventAction acceptEventAction = (AcceptEventAction) diagram;
            if (UmlMarkRegistry.unmarshallProperty.equals(markKind))
                return acceptEventAction.isUnmarshall();
        }
        if (diagram instanceof CallOperationAction) {
            CallOperationAction operationAction = (CallOperationAction) diagram;
            if (UmlMarkRegistry.operationRelation.equals(markKind))
                return operationAction.getOperation();
        }
        if (diagram instanceof CallBehaviorAction) {
            CallBehaviorAction behaviorAction = (CallBehaviorAction) diagram;
            if (UmlMarkRegistry.actionBehaviorRelation.equals(markKind))
                return behaviorAction.getBehavior();
        }
        if (diagram instanceof SendObjectAction) {
            SendObjectAction action = (SendObjectAction) diagram;
            if (UmlMarkRegistry.targetRelation.equals(markKind))
                return action.getTarget();
        }
        if (diagram instanceof Pin) {
            Pin pin = (Pin) diagram;
            if (UmlMarkRegistry.pinKindProperty.equals(markKind))
                return MarkKind.getKind(diagram.eClass());
            if (UmlMarkRegistry.controlProperty.equals(markKind))
                return pin.isControl();
        }
        if (diagram instanceof ValuePin) {
            ValuePin valuePin = (ValuePin) diagram;
            if (UmlMarkRegistry.pinValueProperty.equals(markKind))
                return valueSpecificationToString(valuePin.getValue());
        }
        if (diagram instanceof ObjectNode) {
            ObjectNode object = (ObjectNode) diagram;
            if (UmlMarkRegistry.objectNodeKindProperty.equals(markKind))
                return MarkKind.getKind(diagram.eClass());
            if (UmlMarkRegistry.orderingProperty.equals(markKind))
                return object.getOrdering();
            if (UmlMarkRegistry.controlTypeProperty.equals(markKind))
                return object.isControlType();
            if (UmlMarkRegistry.upperBoundProperty.equals(markKind))
                return object.getUpperBound();
            if (UmlMarkRegistry.selectionRelation.equals(markKind))
                return object.getSelection();
        }
        if (diagram instanceof ControlNode) {
            if (UmlMarkRegistry.controlNodeKindProperty.equals(markKind))
                return MarkKind.getKind(diagram.eClass());
        }
        if (diagram instanceof StructuredActivityNode) {
            StructuredActivityNode structuredActivityNode = (StructuredActivityNode) diagram;
            if (UmlMarkRegistry.structuredNodeKindProperty.equals(markKind))
                return MarkKind.getKind(diagram.eClass());
            if (UmlMarkRegistry.mustIsolateProperty.equals(markKind))
                return structuredActivityNode.isMustIsolate();
        }
        if (diagram instanceof ActivityParameterNode) {
            ActivityParameterNode activityParameterNode = (ActivityParameterNode) diagram;
            if (UmlMarkRegistry.parameterRelation.equals(markKind))
                return activityParameterNode.getParameter();
        }
        if (diagram instanceof ActivityPartition) {
            ActivityPartition partition = (ActivityPartition) diagram;
            if (UmlMarkRegistry.externalProperty.equals(markKind))
                return partition.isExternal();
            if (UmlMarkRegistry.dimensionProperty.equals(markKind))
                return partition.isDimension();
            if (UmlMarkRegistry.partitionRepresentsRelation.equals(markKind))
                return partition.getRepresents();
            if (UmlMarkRegistry.nodeCollection.equals(markKind))
                return partition.getNodes();
            if (UmlMarkRegistry.edgeCollection.equals(markKind))
                return partition.getEdges();

        }
        if (diagram instanceof ObjectFlow) {
            ObjectFlow objectFlow = (ObjectFlow) diagram;
            if (UmlMarkRegistry.multireceiveProperty.equals(markKind))
                return objectFlow.isMultireceive();
            if (UmlMarkRegistry.multicastProperty.equals(markKind))
                return objectFlow.isMulticast();
            if (UmlMarkRegistry.selectionRelation.equals(markKind))
                return objectFlow.getSelection();
            if (UmlMarkRegistry.transformationRelation.equals(markKind))
                return objectFlow.getTransformation();
        }
        
        if (diagram instanceof InformationItem) {
            InformationItem informationItem = (InformationItem) diagram;
            if (UmlMarkRegistry.representedRelation.equals(markKind))
                return informationItem.getRepresenteds();
        }
        if(diagram instanceof InformationFlow) {
            InformationFlow informationFlow = (InformationFlow) diagram;
            if (UmlMarkRegistry.conveyedRelation.equals(markKind))
                return informationFlow.getConveyeds();
        }
        if(diagram instanceof ProtocolTransition) {
            ProtocolTransition protocolTransition = (ProtocolTransition) diagram;
            if (UmlMarkRegistry.referredRelation.equals(markKind))
                return protocolTransition.getReferreds();
        }
        if (diagram instanceof Trigger) {
            Trigger trigger = (Trigger) diagram;
            if (UmlMarkRegistry.eventRelation.equals(markKind))
                return trigger.getEvent();
            if (UmlMarkRegistry.portCollection.equals(markKind))
                return trigger.getPorts();
        }
        if (diagram instanceof Constraint) {
            Constraint constraint = (Constraint) diagram;
            if (UmlMarkRegistry.constrainedElementCollection.equals(markKind))
                return constraint.getConstrainedElements();
            // A guard specification is given as its stringValue text, or null without a
            // specification.
            if (UmlMarkRegistry.guardSpecificationProperty.equals(markKind)) {
                ValueSpecification specification = constraint.getSpecification();
                if(specification == null)
                    return null;
                return specification.stringValue(); 
            }   
            ValueSpecification specification = constraint.getSpecification();
            if (specification instanceof OpaqueExpression) {
                OpaqueExpression ocl  = (OpaqueExpression) specification;
                if (UmlMarkRegistry.languageProperty.equals(markKind)) 
                    return getFirstString(ocl.getLanguages());
                if (UmlMarkRegistry.bodyTextProperty.equals(markKind))
                    return getFirstString(ocl.getBodies());
            }
            else {
                // A specification that is not opaque has no language or body here, so both read as
                // null instead of falling through.
                if ((UmlMarkRegistry.languageProperty.equals(markKind))) 
                    return null;
                if ((UmlMarkRegistry.bodyTextProperty.equals(markKind))) 
                    return null;
            }
        }
        if(diagram instanceof Comment) {
            Comment comment = (Comment) diagram;
            if (UmlMarkRegistry.bodyProperty.equals(markKind))
                return comment.getBody();
        }
        if (diagram instanceof CombinedFragment) {
            CombinedFragment combinedFragment = (CombinedFragment) diagram;
            if (UmlMarkRegistry.coveredCollection.equals(markKind))
                return combinedFragment.getCovereds();
            if (UmlMarkRegistry.interactionOperatorProperty.equals(markKind))
                return combinedFragment.getInteractionOperator();
        }
        if(diagram instanceof InteractionUse) {
            InteractionUse interactionUse = (InteractionUse) diagram;
            if (UmlMarkRegistry.refersToRelation.equals(markKind))
                return interactionUse.getRefersTo();
        }
        
        if (diagram instanceof Gate) {
            Gate gate = (Gate) diagram;
            if (UmlMarkRegistry.messageRelation.equals(markKind))
                return gate.getMessage();
        }

        // Diagrams
        if (ToolAccessRegistry.getDiagramAccess().isDiagram(diagram)) {
            // Diagrams from diagram access answer name, documentation, view kind, root element and
            // stylesheet through that access.
            if (UmlMarkRegistry.nameProperty.equals(markKind))
                return ToolAccessRegistry.getDiagramAccess().getDiagramName(diagram);
            if (UmlMarkRegistry.documentationProperty.equals(markKind))
                return ToolAccessRegistry.getDiagramAccess().getDiagramDocumentation(diagram);
            if (UmlMarkRegistry.viewKindProperty.equals(markKind))
                return ToolAccessRegistry.getDiagramAccess().getViewKind(diagram);
            if (UmlMarkRegistry.rootElementRelation.equals(markKind))
                return ToolAccessRegistry.getDiagramAccess().getRootElement(diagram);
            if (UmlMarkRegistry.stylesheetProperty.equals(markKind))
                return ToolAccessRegistry.getDiagramAccess().getStyleSheet(diagram);
        }
        if (diagram instanceof NamedPair) {
            if (UmlMarkRegistry.nameProperty.equals(markKind))
                return ((NamedPair) diagram).getName();
        }
        // For a mark kind tied to an EMF structural feature, the value is read reflectively with
        // eGet; an exception, for instance when the element's class lacks that feature, drops to
        // the checks below.
        if (markKind instanceof ItemMarkKind) {
            try {
                return diagram.eGet(((ItemMarkKind) markKind).getStructuralFeature());
            }
            // Falls back to the handling below.
            catch (Exception e) {} 
        }
        // A standard mark no rule answered is undefined for this element; only non-standard marks
        // are looked up in stereotypes.
        if (markKind.isStandard())
            throw new UndefinedPropertyException(diagram, markKind);
        return getStereotypeMarkValue(diagram, markKind);
    }

    /**
     * Builds the qualified path of the element's owners, joined with "::" and excluding the
     * element itself: a class C in package P of model M gives "M::P", and a root element gives
     * empty text.
     */
    private static String getElementPath(EModelElement modelElement) {
        EModelElement parent = getParentElement(modelElement);
        return buildElementPath(parent);
    }

    private static String buildElementPath(EModelElement parent) {
        if (parent == null)
            return "";
        EModelElement ancestor = getParentElement(parent);
        String ancestors = buildElementPath(ancestor);
        // An ancestor whose own path is empty contributes just its name, so no leading "::"
        // appears.
        return !ancestors.isEmpty() ? new StringBuilder(ancestors).append("::").append(getElementName(parent)).toString() : getElementName(parent);
    }

    private static Object getAttributeDefaultMap(Type type) {
        if (type instanceof Stereotype)
            return null;
        if (type instanceof org.eclipse.uml2.uml.Class) {
            Map map = new HashMap();
            org.eclipse.uml2.uml.Class umlClass = (org.eclipse.uml2.uml.Class) type;
            Iterator iterator = umlClass.getAllAttributes().iterator();
            while (iterator.hasNext()) {
                Property property = (Property) iterator.next();
                map.put(property.getName(), unwrapInstances(property.getDefaultValue()));
            }
            return map;
        }
        return null;
    }

    /**
     * Reads a non-standard mark from a stereotype applied in the mark's category. The first
     * applied stereotype that defines the mark decides, and a RuntimeException while reading it
     * becomes UndefinedPropertyException for that stereotype. When no applied stereotype defines
     * it, the exception explains why: no applicable stereotype gives MissingStereotypeException,
     * an applicable but unapplied one defining it gives UnavailablePropertyException, otherwise
     * UndefinedPropertyException, naming the stereotype when exactly one is applicable.
     */
    private static Object getStereotypeMarkValue(EModelElement diagram, MarkKind markKind) {
        // A dotted mark name addresses an attribute of a composite tagged value:
        // [propertyName].[attributeName]
        String category = markKind.getCategory();
        String name = markKind.getName();

        Element element = (Element) diagram;
        int dotIndex = name.indexOf(".");
        Set applied = ToolAccessRegistry.getUnsafeModelAccess().getAppliedStereotypes(element, category);
        Iterator iterator = applied.iterator();
        while (iterator.hasNext()) {
            Stereotype maybeStereotype = (Stereotype) iterator.next();
            Property property = StereotypeUtil.findProperty(maybeStereotype, markKind);
            if (property == null)
                continue;
            try {
                // A name without a dot, or one starting with a dot, is read whole, so "owner" and
                // ".owner" both use the full name.
                if (dotIndex < 1) {
                    Object theValue = element.getValue(maybeStereotype, name);
                    if (theValue == null)
                        return null;
                    // Stereotype applications and other EObjects that are not model elements are
                    // mapped to their base element through UMLUtil.getBaseElement.
                    if (theValue instanceof EModelElement)
                        return theValue;
                    if (theValue instanceof EObject)
                        return UMLUtil.getBaseElement((EObject) theValue);
                    if (theValue instanceof List) {
                        // For composites, the first row holds the attribute names and each
                        // following row the values of one entry.
                        if (MarkType.COMPOSITE.equals(markKind.getType())) {
                            // Example: composite mark "limits" of a class with attributes min and
                            // max, holding two entries, gives [[min, max], [v0min, v0max], [v1min,
                            // v1max]], each value read as the tagged value "limits[0]::min",
                            // "limits[0]::max" and so on. The list entries are only counted; their
                            // values come from those tagged-value paths.
                            List inner = ((org.eclipse.uml2.uml.Class) property.getType()).getAllAttributes();
                            List attributes = new ArrayList();
                            Object[] names = new Object[inner.size()];
                            int index = 0;
                            Iterator instances = inner.iterator();
                            while (instances.hasNext()) {
                                Property attribute = (Property) instances.next();
                                names[index] = attribute.getName();
                                index++;
                            }
                            attributes.add(names);
                            int rowIndex = 0;
                            List maybeList = (List) theValue;
                            Iterator elemIterator = maybeList.iterator();
                            while (elemIterator.hasNext()) {
                                elemIterator.next();
                                Object[] contentInner = new Object[inner.size()];
                                int colIndex = 0;
                                Iterator descriptionIterator = inner.iterator();
                                while (descriptionIterator.hasNext()) {
                                    Property attribute = (Property) descriptionIterator.next();
                                    String markName = new StringBuilder(name).append("[").append(Integer.toString(rowIndex)).append("]::").append(attribute.getName()).toString();
                                    Object value = UMLUtil.getTaggedValue(element, maybeStereotype.getQualifiedName(), markName);
                                    contentInner[colIndex] = value;
                                    colIndex++;
                                }
                                attributes.add(contentInner);
                                rowIndex++;
                            }
                            return attributes;
                        }
                        // Non-composite lists are rebuilt: enum literals and handled model
                        // elements are kept, unhandled model elements and other EObjects are
                        // replaced by their base element when there is one, nulls are dropped and
                        // any other value is kept as it is.
                        List resultList = new ArrayList();
                        List instances = (List) theValue;
                        Iterator instanceElems = instances.iterator();
                        while (instanceElems.hasNext()) {
                            Object instance = instanceElems.next();
                            if (instance instanceof EEnumLiteral)
                                // Stereotype defines a list of an enum type;
                                resultList.add(instance);
                            else if (instance instanceof EModelElement) {
                                ItemKind itemKind = ModelElementAccess.getItemKind((EModelElement) instance);
                                if (!ItemKind.UNHANDLED_ITEM.equals(itemKind))
                                    resultList.add(instance);
                                else {
                                    Object maybeIllegalElem = UMLUtil.getBaseElement((EObject) instance);
                                    if (maybeIllegalElem != null)
                                        resultList.add(maybeIllegalElem);
                                    continue;
                                }
                            }
                            else if (instance instanceof EObject) {
                                Object maybeElement = UMLUtil.getBaseElement((EObject) instance);
                                if (maybeElement != null)
                                    resultList.add(maybeElement);
                            } else if (instance != null)
                                resultList.add(instance);
                        }
                        return resultList;
                    }
                    return theValue;
                } else {
                    // A dotted name addresses one attribute of a composite value: "range.min"
                    // reads attribute min of the value held in stereotype property range.
                    String subName = name.substring(0, dotIndex);
                    String attributeName = name.substring(dotIndex + 1);
                    return getTaggedDynamicValue(element, maybeStereotype, subName, attributeName);
                }
            } 
            catch (RuntimeException ex) {
                throw new UndefinedPropertyException(maybeStereotype, diagram, markKind);
            }
        }
        // No applied stereotype defines the mark, so the applicable ones decide which exception is
        // thrown.
        Set allStereotypes = ToolAccessRegistry.getUnsafeModelAccess().getApplicableStereotypes(element, category);
        if (allStereotypes.isEmpty())
            throw new MissingStereotypeException(diagram, markKind);
        iterator = allStereotypes.iterator();
        while (iterator.hasNext()) {
            Stereotype next = (Stereotype) iterator.next();
            Property property = StereotypeUtil.findProperty(next, markKind);
            if (property != null)
                throw new UnavailablePropertyException(next, diagram, markKind);
        }
        if (allStereotypes.size() == 1)
            throw new UndefinedPropertyException((Stereotype) allStereotypes.iterator().next(), diagram, markKind);
        throw new UndefinedPropertyException(diagram, markKind);
    }

    /**
     * Empty text for an empty list, otherwise the first entry cast to String.
     */
    private static String getFirstString(EList list) {
        if (list.size() > 0)
            return (String) list.iterator().next();
        return "";
    }
    
    /**
     * Reads the categoryName detail of the stereotype's uml2.extensions annotation; a missing
     * annotation or a non-string detail gives empty text.
     */
    private static String getCategoryName(Stereotype stereotype) {
        EAnnotation eAnnotation = stereotype.getEAnnotation("uml2.extensions");
        Object value = null;
        if(eAnnotation != null && eAnnotation.getDetails() != null) {
            value = eAnnotation.getDetails().get("categoryName");
            if(value instanceof String)
                return (String) value;
        }
        return "";
    }


    /**
     * Renders a value specification as text: null gives empty text, an unlimited natural of -1
     * gives "*" and other numbers their decimal form, e.g. 5 gives "5". Computable specifications
     * use stringValue, opaque expressions their first body or empty text, and anything else empty
     * text.
     */
    private static String valueSpecificationToString(ValueSpecification specification) {
        if (specification == null)
            return "";
        if(specification instanceof LiteralUnlimitedNatural) {
            LiteralUnlimitedNatural unlimited = (LiteralUnlimitedNatural)specification;
            if(unlimited.getValue() == -1)
                return "*"; 
            return Integer.toString(unlimited.getValue());
        }
        if(specification instanceof LiteralInteger) {
            LiteralInteger literal = (LiteralInteger) specification;
            return Integer.toString(literal.getValue()); 
        }
                
        if(specification.isComputable()) { // May be integer or boolean, not only String.
            return specification.stringValue();
        }
        if (specification instanceof OpaqueExpression) {
            List bodies = ((OpaqueExpression) specification).getBodies();
            if (bodies.isEmpty())
                return "";
            return (String) bodies.get(0);
        }
        return "";
    }

    /**
     * A missing bound reads as "1", the UML default for both lower and upper multiplicity.
     */
    private static String valueOrDefault(ValueSpecification specification) {
        if (specification == null)
            return "1";
        return valueSpecificationToString(specification);
    }
    
    /**
     * Reads one attribute of a composite tagged value held as a dynamic EObject. The stereotype
     * attribute named subName gives the class type, and the position of attributeName in that
     * class's getAllAttributes is passed to dynamicGet. Example: a type with attributes [min, max,
     * step] and attributeName "max" reads feature 1. A value that is not a DynamicEObjectImpl, or
     * names that match nothing, give null.
     */
    private static Object getTaggedDynamicValue(Element element, Stereotype stereotype, String subName, String attributeName) {
        Object value =  element.getValue(stereotype, subName);
        if (value instanceof DynamicEObjectImpl) {
            DynamicEObjectImpl dynamic = (DynamicEObjectImpl) value;
            // Find the stereotype property by name, then the attribute of its type; the attribute index is the dynamic feature id.
            EList eList = stereotype.getAllAttributes();
            Iterator iterator = eList.iterator();
            while (iterator.hasNext()) {
                Property attrProperty = (Property) iterator.next();
                Type attrType = attrProperty.getType();
                String name = attrProperty.getName();
                if (!name.equals(subName))
                    continue;
                // The cast requires the matching stereotype attribute's type to be a Class.
                org.eclipse.uml2.uml.Class clazz =  (org.eclipse.uml2.uml.Class) attrType; 
                List allAttributes = clazz.getAllAttributes();
                Iterator innerIterator = allAttributes.iterator();
                while (innerIterator.hasNext()) {
                    Property dynamicProperty = (Property) innerIterator.next();
                    if (!dynamicProperty.getName().equals(attributeName))
                        continue;
                    int featureID = allAttributes.indexOf(dynamicProperty);
                    return dynamic.dynamicGet(featureID);
                }
            }
            return null;
        }
        return null;
    }
        
    /**
     * Display text with collection entries joined by ", "; null gives empty text.
     */
    public static String toDisplayString(Object object) {
        return toDisplayText(object, null, ", ");
    }

    /**
     * convertToText can itself give null, for example when a named element's name mark resolves to
     * null, so null is turned into empty text and every caller gets a string.
     */
    static String toDisplayText(Object object, MarkKind markKind, String seperator) {
        String text = convertToText(object, markKind, seperator);
        if (text == null)
            return "";
        return text;
    }

    /**
     * Converts a mark value to text by type. Literal and instance value specifications are
     * EModelElements too, so they are handled before the generic EModelElement branch, which would
     * render them by name or toString instead. Collections recurse through toDisplayText with the
     * separator between entries, e.g. classes A and B with ", " give "A, B". Anything unmatched
     * uses toString.
     */
    private static String convertToText(Object object, MarkKind markKind, String seperator) {
        if (object == null)
            return "";
        if (object instanceof String) {
            return (String) object;
        }
        if (object instanceof TextValue) {
            return ((TextValue) object).getText();
        }
        if (object instanceof VisibilityKind) {
            return ((VisibilityKind) object).getName();
        }
        if (object instanceof AggregationKind) {
            return ((AggregationKind) object).getName();
        }
        if (object instanceof ParameterDirectionKind) {
            return ((ParameterDirectionKind) object).getName();
        }
        if (object instanceof ParameterEffectKind) {
            return ((ParameterEffectKind) object).getName();
        }
        if (object instanceof CallConcurrencyKind) {
            return ((CallConcurrencyKind) object).getName();
        }  
        if (object instanceof PseudostateKind) {
            return ((PseudostateKind) object).getName();
        }  
        if (object instanceof TransitionKind) {
            return ((TransitionKind) object).getName();
        }
        if (object instanceof MessageKind) {
            return ((MessageKind) object).getName();
        } 
        if (object instanceof MessageSort) {
            return ((MessageSort) object).getName();
        } 
        if (object instanceof ConnectorKind) {
            return ((ConnectorKind) object).getName();
        } 
        if (object instanceof ObjectNodeOrderingKind) {
            return ((ObjectNodeOrderingKind) object).getName();
        } 
        if (object instanceof Boolean) {
            return ((Boolean) object).toString();
        }
        if (object instanceof Integer) {
            return ((Integer) object).toString();
        }
        if (object instanceof LiteralNull) {
            return "";
        }
        if (object instanceof LiteralInteger) {
            return String.valueOf(((LiteralInteger) object).integerValue());
        }
        if (object instanceof LiteralBoolean) {
            return String.valueOf(((LiteralBoolean) object).booleanValue());
        }
        if (object instanceof LiteralUnlimitedNatural) {
            return String.valueOf(((LiteralUnlimitedNatural) object).getValue());
        }
        if (object instanceof Expression) {
            return "";
        }
        if (object instanceof PrimitiveType) {
            return ((PrimitiveType) object).getName();
        }
        if (object instanceof EnumerationLiteral) {
            return ((EnumerationLiteral) object).getName();
        }
        if (object instanceof OpaqueExpression) {
            return ((OpaqueExpression) object).stringValue();
        }
        // A stereotype is shown qualified by its profile, as Profile::Stereotype.
        if (object instanceof Stereotype) {
            Stereotype stereotype = (Stereotype) object;
            Profile profile = stereotype.getProfile();
            return new StringBuilder(String.valueOf(profile.getName())).append("::").append(stereotype.getName()).toString();
        } 
        if (object instanceof InstanceValue) {
            return ((InstanceValue) object).getInstance().getName();
        }
        if (object instanceof EEnumLiteral) {
            return ((EEnumLiteral) object).getName();
        }
        
        
        // With an instance-typed mark, the text red is shown as "red" with quotes; with no mark or
        // another mark type it is shown bare.
        if (object instanceof LiteralString) {
            if (markKind == null)
                return String.valueOf(((LiteralString) object).stringValue());
            if (MarkType.INSTANCE.equals(markKind.getType()))
                return new StringBuilder("\"").append(String.valueOf(((LiteralString) object).stringValue())).append("\"").toString();
            return String.valueOf(((LiteralString) object).stringValue());
        }
        if (object instanceof EModelElement) {
            if (object instanceof NamedPair)
                return ((NamedPair) object).getName();
            
            // Only elements of a known item kind are rendered by name or diagram name; a known
            // kind that is neither gives empty text, and an unknown kind falls back to toString.
            ItemKind itemKind = getItemKind((EModelElement) object);
            Set validKinds = ItemKind.getAllItemKinds();
            if (validKinds.contains(itemKind)) {
                if (object instanceof NamedElement) {
                    NamedElement namedElement = (NamedElement) object;
                    // An unnamed proxy that EMF has not resolved is shown as [Unloaded] instead of
                    // an empty name.
                    if (namedElement.getName() == null) {
                        if (namedElement.eIsProxy()) {
                            if (namedElement instanceof InternalEObject)
                                return "[Unloaded]";
                        }
                    }
                    return (String) getMarkValue (namedElement, UmlMarkRegistry.nameProperty);
                }
                if (object instanceof Diagram) {
                    Diagram diagram = (Diagram) object;
                    return diagram.getName();
                }
                return "";
            }
            return ((EModelElement) object).toString();
        }
        if (object instanceof Collection) {
            StringBuilder sb = new StringBuilder();
            String string = "";
            Iterator iterator = ((Collection) object).iterator();
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                // The separator goes before every entry except the first.
                sb.append(new StringBuilder(string).append(toDisplayText(obj, markKind, seperator)).toString());
                string = seperator;
            }
            return sb.toString();
        }
        return object.toString();
    }

    /**
     * Lenient conversion: Boolean and LiteralBoolean pass their value, a string is true only for
     * "true" in any letter case, and anything else, null included, is false.
     */
    static Boolean toBoolean(Object value) {
        if (value instanceof Boolean)
            return (Boolean) value;
        if (value instanceof LiteralBoolean)
            return ((LiteralBoolean) value).isValue();
        if (value instanceof String)
            return Boolean.valueOf((String) value);
        return false;
    }

    /**
     * Climbs parents until an element of the MODEL item kind; no such ancestor gives null.
     */
    private static Model findOwningModel(EModelElement element) {
        if (element == null)
            return null;
        if (UmlItemKinds.MODEL.equals(getItemKind(element)))
            return (Model) element;
        return findOwningModel(getParentElement(element));
    }

    /**
     * The accessor's kind wins; otherwise the UML type decides. Subtypes are tested before
     * supertypes so the most specific kind is chosen: CommunicationPath and Extension before
     * Association, DeploymentSpecification before Artifact, ExecutionEnvironment and Device before
     * Node, ProtocolStateMachine before StateMachine, Stereotype before Class. A Classifier
     * matching none of its group is UNHANDLED_ITEM without trying later checks.
     */
    public static ItemKind getItemKind(EModelElement element) {
        ItemKind itemKind = ToolAccessRegistry.getModelAccessor().getItemKind(element);
        if (itemKind != null)
            return itemKind;
        if (element instanceof Classifier) {
            if (element instanceof Activity) {
                return UmlItemKinds.ACTIVITY;
            }
            if (element instanceof Actor) {
                return UmlItemKinds.ACTOR;
            }
            if (element instanceof CommunicationPath) {
                return UmlItemKinds.COMMUNICATION_PATH;
            }
            if (element instanceof Extension) {
                return UmlItemKinds.EXTENSION;
            }
            if (element instanceof Association) {
                return UmlItemKinds.ASSOCIATION;
            }
            if (element instanceof DeploymentSpecification) {
                return UmlItemKinds.DEPLOYMENT_SPECIFICATION;
            }
            if (element instanceof Artifact) {
                return UmlItemKinds.ARTIFACT;
            }
            if (element instanceof Collaboration) {
                return UmlItemKinds.COLLABORATION;
            }
            if (element instanceof Enumeration) {
                return UmlItemKinds.ENUMERATION;
            }
            if (element instanceof Component) {
                return UmlItemKinds.COMPONENT;
            }
            if (element instanceof ExecutionEnvironment) {
                return UmlItemKinds.EXECUTION_ENVIRONMENT;
            }
            if (element instanceof Device) {
                return UmlItemKinds.DEVICE;
            }
            if (element instanceof Interface) {
                return UmlItemKinds.INTERFACE;
            }
            if (element instanceof Node) {
                return UmlItemKinds.NODE;
            }
            if (element instanceof Signal) {
                return UmlItemKinds.SIGNAL;
            }
            if (element instanceof PrimitiveType) {
                return UmlItemKinds.PRIMITIVE_TYPE;
            }
            if (element instanceof DataType) {
                return UmlItemKinds.DATA_TYPE;
            }
            if (element instanceof UseCase) {
                return UmlItemKinds.USE_CASE;
            }
            if (element instanceof ProtocolStateMachine) {
                return UmlItemKinds.PROTOCOL_STATE_MACHINE;
            }
            if (element instanceof StateMachine) {
                return UmlItemKinds.STATE_MACHINE;
            }
            if (element instanceof Interaction) {
                return UmlItemKinds.INTERACTION;
            }
            if (element instanceof OpaqueBehavior) {
                return UmlItemKinds.OPAQUE_BEHAVIOR;
            }
            if (element instanceof Stereotype) {
                return UmlItemKinds.STEREOTYPE;
            }
            if (element instanceof org.eclipse.uml2.uml.Class) {
                return UmlItemKinds.CLASS;
            }
            if (element instanceof InformationItem) {
                return UmlItemKinds.INFORMATION_ITEM;
            }
            return ItemKind.UNHANDLED_ITEM;
        }
        // Relations follow the same rule: InterfaceRealization, ComponentRealization and
        // Substitution before Realization, Realization and Manifestation before Abstraction, and
        // all of these plus Deployment and Usage before plain Dependency; an unmatched
        // DirectedRelationship is unhandled.
        if (element instanceof DirectedRelationship) {
            if (element instanceof Deployment) {
                return UmlItemKinds.DEPLOYMENT;
            }
            if (element instanceof Extend) {
                return UmlItemKinds.EXTEND;
            }
            if (element instanceof Substitution) {
                return UmlItemKinds.SUBSTITUTION;
            }
            if (element instanceof InterfaceRealization) {
                return UmlItemKinds.INTERFACE_REALIZATION;
            }
            if (element instanceof ComponentRealization) {
                return UmlItemKinds.COMPONENT_REALIZATION;
            }
            if (element instanceof Realization) {
                return UmlItemKinds.REALIZATION;
            }
            if (element instanceof Generalization) {
                return UmlItemKinds.GENERALIZATION;
            }
            if (element instanceof Include) {
                return UmlItemKinds.INCLUDE;
            }
            if (element instanceof PackageImport) {
                return UmlItemKinds.PACKAGE_IMPORT;
            }
            if (element instanceof PackageMerge) {
                return UmlItemKinds.PACKAGE_MERGE;
            }
            if (element instanceof Usage) {
                return UmlItemKinds.USAGE;
            }
            if (element instanceof Manifestation) {
                return UmlItemKinds.MANIFESTATION;
            }
            if (element instanceof ElementImport) {
                return UmlItemKinds.ELEMENT_IMPORT;
            }
            if (element instanceof Abstraction) {
                return UmlItemKinds.ABSTRACTION;
            }
            if (element instanceof Dependency) {
                return UmlItemKinds.DEPENDENCY;
            }
            if (element instanceof TemplateBinding) {
                return UmlItemKinds.TEMPLATE_BINDING;
            }
            if(element instanceof InformationFlow) {
                return UmlItemKinds.INFORMATION_FLOW;
            }
            if(element instanceof ProtocolConformance) {
                return UmlItemKinds.PROTOCOL_CONFORMANCE;
            }
            return ItemKind.UNHANDLED_ITEM;
        }
        if (element instanceof Port) {
            return UmlItemKinds.PORT; // port is also property
        }
        if (element instanceof ExtensionEnd) {
            return UmlItemKinds.EXTENSION_END; // extension end is also property
        }
        // A property with an association is an association end; one without is an attribute.
        if (element instanceof Property) {
            if (((Property) element).getAssociation() == null)
                return UmlItemKinds.ATTRIBUTE;
            return UmlItemKinds.ASSOCIATION_END;
        }
        if (element instanceof CollaborationUse) {
            return UmlItemKinds.COLLABORATION_USE;
        }
        if (element instanceof CombinedFragment) {
            return UmlItemKinds.COMBINED_FRAGMENT;
        }
        if (element instanceof Gate) {
            return UmlItemKinds.GATE;
        }
        if (element instanceof InteractionUse) {
            return UmlItemKinds.INTERACTION_USE;
        }
        if (element instanceof EnumerationLiteral) {
            return UmlItemKinds.ENUMERATION_LITERAL;
        }
        if (element instanceof ExtensionPoint) {
            return UmlItemKinds.EXTENSION_POINT;
        }
        if (element instanceof InstanceSpecification) {
            return UmlItemKinds.INSTANCE_SPECIFICATION;
        }
        if (element instanceof Operation) {
            return UmlItemKinds.OPERATION; // operation is BehavioralFeature
        }
        if (element instanceof Reception) {
            return UmlItemKinds.RECEPTION; // Reception is also BehavioralFeature
        }
        if (element instanceof Model) {
            return UmlItemKinds.MODEL;
        }
        if (element instanceof Profile) {
            return UmlItemKinds.PROFILE;
        }
        if (element instanceof org.eclipse.uml2.uml.Package) {
            return UmlItemKinds.PACKAGE;
        }
        if (element instanceof Parameter) {
            return UmlItemKinds.PARAMETER;
        }
        // Pin is an ObjectNode, so testing it before the ActivityNode group gives PIN rather than
        // OBJECT_NODE.
        if (element instanceof Pin) {
            return UmlItemKinds.PIN;
        }
        if (element instanceof TemplateParameter) {
            return UmlItemKinds.TEMPLATE_PARAMETER;
        }
        if (element instanceof TemplateSignature) {
            return UmlItemKinds.TEMPLATE_SIGNATURE;
        }
        if (element instanceof Slot) {
            return UmlItemKinds.SLOT;
        }
        if (element instanceof Region) {
            return UmlItemKinds.REGION;
        }
        // FinalState is tested before State, and ProtocolTransition before Transition, for the
        // same reason.
        if (element instanceof FinalState) {
            return UmlItemKinds.FINAL_STATE;
        }
        if (element instanceof State) {
            return UmlItemKinds.STATE;
        }
        if (element instanceof Pseudostate) {
            return UmlItemKinds.PSEUDO_STATE;
        }
        if (element instanceof ProtocolTransition) {
            return UmlItemKinds.PROTOCOL_TRANSITION;
        }
        if (element instanceof Transition) {
            return UmlItemKinds.TRANSITION;
        }
        if (element instanceof ActivityNode) {
            if (element instanceof StructuredActivityNode) {
                return UmlItemKinds.STRUCTURED_ACTIVITY_NODE;
            }
            if (element instanceof Action) {
                return UmlItemKinds.ACTION;
            }
            if (element instanceof ControlNode) {
                return UmlItemKinds.CONTROL_NODE;
            }
            if (element instanceof ObjectNode) {
                return UmlItemKinds.OBJECT_NODE;
            }
            return ItemKind.UNHANDLED_ITEM;
        }
        if (element instanceof ControlFlow) {
            return UmlItemKinds.CONTROL_FLOW;
        }
        if (element instanceof ObjectFlow) {
            return UmlItemKinds.OBJECT_FLOW;
        }
        if (element instanceof Trigger) {
            return UmlItemKinds.TRIGGER;
        }
        // A constraint owned by a transition is a guard; other constraints are handled at the end
        // of the chain.
        if (element instanceof Constraint  && ((Constraint)element).getOwner() instanceof Transition) {
            return UmlItemKinds.GUARD;
        }
        if (element instanceof Lifeline) {
            return UmlItemKinds.LIFELINE;
        }
        if (element instanceof Message) {
            return UmlItemKinds.MESSAGE;
        }
        if (element instanceof ActivityPartition) {
            return UmlItemKinds.ACTIVITY_PARTITION;
        }
        if (element instanceof Connector) {
            return UmlItemKinds.CONNECTOR;
        }
        if (element instanceof ConnectorEnd) {
            return UmlItemKinds.CONNECTOR_END;
        }
        if (element instanceof CallEvent) {
            return UmlItemKinds.CALL_EVENT;
        }
        if (element instanceof ConnectionPointReference) {
            return UmlItemKinds.CONNECTION_POINT_REFERENCE;
        }
        // A constraint named exactly MetaModelAgent is unhandled, which removeEmptyMarked and the
        // removal walks then skip.
        if(element instanceof Constraint) {
            if(METAMODEL_AGENT_NAME.equals(((Constraint)element).getName()))
                return ItemKind.UNHANDLED_ITEM;
            return UmlItemKinds.CONSTRAINT;
        }
        // Anything left is a diagram kind when diagram access recognizes it, otherwise unhandled.
        if (ToolAccessRegistry.getDiagramAccess().isDiagram(element)) {
            return ToolAccessRegistry.getDiagramAccess().getDiagramKind(element);
        }
        return ItemKind.UNHANDLED_ITEM;
    }

    /**
     * At load time the model decides: the element counts as constrained when the first
     * validation-suppressing constraint of its owning namespace lists it. Otherwise
     * ModelElementTracker's record is used.
     */
    static boolean isConstrainedElement(EModelElement element, boolean onLoad) {
        
        if (onLoad) {
            Namespace namespace = getOwningNamespace(element);
            if (namespace == null)
                return false;
            Constraint constraint = findValidationConstraint(namespace);
            if (constraint == null)
                return false;
            EList constrainedElements = constraint.getConstrainedElements();
            return constrainedElements.contains(element);
        }
        return ModelElementTracker.isTracked(element);
    }

    /**
     * Returns the element itself when it is a namespace, otherwise the nearest namespace among its
     * owners; null when none is found.
     */
    static Namespace getOwningNamespace(EModelElement element) {
        if (element instanceof Namespace) {
            return (Namespace) element;
        }
        if (element instanceof Element) {
            Element owner = ((Element) element).getOwner();
            if (owner instanceof Namespace)
                return (Namespace) owner;
            return getOwningNamespace(owner);
        }
        return null;
    }

    /**
     * Returns the first owned constraint, in owned-element order, that suppresses validation;
     * later ones are not looked at.
     */
    static Constraint findValidationConstraint(Namespace namespace) {
        Iterator iterator = namespace.getOwnedElements().iterator();
        while (iterator.hasNext()) {
            Element next = (Element) iterator.next();
            if (next instanceof Constraint) {
                Constraint constraint = (Constraint) next;
                if(isValidationSuppressed(constraint))
                    return constraint;
            }
        }
        return null;
    }
    
    /**
     * Both conditions must hold: the label is MetaModelAgent in any letter case, and the
     * specification is an opaque expression with a body entry exactly equal to
     * SUPPRESS_VALIDATION_TAG.
     */
    private static boolean isValidationSuppressed(Constraint constraint) {
        String label = constraint.getLabel();
        boolean metamodelAgent = "MetaModelAgent".equalsIgnoreCase(label);
        if (!metamodelAgent)
            return false;
        ValueSpecification specification = constraint.getSpecification();
        if (specification instanceof OpaqueExpression) {
            EList bodies = ((OpaqueExpression) specification).getBodies();
            Iterator iterator2 = bodies.iterator();
            while (iterator2.hasNext()) {
                String entryTag = (String) iterator2.next();
                if (SUPPRESS_VALIDATION_TAG.equals(entryTag))
                    return true;
            }
        }
        return false;
    }
    
    /**
     * Tests whether a default value fits a type. An instance specification fits a classifier when
     * one of its classifiers is a subtype of it; for an enumeration literal the test runs the
     * other way, the type must be a subtype of the literal's classifier. Opaque expressions always
     * fit. Other value specifications and strings are checked as text by valueMatchesType, and
     * other objects never fit.
     */
    static boolean matchesValue(Object obj, EModelElement element) {
        if (obj instanceof InstanceSpecification && element instanceof Classifier) {
            InstanceSpecification defaultValue = (InstanceSpecification) obj;
            List classifiers = defaultValue.getClassifiers();
            Iterator iterator = classifiers.iterator();
            while (iterator.hasNext()) {
                Classifier classifier = (Classifier) iterator.next();
                if (obj instanceof EnumerationLiteral) {
                    if (isSubtypeOf((Type)element, classifier))
                        return true;
                }
                else if (isSubtypeOf(classifier, (Type)element))
                    return true;
            }
            return false;
        }
        if (obj instanceof OpaqueExpression)
            return true;
        if (obj instanceof ValueSpecification) {
            String defaultValue = toDisplayString(obj);
            return valueMatchesType(element, defaultValue);
        }
        if (obj instanceof String) {
            String defaultValue = (String) obj;
            return valueMatchesType(element, defaultValue);
        }
        return false;
    }

    /**
     * Checks text against a primitive type by name: String needs non-empty text, Integer must
     * parse as int, Boolean must be true or false in any case, UnlimitedNatural must be "*" or an
     * int of at least -1, so "-1" passes and "-2" fails. Other types, including primitives with
     * other names, fit any non-empty text when getPrimitiveInfo finds info for them.
     */
    private static boolean valueMatchesType(EModelElement element, String defaultValue) {
        if (element instanceof PrimitiveType) {
            PrimitiveType primitiveType = (PrimitiveType) element;
            String name = primitiveType.getName();
            if ("String".equals(name))
                return !"".equals(defaultValue);
            if ("Integer".equals(name)) {
                try {
                    Integer.parseInt(defaultValue);
                    return true;
                } catch (NumberFormatException e) {
                    return false;
                }
            }
            if ("Boolean".equals(name))
                return "true".equalsIgnoreCase(defaultValue) || "false".equalsIgnoreCase(defaultValue);
            if ("UnlimitedNatural".equals(name)) {
                try {
                    // "*" and -1 both stand for the unbounded value.
                    return "*".equals(defaultValue) || Integer.parseInt(defaultValue) >= -1;
                } catch (NumberFormatException e) {
                    return false;
                }
            }
        }
        
        DataTypeInfo lookForDefaultValueCompatibility = getPrimitiveInfo(element);
        if (lookForDefaultValueCompatibility != null && !"".equals(defaultValue)) {
            return true;
        }
        return false;
    }
    
    /**
     * Walks generalizations and realizations from guard towards type. Targets accumulate across
     * guard's owned elements, and each step checks the whole accumulated set before recursing into
     * every member. Example: A specializes B, which owns an interface realization of C, so
     * isSubtypeOf(A, C) is true through B.
     */
    private static boolean isSubtypeOf(Type guard, Type type) {
        if (guard.equals(type))
            return true;
        List elems = guard.getOwnedElements();
        Set targets = new HashSet();
        Iterator iterator = elems.iterator();
        while (iterator.hasNext()) {
            EModelElement modelElement = (EModelElement) iterator.next();
            if(modelElement instanceof Generalization) 
                targets.add(((Generalization)modelElement).getGeneral());
            else if(modelElement instanceof Realization)
                targets.addAll(((Realization)modelElement).getTargets());
            if(targets.contains(type))
                return true;
            Iterator iterator2 = targets.iterator();
            while (iterator2.hasNext()) {
                EModelElement next = (EModelElement) iterator2.next();
                if (isSubtypeOf((Type) next, type))
                    return true;
            }
        }
        return false;
    }

    /**
     * Collects every element reachable from element through getAllRelatedElements, with
     * inheritance when init is true, then drops real-time excluded elements. The set is presized
     * for large models.
     */
    static Set collectReachable(EModelElement element, Boolean init) {
        Set accepted = new HashSet(10000);
        collectReachableInto(new Stack(), accepted, element, init);
        if(RealTimeSupportSettings.isRealTimeSupportEnabled()) {
            Iterator it = accepted.iterator();
            while (it.hasNext()) {
                EModelElement e = (EModelElement) it.next();
                if(TypeMarkWriter.isExcludedElement(e)) {
                    it.remove();
                }
            }
        }
        return accepted;
    }
    

    /**
     * Depth-first step: related elements join accepted before recursion, and each is visited
     * unless it is on the stack of the current path, so elements reachable by several paths are
     * visited more than once. An exception in a subtree is swallowed, and the pop after the catch
     * keeps the stack balanced even then.
     */
    private static void collectReachableInto(Stack stack, Set accepted, EModelElement nextElement, Boolean init) {
        stack.push(nextElement);
        Set relatedElements = getAllRelatedElements(nextElement, init);
        accepted.addAll(relatedElements);
        try {
            relatedElements.addAll(getEmptySet(nextElement));
            Iterator iterator = relatedElements.iterator();
            while (iterator.hasNext()) {
                EModelElement element = (EModelElement) iterator.next();
                if(stack.contains(element))
                    continue;
                collectReachableInto(stack, accepted, element, init);
            }
        }
        catch(Exception e){}
        stack.pop();
    }
    
    /**
     * Icon key: the kind's icon name, suffixed with a modifier when one applies, e.g. icon name
     * attr gives attr_private for a private attribute; association icons take the aggregation of
     * the first shared or composite end. Actions, control nodes, object nodes and pins return
     * their kind text alone. Any exception while reading marks falls back to the plain icon name.
     */
    static String getIconKey(EModelElement element) {
        ItemKind itemKind = getItemKind(element);
        String modifier = "";
        String actionKind = "";
        String iconName = getItemKind(element).getIconName();
        try {
            if (UmlItemKinds.ATTRIBUTE.equals(itemKind)) {
                VisibilityKind visibilityKind = (VisibilityKind) getMarkValue(element, UmlMarkRegistry.visibilityProperty);
                modifier = visibilityKind.getName();
            } else if (UmlItemKinds.PROPERTY.equals(itemKind)) {
                VisibilityKind visibilityKind = (VisibilityKind) getMarkValue(element, UmlMarkRegistry.visibilityProperty);
                modifier = visibilityKind.getName();
            } else if (UmlItemKinds.ASSOCIATION_END.equals(itemKind)) {
                VisibilityKind visibilityKind = (VisibilityKind) getMarkValue(element, UmlMarkRegistry.visibilityProperty);
                modifier = visibilityKind.getName();
            } else if (UmlItemKinds.EXTENSION_END.equals(itemKind)) {
                VisibilityKind visibilityKind = (VisibilityKind) getMarkValue(element, UmlMarkRegistry.visibilityProperty);
                modifier = visibilityKind.getName();
            }
            else if (UmlItemKinds.OPERATION.equals(itemKind)) {
                VisibilityKind visibilityKind = (VisibilityKind) getMarkValue(element, UmlMarkRegistry.visibilityProperty);
                modifier = visibilityKind.getName();
            }
            else if (UmlItemKinds.ASSOCIATION.equals(itemKind)) {
                    Association association = (Association) element; 
                    Iterator ends = association.getMemberEnds().iterator();
                    while (ends.hasNext()) {
                        Property property = (Property) ends.next();
                        if (AggregationKind.COMPOSITE_LITERAL.equals(property.getAggregation())) {
                            modifier = AggregationKind.COMPOSITE_LITERAL.getLiteral();
                            break;
                        }
                        if (AggregationKind.SHARED_LITERAL.equals(property.getAggregation())) {
                            modifier = AggregationKind.SHARED_LITERAL.getLiteral();
                            break;
                        }
                    }
                }
            else if (UmlItemKinds.PARAMETER.equals(itemKind)) {
                    ParameterDirectionKind parameterDirectionKind = (ParameterDirectionKind) getMarkValue(element, UmlMarkRegistry.directionProperty);
                    modifier = parameterDirectionKind.getName();
            }
            else if (UmlItemKinds.PSEUDO_STATE.equals(itemKind)) {
                PseudostateKind pseudostateKind  = (PseudostateKind) getMarkValue(element, UmlMarkRegistry.pseudoStateKindProperty);
                modifier = pseudostateKind.getName();
            }
            else if (UmlItemKinds.TRANSITION.equals(itemKind)) {
                TransitionKind transitionKind = (TransitionKind) getMarkValue(element, UmlMarkRegistry.transitionKindProperty);
                modifier = transitionKind.getName();                   
            }
            else if (UmlItemKinds.ACTION.equals(itemKind)) {
                String actionKindname = (String) getMarkValue(element, UmlMarkRegistry.actionKindProperty);
                actionKind = actionKindname;
            }
            else if (UmlItemKinds.CONTROL_NODE.equals(itemKind)) {
                String controlNodeKind = (String) getMarkValue(element, UmlMarkRegistry.controlNodeKindProperty);
                actionKind = controlNodeKind;
            }
            else if (UmlItemKinds.OBJECT_NODE.equals(itemKind)) {
                String objectNodeKind = (String) getMarkValue(element, UmlMarkRegistry.objectNodeKindProperty);
                actionKind = objectNodeKind;
            }
            else if (UmlItemKinds.PIN.equals(itemKind)) {
                String object = (String) getMarkValue(element, UmlMarkRegistry.pinKindProperty);
                actionKind = object;
            }
           
        }
        catch (Exception e) {  modifier = ""; actionKind = "";}
        if (!modifier.equals("")) {
            return new StringBuilder(String.valueOf(iconName)).append("_").append(modifier).toString();
        }
        // A null kind text gives the plain icon name; empty text reaches the last line, which
        // gives the same name.
        if (actionKind == null)
            return iconName;
        else {
            if (!actionKind.equals("")) {
                return actionKind;
            }
        }
        return getItemKind(element).getIconName();
    }

    /**
     * Concrete public classes in the package, its subpackages and its imported packages that carry
     * a stereotype named after the package or model kind and have no operation named by
     * Keyword.EXTERNAL.
     */
    static Set getPublicClasses(EModelElement element) {
        Set set = new HashSet();
        return collectExposedClasses(element, set);
    }

    /**
     * resolveRequired chooses between the stereotypes whose extension is required for the kind and
     * all stereotypes applicable to it.
     */
    static Set getStereotypesForKind(EModelElement element, ItemKind itemKind, boolean resolveRequired) {
        if(resolveRequired)
            return getRequiredStereotypes(element, itemKind); 
        return findStereotypesOfKind(element, itemKind);
    }
    
    /**
     * Finds stereotypes of the nearest enclosing package's applied profiles that extend the
     * metaclass matching the kind, or any of its generals. The metaclass comes from the meta-model
     * owning the first metaclass extended in those profiles: each class name becomes a kind name
     * and the first compatible one met while iterating is taken. Without such a meta-model the
     * class set and the result are empty; null input gives an empty set.
     */
    private static Set findStereotypesOfKind(EModelElement element, ItemKind stereotypeKind) {
        if(element == null) 
            return new HashSet();
        if (element instanceof org.eclipse.uml2.uml.Package || element instanceof Model) {
            org.eclipse.uml2.uml.Package lookinIn = (org.eclipse.uml2.uml.Package) element;
            org.eclipse.uml2.uml.Class umlClass = null;
            Model metaModel = findProfileModel(lookinIn);
            Set allClasses = collectClasses(metaModel);
            Iterator iterator = allClasses.iterator();
            while (iterator.hasNext()) {
                org.eclipse.uml2.uml.Class next = (org.eclipse.uml2.uml.Class) iterator.next();
                String metaClassantype = next.getName();
                // Lower-cases only the first letter, so StateMachine becomes stateMachine.
                metaClassantype = new StringBuilder(metaClassantype.substring(0, 1).toLowerCase()).append(metaClassantype.substring(1)).toString();
                ItemKind lookin = ItemKind.getItemKind(metaClassantype);
                if (UmlItemKinds.isCompatible(lookin, stereotypeKind)) {
                    umlClass = next;
                    break;
                }
            }
            Set stereotypes = new HashSet();
            if (umlClass != null) {
                Set metaClasses = new HashSet();
                // The metaclass's generals are included, so a stereotype extending a more general
                // metaclass, such as one extending Classifier, also fits a class kind.
                collectGenerals(umlClass, metaClasses);
                metaClasses.add(umlClass);
                List profiles = lookinIn.getAllAppliedProfiles();
                Iterator profileIterator = profiles.iterator();
                while (profileIterator.hasNext()) {
                    Profile next = (Profile) profileIterator.next();
                    Set allStereotypes = collectStereotypes(next);
                    Iterator stereoTypes = allStereotypes.iterator();
                    while (stereoTypes.hasNext()) {
                        Stereotype nextStereotype = (Stereotype) stereoTypes.next();
                        List extendedMetaclasses = nextStereotype.getAllExtendedMetaclasses();
                        Iterator extended = extendedMetaclasses.iterator();
                        while (extended.hasNext()) {
                            org.eclipse.uml2.uml.Class nextClass = (org.eclipse.uml2.uml.Class) extended.next();
                            if (metaClasses.contains(nextClass))
                                stereotypes.add(nextStereotype);
                        }
                    }
                }
            }
            return stereotypes;
        } else
            return findStereotypesOfKind(getParentElement(element), stereotypeKind);
    }

    /**
     * Keeps the applicable stereotypes that have an Extension to a metaclass compatible with the
     * kind and marked required through Extension.isRequired; the metaclass name is lower-cased at
     * its first letter as in findStereotypesOfKind.
     */
    static Set getRequiredStereotypes(EModelElement element, ItemKind stereotypeKind) {
        Set set = new HashSet();
        Set applicableStereotypes = findStereotypesOfKind(element, stereotypeKind);
        Iterator iterator = applicableStereotypes.iterator();
        while (iterator.hasNext()) {
            EModelElement eModelElement = (EModelElement) iterator.next();
            Stereotype stereotype = (Stereotype) eModelElement;
            List allProperties = stereotype.getAllAttributes();
            Iterator propertyIterator = allProperties.iterator();
            while (propertyIterator.hasNext()) {
                Property stereotypeProperty = (Property) propertyIterator.next();
                if (stereotypeProperty.getAssociation() instanceof Extension) {
                    Extension extension = (Extension) stereotypeProperty.getAssociation();
                    String extensionMetaClssName = extension.getMetaclass().getName();
                    extensionMetaClssName = new StringBuilder(extensionMetaClssName.substring(0, 1).toLowerCase()).append(extensionMetaClssName.substring(1)).toString();
                    ItemKind metaClassKind = ItemKind.getItemKind(extensionMetaClssName);
                    if (UmlItemKinds.isCompatible(metaClassKind, stereotypeKind)&& extension.isRequired())
                        set.add(eModelElement);
                }
            }
        }
        return set;
    }

    /**
     * Gathers classes owned at any depth, descending into both packages and classes; null gives an
     * empty set.
     */
    private static Set collectClasses(Element element) {
        Set set = new HashSet();
        if (element != null) {
            Iterator iterator = element.getOwnedElements().iterator();
            while (iterator.hasNext()) {
                Element next = (Element) iterator.next();
                if (next instanceof org.eclipse.uml2.uml.Class) {
                    set.add((org.eclipse.uml2.uml.Class) next);
                    set.addAll(collectClasses(next));
                } else if (next instanceof org.eclipse.uml2.uml.Package) {
                    set.addAll(collectClasses(next));
                }
            }
        }
        return set;
    }

    /**
     * Same walk as collectClasses, collecting stereotypes.
     */
    private static Set collectStereotypes(Element element) {
        Set set = new HashSet();
        if (element != null) {
            Iterator iterator = element.getOwnedElements().iterator();
            while (iterator.hasNext()) {
                Element next = (Element) iterator.next();
                if (next instanceof Stereotype) {
                    set.add((Stereotype) next);
                    set.addAll(collectStereotypes(next));
                } else if (next instanceof org.eclipse.uml2.uml.Package) {
                    set.addAll(collectStereotypes(next));
                }
            }
        }
        return set;
    }

    /**
     * Takes the meta-model from the first applied profile, in getAllAppliedProfiles order, that
     * yields one; none gives null.
     */
    private static Model findProfileModel(org.eclipse.uml2.uml.Package element) {
        List applied = element.getAllAppliedProfiles();
        Iterator profileIterator = applied.iterator();
        while (profileIterator.hasNext()) {
            Profile profile = (Profile) profileIterator.next();
            Model metaModel = findMetaModel(profile);
            if (metaModel != null)
                return metaModel;
        }
        return null;
    }

    /**
     * Depth-first through owned elements and nested packages; the first stereotype with any
     * extended metaclass decides, returning the model of its first extended metaclass.
     */
    private static Model findMetaModel(org.eclipse.uml2.uml.Package element) {
        Iterator iterator = element.getOwnedElements().iterator();
        while (iterator.hasNext()) {
            Element next = (Element) iterator.next();
            if (next instanceof Stereotype) {
                Stereotype stereoType = (Stereotype) next;
                List allExtendedMetaclasses = stereoType.getAllExtendedMetaclasses();
                Iterator extendedIterator = allExtendedMetaclasses.iterator();
                if (extendedIterator.hasNext()) {
                    org.eclipse.uml2.uml.Class nextClass = (org.eclipse.uml2.uml.Class) extendedIterator.next();
                    return nextClass.getModel();
                }
            } else if (next instanceof org.eclipse.uml2.uml.Package) {
                Model model = findMetaModel((org.eclipse.uml2.uml.Package) next);
                if (model != null)
                    return model;
            }
        }
        return null;
    }

    /**
     * processed is shared across the whole walk, so a package reached again through nesting or
     * cyclic imports is skipped with an empty set.
     */
    private static Set collectExposedClasses(EModelElement element, Set processed) {
        Set set = new HashSet();
        if (processed.contains(element))
            return set;
        processed.add(element);
        if (element instanceof org.eclipse.uml2.uml.Package) {
            org.eclipse.uml2.uml.Package pack = (org.eclipse.uml2.uml.Package) element;
            Iterator owned = pack.getOwnedElements().iterator();
            while (owned.hasNext()) {
                Element next = (Element) owned.next();
                if (next instanceof org.eclipse.uml2.uml.Class) {
                    org.eclipse.uml2.uml.Class nextClass = (org.eclipse.uml2.uml.Class) next;
                    // A class qualifies only if concrete, public, stereotyped with a name equal to
                    // the package or model kind value, and without that operation in itself or its
                    // generals.
                    if ((!nextClass.isAbstract()) && VisibilityKind.PUBLIC_LITERAL.equals(nextClass.getVisibility())) {
                        List appliedStereotypes = next.getAppliedStereotypes();
                        Iterator stereotypeIterator = appliedStereotypes.iterator();
                        while (stereotypeIterator.hasNext()) {
                            Stereotype nextStereotype = (Stereotype) stereotypeIterator.next();
                            String name = nextStereotype.getName();
                            if (name.equals(UmlItemKinds.PACKAGE.getValue()) || name.equals(UmlItemKinds.MODEL.getValue())) {
                                if (!hasOperation(nextClass, Keyword.EXTERNAL.getValue(), true))
                                    set.add(next);
                            }
                        }
                    }
                } else if (next instanceof org.eclipse.uml2.uml.Package) {
                    set.addAll(collectExposedClasses(next, processed));
                }
            }
            EList toMerge = pack.getImportedPackages();
            Iterator list = toMerge.iterator();
            while (list.hasNext()) {
                set.addAll(collectExposedClasses((org.eclipse.uml2.uml.Package) list.next(), processed));
            }
        }
        return set;
    }
    
    /**
     * Looks up an owned operation by name only, with null parameter names and types, then searches
     * generals recursively. At the top call any found operation counts; in generals a private one
     * does not. The cast requires every general to be a Class.
     */
    private static boolean hasOperation(org.eclipse.uml2.uml.Class element, String operationName, boolean onlyPublic) {
        Operation operation = element.getOwnedOperation(operationName, null, null);
        if (operation != null) {
            if (onlyPublic) {
                return true;
            }
            if (!VisibilityKind.PRIVATE_LITERAL.equals(operation.getVisibility()))
                return true;
        }
        Iterator iterator = (element).getGenerals().iterator();
        while (iterator.hasNext()) {
            Classifier parent = (Classifier) iterator.next();
            if (hasOperation((org.eclipse.uml2.uml.Class) parent, operationName, false))
                return true;
        }
        return false;
    }


    /**
     * Maps an element through the model accessor's getDiagramOf, the same step resolveMarkValue
     * and getOwnedElementKeys apply.
     */
    static EModelElement resolveElement(EModelElement element) {
        return ToolAccessRegistry.getModelAccessor().getDiagramOf(element);
    }

    /**
     * Turns instance values into their instance specifications. Lists are rebuilt: literal nulls
     * and instance values without an instance are dropped, other entries kept; if an entry is not
     * an EModelElement the cast throws and the original list comes back unchanged. Other values
     * pass through.
     */
    private static Object unwrapInstances(Object defaultValue) {
        if (defaultValue instanceof InstanceValue) {
            InstanceValue value = (InstanceValue) defaultValue;
            return value.getInstance();
        }
        if (defaultValue instanceof List) {
            try {
                List list = new ArrayList();
                Iterator iterator = ((List) defaultValue).iterator();
                while (iterator.hasNext()) {
                    Object nxtVal = iterator.next();
                    if(nxtVal instanceof LiteralNull) 
                        continue;
                    if(nxtVal instanceof InstanceValue) {
                        InstanceValue next = (InstanceValue) nxtVal;
                        InstanceSpecification theValue = next.getInstance();
                        if (theValue != null)
                            list.add(theValue);
                        continue;
                    }
                    list.add((EModelElement) nxtVal);
                }
                return list;
            } catch (Exception e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }
    
    /**
     * Returns the owned comments carrying a stereotype named URL, or null, not an empty set, when
     * there are none or the element is not an Element.
     */
    private static Set getUrlComments(EModelElement element) {
        Set elems = null;
        if (element instanceof Element) {
            List comments = ((Element) element).getOwnedComments();
            Iterator iterator = comments.iterator();
            while (iterator.hasNext()) {
                Comment comment = (Comment) iterator.next();
                List stereotypes = comment.getAppliedStereotypes();
                Iterator stereotypeIterator = stereotypes.iterator();
                while (stereotypeIterator.hasNext()) {
                    Stereotype nextStereotype = (Stereotype) stereotypeIterator.next();
                    if (("URL").equals(nextStereotype.getName())) {
                        if (elems == null) {
                            elems = new HashSet();
                        }
                        elems.add(comment);
                    }
                }
            }
            return elems;
        }
        return elems;
    }

    /**
     * Starts each lookup with a fresh visited set so generalization or realization cycles end.
     */
    static DataTypeInfo getPrimitiveInfo(EModelElement element) {
        return resolveDataTypeInfo(element, new HashSet());
    }

    /**
     * A primitive type gives info for its name. A data type other than an enumeration checks the
     * cache, then its generals, then the suppliers of its realizations, depth-first; the first
     * info found is cached for it, and a miss is cached as null so later calls return null at once
     * through containsKey. Elements already visited in this lookup give null, and other elements
     * give null without caching.
     */
    private static DataTypeInfo resolveDataTypeInfo(EModelElement element, Set processed) {
        if (element == null)
            return null;
        if (processed.contains(element))
            return null;
        processed.add(element);
        if (element instanceof PrimitiveType)
            return DataTypeInfo.forTypeName(((PrimitiveType) element).getName());
        else if ((element instanceof DataType)&& ! (element instanceof Enumeration)) {
            if (dataTypeCache.containsKey(element))
                return (DataTypeInfo) dataTypeCache.get(element);
            Iterator iterator = ((Classifier) element).getGenerals().iterator();
            while (iterator.hasNext()) {
                Classifier classifier = (Classifier) iterator.next();
                DataTypeInfo info = resolveDataTypeInfo(classifier, processed);
                if (info != null) {
                    dataTypeCache.put(element, info);
                    return info;
                }
            }
            Iterator iterator2 = ((Classifier) element).getSourceDirectedRelationships(UMLPackage.eINSTANCE.getRealization()).iterator();
            while (iterator2.hasNext()) {
                Realization realization = (Realization) iterator2.next();
                Iterator supplierIterator = realization.getSuppliers().iterator();
                while (supplierIterator.hasNext()) {
                    NamedElement supplier = (NamedElement) supplierIterator.next();
                    DataTypeInfo resolveDataTypeInfo = resolveDataTypeInfo(supplier, processed);
                    if(resolveDataTypeInfo != null) {
                        dataTypeCache.put(element, resolveDataTypeInfo);
                        return resolveDataTypeInfo;
                    }
                }
            }
            dataTypeCache.put(element, null);
        }
        return null;
    }

    /**
     * True when the element or any ancestor is a stereotype or profile.
     */
    static boolean isInProfile(EModelElement element){
        if(element instanceof  Stereotype)
            return true;
        if(element instanceof  Profile)
            return true;
        EModelElement parent = getParentElement(element);
        if(parent == null)
            return false;
        return isInProfile(parent);
    }
    

    /**
     * True as soon as the element, or any element owned below it, owns a comment that does not
     * annotate its owner; non-Element input gives false.
     */
    public static boolean isUnusedElement(EModelElement element) {
        if(element instanceof Element) {
            List comments = ((Element) element).getOwnedComments();
            Iterator iterator = comments.iterator();
            while (iterator.hasNext()) {
                Comment comment = (Comment) iterator.next();
                if(!comment.getAnnotatedElements().contains(element)) {
                    return true;
                }
            }
            Iterator iterator2 = ((Element) element).getOwnedElements().iterator();
            while (iterator2.hasNext()) {
                Element next = (Element) iterator2.next();
                if(isUnusedElement(next)) {
                    return true;
                }
            } 
            return false;
        }
        return false;
    }

    /**
     * Counts packageable elements reachable through related elements; breadCrumbs holds the
     * current path to stop cycles.
     */
    static int countDependentElements(EModelElement element) {
        Stack breadCrumbs = new Stack();
        return countPackageableRefs(breadCrumbs, element);
    }

    static boolean isPackageable(EModelElement element) {
        if (element instanceof PackageableElement)
            return true;
        return false;
    }

    /**
     * Each packageable element counts 1 plus the counts of its related elements not on the current
     * path; other elements count 0 and are not descended into. A related validation-suppressing
     * constraint that lists this element makes it count 0, popped first to keep the path balanced.
     * Example: a package with two related classes that have no packageable related elements gives
     * 3.
     */
    private static int countPackageableRefs(Stack breadCrumbs, EModelElement element) {
        int mark = 0;
        int count = 0;
        if (element instanceof PackageableElement) {
            mark = 1;
            breadCrumbs.push(element);
            Set allRelatedElements = getAllRelatedElements(element, false);
            Iterator iterator = allRelatedElements.iterator();
            while (iterator.hasNext()) {
                EModelElement nextRelated = (EModelElement) iterator.next();
                if (nextRelated instanceof Constraint) {
                    Constraint constraint = (Constraint) nextRelated;
                    if(isValidationSuppressed(constraint)) {
                        EList constrainedElements = constraint.getConstrainedElements();
                        if (constrainedElements.contains(element)) {
                            breadCrumbs.pop();
                            return 0;
                        }
                    }
                }
                if (breadCrumbs.contains(nextRelated))
                    continue;
                count += countPackageableRefs(breadCrumbs, nextRelated);
            }
            breadCrumbs.pop();
        }
        return mark + count;
    }
    
    
    /**
     * Updates removal tracking, unless the parent is already tracked, which gives 0. With
     * onceOnly, elements listed by validation-suppressing constraints are collected while the rest
     * of the related graph, and the element unless listed, goes to removeElement; each listed
     * element not yet tracked is then added with everything related to it, and the number added is
     * returned. Without onceOnly, markRecursively runs only when the tracker holds elements, and 0
     * is returned.
     */
    static int markForRemoval(EModelElement element, boolean onceOnly) {
        int count = 0;
        EModelElement parent = getParentElement(element);
        if(parent != null) {
            if (ModelElementTracker.isTracked(parent))
                return 0;
        }
        if (onceOnly) {
            Set set = new HashSet();
            if (element instanceof Namespace) {
                count = markNamespaceElements(element, set);
            } else {
                collectConstrained(element, set);
            }
            if (!set.contains(element)) {
                ModelElementTracker.removeElement(element);
            }
            Iterator it = set.iterator();
            while (it.hasNext()) {
                EModelElement elem = (EModelElement) it.next();
                if (ModelElementTracker.isTracked(elem))
                    continue;
                count += countRemovable(elem, false);
            }
            return count;
        }
        if (!ModelElementTracker.hasNoElements()) {
            markRecursively(element);
        }
        return count;
    }
    
    /**
     * Passes the element and, recursively, its related elements to
     * ModelElementTracker.removeElement.
     */
    private static void markRecursively(EModelElement element) {
        ModelElementTracker.removeElement(element);
        Set related = getAllRelatedElements(element, false);
        Iterator iterator = related.iterator();
        while (iterator.hasNext()) {
            EModelElement nxtElem = (EModelElement) iterator.next();
            ModelElementTracker.removeElement(element);
            markRecursively(nxtElem);
        }
    }
    
    /**
     * For a namespace, the constrained elements of the first validation-suppressing constraint
     * among its related elements join accepts. Unless the element itself is accepted, each related
     * element neither accepted nor unhandled goes to removeElement and is processed the same way.
     * accepts is shared by the whole walk, so constraints found in deeper namespaces add to it.
     */
    private static int markNamespaceElements(EModelElement element, Set accepts) {
        int count = 0;
        Set set2 = getAllRelatedElements(element, false);
        Iterator it = set2.iterator();
        if (element instanceof Namespace) {
            while (it.hasNext()) {
                EModelElement next = (EModelElement) it.next();
                if (next instanceof Constraint) {
                    Constraint constraint = (Constraint) next;
                    if (isValidationSuppressed(constraint)) {
                        Iterator iterator2 = constraint.getConstrainedElements().iterator();
                        while (iterator2.hasNext()) {
                            Element constrained = (Element) iterator2.next();
                            accepts.add(constrained);
                        }
                        break;
                    }
                }
            }
        }
        if (!accepts.contains(element)) {
            Iterator it2 = set2.iterator();
            while (it2.hasNext()) {
                EModelElement nxtElem = (EModelElement) it2.next();
                if (accepts.contains(nxtElem))
                    continue;
                if (ItemKind.UNHANDLED_ITEM.equals(getItemKind(nxtElem)))
                    continue;
                ModelElementTracker.removeElement(nxtElem);
                count += markNamespaceElements(nxtElem, accepts);
            }
        }
        return count;
    }
    
    /**
     * For a non-namespace element, the first validation-suppressing constraint owned by its owning
     * namespace supplies elements to spare, then markConstrainedElements walks from the element.
     * Namespaces return at once; markForRemoval sends them to markNamespaceElements instead.
     */
    static void collectConstrained(EModelElement element, Set constrained) {
        if (element instanceof Namespace) {
            return;
        } 
        Iterator iterator = getOwningNamespace(element).getOwnedElements().iterator();
        while (iterator.hasNext()) {
            EModelElement next = (EModelElement) iterator.next();
            if (next instanceof Constraint) {
                Constraint constraint = (Constraint) next;
                if (isValidationSuppressed(constraint)) {
                    Iterator iterator2 = ((EList) constraint.getConstrainedElements()).iterator();
                    while (iterator2.hasNext()) {
                        Element constrainedElement = (Element) iterator2.next();
                        constrained.add(constrainedElement);
                    }
                    break;
                }
            }
        }
        markConstrainedElements(element, constrained);
    }
    
    /**
     * Stops at elements listed in constrained and at unhandled kinds; anything else goes to
     * removeElement before its related elements are walked.
     */
    static void markConstrainedElements(EModelElement element, Set constrained) {
        if (constrained.contains(element))
            return;
        if (ItemKind.UNHANDLED_ITEM.equals(getItemKind(element)))
            return;
        ModelElementTracker.removeElement(element);
        Set related = getAllRelatedElements(element, false);
        Iterator iterator = related.iterator();
        while (iterator.hasNext()) {
            EModelElement nxtElem = (EModelElement) iterator.next();
            markConstrainedElements(nxtElem, constrained);
        }
    }

    /**
     * With unTrack false, each handled element reached is added to the tracker and counted, so an
     * element with two related leaf elements gives 3; with unTrack true they go to removeElement
     * and the count stays 0. Unhandled kinds give 0 and are not descended into.
     */
    static int countRemovable(EModelElement removable, boolean unTrack) {
        int count = 0;
        if (ItemKind.UNHANDLED_ITEM.equals(getItemKind(removable)))
            return 0;
        if(unTrack)
            ModelElementTracker.removeElement(removable);
        else {
            ModelElementTracker.addElement(removable);
            count ++;
        }
        Iterator iterator = getAllRelatedElements(removable, false).iterator();
        while (iterator.hasNext()) {
            EModelElement related = (EModelElement) iterator.next();
            int tmpCnt = countRemovable(related, unTrack);
            count += tmpCnt;
        }
        return count;
    }

    /**
     * Applies all profiles among the given elements to the root package.
     */
    static void applyProfiles(EModelElement rootElement, Set migrations) {
        // Non-package roots are ignored, as are entries of the set that are not profiles.
        if (rootElement instanceof org.eclipse.uml2.uml.Package) {
            Iterator iterator = migrations.iterator();
            while (iterator.hasNext()) {
                EModelElement element = (EModelElement) iterator.next();
                if (element instanceof Profile) {
                    ToolAccessRegistry.getUnsafeModelAccess().applyProfile((org.eclipse.uml2.uml.Package)rootElement, (Profile) element);
                }
            }
        }
    }

    /**
     * All generals of a classifier, direct and indirect, without the classifier itself;
     * non-classifiers give an empty set.
     */
    static Set getAllGeneralClassifiers(EModelElement element) {
        HashSet set = new HashSet();
        if (element instanceof Classifier) {
            collectGenerals((Classifier) element, set);
        }
        return set;
    }

    /**
     * Depth-first over getGenerals; a general reached by two routes is added once because result
     * is a set.
     */
    private static void collectGenerals(Classifier classifier, Set result) {
        Iterator iterator = classifier.getGenerals().iterator();
        while (iterator.hasNext()) {
            Classifier general = (Classifier) iterator.next();
            result.add(general);
            collectGenerals(general, result);
        }
    }

    /**
     * Sources of incoming abstractions stereotyped Refine: an abstraction from A to B with that
     * stereotype puts A in the result for B. Non-elements give an empty set.
     */
    public static Set getRefinedSources(EModelElement element) {
        Set sources = new HashSet();
        if (element instanceof Element) {
            Iterator iterator = ((Element) element).getTargetDirectedRelationships(UmlItemKinds.ABSTRACTION.getEClass()).iterator();
            while (iterator.hasNext()) {
                DirectedRelationship relationship = (DirectedRelationship) iterator.next();
                Iterator iterator2 = relationship.getAppliedStereotypes().iterator();
                while (iterator2.hasNext()) {
                    Stereotype stereotype = (Stereotype) iterator2.next();
                    if ("Refine".equals(stereotype.getName())) {
                        sources.addAll(relationship.getSources());
                    }
                }
            }
            return sources;
        }
        return sources;
    }
   
}
