/*
 * Adapts UML2 models that use the UMLRealTime profile to the generic ToolAdapter interface,
 * recognising a Collaboration with the Protocol stereotype, the ProtocolContainer package that
 * owns it, and call events stereotyped InEvent or OutEvent, plus a container-owned
 * AnyReceiveEvent. createProtocol builds a fixed layout inside the container: the collaboration, a
 * base interface named after the container, a conjugated interface with a "~" suffix, a
 * realization and a usage, and a "*" wildcard event. Later lookups, renames and operation
 * placement find those pieces by name and keyword. Call events are tied to operations on the base
 * or conjugated interface, chosen by stereotype, and their name and payload are stored on that
 * operation. Static helpers cover RT port direction, redefinition chains, transitions, C++ native
 * types, capsules, inherited features and connector protocols. Most adapter methods catch any
 * exception, print it and return a default.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.modelaccess.elements.NamedReference;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.tooladapters.ToolAdapter;
import com.jalroria.mma.ui.preferences.RealTimeSupportPreference;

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
import org.eclipse.uml2.uml.Package;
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
 * Holds no instance state: every field is a static constant, so one instance can serve any model.
 */
public class ProtocolModelAdapter implements ToolAdapter
{
    
    /**
     * Property-set stereotypes and the attribute key read by getNativeType and written by
     * setNativeType.
     */
    private final static String cppParameterProperties = "CppPropertySets::GeneralParameterProperties";
    private final static String nativeTypeKey = "nativeType";
    private final static String cppAttributeProperties = "CppPropertySets::GeneralAttributeProperties";
	/**
	 * Qualified stereotype names are passed to getAppliedStereotype, so they must match the
	 * profile's qualified names exactly, or every check here reports false or null.
	 */
	private final static String protocolStereotype = "UMLRealTime::Protocol";
	private final static String capsuleStereotype = "UMLRealTime::Capsule";
	private final static String protocolContainerStereotype = "UMLRealTime::ProtocolContainer";
	private static final String inEventStereotype = "UMLRealTime::InEvent";
	private static final String outEventStereotype = "UMLRealTime::OutEvent";
	/**
	 * The conjugated interface is the container name plus this suffix, e.g. "Ping" and "Ping~".
	 * renameProtocol, linkCallEventOperation and isInterfaceForStereotype all depend on that
	 * naming.
	 */
	private final static String conjugateSuffix = "~";
	/**
	 * Name of the one operation parameter that carries an event's payload type.
	 */
	private final static String dataParameterName = "data";

    @Override
    public boolean isManaged(EModelElement modelItem)
    {
		// A wildcard AnyReceiveEvent also counts, because isCallEvent accepts it when a container
		// owns it directly.
		if (isProtocol(modelItem) ||
			isProtocolContainer(modelItem) ||
			isCallEvent(modelItem))
			return true;
		
		return false;
    }

    @Override
    public boolean hasMark(EModelElement modelItem, MarkKind markKind)
    {
		try {
			// Protocols and containers expose the stereotype list. Call events, wildcard included,
			// expose a name, which lives on the operation. Only a real CallEvent exposes the data
			// class relation, since the wildcard has no operation or parameter.
			if (UmlMarkRegistry.stereotypesProperty.equals(markKind)) {
				if (isProtocol(modelItem) ||
					isProtocolContainer(modelItem))
					return true;
			} else if (UmlMarkRegistry.nameProperty.equals(markKind)) {
				if (isCallEvent(modelItem))
					return true;
			} else if ((modelItem instanceof CallEvent) && isCallEvent(modelItem)) {
				if (UmlMarkRegistry.dataClassRelation.equals(markKind))
					return true;
			}
		} catch (Exception e) {
			logException(e);
		}
		
		return false;
    }

    @Override
    public boolean matchesItemKind(EModelElement modelItem, ItemKind itemKind)
    {
		try {
			// Any Package matches PROTOCOL, stereotyped or not, which lines up with findElement
			// creating protocols under any package. A protocol or its container matches CALL_EVENT
			// because findElement can create call events beneath either.
			if ((modelItem instanceof Package) && UmlItemKinds.PROTOCOL.equals(itemKind))
				return true;
			if (isProtocol(modelItem) && UmlItemKinds.CALL_EVENT.equals(itemKind))
				return true;
			if (isProtocolContainer(modelItem) && UmlItemKinds.CALL_EVENT.equals(itemKind))
				return true;
		} catch (Exception e) {
			logException(e);
		}
		
		return false;
    }

    @Override
    public void collectRelated(EModelElement source, Set collection)
    {
		try {
			Collaboration protocol = null;
			
			// Either shape is reduced to the collaboration first. A container with no stereotyped
			// collaboration yields null and leaves the set untouched.
			switch (getProtocolKind(source)) {
			  case PROTOCOL: {
				protocol = (Collaboration) source;
				break;
			  }
			  case PROTOCOL_CONTAINER:
				protocol = getProtocolCollaboration(source);
				break;
			  default:
				return;
			}
			
			if (protocol == null)
				return;
			
			// The iterator's remove is used so the caller's set can be changed during the scan.
			// This drops the Realization and Usage links that createProtocol makes from the
			// collaboration to its two interfaces. A non-EModelElement entry fails the cast and
			// ends the method through the catch.
			for (Iterator iterator = collection.iterator(); 
				 iterator.hasNext();) {
				EModelElement object = (EModelElement) iterator.next();
				if ((object instanceof Realization) ||
					(object instanceof Usage))
					iterator.remove();
			}
			
			// Call events are siblings of the collaboration inside the container package, not its
			// children, so the collaboration's owner is scanned.
			Element protocolContainer = protocol.getOwner();
			
			if (protocolContainer instanceof Package) {
				for (Iterator iterator = ((Package) protocolContainer).getOwnedElements().iterator(); 
					 iterator.hasNext();) {
					Element child = (Element) iterator.next();
					if (child instanceof CallEvent)
						collection.add(child);
				}
			}
		} catch (Exception e) {
			logException(e);
		}
    }

    @Override
    public ItemKind getItemKind(EModelElement modelItem)
    {
		// Both the protocol and its container report PROTOCOL, so the pair shows as one item. The
		// wildcard event reports CALL_EVENT, and anything else gives null.
		switch (getProtocolKind(modelItem)) {
		  case PROTOCOL_CONTAINER:
		  case PROTOCOL:
			 return UmlItemKinds.PROTOCOL;
		  case CALL_EVENT:
			return UmlItemKinds.CALL_EVENT;
		  default:
			return null;	
		}
	}

    @Override
    public Object getMarkValue(EModelElement modelItem, MarkKind markKind)
    {
		try {
			if (UmlMarkRegistry.stereotypesProperty.equals(markKind)) {
				if (isProtocol(modelItem) ||
					isProtocolContainer(modelItem)) {
					// The applied stereotypes are copied and the Protocol stereotype found by
					// getSource is removed. E.g. a collaboration with Protocol and one other
					// stereotype yields a one-element list. For a container that has no Protocol
					// stereotype, getSource gives null and nothing is removed.
					List filteredProtocolStereotypes = new ArrayList(((Element) modelItem).getAppliedStereotypes());
					filteredProtocolStereotypes.remove(getSource(modelItem));
					return filteredProtocolStereotypes;
				}
			} else if (UmlMarkRegistry.nameProperty.equals(markKind)) {
				// A call event's name is its operation's name; the wildcard gives "*", and an
				// event with no operation gives "".
				if (isCallEvent(modelItem))
					return getOperationName(modelItem);
			} else if ((modelItem instanceof CallEvent) && isCallEvent(modelItem)) {
				if (UmlMarkRegistry.dataClassRelation.equals(markKind))
					return getEventParameterType(modelItem);
			}
		} catch (Exception e) {
			logException(e);
		}
		
		return null;
    }

    @Override
    public EModelElement getOwner(EModelElement modelItem)
    {
		try {
			// Two owner steps: collaboration to container, then container to the package that
			// holds it. The protocol is thus reported as living where its container lives.
			if (isProtocol(modelItem))
				return ((Element) modelItem).getOwner().getOwner();
			if ((modelItem instanceof CallEvent) || (modelItem instanceof AnyReceiveEvent)) {
				// An event resolves to the first protocol collaboration found in its container. An
				// event outside a container, or a container without a protocol, gives null.
				if (isProtocolContainer(((Element) modelItem).getOwner())) {
					for (Iterator iterator = ((Package) ((Element) modelItem).getOwner()).getOwnedElements().iterator(); 
						 iterator.hasNext();) {
						Element child = (Element) iterator.next();
						if (isProtocol(child))
							return child;
					}
				}
				return null;
			}
			// An operation or interface whose owner chain reaches a protocol collaboration
			// resolves, through recursion, to that protocol's logical owner.
			if ((modelItem instanceof Operation) &&
				(isProtocol(((Operation) modelItem).getOwner().getOwner())))
				return getOwner(((Operation) modelItem).getOwner().getOwner());
			if ((modelItem instanceof Interface) &&
				(isProtocol(((Interface) modelItem).getOwner())))
				return getOwner(((Interface) modelItem).getOwner());
			
			// A container reports its UML owner, the same package its collaboration reports, so
			// both shapes agree on ownership.
			if (isProtocolContainer(modelItem))
				return ((Package) modelItem).getOwner();
			
			if (isProtocol(modelItem))
				return ((Element) modelItem).getOwner().getOwner();
		} catch (Exception e) {
			logException(e);
		}
		
		return null;
    }
    
    @Override
    public EModelElement resolveElement(EModelElement modelItem)
    {
		try {
			// Maps a container to its collaboration, and an operation or parameter on a
			// container's interface to the call event that references the operation. Anything
			// else, a failed lookup or an error returns the input unchanged.
			EModelElement result = null;
			if (isProtocolContainer(modelItem))
				result = getProtocolCollaboration(modelItem);
			else if (modelItem instanceof Parameter) {
				// Parameter to operation to interface to container takes three owner steps; the
				// first two are null-checked before isProtocolContainer is asked about the third.
				Element parent = ((Parameter) modelItem).getOwner();
				if (parent != null &&
					parent.getOwner() != null && 
					isProtocolContainer(parent.getOwner().getOwner()))
					result = findCallEventForOperation(((Parameter) modelItem).getOperation());
			} else if (modelItem instanceof Operation) {
				Element parent = ((Operation) modelItem).getOwner();
				if (parent != null &&
					isProtocolContainer(parent.getOwner())) 
					// UML: contained in Interface contained in Package !!
					result = findCallEventForOperation((Operation) modelItem);
			}
			
			return (result != null) ? result : modelItem;
		} catch (Exception e) {
			logException(e);
		}
		return modelItem;
    }
    
    private CallEvent findCallEventForOperation(Operation operation)
    {
    	// Only interfaces with the "ProtocolRole" keyword set by createProtocol qualify. The
    	// container is scanned linearly and the first CallEvent referencing this operation wins,
    	// or null is returned.
    	Element operationOwner = operation.getOwner();
    	
    	if (operationOwner instanceof Interface &&
			operationOwner.hasKeyword("ProtocolRole") &&
    		isProtocolContainer(operationOwner.getOwner())) {
			Package package1 = (Package) operationOwner.getOwner();
			for (Iterator iterator1 = package1.getOwnedElements().iterator(); iterator1.hasNext();) {
				Element element = (Element) iterator1.next();
				if ((element instanceof CallEvent) &&
					operation.equals(((CallEvent) element).getOperation()))
					return (CallEvent) element;
			}
    	}
    	
    	return null;
    }

    @Override
    public EModelElement findElement(EModelElement parent, ItemKind itemKind, ItemProperties markHolder)
    {
		try {
			// Creates rather than searches. Under any Package a PROTOCOL request builds a new
			// container named by the name mark, and under a protocol or container a CALL_EVENT
			// request builds an event from the stereotype mark. null comes back when the kinds
			// don't fit or the marks give no event stereotype.
			if ((parent instanceof Package) && UmlItemKinds.PROTOCOL.equals(itemKind))
				return createProtocol((Package) parent, (String)markHolder.getValue(UmlMarkRegistry.nameProperty));
			if (isProtocol(parent) && UmlItemKinds.CALL_EVENT.equals(itemKind))
				return createCallEvent(parent, markHolder.getValue(UmlMarkRegistry.stereotypesProperty));
			// A container is first turned into its collaboration, because createCallEvent reaches
			// the package through the collaboration's owner.
			if (isProtocolContainer(parent) && UmlItemKinds.CALL_EVENT.equals(itemKind))
				return createCallEvent(getProtocolCollaboration(parent), markHolder.getValue(UmlMarkRegistry.stereotypesProperty));
		} catch (Exception e) {
			logException(e);
		}
		return null;
    }

    @Override
    public boolean isEditable(EModelElement modelItem)
    {
		try {
			// For a protocol or container, the whole container is destroyed through the registry's
			// model access and true is returned. For a protocol, its owner is destroyed so the
			// collaboration and its siblings go together. Other elements give false and are left
			// unchanged.
			switch (getProtocolKind(modelItem)) {
			  case PROTOCOL:
				ToolAccessRegistry.getUnsafeModelAccess().destroyItem(((Collaboration)modelItem).getOwner());
				break;
			  case PROTOCOL_CONTAINER:
				ToolAccessRegistry.getUnsafeModelAccess().destroyItem(modelItem);
				break;
			  default:
				return false;	
			}
			
			return true;
		} catch (Exception e) {
			logException(e);
		}
		
		return false;
    }

	@Override
	public boolean isRelated(EModelElement source, EModelElement destination)
	{
		try {
			// Adding to packagedElements, an EMF containment list, moves the element out of its
			// previous owner into source. For a protocol, its container is moved, not the bare
			// collaboration, so the layout stays intact. true only when a move was made.
			if (!(source instanceof Package))
				return false;
			
			switch (getProtocolKind(destination)) {
			  case PROTOCOL_CONTAINER:
				((Package) source).getPackagedElements().add((PackageableElement) destination);
				break;
			  case PROTOCOL: {
				((Package) source).getPackagedElements().add((PackageableElement) ((Collaboration) destination).getOwner());
				break;
				}
			  case CALL_EVENT:
				return false;
			  default:
				return false;
			}
			
			return true;
		} catch (Exception e) {
			logException(e);
		}
		
		return false;
	}
	
    @Override
    public boolean setMarkValue(EModelElement modelItem, MarkKind markKind, Object markValue)
    {
		try {
			// Only NamedElements are accepted. A protocol name renames the container and its
			// matching children, and a call event name goes onto its operation. true is returned
			// even when the event has no operation to rename.
			if (!(modelItem instanceof NamedElement))
				return false;
			
			if (UmlMarkRegistry.nameProperty.equals(markKind)) {
				if (isProtocol(modelItem)) {
					renameProtocol(modelItem, (String) markValue);
				} else if (isCallEvent(modelItem)) {
					setOperationName(modelItem, (String) markValue);
				} else
					return false;
				return true;
			} else if ((modelItem instanceof CallEvent) && isCallEvent(modelItem)) {
                // Applies only to a real CallEvent, not the wildcard, because the payload lives on
                // the event's operation.
                if (UmlMarkRegistry.dataClassRelation.equals(markKind)) {
                	setEventParameterType(modelItem, markValue);
                    return true;
                }
            }
		} catch (Exception e) {
			logException(e);
		}
		
		return false;
    }

    @Override
    public boolean isDiagramElement(EModelElement modelItem)
    {
		// Recognises pieces of the container layout: interfaces, usages and wildcard events owned
		// by a container, and realizations and operations two owner steps below it. Any other
		// type, or a missing owner that throws, gives false.
		try {
			if (modelItem instanceof Interface)
				return isProtocolContainer(((Interface) modelItem).getOwner());
			if (modelItem instanceof Usage)
				return isProtocolContainer(((Usage) modelItem).getOwner());
			if (modelItem instanceof InterfaceRealization)
				return isProtocolContainer(((InterfaceRealization) modelItem).getOwner().getOwner());
			if (modelItem instanceof Operation)
				return isProtocolContainer(((Operation) modelItem).getOwner().getOwner());
			if (modelItem instanceof AnyReceiveEvent)
				return isProtocolContainer(((AnyReceiveEvent) modelItem).getOwner());
		} catch (Exception e) {
			logException(e);
		}
		
		return false;
    }

    @Override
    public void onElementChanged(EModelElement modelItem)
    {
		try {
			if (modelItem instanceof CallEvent) {
				CallEvent callEvent = (CallEvent) modelItem;
				// OutEvent is checked first, so an event carrying both stereotypes is placed as an
				// out event.
				if (callEvent.getAppliedStereotype(outEventStereotype) != null)
					placeEventOperation(callEvent, outEventStereotype);
				else if (callEvent.getAppliedStereotype(inEventStereotype) != null)
					placeEventOperation(callEvent, inEventStereotype);
			}
		} catch (Exception e) {
			logException(e);
		}
    }

	private ElementKind getProtocolKind(EModelElement modelItem)
	{
		// Each test looks at a different metaclass, Collaboration, Package or event, so at most
		// one can match an element.
		if (isProtocol(modelItem)) 
			return ElementKind.PROTOCOL;
		if (isProtocolContainer(modelItem))
			return ElementKind.PROTOCOL_CONTAINER;
		if (isCallEvent(modelItem))
			return ElementKind.CALL_EVENT;
		return ElementKind.NONE;
	}

	static boolean isProtocol(EModelElement modelItem)
	{
		// Both the metaclass and the Protocol stereotype are required; a plain collaboration is
		// not a protocol.
		if ((modelItem instanceof Collaboration) &&
			((Element) modelItem).getAppliedStereotype(protocolStereotype) != null)
			return true;
		return false;
	}

	private static Collaboration getProtocolCollaboration(EModelElement protocolContainer)
	{
		// Returns the first protocol the container owns, or null for a non-container or one with
		// no protocol.
		if (isProtocolContainer(protocolContainer)) {
			List ownedElements = ((Package) protocolContainer).getOwnedElements();
			for (Iterator iterator = ownedElements.iterator(); iterator.hasNext();) {
				EModelElement modelItem = (EModelElement) iterator.next();
				if (isProtocol(modelItem))
					return (Collaboration) modelItem;
			}
		}
		
		return null;
	}

	private static boolean isProtocolContainer(EModelElement modelItem)
	{
		if ((modelItem instanceof Package) &&
			((Package) modelItem).getAppliedStereotype(protocolContainerStereotype) != null)
			return true;
		return false;
	}

	private static Package createProtocol(Package owner, String name)
	{
		// For name "Ping" this builds container "Ping", collaboration "Ping", interfaces "Ping"
		// and "Ping~", and a "*" event. Both interfaces must exist before the realization and
		// usage, which take them as targets.
		Package protocolContainer = owner.createNestedPackage(name);
		protocolContainer.applyStereotype(UmlMarkSetter.findStereotype(protocolContainer, protocolContainerStereotype));
		
		Collaboration collaboration = (Collaboration) protocolContainer.createPackagedElement(name, UMLPackage.eINSTANCE.getCollaboration());
		collaboration.applyStereotype(UmlMarkSetter.findStereotype(collaboration, protocolStereotype));
		
		EModelElement base = UmlMarkSetter.tryCreateElement(protocolContainer, UmlItemKinds.INTERFACE, new ItemProperties(UmlItemKinds.INTERFACE));
		// The base interface must carry exactly the container's name, since linkCallEventOperation
		// finds it by comparing against that name.
		UmlMarkSetter.setMark(base, UmlMarkRegistry.nameProperty, name);
		UmlMarkSetter.setMark(base, UmlMarkRegistry.keywordsProperty, "ProtocolRole");

		EModelElement conjugated = UmlMarkSetter.tryCreateElement(protocolContainer, UmlItemKinds.INTERFACE, new ItemProperties(UmlItemKinds.INTERFACE));
		UmlMarkSetter.setMark(conjugated, UmlMarkRegistry.nameProperty, name + conjugateSuffix);
		UmlMarkSetter.setMark(conjugated, UmlMarkRegistry.keywordsProperty, "ProtocolRole");
		
		// One holder is reused: only its target changes before the usage is created, so the
		// realization points at the base interface and the usage at the conjugated one.
		ItemProperties holder = new ItemProperties(UmlItemKinds.REALIZATION);
		holder.setValue(UmlMarkRegistry.targetRelation, base);
		UmlMarkSetter.tryCreateElement(collaboration, UmlItemKinds.INTERFACE_REALIZATION, holder);

		holder.setValue(UmlMarkRegistry.targetRelation, conjugated);
		UmlMarkSetter.tryCreateElement(collaboration, UmlItemKinds.USAGE, holder);
		
		// wildcard event "*"
		protocolContainer.createPackagedElement("*", UMLPackage.eINSTANCE.getAnyReceiveEvent());

		return protocolContainer;
	}

	private static void renameProtocol(EModelElement item, String markValue)
	{
		Package protocolContainer = null;
		// Accepts the container or its collaboration and always renames through the container.
		if (item instanceof Package)
			protocolContainer = (Package) item;
		else if (item instanceof Collaboration) 
			protocolContainer = (Package) ((Collaboration) item).getOwner();
		
		if (protocolContainer == null)
			return;
		
		String oldName = protocolContainer.getName();
		protocolContainer.setName(markValue);
		
		// Every owned named element whose name equals the old name, or the old name plus "~",
		// follows the rename. E.g. "Ping" to "Pong" renames the collaboration and base interface
		// to "Pong" and "Ping~" to "Pong~". Events and other names stay as they are.
		for (Iterator iterator = protocolContainer.getOwnedElements().iterator(); 
			 iterator.hasNext();) {
			Element element = (Element) iterator.next();
			if (!(element instanceof NamedElement))
				continue;
			NamedElement namedElement = (NamedElement) element;
			String name = namedElement.getName();
			if ((oldName + conjugateSuffix).equals(name))
				namedElement.setName(markValue + conjugateSuffix);
			else if (oldName.equals(name))
				namedElement.setName(markValue);
		}
	}

	/* (non-Javadoc)
	 * @see com.jalroria.mma.tooladapters.ToolAdapter#getSource(org.eclipse.emf.ecore.EModelElement)
	 */
	@Override
	public EModelElement getSource(EModelElement modelItem)
	{
		// Returns the applied Protocol stereotype itself, or null for a non-Element or an element
		// without it.
		if (!(modelItem instanceof Element))
			return null;
		
		return ((Element) modelItem).getAppliedStereotype(protocolStereotype);
	}

	private static EModelElement createCallEvent(EModelElement person, Object markValue)
	{
		// Needs InEvent or OutEvent among the given stereotypes, which this method does not itself
		// apply. person must be a Collaboration owned by a Package, or the casts throw.
		if (markValue instanceof Collection) {
			Collection stereotypes = (Collection) markValue;
			if (containsStereotype(stereotypes, inEventStereotype) ||
				containsStereotype(stereotypes, outEventStereotype)) {
				
				CallEvent callEvent = (CallEvent) ((Package) ((Collaboration) person).getOwner()).createPackagedElement(null, UMLPackage.eINSTANCE.getCallEvent());
				// The event stays unnamed; its shown name comes from its operation through
				// getOperationName.
				callEvent.setName(null);
				
				linkCallEventOperation(callEvent, stereotypes);
				
				return callEvent;
			}
		}
		
		return null;
	}

	private static void linkCallEventOperation(CallEvent callEvent, Collection stereotypes)
	{
		// The event must already sit in the container, because both interfaces are looked up by
		// name among the container's elements.
		Package protocolContainer = (Package) callEvent.getOwner();
		Interface baseInterface = null;
		Interface conjugatedInterface = null;
		for (Iterator iterator = protocolContainer.getOwnedElements().iterator(); 
			 iterator.hasNext();) {
			Element element = (Element) iterator.next();
			if (element instanceof Interface) {
				if (protocolContainer.getName().equals(((Interface) element).getName()))
					baseInterface = (Interface) element;
				if ((protocolContainer.getName() + conjugateSuffix).equals(((Interface) element).getName()))
					conjugatedInterface = (Interface) element;
			}
		}
		Operation op = null;
		// OutEvent wins over InEvent. For container "Ping" an out event's operation is created on
		// "Ping~" and an in event's on "Ping". With neither stereotype, op stays null and the
		// event is left without an operation.
		if (containsStereotype(stereotypes, outEventStereotype)) {
			op = conjugatedInterface.createOwnedOperation(null, null, null);
		} else if (containsStereotype(stereotypes, inEventStereotype)) {
			op = baseInterface.createOwnedOperation(null, null, null);
		}
		
		callEvent.setOperation(op);
	}

	private static boolean isCallEvent(EModelElement modelItem)
	{
		// A CallEvent needs one of the two event stereotypes. An AnyReceiveEvent qualifies only
		// when a container owns it directly, as with the "*" event from createProtocol.
		if (modelItem instanceof CallEvent) {
			Stereotype sterOut = ((Element) modelItem).getAppliedStereotype(outEventStereotype);
			Stereotype sterIn = ((Element) modelItem).getAppliedStereotype(inEventStereotype);
			if (sterOut != null ||
				sterIn != null)
				return true;
		} else if (modelItem instanceof AnyReceiveEvent)
			return isProtocolContainer(((AnyReceiveEvent) modelItem).getOwner());
		
		return false;
	}
	
	private static void setOperationName(EModelElement modelItem, String markValue)
	{
		// No-op for an event without an operation.
		Operation operation = ((CallEvent) modelItem).getOperation();
		if (operation != null)
			operation.setName(markValue);
	}
	
	private static String getOperationName(EModelElement modelItem)
	{
		if (modelItem instanceof CallEvent) {
			Operation operation = ((CallEvent) modelItem).getOperation();
			if (operation != null)
				return operation.getName();
			else
				return "";
		}
		if (modelItem instanceof AnyReceiveEvent)
			return "*";
		
		return "";
	}
	
	private static boolean containsStereotype(Collection stereotypes, String name)
	{
		// Entries are compared by ModelQueries.toDisplayString against the qualified name, so the
		// list may hold stereotypes or plain name strings, as placeEventOperation passes.
		for (Iterator iterator = stereotypes.iterator(); 
			 iterator.hasNext();) {
			Object type = iterator.next();
			if (name.equals(ModelQueries.toDisplayString(type)))
				return true;
		}
		
		return false;
	}
	
	private static void placeEventOperation(CallEvent callEvent, String stereotype)
	{
		// With no operation, one is created from a one-element list holding the stereotype name.
		// Otherwise an operation on the wrong interface is moved into the first fitting interface
		// of the same package. The add to ownedOperations is a containment move, so it leaves the
		// old interface.
		Operation op = callEvent.getOperation();
		List list = new ArrayList();
		list.add(stereotype);
		if (op == null)
			// there is no operation yet => create one
			linkCallEventOperation(callEvent, list);
		else {
			NamedElement interface1 = (NamedElement) op.getOwner();
			if (!isInterfaceForStereotype(interface1, stereotype)) {
				// search for an interface whose name is correct
				// ignore if none can be found
				NamedElement protocolContainer = (NamedElement) interface1.getOwner();
				for (Iterator iterator = protocolContainer.getOwnedElements().iterator(); iterator.hasNext();) {
					Element element = (Element) iterator.next();
					if (element instanceof Interface) {
						NamedElement interface2 = (NamedElement) element;
						if (isInterfaceForStereotype(interface2, stereotype)) {
							((Interface) interface2).getOwnedOperations().add(op);
							break;
						}
					}
				}
			}
		}
	}

	private static boolean isInterfaceForStereotype(EModelElement item, String stereotype)
	{
		// Uses the "~" suffix alone: InEvent fits any interface whose name lacks it and OutEvent
		// any that has it. E.g. "Ping~" fits OutEvent only. Other stereotype names never fit.
		if (item instanceof Interface) {
			Interface interface2 = (Interface) item;
			// relies on the presence of the conjugated
			// interface name suffix
			if ((inEventStereotype.equals(stereotype)) &&
				!interface2.getName().endsWith(conjugateSuffix))
				return true;
			if ((outEventStereotype.equals(stereotype)) &&
				interface2.getName().endsWith(conjugateSuffix))
				return true;
		}
		
		return false;
	}

	private static void setEventParameterType(EModelElement modelItem, Object markValue)
	{
		// Requires the event to have an operation. The "data" parameter is found by name alone,
		// since the null type argument places no type restriction.
		Operation op = ((CallEvent) modelItem).getOperation();
		Parameter parameter = op.getOwnedParameter(dataParameterName, null);
		// A null value deletes the payload parameter. Otherwise the parameter is created or
		// retyped, and the value must be a Type or the cast throws.
		if (markValue == null) {
			if (parameter != null)
				// null-valued type => remove data parameter
				ToolAccessRegistry.getUnsafeModelAccess().destroyItem(parameter);
		} else {
			if (parameter == null) {
				ItemProperties markHolder = new ItemProperties(UmlItemKinds.PARAMETER);
				markHolder.setValue(UmlMarkRegistry.nameProperty, dataParameterName); 
				markHolder.setValue(UmlMarkRegistry.typeRelation, markValue);
				op.createOwnedParameter(dataParameterName, (Type) markValue);
			} else
				// update parameter type
				parameter.setType((Type) markValue);
		}
	}

	private static Object getEventParameterType(EModelElement modelItem)
	{
		// null when the operation has no "data" parameter or that parameter is untyped.
		Operation op = ((CallEvent) modelItem).getOperation();
		Parameter parameter = op.getOwnedParameter(dataParameterName, null);
		if (parameter == null)
			return null;
		return parameter.getType();
	}

	private static void logException(Exception e)
	{
		// Errors only reach standard error; the caller then returns its default value.
		e.printStackTrace();
	}

	@Override
	public EModelElement getCopy(EModelElement modelItem)
	{
		// Climbs parents through ModelQueries and stops at the nearest StateMachine. That machine
		// is returned only if it carries the Capsule stereotype, so a nearer plain machine ends
		// the search with null even when an outer one would qualify.
		EModelElement parent = ModelQueries.getParentElement(modelItem);
		while (parent != null) {
			if (parent instanceof StateMachine) {
				StateMachine machine = (StateMachine) parent;
				if (machine.getAppliedStereotype(capsuleStereotype) != null)
					return machine;
				break;
			}
			parent = ModelQueries.getParentElement(parent);
		}
		
		return null;
	}
	
	public static boolean isConjugate(EModelElement element)
	{
		// Reads the isConjugate attribute of the port's RTPort stereotype.
		return hasRtPortFlag(element, "isConjugate");
	}

	public static boolean isServicePort(EModelElement element)
	{
		if (!(element instanceof Port))
			return false;
		return ((Port) element).isService();
	}

	public static boolean isBehaviorPort(EModelElement element)
	{
		if (!(element instanceof Port))
			return false;
		return ((Port) element).isBehavior();
	}

	public static boolean hasRtPortFlag(EModelElement element, String flagName)
	{
		// Gives false for non-ports, ports without RTPort, or a value that is not a Boolean.
		if (!(element instanceof Port))
			return false;
		Port port = (Port) element;
		Stereotype ster = port.getAppliedStereotype("UMLRealTime::RTPort");
		if (ster == null)
			return false;
		Object flag = port.getValue(ster, flagName);  
		if (flag instanceof Boolean)
			return ((Boolean) flag).booleanValue();
		return false;
	}

	private static ProtocolDirection getEventDirection(EModelElement element)
	{
		// Classifies a protocol by its call events: only out events give OUT, only in events give
		// IN, and both, neither or a non-protocol give INOUT. The scan returns as soon as both
		// kinds are seen.
		if (!isProtocol(element))
			return ProtocolDirection.INOUT;
		Collection elements = ModelQueries.getRelatedElements(element, true);
		boolean containsIn = false;
		boolean containsOut = false;
		for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
			EModelElement modelElement = (EModelElement) iterator.next();
			if (!(modelElement instanceof CallEvent))
				continue;
			if (((CallEvent) modelElement).getAppliedStereotype(outEventStereotype) != null)
				containsOut = true;
			if (((CallEvent) modelElement).getAppliedStereotype(inEventStereotype) != null)
				containsIn = true;
			if (containsIn && containsOut)
				return ProtocolDirection.INOUT;
		}
		if (containsOut)
			return ProtocolDirection.OUT;
		if (containsIn)
			return ProtocolDirection.IN;
		return ProtocolDirection.INOUT;
	}

	public static boolean isInboundEnd(EModelElement element)
	{
		return checkPortDirection(element, true);
	}

	public static boolean isOutboundEnd(EModelElement element)
	{
		return checkPortDirection(element, false);
	}

	private static boolean checkPortDirection(EModelElement element, boolean inbound)
	{
		// INOUT carries no direction, so both inbound and outbound checks return true. Otherwise
		// outbound is the negation of the inbound match. E.g. an OUT protocol on a non-conjugated
		// service port is inbound and not outbound.
		if (element instanceof ConnectorEnd) {
			ConnectorEnd endPoint = (ConnectorEnd) element;
			// Direction comes from the protocol typing the end's role.
			ProtocolDirection portDirection = getEventDirection(endPoint.getRole().getType());
			if (ProtocolDirection.INOUT.equals(portDirection))
				// there is no info anyway
				return true;
			if (inbound)
				return isConnectorEndMatch(endPoint, portDirection);
			return !isConnectorEndMatch(endPoint, portDirection);
		}
		if (element instanceof Port) {
			Port port = (Port) element;
			ProtocolDirection portDirection = getEventDirection(port.getType());
			if (ProtocolDirection.INOUT.equals(portDirection))
				// there is no info anyway
				return true;
			if (inbound)
				return isPortDirectionMatch(port, portDirection);
			return !isPortDirectionMatch(port, portDirection);
		}
		return false;
	}

	private static boolean isPortDirectionMatch(ConnectableElement port, ProtocolDirection portDirection)
	{
		// For OUT a service port matches when not conjugated and a non-service port when
		// conjugated. IN reverses this. E.g. IN on a non-service, non-conjugated port gives true.
		boolean portConjugate = isConjugate(port);
		// false -> base port
		// true -> conjugated port
		boolean portBehavior = isBehaviorPort(port);
		boolean portService = isServicePort(port);
		if (ProtocolDirection.OUT.equals(portDirection))
			if (portBehavior)
				return portService ? !portConjugate : portConjugate;
			else
				return portService ? !portConjugate : portConjugate;
		else
			if (portBehavior)
				return portService ? portConjugate : !portConjugate;
			else
				return portService ? portConjugate : !portConjugate;
	}

	private static boolean isConnectorEndMatch(ConnectorEnd endPoint, ProtocolDirection portDirection)
	{
		// Without a part with port, conjugation and the behavior flag decide: for OUT, conjugated
		// plus behavior or neither gives true. With a part, only conjugation counts: OUT matches
		// conjugated ends and IN matches base ends.
		Property part = endPoint.getPartWithPort();
		ConnectableElement role = endPoint.getRole();
		boolean portConjugate = isConjugate(role);
		boolean portBehavior = isBehaviorPort(role);
		if (part == null)
			if (ProtocolDirection.OUT.equals(portDirection))
				return portConjugate ? portBehavior : !portBehavior;
			else
				return portConjugate ? !portBehavior : portBehavior;
		else
			if (ProtocolDirection.OUT.equals(portDirection))
				return portConjugate ? true : false;
			else
				return portConjugate ? false : true;
	}

	public static boolean isExcludedRedefinable(EModelElement element)
	{
		// True only with the RTRedefinableElement stereotype and an "excluded" key in the
		// element's UML2 annotation details; the key's value is not read.
		if (!(element instanceof RedefinableElement))
			return false;
		RedefinableElement redefinitionSource = (RedefinableElement) element;
		if (redefinitionSource.getAppliedStereotype("UMLRealTime::RTRedefinableElement") == null)
			return false;
		EAnnotation annotation = redefinitionSource.getEAnnotation("http://www.eclipse.org/uml2/2.0.0/UML");
		if (annotation == null || annotation.getDetails() == null)
			return false;
		return annotation.getDetails().containsKey("excluded");
	}

	public static List getRedefinitionChain(EModelElement element)
	{
		// Lists redefined elements from nearest to farthest, not including the start element.
		List elements = new ArrayList();
		collectRedefinitions(element, elements);
		return elements;
	}

	private static void collectRedefinitions(EModelElement element, List elements)
	{
		// Without the stereotype only a Region continues. An element that lacks it and is not a
		// Region is still added when reached, but its own redefinitions are not followed.
		if (!(element instanceof RedefinableElement))
			return;
		RedefinableElement redefinitionSource = (RedefinableElement) element;
		if (redefinitionSource.getAppliedStereotype("UMLRealTime::RTRedefinableElement") == null) {
			if (redefinitionSource instanceof Region)
				addRedefinedElement(redefinitionSource, elements);
			return;
		}
		addRedefinedElement(redefinitionSource, elements);
	}

	private static void addRedefinedElement(RedefinableElement redefinitionSource, List elements)
	{
		// Only the first redefined element is followed. The contains check ends the walk if the
		// chain loops back on itself.
		List targets = redefinitionSource.getRedefinedElements();
		if (targets.isEmpty())
			return;
		
		EModelElement redefinedElement = (EModelElement) targets.get(0);
		if (!elements.contains(redefinedElement)) {
			elements.add(redefinedElement);
			collectRedefinitions(redefinedElement, elements);
		}
	}

	public static EModelElement getRootRedefinedElement(EModelElement element)
	{
		// Same entry rules as collectRedefinitions. null means nothing is redefined, or the
		// element is neither stereotyped nor a Region.
		if (!(element instanceof RedefinableElement))
			return null;
		RedefinableElement redefinitionSource = (RedefinableElement) element;
		if (redefinitionSource.getAppliedStereotype("UMLRealTime::RTRedefinableElement") == null) {
			if (redefinitionSource instanceof Region)
				return findRootRedefinition(redefinitionSource);
			return null;
		}
		return findRootRedefinition(redefinitionSource);
	}

	private static EModelElement findRootRedefinition(RedefinableElement redefinitionSource)
	{
		List targets = redefinitionSource.getRedefinedElements();
		if (targets.isEmpty())
			// end of redefinition chain
			return null;
		
		// only the first redefined element is followed
		EModelElement redefinedElement = (EModelElement) targets.get(0);
		// E.g. A redefines B and B redefines C: the call for B finds C, whose call gives null, so
		// C is returned as the root for both A and B.
		EModelElement rootRedefinition = getRootRedefinedElement(redefinedElement);
		if (rootRedefinition == null)
			return redefinedElement;
		return rootRedefinition;
	}

	public static Vertex getTransitionSource(Transition transition)
	{
		// A redefining transition without its own source takes the source of its root redefined
		// transition. null results if that root is not a Transition or has no source either.
		if (transition.getSource() == null) {
			EModelElement rootRedefinition = getRootRedefinedElement(transition);
			if (rootRedefinition == null ||
				!(rootRedefinition instanceof Transition))
				return null;
			return getTransitionSource((Transition) rootRedefinition);
		}
		return transition.getSource();
	}

	public static Vertex getTransitionTarget(Transition transition)
	{
		// Same fallback as getTransitionSource, applied to the target.
		if (transition.getTarget() == null) {
			EModelElement rootRedefinition = getRootRedefinedElement(transition);
			if (rootRedefinition == null ||
				!(rootRedefinition instanceof Transition))
				return null;
			return getTransitionTarget((Transition) rootRedefinition);
		}
		return transition.getTarget();
	}

	/**
	 * Test if a element is in a package which applies the "UMLRealTime" profile.  
	 * @param element to be tested.
	 * @return <code>true</code> if the element is in a RTProfile package.
	 */
	public static boolean isInProfile(EModelElement element)
	{
		// Recursion up the ownership chain stops at the first package with the profile applied.
		// The model root, whose owner is null, ends it with false.
		if (element == null)
			return false;
		if (element instanceof Package) {
			if (((Package) element).getAppliedProfile("UMLRealTime") == null)
				return isInProfile(((Element) element).getOwner());
			return true;
		}
		if (element instanceof Element)
			return isInProfile(((Element) element).getOwner());
		return false;
	}
	
	/**
	 * @param element to be tested
	 * @return true if the modelElement supports regions, false otherwise.
	 */
	public static boolean supportsRegions(EModelElement element)
	{
		// The preference is read on every call, so the answer follows setting changes at once.
		if (RealTimeSupportPreference.isRealTimeSupportEnabled())
			return (element instanceof Region);
		return false;
	}
	
	/**
	 * Return the native type of an EModelElement. If the EModelElement is
	 * a Property with a "CppPropertySets::GeneralAttributeProperties" stereotype
	 * or a Parameter with a "CppPropertySets::GeneralParameterProperties" stereotype,
	 * the value of the stereotype attribute "nativeType" is used:
	 *  * if the value is an EModelElement: return this element
	 *  * if the value is a String: return a reference named by that value
	 *  * otherwise: return null
	 * Without such a stereotype the type of the element is returned.
	 * @param element EModelElement which native type is searched.
	 * @return native type of the spezified element.
	 */
	public static EModelElement getNativeType(EModelElement element)
	{
	    Stereotype stereotype = null;
	    TypedElement typedElement = null;
	    
	    // find a Property with the stereotype "GeneralAttributeProperties"
	    if (element instanceof Property) {
            typedElement = (TypedElement) element;
            stereotype = typedElement.getAppliedStereotype(cppAttributeProperties);
        // find a Parameter with the stereotype "GeneralParameterProperties"
        } else if (element instanceof Parameter) {
            typedElement = (TypedElement) element;
            stereotype = typedElement.getAppliedStereotype(cppParameterProperties);
        // other typed elements: plain type
        } else if (element instanceof TypedElement) {
            // Typed elements other than properties and parameters give their plain type without
            // any stereotype lookup.
            return ((TypedElement) element).getType();
        }

	    // not a typed element
	    if (typedElement == null)
	        return null;
	    // stereotype is not found - check "normal" type
	    if (stereotype == null)
	        return typedElement.getType();

	    // get the value of the attribute "nativeType"
	    try {
	        // Any error reading the stereotype value is swallowed and gives null.
	        Object nativeType = typedElement.getValue(stereotype, nativeTypeKey);
	        if (nativeType instanceof EModelElement)
	            return (EModelElement) nativeType;
	        else if (!(nativeType instanceof String))
	            return null;
	        
	        // wrap the type name in a reference
	        return new NamedReference((String) nativeType, element);
	    } catch (Exception e) {}
	    
	    return null;
	}

    public static void setNativeType(EModelElement nativeType, Object typeValue)
    {
        // Only properties with the attribute stereotype and a String value are written; parameters
        // are not handled, and write errors are ignored.
        if ((!(nativeType instanceof Property)) ||
            (!(typeValue instanceof String)))
            return;
        
        Property property = (Property) nativeType;
        Stereotype stereotype = property.getAppliedStereotype(cppAttributeProperties);
        if (stereotype == null)
            return;
        try {
            property.setValue(stereotype, nativeTypeKey, typeValue);
        } catch (Exception e) {
        }
        
    }

	public static boolean isCapsule(EModelElement element)
	{
		// Fully qualified because Class would otherwise clash with java.lang.Class.
		if (!(element instanceof org.eclipse.uml2.uml.Class))
			return false;
		return (((Element) element).getAppliedStereotype(capsuleStereotype) != null) ? true : false;
	}
	
	public static EModelElement getCapsuleStateMachine(EModelElement capsule)
	{
		if (!isCapsule(capsule))
			return null;
		// Returns the first StateMachine among the capsule's related elements, so with several,
		// the collection's order decides.
		Collection elements = ModelQueries.getRelatedElements(capsule, true);
		for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
			EModelElement element = (EModelElement) iterator.next();
			if (element instanceof StateMachine)
				return element;
		}
		
		return null;
	}
	
	public static Set getInheritedFeatures(Classifier classifier)
	{
		// Starts from the classifier's own related elements, then adds features of each general,
		// depth first. A general's features are added before its ancestors', so the nearest
		// feature with a given signature is kept and farther ones are skipped.
		Set result = ModelQueries.getRelatedElements(classifier, false);
		collectInheritedFeatures(classifier, new HashSet(), result);
		return result;
	}

	private static void collectInheritedFeatures(Classifier classifier, Set visitedElements, Set result)
	{
		for (Iterator iterator2 = classifier.getGenerals().iterator(); iterator2.hasNext();) {
			Classifier general = (Classifier) iterator2.next();
			// The visited set stops a general reached through two paths from being scanned twice.
			if (visitedElements.contains(general))
				continue;
			Set elements1 = ModelQueries.getAllRelatedElements(general, false);
			for (Iterator iterator3 = elements1.iterator(); iterator3.hasNext();) {
				EModelElement feature = (EModelElement) iterator3.next();
				if (!ModelQueries.isPersistableElement(feature, true))
					continue;
				// Each candidate is compared with every entry already in the result, skipping
				// entries that fail the persistable test. Both sides are cast to NamedElement.
				boolean unique = true;
				for (Iterator iterator4 = result.iterator(); iterator4.hasNext();) {
					EModelElement modelElement1 = (EModelElement) iterator4.next();
					if ((!ModelQueries.isPersistableElement(modelElement1, false)) ||
						(!ModelQueries.isSameSignature((NamedElement) feature, (NamedElement) modelElement1)))
						continue;
					unique = false;
					break;
				}
				if (unique)
					result.add(feature);
			}
			
			// A general is marked visited before the recursion into its own generals.
			visitedElements.add(general);
			collectInheritedFeatures(general, visitedElements, result);
		}
	}

	public static Collaboration findCommonProtocol(Connector connector)
	{
		// The first end's protocol becomes the candidate. A later end returns at once if its
		// protocol is the same, or the more specific of the two if one generalizes the other. E.g.
		// ends typed P and Q, with P among Q's generals, give Q. With no relation the loop goes
		// on, and the first candidate is returned.
		Collaboration commonProtocol = null;
		for (Iterator iterator=connector.getEnds().iterator(); iterator.hasNext();) {
		    ConnectorEnd connectorEnd = (ConnectorEnd) iterator.next();
		    Type type = connectorEnd.getRole().getType();
		    Collaboration protocol = null;
		    if (isProtocol(type))
		    	protocol = (Collaboration) type;
			if (commonProtocol == null)
				commonProtocol = protocol;
		    else if (commonProtocol.equals(protocol))
		    	return commonProtocol;
		    else if (ModelElementAccess.getAllGeneralClassifiers(protocol).contains(commonProtocol))
		    	return protocol;
		    else if (ModelElementAccess.getAllGeneralClassifiers(commonProtocol).contains(protocol))
		        return commonProtocol;
		}
		return commonProtocol;
	}
}
