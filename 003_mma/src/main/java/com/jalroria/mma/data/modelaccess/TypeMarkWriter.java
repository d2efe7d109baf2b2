/*
 * Adapts UML-RT protocol structures to the generic ElementAccess interface. A protocol is a
 * Collaboration with the Protocol stereotype, owned by a package with the ProtocolContainer
 * stereotype. That package also holds two role interfaces, the base named like the package and the
 * conjugate with a "~" suffix, and the call events whose operations live on those roles. The
 * classification helpers isProtocol, isProtocolContainer and isEventElement, through
 * getElementKind, decide which branch each interface method takes; createProtocol builds the
 * structure whose role naming linkCallEventOperation, attachOperation and renameProtocol depend
 * on. Static helpers cover port and connector-end direction compatibility, redefinition chains,
 * native types, capsules and inherited members.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.modelaccess.readonly.NamedPair;
import com.jalroria.mma.tooladapters.ElementAccess;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.preferences.RealTimeSupportSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.AnyReceiveEvent;
import org.eclipse.uml2.uml.CallEvent;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Collaboration;
import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.InterfaceRealization;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.PackageableElement;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Realization;
import org.eclipse.uml2.uml.RedefinableElement;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.TypedElement;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.Usage;
import org.eclipse.uml2.uml.Vertex;

/**
 * Holds no instance state: every field is a constant qualified name or key, so one instance can
 * serve any number of elements.
 */
public class TypeMarkWriter implements ElementAccess {

	/**
	 * Qualified stereotype names passed to getAppliedStereotype; the two property-set stereotypes
	 * hold the nativeType value read and written by getNativeType and setNativeType.
	 */
	private static final String parameterPropertiesStereotype = "CppPropertySets::GeneralParameterProperties"; //$NON-NLS-1$
	private static final String nativeTypeKey = "nativeType"; //$NON-NLS-1$
	private static final String attributePropertiesStereotype = "CppPropertySets::GeneralAttributeProperties"; //$NON-NLS-1$

	/**
	 * These three stereotypes identify a protocol Collaboration, a capsule Class or StateMachine,
	 * and the package that holds a protocol.
	 */
	private static final String protocolStereotype = "UMLRealTime::Protocol"; //$NON-NLS-1$
	private static final String capsuleStereotype = "UMLRealTime::Capsule"; //$NON-NLS-1$
	private static final String protocolContainerStereotype = "UMLRealTime::ProtocolContainer"; //$NON-NLS-1$

	/**
	 * An event's direction comes only from which of these stereotypes is applied; an event
	 * carrying both is treated as outgoing wherever the code checks OutEvent first.
	 */
	private static final String inEventStereotype = "UMLRealTime::InEvent"; //$NON-NLS-1$
	private static final String outEventStereotype = "UMLRealTime::OutEvent"; //$NON-NLS-1$
	/**
	 * The conjugate role's name is the base name plus this suffix, e.g. protocol "Ping" has roles
	 * "Ping" and "Ping~"; matchesDirection and linkCallEventOperation find roles by this naming
	 * alone.
	 */
	private static final String conjugateSuffix = "~"; //$NON-NLS-1$

	/**
	 * Name of the single operation parameter whose type is the event's data class.
	 */
	private static final String dataParameterName = "data"; //$NON-NLS-1$


	// implements ElementAccess

	@Override
	public boolean isDiagram(EModelElement element) {
		// True for a protocol, its container package, or an event element, which covers every kind
		// getElementKind recognizes other than NONE.
		return isProtocol(element) || isProtocolContainer(element) || isEventElement(element);
	}

	@Override
	public boolean hasMark(EModelElement element, MarkKind type) {
		try {
			// The three cases mirror getMark and setMark: stereotypes only on protocols and
			// containers, a name on any event element, and a data class only on a CallEvent
			// carrying a direction stereotype, so an AnyReceiveEvent has a name but no data class.
			if (UmlMarkRegistry.stereotypesProperty.equals(type)) {
				return isProtocol(element)  || isProtocolContainer(element);
			}

			if (UmlMarkRegistry.nameProperty.equals(type)
					&& isEventElement(element)) {
				return true;
			}


			if (element instanceof CallEvent
					&& isEventElement(element)
					&& UmlMarkRegistry.dataClassRelation.equals(type)) {
				return true;
			}

			return false;

		} catch (Exception e) {
			printException(e);
			return false;
		}
	}

	@Override
	public boolean isItemOfKind(EModelElement element, ItemKind kind) {
		try {
			// Any package may receive a new protocol, while protocols and containers may receive
			// call events; these are the same cases createItem handles.
			if (element instanceof org.eclipse.uml2.uml.Package
					&& UmlItemKinds.PROTOCOL.equals(kind)) {
				return true;
			}

			if (isProtocol(element)
					&& (UmlItemKinds.CALL_EVENT.equals(kind))) {
				return true;
			}

			if (isProtocolContainer(element)
					&& (UmlItemKinds.CALL_EVENT.equals(kind))) {
				return true;
			}

		} catch (Exception e) {
			printException(e);
		}
		return false;
	}

	@Override
	public void setDiagrams(EModelElement element, Set diagrams) {
		try {
			Collaboration protocol = null;
			// A container is resolved to the protocol it owns; when it owns none, the set is left
			// untouched.
			switch (getElementKind(element)) {
			case PROTOCOL:
				protocol = (Collaboration) element;
				break;

			case PROTOCOL_CONTAINER:
				protocol = findProtocol(element);
				break;

			default:
				return;
			}

			if (protocol == null) {
				return;
			}

			// drop realization and usage relations
			for (Iterator i = diagrams.iterator(); i.hasNext();) {
				EModelElement diagram = (EModelElement) i.next();
				if (diagram instanceof Realization || diagram instanceof Usage) {
					i.remove();
				}
			}

			Element owner = protocol.getOwner();
			// If the owner is not a package the method returns here, after the relations above
			// have already been removed.
			if (!(owner instanceof org.eclipse.uml2.uml.Package)) {
				return;
			}
			org.eclipse.uml2.uml.Package container = (org.eclipse.uml2.uml.Package) owner;

			// collect call events elements
			for (Iterator i = container.getOwnedElements().iterator(); i.hasNext();) {
				Element e = (Element) i.next();
				if (e instanceof CallEvent) {
					diagrams.add(e);
				}
			}

		} catch (Exception e) {
			printException(e);
		}
	}

	@Override
	public ItemKind getItemKind(EModelElement element) {
		// Both the protocol and its container report PROTOCOL, so callers see them as one item.
		switch (getElementKind(element)) {
		case PROTOCOL:
		case PROTOCOL_CONTAINER:
			return UmlItemKinds.PROTOCOL;

		case CALL_EVENT:
			return UmlItemKinds.CALL_EVENT;

		default:
			return null;
		}
	}

	@Override
	public Object getMark(EModelElement element, MarkKind type) {
		try {
			if (UmlMarkRegistry.stereotypesProperty.equals(type)) {
				if (!(isProtocol(element) || isProtocolContainer(element))) {
					return null;
				}
				// The list is copied before removal so the model's applied stereotypes are not
				// touched; getContainer yields the Protocol stereotype, so callers see only the
				// other stereotypes, and for a container that lacks it nothing is removed.
				List stereotypes = new ArrayList(((Element) element).getAppliedStereotypes());
				stereotypes.remove(getContainer(element));
				return stereotypes;
			}

			if (UmlMarkRegistry.nameProperty.equals(type)
					&& isEventElement(element)) {
				// For an AnyReceiveEvent getOperationName yields "*".
				return getOperationName(element);
			}

			if (element instanceof CallEvent
					&& isEventElement(element)
					&& UmlMarkRegistry.dataClassRelation.equals(type)) {
				return getEventParameterType(element);
			}

		} catch (Exception e) {
			printException(e);
		}
		return null;
	}

	@Override
	public EModelElement getOwner(EModelElement element) {
		try {
			// A protocol's owner is the package that holds its container, i.e. two levels up.
			if (isProtocol(element)) {
				return (EModelElement) ((Element) element).getOwner().getOwner();
			}
			// Events resolve to the first protocol found in their container package; an event
			// outside a container yields null.
			if (element instanceof CallEvent || element instanceof AnyReceiveEvent) {
				if (isProtocolContainer(((Element) element).getOwner())) {
					for (Iterator i = ((org.eclipse.uml2.uml.Package) ((Element) element).getOwner()).getOwnedElements().iterator();
					i.hasNext();) {
						Element e = (Element) i.next();
						if (isProtocol(e)) {
							return e;
						}
					}
				}
				return null;
			}
			// An operation whose interface is owned by a protocol, and an interface owned by a
			// protocol, resolve to that protocol's owner through recursion.
			if (element instanceof Operation
					&& isProtocol(
							((Operation) element).getOwner().getOwner())) {
				return getOwner(
						((Operation) element).getOwner().getOwner());
			}
			if (element instanceof Interface
					&& isProtocol(((Interface) element).getOwner())) {
				return getOwner(((Interface) element).getOwner());
			}

			// A container's owner is simply the package holding it.
			if (isProtocolContainer(element)) {
				return (EModelElement) ((org.eclipse.uml2.uml.Package) element).getOwner();
			}
			if (isProtocol(element)) {
				return (EModelElement) ((Element) element).getOwner().getOwner();
			}
		} catch (Exception e) {
			printException(e);
		}
		return null;
	}

	@Override
	public EModelElement getDiagramOf(EModelElement element) {
		try {
//		 a protocol container maps to its protocol, a protocol role's operation or parameter to its call event

			EModelElement diagram = null;
			// A container maps to its protocol; an operation or parameter of a role interface
			// inside a container maps to its call event.
			if (isProtocolContainer(element)) {
				diagram = findProtocol(element);
			}
			else if (element instanceof Parameter) {
				// A parameter's chain is parameter, operation, role interface, container, so the
				// container check is made three levels up from the parameter.
				Element rescontainer = ((Parameter) element).getOwner();
				if (rescontainer != null) {
					if (rescontainer.getOwner() != null) {
						if (isProtocolContainer(rescontainer.getOwner().getOwner())) {
							diagram = findCallEvent(((Parameter)element).getOperation());
						}
					}
				}
			}
			else if (element instanceof Operation) {
				Element container = ((Operation) element).getOwner();
				if (container != null && isProtocolContainer(container.getOwner())) {
					diagram = findCallEvent((Operation) element);
				}
			}
			// When no mapping applies, or no matching event exists, the element stands for itself.
			return diagram != null ? diagram : element;
		} catch (Exception e) {
			printException(e);
			return element;
		}
	}


	private CallEvent findCallEvent(Operation operation) {
		Element container = operation.getOwner();
		// Only interfaces keyworded ProtocolRole, as createProtocol marks them, are searched; the
		// first CallEvent in the container whose operation is this operation is returned.
		if (container instanceof Interface
				&& container.hasKeyword("ProtocolRole")) { //$NON-NLS-1$
			Element pack = container.getOwner();
			if (isProtocolContainer(pack)) {
				for (Iterator i = ((org.eclipse.uml2.uml.Package) pack).getOwnedElements().iterator();
				i.hasNext();) {
					Element theElement = (Element) i.next();
					if (theElement instanceof CallEvent
							&& operation.equals(((CallEvent) theElement).getOperation())) {
						return (CallEvent) theElement;
					}
				}
			}
		}
		return null;
	}

	@Override
	public EModelElement createItem(EModelElement element, ItemKind kind, ItemProperties params) {
		try {
			// The protocol name comes from the name property; the container package is returned,
			// not the collaboration.
			if (element instanceof org.eclipse.uml2.uml.Package) {
				if (UmlItemKinds.PROTOCOL.equals(kind)) {
					return createProtocol(
							(org.eclipse.uml2.uml.Package) element,
							(String) params.getValue(UmlMarkRegistry.nameProperty));
				}
			}
			if (isProtocol(element)
					&& (UmlItemKinds.CALL_EVENT.equals(kind))) {
				// The stereotypes value must be a collection naming InEvent or OutEvent, otherwise
				// createCallEvent returns null and no event is made.
				return createCallEvent(element, params.getValue(UmlMarkRegistry.stereotypesProperty));
			}

			if (isProtocolContainer(element)
					&& (UmlItemKinds.CALL_EVENT.equals(kind))) {
				// A container delegates to the protocol it owns, so the event is created beside
				// that protocol.
				return createCallEvent(findProtocol(element), params.getValue(UmlMarkRegistry.stereotypesProperty));
			}

		} catch (Exception e) {
			printException(e);
		}
		return null;
	}

	@Override
	public boolean isMarkable(EModelElement element) {
		try {
			// For a protocol the owning container package is passed to destroyItem, for a
			// container the container itself, so both paths act on the whole package with its
			// roles and events.
			switch (getElementKind(element)) {
			case PROTOCOL:
				ToolAccessRegistry.getUnsafeModelAccess()
					.destroyItem(((Collaboration) element).getOwner());
				return true;

			case PROTOCOL_CONTAINER:
				ToolAccessRegistry.getUnsafeModelAccess().destroyItem(element);
				return true;

			case CALL_EVENT:
			default:
				return false;
			}
		} catch (Exception e) {
			printException(e);
			return false;
		}
	}

	@Override
	public boolean isRelated(EModelElement element, EModelElement related) {
		try {
			if (!(element instanceof org.eclipse.uml2.uml.Package)) {
				return false;
			}

			switch (getElementKind(related)) {
			case PROTOCOL:
				((org.eclipse.uml2.uml.Package) element).getPackagedElements().add((PackageableElement) ((Collaboration) related).getOwner());
				return true;

			case PROTOCOL_CONTAINER:
				((org.eclipse.uml2.uml.Package) element).getPackagedElements().add((PackageableElement) related);
				return true;

			case CALL_EVENT:
			default:
				return false;
			}
		} catch (Exception e) {
			printException(e);
			return false;
		}
	}

	@Override
	public boolean setMark(EModelElement element, MarkKind type, Object value) {
		try {
			// Only named elements can be changed; any other element yields false with no effect.
			if (!(element instanceof NamedElement)) {
				return false;
			}

			if (UmlMarkRegistry.nameProperty.equals(type)) {
				// A protocol rename also renames its container and roles, while an event rename
				// renames the event's operation, not the event.
				if (isProtocol(element)) {
					renameProtocol(element, (String) value);
					return true;
				}

				if (isEventElement(element)) {
					setOperationName(element, (String) value);
					return true;
				}

				return false;
			}

			if (element instanceof CallEvent
					&& isEventElement(element)
					&& UmlMarkRegistry.dataClassRelation.equals(type)) {
				// The value becomes the type of the operation's "data" parameter; null removes
				// that parameter.
				setEventParameterType(element, value);
				return true;
			}

		} catch (Exception e) {
			printException(e);
		}
		return false;
	}

	@Override
	public boolean isMarked(EModelElement element) {
		try {
			// Each case checks that the element sits inside a protocol container: interfaces and
			// usages directly, realizations and operations one level further down through their
			// owner.
			if (element instanceof Interface) {
				return isProtocolContainer(
						((Interface) element).getOwner());
			}
			if (element instanceof Usage) {
				return isProtocolContainer(((Usage) element).getOwner());
			}
			if (element instanceof InterfaceRealization) {
				return isProtocolContainer(
						((InterfaceRealization) element).getOwner().getOwner());
			}
			if (element instanceof Operation) {
				return isProtocolContainer(((Operation) element).getOwner().getOwner());
			}
			if (element instanceof AnyReceiveEvent) {
				return isProtocolContainer(((AnyReceiveEvent) element).getOwner());
			}
		} catch (Exception e) {
			printException(e);
		}
		return false;
	}

	@Override
	public void removeItem(EModelElement element) {
		try {
			// Only CallEvents are handled: the operation is created on, or moved to, the role
			// matching the event's direction, with OutEvent taking precedence when both
			// stereotypes are applied.
			if (element instanceof CallEvent) {
				CallEvent event = (CallEvent) element;
				Stereotype outEvent = event.getAppliedStereotype(outEventStereotype);
				if (outEvent != null) {
					// 		attach operation to the conjugate role
					attachOperation(event, outEventStereotype);
				} else {
					Stereotype inEvent = event.getAppliedStereotype(inEventStereotype);
					if (inEvent != null) {
						// 		attach operation to the base role
						attachOperation(event, inEventStereotype);
					}
				}
			}
		} catch (Exception e) {
			printException(e);
		}
	}

	/// helpers
	private ElementKind getElementKind(EModelElement element) {
		if (isProtocol(element)) {
			return ElementKind.PROTOCOL;
		}
		if (isProtocolContainer(element)) {
			return ElementKind.PROTOCOL_CONTAINER;
		}
		if (isEventElement(element)) {
			return ElementKind.CALL_EVENT;
		}
		return ElementKind.NONE;
	}

	static boolean isProtocol(EModelElement element) {
		// Both conditions are needed: a stereotyped element that is not a Collaboration, or a
		// Collaboration without the stereotype, is not a protocol.
		if (element instanceof Collaboration) {
			if (((Element) element).getAppliedStereotype(protocolStereotype) != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first protocol owned by the container, or null when the element is not a
	 * container or owns none.
	 */
	private static Collaboration findProtocol(EModelElement element) {
		if (isProtocolContainer(element)) {
			for (Iterator i = ((org.eclipse.uml2.uml.Package) element).getOwnedElements().iterator();
			i.hasNext();) {
				EModelElement e = (EModelElement) i.next();
				if (isProtocol(e)) {
					return (Collaboration) e;
				}
			}
		}
		return null;
	}

	private static boolean isProtocolContainer(EModelElement element) {
		if (element instanceof org.eclipse.uml2.uml.Package) {
			if (((org.eclipse.uml2.uml.Package) element).getAppliedStereotype(protocolContainerStereotype) != null) {
				return true;
			}
		}
		return false;
	}

	private static org.eclipse.uml2.uml.Package createProtocol(org.eclipse.uml2.uml.Package packageParent, String name) {
		// For name "Ping" this builds package "Ping" (ProtocolContainer), collaboration "Ping"
		// (Protocol), roles "Ping" and "Ping~" keyworded ProtocolRole, a realization of the base
		// role, a usage of the conjugate role, and an AnyReceiveEvent named "*".
		org.eclipse.uml2.uml.Package rez = packageParent.createNestedPackage(name);
		rez.applyStereotype(UmlMarkAccess.findStereotype(rez, protocolContainerStereotype));
		final Collaboration protocol = (Collaboration) rez.createPackagedElement(name, UMLPackage.eINSTANCE.getCollaboration());
		protocol.applyStereotype(UmlMarkAccess.findStereotype(protocol, protocolStereotype));

		EModelElement base = UmlMarkAccess.tryCreateElement(rez, UmlItemKinds.INTERFACE, new ItemProperties(UmlItemKinds.INTERFACE));
		UmlMarkAccess.applyMark(base, UmlMarkRegistry.nameProperty, name);
		UmlMarkAccess.applyMark(base, UmlMarkRegistry.keywordsProperty, "ProtocolRole"); //$NON-NLS-1$

		EModelElement conjugate = UmlMarkAccess.tryCreateElement(rez, UmlItemKinds.INTERFACE, new ItemProperties(UmlItemKinds.INTERFACE));
		UmlMarkAccess.applyMark(conjugate, UmlMarkRegistry.nameProperty, name + conjugateSuffix);
		UmlMarkAccess.applyMark(conjugate, UmlMarkRegistry.keywordsProperty, "ProtocolRole"); //$NON-NLS-1$

		final ItemProperties params = new ItemProperties(UmlItemKinds.REALIZATION);
		params.setValue(UmlMarkRegistry.targetRelation, base);
		UmlMarkAccess.tryCreateElement(protocol, UmlItemKinds.INTERFACE_REALIZATION, params);
		// The same ItemProperties object is reused, so the realization must be created before the
		// target is replaced by the conjugate role for the usage.
		params.setValue(UmlMarkRegistry.targetRelation, conjugate);
		UmlMarkAccess.tryCreateElement(protocol, UmlItemKinds.USAGE, params);

		rez.createPackagedElement("*", UMLPackage.eINSTANCE.getAnyReceiveEvent()); //$NON-NLS-1$

		return rez;
	}

	private static void renameProtocol(EModelElement element, String name) {
		// Accepts either the container or the protocol; for a protocol the container is its owner.
		org.eclipse.uml2.uml.Package container = null;
		if (element instanceof org.eclipse.uml2.uml.Package) {
			container = (org.eclipse.uml2.uml.Package) element;
		} else if (element instanceof Collaboration){
			container = (org.eclipse.uml2.uml.Package) ((Collaboration) element).getOwner();
		}
		if (container == null)
			return;
		String oldName = container.getName();
		container.setName(name);
		// Each owned named element whose name equals the old name or the old name plus "~" is
		// renamed to match; e.g. renaming "Ping" to "Pong" turns the collaboration and role "Ping"
		// into "Pong" and role "Ping~" into "Pong~", keeping linkCallEventOperation able to find
		// the roles.
		for (Iterator<Element> i = container.getOwnedElements().iterator(); i.hasNext();) {
			Element el = i.next();
			if (!(el instanceof NamedElement))
				continue;
			NamedElement ne = (NamedElement) el;
			String oldElementName = ne.getName();
			if ((oldName + conjugateSuffix).equals(oldElementName)) {
				ne.setName(name + conjugateSuffix);
			} else if (oldName.equals(oldElementName)) {
				ne.setName(name);
			}
		}
	}

	@Override
	public EModelElement getContainer(EModelElement element) {
		if (element instanceof Element) {
			return ((Element) element).getAppliedStereotype(protocolStereotype);
		}
		return null;
	}

	private static EModelElement createCallEvent(EModelElement protocolElement, Object stereotypesList) {
		// The stereotype list only selects which role receives the operation; this method applies
		// no stereotype to the new event.
		if (stereotypesList instanceof Collection<?>) {

			final Collection<?> stereotypes = (Collection<?>) stereotypesList;
			if (hasStereotypeNamed(stereotypes, inEventStereotype)
					|| hasStereotypeNamed(stereotypes, outEventStereotype)) {

				final Collaboration collaboration = (Collaboration) protocolElement;
				final org.eclipse.uml2.uml.Package container = (org.eclipse.uml2.uml.Package) collaboration.getOwner();

				// The event is placed in the container package beside the protocol, where
				// findCallEvent and setDiagrams look for events.
				final CallEvent rez = (CallEvent) container.createPackagedElement(null, UMLPackage.eINSTANCE.getCallEvent());
				rez.setName(null);

				linkCallEventOperation(rez, stereotypes);

				return rez;
			}
		}
		return null;
	}

	private static void linkCallEventOperation(CallEvent event, Collection<?> stereotypes) {
		// The roles are found by name against the container's name, the naming set by
		// createProtocol and kept by renameProtocol.
		org.eclipse.uml2.uml.Package container = (org.eclipse.uml2.uml.Package) event.getOwner();

		Interface base = null, conjugate = null;
		for (Iterator<Element> i = container.getOwnedElements().iterator(); i.hasNext();) {
			Element owned = i.next();
			if (owned instanceof Interface) {
				if (container.getName().equals(((Interface) owned).getName())) {
					base = (Interface) owned;
				}
				if ((container.getName() + conjugateSuffix).equals(((Interface) owned).getName())) {
					conjugate = (Interface) owned;
				}
			}
		}


		Operation target = null;
		// An outgoing event gets a fresh unnamed operation on the conjugate role and an incoming
		// one on the base role; with neither stereotype the event's operation is set to null.
		if (hasStereotypeNamed(stereotypes, outEventStereotype)) {
			target = conjugate.createOwnedOperation(null, null, null);
		} else if (hasStereotypeNamed(stereotypes, inEventStereotype)) {
			target = base.createOwnedOperation(null, null, null);
		}

		event.setOperation(target);
	}

	private static boolean isEventElement(EModelElement element) {
		// A CallEvent counts as an event by its direction stereotype alone; an AnyReceiveEvent
		// counts only when owned directly by a protocol container.
		if (element instanceof CallEvent) {
			Stereotype outEvent = ((Element) element).getAppliedStereotype(outEventStereotype);
			Stereotype inEvent = ((Element) element).getAppliedStereotype(inEventStereotype);
			if (outEvent != null || inEvent != null) return true;
		} else if (element instanceof AnyReceiveEvent) {
			return isProtocolContainer(((AnyReceiveEvent) element).getOwner());
		}
		return false;
	}

	private static void setOperationName(EModelElement element, String name) {
		// An event without an operation is left unchanged.
		Operation operation = (((CallEvent) element).getOperation());
		if (operation != null) {
			operation.setName(name);
		}
	}

	/**
	 * Yields "" for a CallEvent without an operation, "*" for an AnyReceiveEvent, and "" for
	 * anything else.
	 */
	private static String getOperationName(EModelElement element) {
		if (element instanceof CallEvent) {
			Operation operation = ((CallEvent) element).getOperation();
			if (operation != null) {
				return operation.getName();
			}
			return ""; //$NON-NLS-1$
		}
		if (element instanceof AnyReceiveEvent) {
			return "*"; //$NON-NLS-1$
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Entries are compared through ModelQueries.toDisplayString against the qualified name;
	 * attachOperation passes plain qualified-name strings here.
	 */
	private static boolean hasStereotypeNamed(Collection stereotypeList, String stereotypeName) {
		for (Iterator iterator = stereotypeList.iterator(); iterator.hasNext();) {
			if (stereotypeName.equals(ModelQueries.toDisplayString(iterator.next()))) {
				return true;
			}
		}
		return false;
	}

	private static void attachOperation(CallEvent event, String eventStereotype) {
		// Without an operation, one is created on the matching role; otherwise it stays where it
		// is if its interface already matches the direction.
		Operation operation = event.getOperation();
		List stereotypeList = new ArrayList();
		stereotypeList.add(eventStereotype);
		if (operation == null) {
			linkCallEventOperation(event, stereotypeList);
		} else {
			NamedElement iface = (NamedElement) operation.getOwner();
			if (!matchesDirection(iface, eventStereotype)) {
				// The operation's interface is searched for a sibling interface matching the
				// direction; adding the operation to that interface's ownedOperations moves it,
				// e.g. an InEvent operation on "Ping~" moves to "Ping".
				for (Iterator iterator = ((NamedElement) iface.getOwner()).getOwnedElements().iterator(); iterator.hasNext();) {
					Element owned = (Element) iterator.next();
					if (owned instanceof Interface) {
						Interface candidate = (Interface) owned;
						if (matchesDirection(candidate, eventStereotype)) {
							candidate.getOwnedOperations().add(operation);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Direction is judged from the interface name alone: any name without "~" matches InEvent and
	 * any name ending in "~" matches OutEvent; non-interfaces never match.
	 */
	private static boolean matchesDirection(EModelElement iface, String eventStereotype) {
		if (iface instanceof Interface) {
			Interface theInterface = (Interface) iface;
			// 			match the direction
			if (inEventStereotype.equals(eventStereotype)
					&& !theInterface.getName().endsWith(conjugateSuffix)) {
				return true;
			}
			if (outEventStereotype.equals(eventStereotype)
					&& theInterface.getName().endsWith(conjugateSuffix)) {
				return true;
			}
		}
		return false;
	}

	private static void setEventParameterType(EModelElement element, Object type) {
		Operation operation = ((CallEvent) element).getOperation();
		// The parameter is looked up by the "data" name with no type given.
		Parameter parameter = operation.getOwnedParameter(dataParameterName, null);
		// A null type removes the data parameter if present, so the event then carries no data
		// class.
		if (type == null) {
			if (parameter != null) {
				ToolAccessRegistry.getUnsafeModelAccess().destroyItem(parameter);
			}
			return;
		}
		if (parameter == null) {
			ItemProperties params = new ItemProperties(UmlItemKinds.PARAMETER);
			params.setValue(UmlMarkRegistry.nameProperty, dataParameterName);
			params.setValue(UmlMarkRegistry.typeRelation, type);
			// A missing parameter is created with the given type; an existing one is retyped in
			// place.
			operation.createOwnedParameter(dataParameterName, (Type) type);
		} else {
			parameter.setType((Type) type);
		}
	}

	private static Object getEventParameterType(EModelElement element) {
		Operation operation = ((CallEvent) element).getOperation();
		Parameter parameter = operation.getOwnedParameter(dataParameterName, null);
		// Null when the operation has no "data" parameter.
		if (parameter == null) {
			return null;
		}
		return parameter.getType();
	}

	/**
	 * Every catch block in the interface methods routes here: the trace is printed and the method
	 * falls through to its false or null result.
	 */
	private static void printException(Exception e) {
		e.printStackTrace();
	}

	@Override
	public EModelElement getRootItem(EModelElement element) {
		// Parents are walked upward; the first StateMachine met ends the search, yielding it only
		// if it carries the Capsule stereotype, otherwise null.
		EModelElement rootElement = ModelQueries.getParentElement(element);
		while (rootElement != null) {
			if (rootElement instanceof StateMachine) {
				if (((StateMachine) rootElement).getAppliedStereotype(capsuleStereotype) != null) {
					return rootElement;
				}
				return null;
			}
			rootElement = ModelQueries.getParentElement(rootElement);
		}
		return null;
	}

	// port and interface specific logic
	static boolean isConjugate(EModelElement element) {
		// Reads the "isConjugate" tag of the RTPort stereotype through getPortFlag.
		return getPortFlag(element, "isConjugate"); //$NON-NLS-1$
	}

	public static boolean isServicePort(EModelElement element) {
		if (element instanceof Port) {
			return ((Port) element).isService();
		}
		return false;
	}

	public static boolean isBehaviorPort(EModelElement element) {
		if (element instanceof Port) {
			return ((Port) element).isBehavior();
		}
		return false;
	}

	/**
	 * False for a non-port, a port without RTPort, or a tag value that is not a Boolean.
	 */
	public static boolean getPortFlag(EModelElement element, String flagName) {
		if (element instanceof Port) {
			Port port = (Port) element;
			Stereotype portStereotype = port.getAppliedStereotype("UMLRealTime::RTPort"); //$NON-NLS-1$
			if (portStereotype == null) {
				return false;
			}
			Object flag = port.getValue(portStereotype, flagName);
			if (flag instanceof Boolean) {
				return ((Boolean) flag).booleanValue();
			}
		}
		return false;
	}

	//	 returns the direction of the events of this protocol
	private static ProtocolDirection getProtocolDirection(final EModelElement protocolRole) {
		if (isProtocol(protocolRole)) {
			boolean out = false;
			boolean in = false;
			Set events = ModelQueries.getRelatedElements(protocolRole, true);
			for (Iterator i = events.iterator(); i.hasNext();) {
				EModelElement element = (EModelElement) i.next();
				if (element instanceof CallEvent) {
					if (((CallEvent) element).getAppliedStereotype(outEventStereotype) != null ) {
						out = true;
					}
					if (((CallEvent) element).getAppliedStereotype(inEventStereotype) != null ) {
						in = true;
					}
					if (in && out) {
						return ProtocolDirection.INOUT;
					}
				}
			}
			if (out) {
				return ProtocolDirection.OUT;
			}
			if (in) {
				return ProtocolDirection.IN;
			}
		}
		// A protocol without events, or a type that is not a protocol, counts as INOUT, so getting
		// no direction never restricts a connection.
		return ProtocolDirection.INOUT;
	}


	public static boolean isCompatibleAsSource(EModelElement element) {
		return isCompatible(element, true);
	}

	public static boolean isCompatibleAsTarget(EModelElement element) {
		return isCompatible(element, false);
	}

	/**
	 * An INOUT protocol is compatible both ways; otherwise the target answer is the negation of
	 * the source answer, so a one-directional end or port is compatible in exactly one role.
	 */
	private static boolean isCompatible(final EModelElement element, boolean asSource) {
		if (element instanceof ConnectorEnd) {
			ConnectorEnd end = (ConnectorEnd)element;
			ProtocolDirection direction = getProtocolDirection(
					end.getRole().getType());

			if (ProtocolDirection.INOUT.equals(direction)) {
				return true;
			}

			if (asSource) {
				return isEndCompatible(end, direction);
			}
			return !isEndCompatible(end, direction);
		} else if (element instanceof Port) {
			Port port = (Port)element;
			ProtocolDirection direction = getProtocolDirection(
					port.getType());

			if (ProtocolDirection.INOUT.equals(direction)) {
				return true;
			}

			if (asSource) {
				return isPortCompatible(port, direction);
			}
			return !isPortCompatible(port, direction);
		}
		return false;
	}

	private static boolean isPortCompatible(final ConnectableElement element, final ProtocolDirection direction) {
		// elements are expected to be ports
		final boolean conjugate = isConjugate(element);
		final boolean isBehavior = isBehaviorPort(element);
		final boolean isService = isServicePort(element);

		// For OUT the result is true when exactly one of service and conjugate holds, e.g. a
		// service port that is not conjugated is a valid source; for IN it is true when both or
		// neither hold.
		if (ProtocolDirection.OUT.equals(direction)) {
			if (isBehavior) {
				return isService ? !conjugate : conjugate;
			}
			return isService ? !conjugate : conjugate;
		}
		if (isBehavior) {
			return isService ? conjugate : !conjugate;
		}
		return isService ? conjugate : !conjugate;
	}

	private static boolean isEndCompatible(ConnectorEnd end, final ProtocolDirection direction) {
		ConnectableElement role = end.getRole();
		Property part = end.getPartWithPort();
		boolean isConjugate = isConjugate(role);
		boolean isBehavior = isBehaviorPort(role);

		// An end with no partWithPort attaches to a port on the structure's own boundary: for OUT
		// the result is true when conjugate equals behavior, for IN when they differ.
		if (part == null) {
			if (ProtocolDirection.OUT.equals(direction)) {
				return isConjugate ? isBehavior : !isBehavior;
			}
			return isConjugate ? !isBehavior : isBehavior;
		}

		// An end on a part's port depends on conjugation alone: a conjugated port is a source for
		// OUT, a non-conjugated one for IN.
		if (ProtocolDirection.OUT.equals(direction)) {
			return isConjugate ? true : false;
		}

		return isConjugate ? false : true;
	}

	public static boolean isExcludedElement(EModelElement element) {
		// True only for an RTRedefinableElement-stereotyped element whose UML2 annotation has an
		// "excluded" detail key; the key's value is not read.
		if (element instanceof RedefinableElement) {
			RedefinableElement redefinable = (RedefinableElement)element;
			Stereotype redefinableStereotype = null;
			try {
				redefinableStereotype = redefinable.getAppliedStereotype("UMLRealTime::RTRedefinableElement"); //$NON-NLS-1$
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (redefinableStereotype == null) {
				return false;
			}
			EAnnotation annotation = redefinable.getEAnnotation(
					"http://www.eclipse.org/uml2/2.0.0/UML"); //$NON-NLS-1$
			if (annotation != null && annotation.getDetails() != null) {
				return annotation.getDetails().containsKey("excluded"); //$NON-NLS-1$
			}
		}
		return false;
	}

	/**
	 * Lists the redefinition chain, nearest element first, by following only the first redefined
	 * element at each step.
	 */
	public static List collectRedefinedElements(EModelElement toTest) {
		List rez = new ArrayList();
		collectRedefined(toTest, rez);
		return rez;
	}

	private static void collectRedefined(EModelElement toTest, List rez) {
		if (toTest instanceof RedefinableElement) {
			RedefinableElement redefinable = (RedefinableElement)toTest;
			// Elements without RTRedefinableElement are followed only when they are Regions.
			if (redefinable.getAppliedStereotype("UMLRealTime::RTRedefinableElement") == null) { //$NON-NLS-1$
				if (redefinable instanceof Region) {
					addRedefined(redefinable, rez);
				}
			} else {
				addRedefined(redefinable, rez);
			}
		}
	}

	private static void addRedefined(RedefinableElement redefinable, List rez) {
		List redefined = redefinable.getRedefinedElements();
		if (redefined.isEmpty()) {
			return;
		}
		EModelElement e = (EModelElement)redefined.get(0);
		// The contains check stops the walk when an element repeats, so a cyclic chain ends.
		if (!rez.contains(e)) {
			rez.add(e);
			collectRedefined(e, rez);
		}
	}

	/**
	 * Yields the furthest element of the first-redefined chain, e.g. A redefines B, B redefines C
	 * gives C; null when the element is not eligible or redefines nothing.
	 */
	public static EModelElement getRedefinedOrigin(EModelElement toTest) {
		if (toTest instanceof RedefinableElement) {
			RedefinableElement redefinable = (RedefinableElement)toTest;
			if (redefinable.getAppliedStereotype("UMLRealTime::RTRedefinableElement") == null) { //$NON-NLS-1$
				if (redefinable instanceof Region) {
					return findRedefinedOrigin(redefinable);
				}
			} else {
				return findRedefinedOrigin(redefinable);
			}
		}
		return null;
	}

	private static EModelElement findRedefinedOrigin(RedefinableElement redefinable) {
		List redefined = redefinable.getRedefinedElements();
		if (redefined.isEmpty()) {
			return null;
		}
		EModelElement e = (EModelElement)redefined.get(0);
		EModelElement root = getRedefinedOrigin(e);
		return root == null ? e : root;
	}

	public static Vertex getTransitionSource(Transition transition) {
		// A transition without a source takes the source from the origin of its redefinition
		// chain, recursing while that origin lacks one too; null when no Transition origin exists.
		if (transition.getSource() == null) {
			EModelElement origin = getRedefinedOrigin(transition);
			if (origin == null || !(origin instanceof Transition)) {
				return null;

			}
			return getTransitionSource((Transition)origin);
		}
		return transition.getSource();
	}

	public static Vertex getTransitionTarget(Transition transition) {
		// Same lookup as getTransitionSource, applied to the target.
		if (transition.getTarget() == null) {
			EModelElement origin = getRedefinedOrigin(transition);
			if (origin == null || !(origin instanceof Transition)) {
				return null;

			}
			return getTransitionTarget((Transition)origin);
		}
		return transition.getTarget();
	}

	static boolean hasRealTimeProfile(EModelElement element) {
		// Walks owners upward until a package with the UMLRealTime profile applied; reaching a
		// null owner or a non-Element gives false.
		if (element == null) {
			return false;
		}
		if (element instanceof org.eclipse.uml2.uml.Package) {
			if (((org.eclipse.uml2.uml.Package) element).getAppliedProfile("UMLRealTime") == null) { //$NON-NLS-1$
				return hasRealTimeProfile(((Element) element).getOwner());
			}
			return true;
		} else if (element instanceof Element) {
			return hasRealTimeProfile(((Element) element).getOwner());
		}
		return false;
	}

	public static boolean isRegionEnabled(EModelElement element) {
		// Regions count only while the real-time support setting is on.
		if (RealTimeSupportSettings.isRealTimeSupportEnabled()) {
			return element instanceof Region;
		}
		return false;
	}

	static EModelElement getNativeType(EModelElement element) {
		Stereotype data = null;
		TypedElement typedElement = null;
		// Properties and parameters are read through their own property-set stereotype; other
		// typed elements return their UML type directly.
		if (element instanceof Property) {
			typedElement = ((TypedElement) element);
			data = typedElement.getAppliedStereotype(attributePropertiesStereotype);
		} else if (element instanceof Parameter) {
			typedElement = ((TypedElement) element);
			data = typedElement.getAppliedStereotype(parameterPropertiesStereotype);
		} else if (element instanceof TypedElement) {
			return ((TypedElement)element).getType();
		}

		if (typedElement == null) {
			return null;
		}

		// Without the stereotype the UML type is the native type.
		if (data == null) {
			return typedElement.getType();
		}

		try {
			// A model element value is returned as is, a string is wrapped in a NamedPair with the
			// element, and any other value or a read failure gives null.
			final Object value = typedElement.getValue(data, nativeTypeKey);
			if (value instanceof EModelElement) {
				return (EModelElement) value;
			} else if (value instanceof String){
				return new NamedPair((String) value, element);
			}
		} catch (Exception e) {
			// do nothing
		}
		return null;
	}

	static void setNativeType(EModelElement element, Object typeName) {
		// Only properties given a string are written; a missing stereotype or a failed write
		// leaves the element unchanged with no report.
		if (element instanceof Property
				&& typeName instanceof String) {
			TypedElement typedElement = (TypedElement) element;
			Stereotype data = typedElement.getAppliedStereotype(attributePropertiesStereotype);
			if (data == null) {
				return;
			}
			try {
				typedElement.setValue(data, nativeTypeKey, typeName);
			} catch (Exception e) {
				// do nothing
			}
		}
	}

	public static boolean isCapsule(EModelElement e){
		// Only a Class counts; a StateMachine carrying the Capsule stereotype is recognized in
		// getRootItem instead.
		if (e instanceof org.eclipse.uml2.uml.Class) {
			if (((Element) e).getAppliedStereotype(capsuleStereotype) != null) {
				return true;
			}
		}
		return false;
	}

	public static EModelElement getCapsuleStateMachine(EModelElement element){
		if (isCapsule(element)) {
			// Returns the first StateMachine among the capsule's related elements, or null.
			for (Iterator i = ModelQueries.getRelatedElements(element, true).iterator(); i.hasNext();) {
				EModelElement e = (EModelElement) i.next();
				if (e instanceof StateMachine) {
					return e;
				}
			}
		}
		return null;
	}

	static Set getInheritedMembers(final Classifier base) {
		// Starts from the base's own related elements so they take precedence over same-signature
		// members of generals; the returned set is that same set, extended.
		final Set collected = ModelQueries.getRelatedElements(base, false);
		collectGeneralsInto(base, new HashSet(), collected);
		return collected;
	}

	private static void collectGeneralsInto(final Classifier base, final Set checked, final Set collected ) {
		for (final Iterator i = base.getGenerals().iterator(); i.hasNext();) {
			final Classifier general = (Classifier) i.next();
			// The checked set keeps a general reachable through several paths, as in a diamond,
			// from being scanned twice.
			if (checked.contains(general)) {
				continue;
			}

			final Set relatedElements = ModelQueries.getAllRelatedElements(general, false);
			outer: for (final Iterator j = relatedElements.iterator(); j.hasNext();) {
				EModelElement child = (EModelElement) j.next();

				// skip non-persistable elements
				if (!ModelQueries.isPersistableElement(child, true)) {
					continue;
				}

				// root out already added elements
				for (final Iterator k = collected.iterator(); k.hasNext();) {
					EModelElement alreadyFound = (EModelElement) k.next();
					if (ModelQueries.isPersistableElement(alreadyFound, false) &&
							ModelQueries.isSameSignature((NamedElement) child, (NamedElement) alreadyFound)) {
						continue outer;
					}
				}

				collected.add(child);
			}

			// The general is marked before recursion, so generals nearer the base are scanned
			// first and win signature clashes.
			checked.add(general);
			collectGeneralsInto(general, checked, collected);
		}
	}

	public static Collaboration getConnectorCollaboration(Connector connector) {
		// Ends whose role type is not a protocol give null; the first protocol found is kept and
		// compared with later ones.
		Collaboration collaboration = null;
		for (final Iterator i = connector.getEnds().iterator(); i.hasNext();) {
			ConnectorEnd end = (ConnectorEnd) i.next();
			final Type type = end.getRole().getType();
			Collaboration current = null;
			if (isProtocol(type)) {
				current = (Collaboration) type;
			}
			if (collaboration==null) {
				collaboration = current;
			}
			else{
				if (collaboration.equals(current)) {
					// Equal protocols, or one being a general of the other, end the search with
					// the more specific one; otherwise the first end's protocol is returned after
					// the loop.
					return collaboration;
				}else {
					if (ModelElementAccess.getAllGeneralClassifiers(current).contains(collaboration)) {
						return current;
					}else {
						if (ModelElementAccess.getAllGeneralClassifiers(collaboration).contains(current)) {
							return collaboration;
						}
					}
				}
			}
		}
		return collaboration;
	}
}
