/*
 * Maps a UML model element to its item kind. getItemKind first looks up the element's concrete
 * class in the static kindByClass cache, then asks the tool's model accessor, then applies
 * per-instance rules (collaborations, attributes versus association ends, plain packages,
 * transition guards, diagrams) whose results are never cached. Only after these does it walk an
 * instanceof chain whose hits are stored through register, so the next element of the same class
 * is answered from the cache. In that chain the first match wins, so a more specific UML type must
 * be tested before its supertype; anything matching no rule yields ItemKind.UNHANDLED_ITEM.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Abstraction;
import org.eclipse.uml2.uml.Action;
import org.eclipse.uml2.uml.Activity;
import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.ActivityPartition;
import org.eclipse.uml2.uml.Actor;
import org.eclipse.uml2.uml.Artifact;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.CallEvent;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Collaboration;
import org.eclipse.uml2.uml.CollaborationUse;
import org.eclipse.uml2.uml.CommunicationPath;
import org.eclipse.uml2.uml.Component;
import org.eclipse.uml2.uml.ComponentRealization;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.ControlFlow;
import org.eclipse.uml2.uml.ControlNode;
import org.eclipse.uml2.uml.DataType;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Deployment;
import org.eclipse.uml2.uml.DeploymentSpecification;
import org.eclipse.uml2.uml.Device;
import org.eclipse.uml2.uml.DirectedRelationship;
import org.eclipse.uml2.uml.ElementImport;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.ExecutionEnvironment;
import org.eclipse.uml2.uml.Extend;
import org.eclipse.uml2.uml.ExtensionPoint;
import org.eclipse.uml2.uml.FinalState;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.Include;
import org.eclipse.uml2.uml.InformationFlow;
import org.eclipse.uml2.uml.InformationItem;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.InterfaceRealization;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Manifestation;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Node;
import org.eclipse.uml2.uml.ObjectFlow;
import org.eclipse.uml2.uml.ObjectNode;
import org.eclipse.uml2.uml.OpaqueBehavior;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.PackageImport;
import org.eclipse.uml2.uml.PackageMerge;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.Pin;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.PrimitiveType;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.ProtocolConformance;
import org.eclipse.uml2.uml.ProtocolStateMachine;
import org.eclipse.uml2.uml.ProtocolTransition;
import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.Realization;
import org.eclipse.uml2.uml.Reception;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.Signal;
import org.eclipse.uml2.uml.Slot;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.StructuredActivityNode;
import org.eclipse.uml2.uml.Substitution;
import org.eclipse.uml2.uml.TemplateBinding;
import org.eclipse.uml2.uml.TemplateParameter;
import org.eclipse.uml2.uml.TemplateSignature;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.Trigger;
import org.eclipse.uml2.uml.Usage;
import org.eclipse.uml2.uml.UseCase;

/**
 * This class specifies the UML-specific logic responsible for the item kind determination of a UML model element.
 */
public class ElementKindResolver {
	// A static Map caching element class -> kind.
	private static final Map kindByClass = new HashMap(80);
	
	// register(class, kind) keeps each item type mapped to a kind in the static kindByClass Map above 
	private static ItemKind register(Class clazz, ItemKind kind) {
		// HashMap.put replaces any earlier entry for the class; a null kind is stored as a null
		// value, which the lookup in getItemKind cannot tell apart from an absent key.
		kindByClass.put(clazz, kind);
		// Returning the kind lets each branch of getItemKind cache and return in one expression,
		// as in return register(element.getClass(), UmlItemKinds.ACTOR).
		return kind;
	}	
	
	/**
	 * Returns the kind of the given UML modelelement.
	 * @param element a UML two modelelement
	 * @return the kind of the given UML modelelement.
	 */
	public static ItemKind getItemKind(EModelElement element) {
		// The key is the element's exact runtime class, so a hit needs an earlier element of that
		// very implementation class, and subclasses are cached separately. The element must be
		// non-null because getClass is called on it. A cached class skips the accessor and every
		// rule below, so only kinds that depend on the class alone may be registered.
		ItemKind kind = (ItemKind) kindByClass.get(element.getClass());
		if (kind != null) {
			return kind;
		}
		// Asked only on a cache miss; a non-null answer overrides every UML rule below and is
		// returned without caching, so it is asked again for each later element of the same class.
		kind = ToolAccessRegistry.getModelAccessor().getItemKind(element);
		if (kind != null) {
			return kind;
		}
		
		// Returned ahead of the cache-writing chain, so every Collaboration is resolved here on
		// each call.
		if (element instanceof Collaboration) {
			return UmlItemKinds.COLLABORATION;
		}
		
		// Ports are Properties but are left for the PORT branch further down. For other properties
		// the kind depends on the instance: with no association, e.g. a plain class attribute, the
		// result is ATTRIBUTE, while an association member end gives ASSOCIATION_END. Two
		// instances of one class can differ, so nothing is cached.
		if (element instanceof Property && !(element instanceof Port)) {
			if (((Property) element).getAssociation() == null) {
				return UmlItemKinds.ATTRIBUTE;
			}
			return UmlItemKinds.ASSOCIATION_END;
		}
		// Every package other than a model or profile returns here uncached.
		if (element instanceof org.eclipse.uml2.uml.Package && !(element instanceof Model) && !(element instanceof Profile)) {
			return UmlItemKinds.PACKAGE;
		}

		// Whether a Constraint is a guard depends on its current owner, so it is decided per
		// instance here, before the chain registers anything.
		if (element instanceof Constraint && ((Constraint) element).getOwner() instanceof Transition) {
			return UmlItemKinds.GUARD;
		}

		// Diagram elements take their kind from the diagram access and are checked ahead of the
		// Classifier chain, so a diagram never gets a UML kind; the result is not cached.
		if (ToolAccessRegistry.getDiagramAccess().isDiagram(element)) {
			return ToolAccessRegistry.getDiagramAccess().getDiagramKind(element);
		}

		if (element instanceof Classifier) {
			if (element instanceof Activity) {
				return register(element.getClass(), UmlItemKinds.ACTIVITY);
			} else if (element instanceof Actor) {
				return register(element.getClass(), UmlItemKinds.ACTOR);
			} else if (element instanceof CommunicationPath) {
				// CommunicationPath is a subtype of Association, so it must stay above the
				// Association test or it would be cached as ASSOCIATION.
				return register(element.getClass(),  UmlItemKinds.COMMUNICATION_PATH);
			} else if (element instanceof Association) {
				return register(element.getClass(), UmlItemKinds.ASSOCIATION);
			} else if (element instanceof DeploymentSpecification) {
				// DeploymentSpecification extends Artifact; testing it first gives
				// DEPLOYMENT_SPECIFICATION instead of ARTIFACT.
				return register(element.getClass(), UmlItemKinds.DEPLOYMENT_SPECIFICATION);
			} else if (element instanceof Artifact) {
				return register(element.getClass(), UmlItemKinds.ARTIFACT);
			} else if (element instanceof Collaboration) {
				return register(element.getClass(), null); // Registered; need to go further down the hierarchy
			} else if (element instanceof Enumeration) {
				return register(element.getClass(), UmlItemKinds.ENUMERATION);
			} else if (element instanceof Component) {
				return register(element.getClass(), UmlItemKinds.COMPONENT);
			} else if (element instanceof ExecutionEnvironment) {
				// ExecutionEnvironment and Device are Nodes, so both precede the NODE branch.
				return register(element.getClass(), UmlItemKinds.EXECUTION_ENVIRONMENT);
			} else if (element instanceof Device) {
				return register(element.getClass(), UmlItemKinds.DEVICE);
			} else if (element instanceof Interface) {
				return register(element.getClass(), UmlItemKinds.INTERFACE);
			} else if (element instanceof Node) {
				return register(element.getClass(), UmlItemKinds.NODE);
			} else if (element instanceof Signal) {
				return register(element.getClass(), UmlItemKinds.SIGNAL);
			} else if (element instanceof PrimitiveType) {
				// PrimitiveType, like Enumeration above, is a DataType and must be matched before
				// DATA_TYPE.
				return register(element.getClass(), UmlItemKinds.PRIMITIVE_TYPE);
			} else if (element instanceof DataType) {
				return register(element.getClass(), UmlItemKinds.DATA_TYPE);
			} else if (element instanceof UseCase) {
				return register(element.getClass(), UmlItemKinds.USE_CASE);
			} else if (element instanceof ProtocolStateMachine) {
				// ProtocolStateMachine extends StateMachine and is tested first.
				return register(element.getClass(), UmlItemKinds.PROTOCOL_STATE_MACHINE);
			} else if (element instanceof StateMachine) {
				return register(element.getClass(), UmlItemKinds.STATE_MACHINE);
			} else if (element instanceof Interaction) {
				return register(element.getClass(), UmlItemKinds.INTERACTION);
			} else if (element instanceof OpaqueBehavior) {
				return register(element.getClass(), UmlItemKinds.OPAQUE_BEHAVIOR);
			} else if (element instanceof org.eclipse.uml2.uml.Class) {
				// Class comes after Activity, Component, Node, StateMachine, Interaction and
				// OpaqueBehavior, which are all UML Classes; moving it up would cache all of them
				// as CLASS.
				return register(element.getClass(), UmlItemKinds.CLASS);
			} else if (element instanceof InformationItem) {
				return register(element.getClass(), UmlItemKinds.INFORMATION_ITEM);
				}
			} else if (element instanceof DirectedRelationship) {
				// Each relationship subtype precedes its supertype: InterfaceRealization and
				// ComponentRealization before Realization, Realization and Manifestation before
				// Abstraction, Usage and Abstraction before Dependency. For example, a Realization
				// is cached as REALIZATION, not DEPENDENCY.
				if (element instanceof Deployment) {
					return register(element.getClass(), UmlItemKinds.DEPLOYMENT);
				} else if (element instanceof Extend) {
					return register(element.getClass(), UmlItemKinds.EXTEND);
				} else if (element instanceof Substitution) {
					return register(element.getClass(), UmlItemKinds.SUBSTITUTION);
				} else if (element instanceof InterfaceRealization) {
					return register(element.getClass(), UmlItemKinds.INTERFACE_REALIZATION);
				} else if (element instanceof ComponentRealization) {
					return register(element.getClass(), UmlItemKinds.COMPONENT_REALIZATION);
				} else if (element instanceof Realization) {
					return register(element.getClass(), UmlItemKinds.REALIZATION);
				} else if (element instanceof Generalization) {
					return register(element.getClass(), UmlItemKinds.GENERALIZATION);
				} else if (element instanceof Include) {
					return register(element.getClass(), UmlItemKinds.INCLUDE);
				} else if (element instanceof PackageImport) {
					return register(element.getClass(), UmlItemKinds.PACKAGE_IMPORT);
				} else if (element instanceof PackageMerge) {
					return register(element.getClass(), UmlItemKinds.PACKAGE_MERGE);
				} else if (element instanceof Usage) {
					return register(element.getClass(), UmlItemKinds.USAGE);
				} else if (element instanceof Manifestation) {
					return register(element.getClass(), UmlItemKinds.MANIFESTATION);
				} else if (element instanceof ElementImport) {
					return register(element.getClass(), UmlItemKinds.ELEMENT_IMPORT);
				}else if (element instanceof Abstraction) {
					return register(element.getClass(), UmlItemKinds.ABSTRACTION);
				} else if (element instanceof Dependency) {
					return register(element.getClass(), UmlItemKinds.DEPENDENCY);
				} else if (element instanceof TemplateBinding) {
					return register(element.getClass(), UmlItemKinds.TEMPLATE_BINDING);
				} else if (element instanceof InformationFlow) {
					return register(element.getClass(), UmlItemKinds.INFORMATION_FLOW);
				} else if (element instanceof ProtocolConformance) {
					return register(element.getClass(), UmlItemKinds.PROTOCOL_CONFORMANCE);
				}
			} else if (element instanceof Port) {
				// The earlier Property rule excludes Ports, so every Port class reaches this
				// branch and is cached as PORT.
				return register(element.getClass(), UmlItemKinds.PORT);
			} else if (element instanceof Property) {
				return register(element.getClass(), null); // Registered; need to go further down the hierarchy
			} else if (element instanceof CollaborationUse) {
				return register(element.getClass(), UmlItemKinds.COLLABORATION_USE);
			} else if (element instanceof EnumerationLiteral) {
				return register(element.getClass(), UmlItemKinds.ENUMERATION_LITERAL);
			} else if (element instanceof ExtensionPoint) {
				return register(element.getClass(), UmlItemKinds.EXTENSION_POINT);
			} else if (element instanceof InstanceSpecification) {
				return register(element.getClass(), UmlItemKinds.INSTANCE_SPECIFICATION);
			} else if (element instanceof Operation) {
				return register(element.getClass(), UmlItemKinds.OPERATION);
			} else if (element instanceof Reception) {
				return register(element.getClass(), UmlItemKinds.RECEPTION);
			} else if (element instanceof Model) {
				return register(element.getClass(), UmlItemKinds.MODEL);
			} else if (element instanceof Profile) {
				return register(element.getClass(), UmlItemKinds.PROFILE);
			} else if (element instanceof org.eclipse.uml2.uml.Package) {
				return register(element.getClass(), null);
				// Registered; need to go further down the hierarchy
			} else if (element instanceof Parameter) {
				return register(element.getClass(), UmlItemKinds.PARAMETER);
			} else if (element instanceof Pin) {
				return register(element.getClass(), UmlItemKinds.PIN);
			} else if (element instanceof TemplateParameter) {
				return register(element.getClass(), UmlItemKinds.TEMPLATE_PARAMETER);
			} else if (element instanceof TemplateSignature) {
				return register(element.getClass(), UmlItemKinds.TEMPLATE_SIGNATURE);
			} else if (element instanceof Slot) {
				return register(element.getClass(), UmlItemKinds.SLOT);
			} else if (element instanceof Region) {
				return register(element.getClass(), UmlItemKinds.REGION);
			} else if (element instanceof FinalState) {
				// FinalState extends State, so it precedes the STATE branch.
				return register(element.getClass(), UmlItemKinds.FINAL_STATE);
			} else if (element instanceof State) {
				return register(element.getClass(), UmlItemKinds.STATE);
			} else if (element instanceof Pseudostate) {
				return register(element.getClass(), UmlItemKinds.PSEUDO_STATE);
			} else if (element instanceof ProtocolTransition) {
				// ProtocolTransition extends Transition and is checked first.
				return register(element.getClass(), UmlItemKinds.PROTOCOL_TRANSITION);
			} else if (element instanceof Transition) {
				return register(element.getClass(), UmlItemKinds.TRANSITION);
			} else if (element instanceof ActivityNode) {
				if (element instanceof StructuredActivityNode) {
					// StructuredActivityNode is also an Action, so it is tested before the ACTION
					// branch.
					return register(element.getClass(), UmlItemKinds.STRUCTURED_ACTIVITY_NODE);
				} else if (element instanceof Action) {
					return register(element.getClass(), UmlItemKinds.ACTION);
				} else if (element instanceof ControlNode) {
					return register(element.getClass(), UmlItemKinds.CONTROL_NODE);
				} else if (element instanceof ObjectNode) {
					// An ActivityNode of none of these four kinds falls through to UNHANDLED_ITEM
					// without being cached.
					return register(element.getClass(), UmlItemKinds.OBJECT_NODE);
				}
			} else if (element instanceof ControlFlow) {
				return register(element.getClass(), UmlItemKinds.CONTROL_FLOW);
			} else if (element instanceof ObjectFlow) {
				return register(element.getClass(), UmlItemKinds.OBJECT_FLOW);
			} else if (element instanceof Trigger) {
				return register(element.getClass(), UmlItemKinds.TRIGGER);
			} else if (element instanceof Constraint) {
				// Only constraints not owned by a transition arrive here. The null entry acts as a
				// cache miss, so the owner check runs again on the next call. This call gives the
				// kind ModelQueries.getItemKind gives: UNHANDLED_ITEM for the suppression constraint,
				// else CONSTRAINT.
				register(element.getClass(), null);
				return ModelQueries.METAMODEL_AGENT_NAME.equals(((Constraint) element).getName()) ? ItemKind.UNHANDLED_ITEM : UmlItemKinds.CONSTRAINT;
			} else if (element instanceof Lifeline) {
				return register(element.getClass(), UmlItemKinds.LIFELINE);
			} else if (element instanceof Message) {
				return register(element.getClass(), UmlItemKinds.MESSAGE);
			} else if (element instanceof ActivityPartition) {
				return register(element.getClass(), UmlItemKinds.ACTIVITY_PARTITION);
			} else if (element instanceof Connector) {
				return register(element.getClass(), UmlItemKinds.CONNECTOR);
			} else if (element instanceof ConnectorEnd) {
				return register(element.getClass(), UmlItemKinds.CONNECTOR_END);
			}  else if (element instanceof CallEvent) {
				return register(element.getClass(), UmlItemKinds.CALL_EVENT);
			} else if (ToolAccessRegistry.getDiagramAccess().isDiagram(element)) {
				return register(element.getClass(), null); // Registered; need to go further down the hierarchy
			}
		// Fallback for elements matching no rule, including a Classifier, DirectedRelationship or
		// ActivityNode with no matching inner case. Nothing is registered, so such elements run
		// the full resolution on every call.
		return ItemKind.UNHANDLED_ITEM;
	}		
}
