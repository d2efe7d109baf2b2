/*
 * Translates generic mark kinds and item kinds into edits on an EMF UML2 model; every method is
 * static and no state is kept between calls. applyMark is the central dispatcher: it walks a long
 * chain of instanceof checks on the target, and the first block whose element type and mark kind
 * match makes the change and returns, so block order decides which handler wins. Kinds outside the
 * UML metamodel go to applyStereotypeMark, and anything left unmatched ends in
 * UndefinedPropertyException. createElement builds an element through createElementInternal or the
 * diagram access, applies stereotypes, then runs applyProperties, which feeds each mark to
 * applyMark in comparator order. addOwnedElement re-parents existing elements, and the remaining
 * helpers turn text such as "0..*", "true" or "42" into UML value specifications.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.ItemMarkKind;
import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.MultiItemMarkKind;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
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

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;
import org.eclipse.emf.ecore.util.EcoreEList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.AcceptCallAction;
import org.eclipse.uml2.uml.AcceptEventAction;
import org.eclipse.uml2.uml.Action;
import org.eclipse.uml2.uml.Activity;
import org.eclipse.uml2.uml.ActivityEdge;
import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.ActivityParameterNode;
import org.eclipse.uml2.uml.ActivityPartition;
import org.eclipse.uml2.uml.AddStructuralFeatureValueAction;
import org.eclipse.uml2.uml.AddVariableValueAction;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Artifact;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.BehavioralFeature;
import org.eclipse.uml2.uml.BehavioredClassifier;
import org.eclipse.uml2.uml.CallAction;
import org.eclipse.uml2.uml.CallBehaviorAction;
import org.eclipse.uml2.uml.CallConcurrencyKind;
import org.eclipse.uml2.uml.CallEvent;
import org.eclipse.uml2.uml.CallOperationAction;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.ClearAssociationAction;
import org.eclipse.uml2.uml.CollaborationUse;
import org.eclipse.uml2.uml.CombinedFragment;
import org.eclipse.uml2.uml.Component;
import org.eclipse.uml2.uml.ComponentRealization;
import org.eclipse.uml2.uml.ConditionalNode;
import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.ControlNode;
import org.eclipse.uml2.uml.CreateLinkObjectAction;
import org.eclipse.uml2.uml.CreateObjectAction;
import org.eclipse.uml2.uml.DataType;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.DeployedArtifact;
import org.eclipse.uml2.uml.Deployment;
import org.eclipse.uml2.uml.DestroyObjectAction;
import org.eclipse.uml2.uml.DirectedRelationship;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.ElementImport;
import org.eclipse.uml2.uml.EncapsulatedClassifier;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.Event;
import org.eclipse.uml2.uml.Extend;
import org.eclipse.uml2.uml.ExtensionPoint;
import org.eclipse.uml2.uml.Feature;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.Include;
import org.eclipse.uml2.uml.InformationFlow;
import org.eclipse.uml2.uml.InformationItem;
import org.eclipse.uml2.uml.InputPin;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.InstanceValue;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.InteractionOperatorKind;
import org.eclipse.uml2.uml.InteractionUse;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.InterfaceRealization;
import org.eclipse.uml2.uml.InvocationAction;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.LinkAction;
import org.eclipse.uml2.uml.LiteralBoolean;
import org.eclipse.uml2.uml.LiteralInteger;
import org.eclipse.uml2.uml.LiteralString;
import org.eclipse.uml2.uml.LiteralUnlimitedNatural;
import org.eclipse.uml2.uml.LoopNode;
import org.eclipse.uml2.uml.Manifestation;
import org.eclipse.uml2.uml.Message;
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
import org.eclipse.uml2.uml.OutputPin;
import org.eclipse.uml2.uml.PackageImport;
import org.eclipse.uml2.uml.PackageMerge;
import org.eclipse.uml2.uml.PackageableElement;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.ParameterDirectionKind;
import org.eclipse.uml2.uml.ParameterEffectKind;
import org.eclipse.uml2.uml.Pin;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.ProtocolConformance;
import org.eclipse.uml2.uml.ProtocolStateMachine;
import org.eclipse.uml2.uml.ProtocolTransition;
import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.PseudostateKind;
import org.eclipse.uml2.uml.RaiseExceptionAction;
import org.eclipse.uml2.uml.ReadExtentAction;
import org.eclipse.uml2.uml.ReadIsClassifiedObjectAction;
import org.eclipse.uml2.uml.ReadLinkAction;
import org.eclipse.uml2.uml.ReadLinkObjectEndAction;
import org.eclipse.uml2.uml.ReadLinkObjectEndQualifierAction;
import org.eclipse.uml2.uml.ReadSelfAction;
import org.eclipse.uml2.uml.ReadStructuralFeatureAction;
import org.eclipse.uml2.uml.ReadVariableAction;
import org.eclipse.uml2.uml.Reception;
import org.eclipse.uml2.uml.ReclassifyObjectAction;
import org.eclipse.uml2.uml.RedefinableElement;
import org.eclipse.uml2.uml.ReduceAction;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.RemoveStructuralFeatureValueAction;
import org.eclipse.uml2.uml.RemoveVariableValueAction;
import org.eclipse.uml2.uml.ReplyAction;
import org.eclipse.uml2.uml.SendObjectAction;
import org.eclipse.uml2.uml.SendSignalAction;
import org.eclipse.uml2.uml.Signal;
import org.eclipse.uml2.uml.Slot;
import org.eclipse.uml2.uml.StartClassifierBehaviorAction;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.StructuralFeature;
import org.eclipse.uml2.uml.StructuralFeatureAction;
import org.eclipse.uml2.uml.StructuredActivityNode;
import org.eclipse.uml2.uml.StructuredClassifier;
import org.eclipse.uml2.uml.Substitution;
import org.eclipse.uml2.uml.TemplateBinding;
import org.eclipse.uml2.uml.TemplateParameter;
import org.eclipse.uml2.uml.TemplateSignature;
import org.eclipse.uml2.uml.TemplateableElement;
import org.eclipse.uml2.uml.TestIdentityAction;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.TransitionKind;
import org.eclipse.uml2.uml.Trigger;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.TypedElement;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.UnmarshallAction;
import org.eclipse.uml2.uml.UseCase;
import org.eclipse.uml2.uml.ValuePin;
import org.eclipse.uml2.uml.ValueSpecification;
import org.eclipse.uml2.uml.ValueSpecificationAction;
import org.eclipse.uml2.uml.Vertex;
import org.eclipse.uml2.uml.VisibilityKind;
import org.eclipse.uml2.uml.WriteStructuralFeatureAction;
import org.eclipse.uml2.uml.WriteVariableAction;
import org.eclipse.uml2.uml.util.UMLUtil;

/**
 * The access to Uml marks.
 */
class UmlMarkAccess {

    /**
     * Find the named stereotype within an Elements set of applicable stereotype.
     * @param element
     * @param stereotypeFullName
     * @return
     */
    static Stereotype findStereotype(Element element, String stereotypeFullName) {
        // The lookup runs over the stereotypes that could be applied to the element, not only the
        // ones already applied, so a name can be resolved before applyStereotypes applies it.
        Stereotype result = null;

        // Each candidate is compared as "ProfileName::StereotypeName", ignoring case. For example,
        // a stereotype "Entity" in profile "Java" matches the request "java::entity". The first
        // match ends the loop, so if two profiles build the same qualified text, the one listed
        // first wins.
        for (Iterator it = element.getApplicableStereotypes().iterator(); it.hasNext();) {
            Stereotype ster = (Stereotype) it.next();
            Profile profile = ster.getProfile();
            if ((profile.getName() + "::" + ster.getName()) //$NON-NLS-1$
                    .equalsIgnoreCase(stereotypeFullName)) {
                result = ster;
                break;
            }
        }

        // No match is an error, not a null result. The PropertySetException is raised against the
        // stereotypes mark, so applyStereotypes stops while it is still collecting names, before
        // it has applied or removed anything.
        if (result == null) {
            throw new PropertySetException(element, UmlMarkRegistry.stereotypesProperty, stereotypeFullName,
                    "The profile or stereotype is missing."); //$NON-NLS-1$
        }

        return result;
    }

    /**
     * Turns loosely typed mark values into a flag for the many boolean setters in applyMark. Any
     * value that is neither a Boolean nor a String, including null, yields false.
     */
    private static boolean toBoolean(Object value) {
        boolean result = false;
    
        if (value instanceof Boolean) {
            result = ((Boolean) value).booleanValue();
        } else if (value instanceof String) {
            // The string match is exact and case-sensitive. "true" gives true, while "TRUE", "yes"
            // or "1" all give false.
            result = ((String) value).equals("true"); //$NON-NLS-1$
        }
    
        return result;
    }

    /**
     * Takes the text before ".." as the lower bound. For example, "1..*" gives "1" and a plain "5"
     * gives "5". The bound text then goes through integerBoundValue, where an empty part becomes
     * null and text that is not a number becomes an OpaqueExpression.
     */
    private static ValueSpecification lowerBoundValue(String multiplicity) {
        ValueSpecification result = null;
        int index = multiplicity.indexOf(".."); //$NON-NLS-1$
    
        // An index of -1 means there is no range, and 0 means the text starts with "..". In both
        // cases the whole string is parsed, so "..5" is treated as one opaque bound instead of
        // being split.
        if (index <= 0) {
            result = integerBoundValue(multiplicity);
        } else {
            result = integerBoundValue(multiplicity.substring(0, index));
        }
    
        return result;
    }

    /**
     * Takes the text after ".." as the upper bound. For example, "1..*" gives "*" and "0..4" gives
     * "4". A plain "5" is used whole, so a multiplicity of "5" sets both bounds to 5.
     */
    private static ValueSpecification upperBoundValue(String multiplicity) {
        ValueSpecification result = null;
        int index = multiplicity.indexOf(".."); //$NON-NLS-1$
    
        if (index <= 0) {
            result = unlimitedNaturalValue(multiplicity);
        } else {
            // The offset of two skips the ".." itself. "0.." leaves an empty remainder, which
            // unlimitedNaturalValue turns into null, so the upper bound is cleared.
            result = unlimitedNaturalValue(multiplicity.substring(index + 2));
        }
    
        return result;
    }

    /**
     * Builds an upper-bound ValueSpecification from text. Empty text returns null, which clears
     * the bound when passed to setUpperValue.
     */
    private static ValueSpecification unlimitedNaturalValue(String bound) {
        if ("".equals(bound)) {
            return null;
        }
    
        try {
            LiteralUnlimitedNatural result = UMLFactory.eINSTANCE.createLiteralUnlimitedNatural();
            // "*" is stored as -1, which UML2 LiteralUnlimitedNatural uses for an unlimited upper
            // bound.
            if ("*".equals(bound)) { //$NON-NLS-1$
                result.setValue(-1);
            } else {
                // Integer.valueOf throws NumberFormatException for text such as "n" or "3.5". The
                // literal already created is then dropped, and the catch block below returns an
                // OpaqueExpression whose single body is the original text.
                result.setValue(Integer.valueOf(bound));
            }
    
            return result;
        } catch (NumberFormatException e) {
            OpaqueExpression result = UMLFactory.eINSTANCE.createOpaqueExpression();
            result.getBodies().add(bound);
    
            return result;
        }
    }

    /**
     * The lower-bound counterpart of unlimitedNaturalValue, with the same rules: empty text gives
     * null, a number gives a LiteralInteger, and other text gives an OpaqueExpression with the
     * text as its body.
     */
    private static ValueSpecification integerBoundValue(String bound) {
        if ("".equals(bound)) {
            return null;
        }
    
        try {
            LiteralInteger result = UMLFactory.eINSTANCE.createLiteralInteger();
            // A "*" in the lower position cannot mean unlimited, so it is stored as 0. For
            // example, "*..*" becomes 0 for the lower bound and -1 for the upper bound.
            if ("*".equals(bound)) { //$NON-NLS-1$
                result.setValue(0);
            } else {
                result.setValue(Integer.valueOf(bound));
            }
    
            return result;
        } catch (NumberFormatException e) {
            OpaqueExpression result = UMLFactory.eINSTANCE.createOpaqueExpression();
            result.getBodies().add(bound);
    
            return result;
        }
    }

    /**
     * Writes a tag path of the form "attribute.leaf", where the stereotype attribute is typed by a
     * class and the value goes into one of that class's attributes. The current holder object is
     * read first, so only a missing holder is created.
     */
    private static void setNestedTagValue(Element element, Stereotype stereo, String attribute, String leaf,
            Object value) {
        DynamicEObjectImpl holder = (DynamicEObjectImpl) element.getValue(stereo, attribute);

        // break by label when tag-value is set. 
        search: for (Iterator iter = stereo.getAllAttributes().iterator(); iter.hasNext();) {
            Property ownedAttr = (Property) iter.next();
            Type attrType = ownedAttr.getType();

            // The attribute's type is cast to a UML Class. If the type is not a Class, the
            // ClassCastException is a RuntimeException, which the caller applyStereotypeMark
            // catches and reports as a PropertySetException.
            if (ownedAttr.getName().equals(attribute)) {
                org.eclipse.uml2.uml.Class attrClass = (org.eclipse.uml2.uml.Class) attrType;
                List classAttrs = attrClass.getAllAttributes();

                for (Iterator attrIter = classAttrs.iterator(); attrIter.hasNext();) {
                    Property classAttr = (Property) attrIter.next();

                    // If no attribute or leaf matches, the method returns without any change or
                    // error.
                    if (classAttr.getName().equals(leaf)) {
                        // success the stereo and the attribute
                        if (holder == null) {
                            // A missing holder is created as a dynamic EMF object for the
                            // attribute type's metaclass and stored on the element first, so that
                            // the leaf assignment below has an object to write into.
                            EClass eClass = attrType.eClass();
                            holder = new DynamicEObjectImpl(eClass);
                            element.setValue(stereo, attribute, holder);
                        }

                        // The leaf is addressed by its position in the class's getAllAttributes
                        // list, not by name. For example, if "city" is the third attribute of the
                        // type, dynamicSet(2, value) is called. This relies on the dynamic
                        // object's feature order following that list.
                        holder.dynamicSet(classAttrs.indexOf(classAttr), value);

                        break search;
                    }
                }
            }
        }
    }
    
    /**
     * Applies the given <code>value</code> to the UML Element's mark.
     * 
     * @param kind the mark/property.
     * @param value the new value to set.
     * @throws UndefinedPropertyException if the mark is not valid for the UML element.
     * @throws UnavailablePropertyException if the mark is applicable, but not available
     *          for the element (specific profile not applied) 
     * @throws PropertySetException if setting this mark to this value is not supported.
     */
    //CHECKSTYLE:OFF
    static void applyMark(EModelElement element, MarkKind kind, Object value) {
    	
        // A read-only kind returns quietly instead of throwing, so the bulk assignment in
        // applyProperties does not record it as a failure.
        if (kind.isReadOnly()) {
            return;
        }
    
        EModelElement diagram = null;
    
        // For diagram objects, the model accessor gets the first chance to store the mark. If it
        // reports that it handled the mark, nothing else runs. Otherwise the dispatch continues on
        // the element returned by getDiagramOf instead of on the diagram itself.
        if (ToolAccessRegistry.getModelAccessor().isDiagram(element)) {
            if (ToolAccessRegistry.getModelAccessor().setMark(element, kind, value)) {
                return;
            }
            diagram = element;
            element = ToolAccessRegistry.getModelAccessor().getDiagramOf(diagram);
        }
    
        if (element instanceof Element) {
            final Element umlElement = (Element) element;
    
            // Any kind that is not standard UML is a stereotype-defined tag. Such kinds never
            // reach the metamodel handlers below.
            if (!kind.isStandard()) {
                applyStereotypeMark(umlElement, kind, value);
    
                return;
            }
    
            // NamedElement
            if (UmlMarkRegistry.keywordsProperty.equals(kind)) {
                // The current keywords are copied into a separate list before removal, so
                // removeKeyword does not change the list being iterated. The result is that the
                // new value replaces the old keywords completely instead of being merged with
                // them.
                Collection oldKeywords = new ArrayList();
                oldKeywords.addAll(umlElement.getKeywords());
    
                for (Iterator it = oldKeywords.iterator(); it.hasNext();) {
                    String keyword = (String) it.next();
                    umlElement.removeKeyword(keyword);
                }
    
                // String input is split on commas and each part is trimmed, so "a, b" adds the
                // keywords "a" and "b". An empty string or an unsupported value type leaves the
                // element with no keywords, because the old ones were already removed.
                if ((value instanceof String) && !"".equals(value)) {
                    for (String nextKeyword : ((String) value).split(",")) { //$NON-NLS-1$
                        umlElement.addKeyword(nextKeyword.trim());
                    }
                } else if (value instanceof Collection) {
                    for (Iterator iter = ((Collection) value).iterator(); iter.hasNext();) {
                        Object keyword = iter.next();
                        if ((keyword instanceof String) && !"".equals(keyword)) {
                            umlElement.addKeyword(((String) keyword).trim());
                        }
                    }
                }
    
                return;
            } else if (UmlMarkRegistry.documentationProperty.equals(kind)) {
                // Documentation goes through the unsafe model access instead of a UML2 setter.
                // toText turns any non-text value, including null, into an empty string, so such a
                // value clears the documentation.
                ToolAccessRegistry.getUnsafeModelAccess().setDocumentation(umlElement, toText(value));
                return;
            } else if (UmlMarkRegistry.stereotypesProperty.equals(kind)) {
                // Stereotype application has its own handler, because a single value can add, keep
                // and remove several stereotypes at once.
                applyStereotypes(umlElement, value);
    
                return;
            }
        }
    
        if (element instanceof NamedElement) {
            final NamedElement namedElement = (NamedElement) element;
    
            // A String sets the name, and null resets it to an empty string. Any other value type
            // is ignored, but the call still returns, so no exception is raised.
            if (UmlMarkRegistry.nameProperty.equals(kind)) {
                if (value instanceof String) {
                    namedElement.setName((String) value);
                } else if (value == null) {
                    namedElement.setName("");
                }
                return;
            } else if (UmlMarkRegistry.visibilityProperty.equals(kind)) {
                // toVisibility returns null for unknown text, and that null is passed straight to
                // setVisibility.
                namedElement.setVisibility(toVisibility(value));
                return;
            }
        }
    
        // MultiplicityElement
        if (element instanceof MultiplicityElement) {
            final MultiplicityElement multiElement = (MultiplicityElement) element;
    
            // The multiplicity text sets both bounds, upper first. For example, "0..*" gives lower
            // LiteralInteger 0 and upper LiteralUnlimitedNatural -1, while "2" gives 2 for both. A
            // value that is not a String is ignored.
            if (UmlMarkRegistry.multiplicityProperty.equals(kind)) {
                if (value instanceof String) {
                    multiElement.setUpperValue(upperBoundValue((String) value));
                    multiElement.setLowerValue(lowerBoundValue((String) value));
                }
                return;
            } else if (UmlMarkRegistry.lowerProperty.equals(kind)) {
                // Only the part of the text before ".." is used, so passing the full text "1..5"
                // here sets only the lower bound, to 1.
                if (value instanceof String) {
                    multiElement.setLowerValue(lowerBoundValue((String) value));
                }
                return;
            } else if (UmlMarkRegistry.upperProperty.equals(kind)) {
                // Only the part after ".." is used, so "1..5" here sets only the upper bound, to
                // 5.
                if (value instanceof String) {
                    multiElement.setUpperValue(upperBoundValue((String) value));
                }
                return;
            } else if (UmlMarkRegistry.orderedProperty.equals(kind)) {
                multiElement.setIsOrdered(toBoolean(value));
                return;
            } else if (UmlMarkRegistry.uniqueProperty.equals(kind)) {
                multiElement.setIsUnique(toBoolean(value));
                return;
            }
        }
    
        // TypedElement
        if (element instanceof TypedElement) {
            final TypedElement typeElement = (TypedElement) element;
    
            // A Type is set directly and null clears it. Any other value goes to
            // TypeMarkWriter only while real-time support is on, and is ignored otherwise.
            if (UmlMarkRegistry.typeRelation.equals(kind)) {
                if (value instanceof Type) {
                    typeElement.setType((Type) value);
                } else if (value == null) {
                    typeElement.setType(null);
                } else if (RealTimeSupportSettings.isRealTimeSupportEnabled()) {
                    TypeMarkWriter.setNativeType(element, value);                	
                }
    
                return;
            }
        }
        
        // RedefinableElement
        if (element instanceof RedefinableElement) {
            // The leaf flag is handled for every redefinable element here, so later blocks for
            // subtypes such as Classifier never see this kind.
            final RedefinableElement redefElement = (RedefinableElement) element;
    
            if (UmlMarkRegistry.leafProperty.equals(kind)) {
                redefElement.setIsLeaf(toBoolean(value));
                return;
            }
        }
    
        // Classifier
        if (element instanceof Classifier) {
            final Classifier classifier = (Classifier) element;
    
            if (UmlMarkRegistry.abstractProperty.equals(kind)) {
                classifier.setIsAbstract(toBoolean(value));
                return;
            }
        }
    
        // Artifact
        if (element instanceof Artifact) {
            final Artifact artifact = (Artifact) element;
    
            // The value is cast directly to String, so any other non-null type raises
            // ClassCastException out of applyMark.
            if (UmlMarkRegistry.artifactFileNameProperty.equals(kind)) {
                artifact.setFileName((String) value);
                return;
            }
        }
    
        // UseCase
        if (element instanceof UseCase) {
            final UseCase useCase = (UseCase) element;
    
            if (UmlMarkRegistry.subjectRelation.equals(kind)) {
                // setListValues replaces the subjects with a List value, with a single element, or
                // with nothing when the value is null.
                setListValues(useCase.getSubjects(), value);
                return;
            }
        }
    
        // Association
        if (element instanceof Association) {
            final Association assoc = (Association) element;
    
            // For associations, the derived flag goes through toBoolean. The type relation is
            // accepted without any change, so it does not end in UndefinedPropertyException.
            if (UmlMarkRegistry.derivedProperty.equals(kind)) {
                assoc.setIsDerived(toBoolean(value));
                return;
            } else if (UmlMarkRegistry.typeRelation.equals(kind)) {
                // TODO ? update the association end types ?
                return;
            }
        }
    
        // Class
        if (element instanceof org.eclipse.uml2.uml.Class) {
            final org.eclipse.uml2.uml.Class className = (org.eclipse.uml2.uml.Class) element;
    
            if (UmlMarkRegistry.activeProperty.equals(kind)) {
                className.setIsActive(toBoolean(value));
                return;
            }
        }
    
        // Stereotype
        if (element instanceof Stereotype) {
            Stereotype stereotype = (Stereotype) element;
    
            if (UmlMarkRegistry.categoryProperty.equals(kind)) {
                // The category is kept as an annotation detail on the stereotype, not as a UML
                // feature.
                setStereotypeCategory(stereotype, value);
                return;
            }
        }
    
        // InstanceSpecification
        if (element instanceof InstanceSpecification) {
            final InstanceSpecification specification = (InstanceSpecification) element;
    
            if (UmlMarkRegistry.classifierRelation.equals(kind)) {
                // The classifier list is cleared before any type check, so a value that is not a
                // Classifier still empties it. For an EnumerationLiteral, the literal's owning
                // classifier is then added back, and the EnumerationLiteral block further down
                // ends the call.
                EList classifiers = specification.getClassifiers();
                classifiers.clear();
    
                if (value instanceof Classifier) {
                    classifiers.add((Classifier) value);
                    return;
                } else if (element instanceof EnumerationLiteral) {
                    // for enumeration literals
                    Element owner = ((EnumerationLiteral) element).getOwner();
                    if (owner instanceof Classifier) {
                    	classifiers.add((Classifier)owner);
                    }
                }
            }
        }
        
        // Slot
        if (element instanceof Slot) {
            final Slot slot = (Slot) element;
    
            if (UmlMarkRegistry.instanceValueMark.equals(kind)) {
                // The slot's values are rebuilt from the value, typed by the slot's defining
                // feature; see setSlotValues and addSlotValue.
                setSlotValues(slot, value);
                return;
            } else if (UmlMarkRegistry.definingFeatureProperty.equals(kind)) {
                // The cast means only a StructuralFeature or null is accepted; any other type
                // raises ClassCastException.
                slot.setDefiningFeature((StructuralFeature) value);
                return;
            }
        }
        
        // EnumerationLiteral
        if (element instanceof EnumerationLiteral) {
            final EnumerationLiteral enumLiteralElement = (EnumerationLiteral) element;
    
            if (UmlMarkRegistry.enumLiteralValueProperty.equals(kind)) {
                // toValueSpecification picks the literal kind from the text. For example, "3"
                // gives LiteralInteger 3, "true" gives LiteralBoolean, and "RED" gives a
                // LiteralString.
                enumLiteralElement.setSpecification(toValueSpecification(value));
                return;
            } else if (UmlMarkRegistry.classifierRelation.equals(kind)) {
                //Enumeration
                return;
            }
        }
    
        // Behavior
        if (element instanceof Behavior) {
            final Behavior behavior = (Behavior) element;
    
            if (UmlMarkRegistry.reentrantProperty.equals(kind)) {
                behavior.setIsReentrant(toBoolean(value));
                return;
            } else if (UmlMarkRegistry.operationSpecificationRelation.equals(kind)) {
                // The value must be a BehavioralFeature or null, because it is cast directly.
                behavior.setSpecification((BehavioralFeature) value);
                return;
            } else if (UmlMarkRegistry.preconditionProperty.equals(kind)) {
                // The UML2 create methods add a new constraint named by the value each time they
                // are called. Repeated calls therefore add more pre- or postconditions instead of
                // replacing the earlier ones.
                behavior.createPrecondition((String) value);
                return;
            } else if (UmlMarkRegistry.postconditionProperty.equals(kind)) {
                behavior.createPostcondition((String) value);
                return;
            }
        }
    
        // Feature
        if (element instanceof Feature) {
            final Feature feature = (Feature) element;
    
            if (UmlMarkRegistry.staticProperty.equals(kind)) {
                // The static flag is checked at the Feature level, so it covers properties,
                // operations and receptions alike.
                feature.setIsStatic(toBoolean(value));
                return;
            }
        }
    
        // StructuralFeature
        if (element instanceof StructuralFeature) {
            final StructuralFeature feature = (StructuralFeature) element;
    
            if (UmlMarkRegistry.readOnlyProperty.equals(kind)) {
                feature.setIsReadOnly(toBoolean(value));
                return;
            }
        }
    
        // Connector
        if (element instanceof Connector) {
            final Connector connector = (Connector) element;
    
            if (UmlMarkRegistry.connectorKindProperty.equals(kind)) {
            	// The connector kind is written through the unsafe model access, which receives
            	// the raw value as given.
            	ToolAccessRegistry.getUnsafeModelAccess().setConnectorKind(connector, value);
                return;
            } else if (UmlMarkRegistry.connectorTypeRelation.equals(kind)) {
                // Only an Association or null changes the connector type; any other value type is
                // ignored.
                if (value instanceof Association) {
                    connector.setType((Association) value);
                } else if (value == null) {
                    connector.setType(null);
                }
                return;
            } else if (UmlMarkRegistry.contractRelation.equals(kind)) {
                // Contracts follow the setListValues rules: a List replaces the whole collection,
                // null clears it, and a single value replaces the collection unless it is already
                // the only entry.
                setListValues(connector.getContracts(), value);
                return;
            }
        }
    
        // ConnectorEnd
        if (element instanceof ConnectorEnd) {
            final ConnectorEnd connectorEnd = (ConnectorEnd) element;
    
            // The defining end is derived from the role, so this kind is accepted without any
            // change.
            if (UmlMarkRegistry.definingEndRelation.equals(kind)) {
                return;
            } else if (UmlMarkRegistry.partWithPortRelation.equals(kind)) {
                connectorEnd.setPartWithPort((Property) value);
                return;
            } else if (UmlMarkRegistry.roleRelation.equals(kind)) {
                connectorEnd.setRole((ConnectableElement) value);
                return;
            }
        }
    
        // Reception
        if (element instanceof Reception) {
            final Reception reception = (Reception) element;
    
            if (UmlMarkRegistry.receptionSignalRelation.equals(kind)) {
                reception.setSignal((Signal) value);
                return;
            }
        }
    
        // CallEvent
        if (element instanceof CallEvent) {
            final CallEvent callEvent = (CallEvent) element;
    
            if (UmlMarkRegistry.operationRelation.equals(kind)) {
                callEvent.setOperation((Operation) value);
                return;
            }
        }
    
        // BehavioralFeature
        if (element instanceof BehavioralFeature) {
            final BehavioralFeature behavioralFeature = (BehavioralFeature) element;
    
            if (UmlMarkRegistry.concurrencyProperty.equals(kind)) {
                // The concurrency is looked up by its literal text, for example "guarded". An
                // unknown string makes CallConcurrencyKind.get return null, and that null is
                // passed to the setter.
                behavioralFeature.setConcurrency(CallConcurrencyKind.get(toText(value)));
                return;
            } else if (UmlMarkRegistry.abstractProperty.equals(kind)) {
                behavioralFeature.setIsAbstract(toBoolean(value));
                return;
            } else if (UmlMarkRegistry.raisedExceptionRelation.equals(kind)) {
                // The raised exceptions are replaced following the setListValues rules.
                setListValues(behavioralFeature.getRaisedExceptions(), value);
                return;
            }
        }
    
        // Activity
        if (element instanceof Activity) {
            final Activity activity = (Activity) element;
    
            if (UmlMarkRegistry.readOnlyProperty.equals(kind)) {
                // Activity has its own read-only flag. Because an Activity is not a
                // StructuralFeature, the StructuralFeature block above never intercepts it.
                activity.setIsReadOnly(toBoolean(value));
                return;
            } else if (UmlMarkRegistry.singleExecutionProperty.equals(kind)) {
                activity.setIsSingleExecution(toBoolean(value));
                return;
            }
        }
    
        // Property
        if (element instanceof Property) {
            final Property attribute = (Property) element;
    
            if (UmlMarkRegistry.dataTypeRelation.equals(kind)) {
                // When the owning datatype changes, an existing literal default is dropped, but an
                // OpaqueExpression default is kept. Setting the datatype also moves the property
                // to be owned by that DataType.
                if (value instanceof DataType) {
                    DataType datatype = (DataType) value;
                    ValueSpecification defaultValue = attribute.getDefaultValue();
                    if ((datatype != attribute.getDatatype()) && !(defaultValue instanceof OpaqueExpression)) {
                        attribute.setDefaultValue(null);
                    }
                    attribute.setDatatype(datatype);
                } else if (value == null) {
                    attribute.setDatatype(null);
                }
    
                return;
            } else if (UmlMarkRegistry.derivedProperty.equals(kind)) {
                // Unlike the toBoolean paths, these two casts require a Boolean object. A String
                // such as "true" raises ClassCastException, and null fails on unboxing.
                attribute.setIsDerived((Boolean) value);
                return;
            } else if (UmlMarkRegistry.derivedUnionProperty.equals(kind)) {
                attribute.setIsDerivedUnion((Boolean) value);
                return;
            } else if (UmlMarkRegistry.defaultProperty.equals(kind)) {
                // setDefault takes the raw text and leaves the choice of ValueSpecification to
                // UML2. The defaultValueMark branch below instead reuses or builds the
                // specification itself.
                attribute.setDefault((String) value);
                return;
            } else if (UmlMarkRegistry.defaultValueMark.equals(kind)) {
                // The current default is passed in so that a literal of a matching kind can be
                // updated in place. For example, an existing LiteralInteger 3 with the value "7"
                // becomes 7 without a new object.
                attribute.setDefaultValue(createValueSpecification(attribute.getDefaultValue(), value,
                        attribute.getType()));
                return;
            } else if (UmlMarkRegistry.defaultValueNameProperty.equals(kind)) {
                ValueSpecification defaultValue = attribute.getDefaultValue();
                // Naming a default value that does not exist is a silent no-op.
                if (defaultValue == null) {
                    return;
                }
    
                // A non-empty String names the default value. An empty string, or any other value
                // type, removes the name.
                if ((value instanceof String) && !"".equals((String) value)) {
                    defaultValue.setName((String) value);
                } else {
                    defaultValue.setName(null);
                }
                return;
            } else if (UmlMarkRegistry.associationRelation.equals(kind)) {
                // The association and opposite are cast directly, so the value must be of that UML
                // type or null.
                attribute.setAssociation((Association) value);
                return;
            } else if (UmlMarkRegistry.oppositeRelation.equals(kind)) {
                attribute.setOpposite((Property) value);
                return;
            } else if (UmlMarkRegistry.aggregationProperty.equals(kind)) {
                if (value instanceof String) {
                    // Aggregation accepts either the literal text, for example "composite", or the
                    // enum itself. Other types are ignored, and an unknown string passes null from
                    // AggregationKind.get.
                    attribute.setAggregation(AggregationKind.get((String) value));
                } else if (value instanceof AggregationKind) {
                    attribute.setAggregation((AggregationKind) value);
                }
    
                return;
            } else if (UmlMarkRegistry.navigableProperty.equals(kind)) {
                // The navigable flag is only handled for association ends. For a property that is
                // not in an association, the call returns without any change.
                Association assoc = attribute.getAssociation();
                if (assoc != null) {
                    Collection associationMember = assoc.getOwnedEnds();
                    attribute.setIsNavigable(toBoolean(value));
                    if (toBoolean(value)) {
                        // When the flag is set to true and the association owns this end, the end
                        // is added to the owned attributes of the type at the other end. Adding to
                        // that containment list moves it out of ownedEnds. For example, with an
                        // association A–B and the end "b" owned by the association, "b" becomes an
                        // attribute of A.
                        if (associationMember.contains(attribute)) {
                            Property theOtherEnd = attribute.getOtherEnd();
                            Type type = theOtherEnd.getType();
                            // Only three owner kinds are handled: StructuredClassifier, DataType
                            // and Interface. With any other type at the opposite end, the end
                            // stays owned by the association.
                            if (type instanceof StructuredClassifier) {
                                ((StructuredClassifier) type).getOwnedAttributes().add(attribute);
                            } else if (type instanceof DataType) {
                                ((DataType) type).getOwnedAttributes().add(attribute);
                            } else if (type instanceof Interface) {
                                ((Interface) type).getOwnedAttributes().add(attribute);
                            }
                        }
                    } else {
                        // When the flag is set to false, the end is moved back into the
                        // association's ownedEnds if a classifier currently owns it.
                        if (!associationMember.contains(attribute)) {
                            associationMember.add(attribute);
                        }
                    }
                }
    
                return;
            }
        }
    
        // Operation
        if (element instanceof Operation) {
            final Operation op = (Operation) element;
    
            if (UmlMarkRegistry.typeRelation.equals(kind)) {
                // Operation's typeRelation sets the return type. Any non-Type value raises
                // ClassCastException.
                op.setType((Type) value);
                return;
            } else if (UmlMarkRegistry.preconditionProperty.equals(kind)) {
                // As for behaviors, each call adds a new named constraint.
                op.createPrecondition((String) value);
                return;
            } else if (UmlMarkRegistry.postconditionProperty.equals(kind)) {
                op.createPostcondition((String) value);
                return;
            } else if (UmlMarkRegistry.bodyConditionProperty.equals(kind)) {
                op.createBodyCondition((String) value);
                return;
            } else if (UmlMarkRegistry.queryProperty.equals(kind)) {
                // The value must be a Boolean object, because it is cast and unboxed.
                op.setIsQuery((Boolean) value);
                return;
            }
        }
    
        // Extend 
        if (element instanceof Extend) {
            final Extend extend = (Extend) element;
    
            if (UmlMarkRegistry.conditionProperty.equals(kind)) {
                // Only a Constraint or null can be set as the extend condition.
                extend.setCondition((Constraint) value);
                return;
            } else if (UmlMarkRegistry.extensionLocationRelation.equals(kind)) {
                // The extension locations are replaced following the setListValues rules.
                // setExtendedCase later removes any locations that belong to another use case.
                setListValues(extend.getExtensionLocations(), value);
                return;
            }
        }
    
        // Dependency
        if (element instanceof Dependency) {
            final Dependency dependency = (Dependency) element;
    
            if (UmlMarkRegistry.sourceRelation.equals(kind)) {
                // For dependencies, the source relation maps to the clients and the target
                // relation to the suppliers.
                setListValues(dependency.getClients(), value);
                return;
            } else if (UmlMarkRegistry.targetRelation.equals(kind)) {
                setListValues(dependency.getSuppliers(), value);
                // This block comes before the subtype blocks further down, so for
                // InterfaceRealization, Deployment and Substitution it also keeps the contract or
                // deployed artifact in step with the new supplier.
                if ((element instanceof InterfaceRealization) && (value instanceof Interface)) {
                    ((InterfaceRealization) dependency).setContract((Interface) value);
                } else if ((element instanceof Deployment) && (value instanceof DeployedArtifact)) {
                    ((Deployment) dependency).getDeployedArtifacts().clear();
                    ((Deployment) dependency).getDeployedArtifacts().add((DeployedArtifact) value);
                } else if ((element instanceof Substitution) && (value instanceof Classifier)) {
                    ((Substitution) dependency).setContract((Classifier) value);
                }
    
                return;
            }
        }
    
        // PackageImport
        if (element instanceof PackageImport) {
            final PackageImport packageImport = (PackageImport) element;
    
            if (UmlMarkRegistry.targetRelation.equals(kind)) {
                // Only a Package or null is applied; any other value is ignored, and the call
                // still returns.
                if (value instanceof org.eclipse.uml2.uml.Package) {
                    packageImport.setImportedPackage((org.eclipse.uml2.uml.Package) value);
                } else if (value == null) {
                    packageImport.setImportedPackage(null);
                }
                return;
            } else if (UmlMarkRegistry.visibilityProperty.equals(kind)) {
                // PackageImport keeps its own visibility, which follows the same text-or-enum
                // rules as NamedElement visibility.
                packageImport.setVisibility(toVisibility(value));
                return;
            }
        }
    
        // PackageMerge
        if (element instanceof PackageMerge) {
            final PackageMerge packageMerge = (PackageMerge) element;
    
            if (UmlMarkRegistry.targetRelation.equals(kind)) {
                // Only a Package or null changes the merged package.
                if (value instanceof org.eclipse.uml2.uml.Package) {
                    packageMerge.setMergedPackage((org.eclipse.uml2.uml.Package) value);
                } else if (value == null) {
                    packageMerge.setMergedPackage(null);
                }
    
                return;
            }
        }
    
        // ElementImport
        if (element instanceof ElementImport) {
            final ElementImport elementImport = (ElementImport) element;
    
            if (UmlMarkRegistry.targetRelation.equals(kind)) {
                // Any PackageableElement can be imported; null removes the imported element.
                if (value instanceof PackageableElement) {
                    elementImport.setImportedElement((PackageableElement) value);
                } else if (value == null) {
                    elementImport.setImportedElement(null);
                }
                return;
            } else if (UmlMarkRegistry.visibilityProperty.equals(kind)) {
                // The element import's own visibility is set here. It is separate from the
                // visibility of the imported element.
                elementImport.setVisibility(toVisibility(value));
                return;
            }
        }
    
        // Manifestation
        if (element instanceof Manifestation) {
            final Manifestation manifestation = (Manifestation) element;
    
            if (UmlMarkRegistry.targetRelation.equals(kind)) {
                if (value instanceof PackageableElement) {
                    manifestation.setUtilizedElement((PackageableElement) value);
                } else if (value == null) {
                    manifestation.setUtilizedElement(null);
                }
    
                return;
            }
        }
    
        // Deployment
        if (element instanceof Deployment) {
            final Deployment deployment = (Deployment) element;
    
            if (UmlMarkRegistry.targetRelation.equals(kind)) {
                if (value instanceof DeployedArtifact) {
                    deployment.getDeployedArtifacts().clear();
                    deployment.getDeployedArtifacts().add((DeployedArtifact) value);
                } else if (value == null) {
                    deployment.getDeployedArtifacts().clear();
                }
    
                return;
            }
        }
    
        // InterfaceRealization
        if (element instanceof InterfaceRealization) {
            final InterfaceRealization interfaceRealization = (InterfaceRealization) element;
    
            if (UmlMarkRegistry.targetRelation.equals(kind)) {
                if (value instanceof Interface) {
                    interfaceRealization.setContract((Interface) value);
                } else if (value == null) {
                    interfaceRealization.setContract(null);
                }
    
                return;
            }
        }
    
        // ComponentRealization
        if (element instanceof ComponentRealization) {
            final ComponentRealization componentRealization = (ComponentRealization) element;
    
            if (UmlMarkRegistry.targetRelation.equals(kind)) {
                if (value instanceof Component) {
                    componentRealization.setAbstraction((Component) value);
                } else if (value == null) {
                    componentRealization.setAbstraction(null);
                }
    
                return;
            }
        }
        
        // Include
        if (element instanceof Include) {
            final Include include = (Include) element;
    
            if (UmlMarkRegistry.targetRelation.equals(kind)) {
                // The value is cast to UseCase, so anything else raises ClassCastException.
                include.setAddition((UseCase) value);
                return;
            }
        }
    
        // Extend
        if (element instanceof Extend) {
            final Extend extend = (Extend) element;
    
            if (UmlMarkRegistry.targetRelation.equals(kind)) {
                // setExtendedCase also prunes and seeds the extension locations, so that they stay
                // inside the new extended case.
                setExtendedCase(extend, value);
                return;
            }
        }
    
        // Generalization
        if (element instanceof Generalization) {
            final Generalization generalization = (Generalization) element;
    
            if (UmlMarkRegistry.substitutableProperty.equals(kind)) {
                // The substitutable flag goes through toBoolean, while the target relation sets
                // the general classifier by a direct cast.
                generalization.setIsSubstitutable(toBoolean(value));
                return;
            } else if (UmlMarkRegistry.targetRelation.equals(kind)) {
                generalization.setGeneral((Classifier) value);
    
                return;
            }
        }
        
        // ProtocolConformance
        if (element instanceof ProtocolConformance) {
            final ProtocolConformance protocolConformance = (ProtocolConformance) element;
    
            if (UmlMarkRegistry.targetRelation.equals(kind)) {
                // The general machine must be a ProtocolStateMachine or null.
                protocolConformance.setGeneralMachine((ProtocolStateMachine) value);
                return;
            }
        }
    
        // InformationFlow
        if (element instanceof InformationFlow) {
            final InformationFlow flow = (InformationFlow) element;
    
            if (UmlMarkRegistry.sourceRelation.equals(kind)) {
    
                // A Collection replaces the whole information source list in one eSet, using a
                // BasicEList copy of the given collection.
                if (value instanceof Collection) {
                    EList<NamedElement> informationSource = new BasicEList<NamedElement>((Collection) value);
                    flow.eSet(UMLPackage.eINSTANCE.getInformationFlow_InformationSource(), informationSource);
                    return;
                } else if (value instanceof NamedElement) {
                    // A single source only replaces the list when it is not already present. For
                    // example, with sources [A, B], the value A leaves [A, B], while the value C
                    // gives [C].
                    if (!flow.getInformationSources().contains(value)) {
                        flow.getInformationSources().clear();
                        flow.getInformationSources().add((NamedElement) value);
                    }
                    return;
                } else if (value == null) {
                    // null clears the sources, and any other value type is ignored.
                    flow.getInformationSources().clear();
                    return;
                }
    
                return;
            } else if (UmlMarkRegistry.targetRelation.equals(kind)) {
    
                // Targets follow exactly the same rules as sources: a Collection replaces the
                // list, a single new element becomes the only target, and null clears it.
                if (value instanceof Collection) {
                    EList<NamedElement> informationTarget = new BasicEList<NamedElement>((Collection) value);
                    flow.eSet(UMLPackage.eINSTANCE.getInformationFlow_InformationTarget(), informationTarget);
                    return;
                } else if (value instanceof NamedElement) {
                    if (!flow.getInformationTargets().contains(value)) {
                        flow.getInformationTargets().clear();
                        flow.getInformationTargets().add((NamedElement) value);
                    }
                    return;
                } else if (value == null) {
                    flow.getInformationTargets().clear();
                    return;
                }
    
                return;
            } else if (UmlMarkRegistry.conveyedRelation.equals(kind)) {
    
                // The conveyed classifiers are replaced following the setListValues rules.
                setListValues(flow.getConveyeds(), value);
                return;
            }
        }
    
        // Model
        if (element instanceof Model) {
            final Model model = (Model) element;
            if (UmlMarkRegistry.viewpointProperty.equals(kind)) {
                // The viewpoint is cast to String, so the value must be a String or null.
                model.setViewpoint((String) value);
                return;
            }
        }
    
        // Package
        if (element instanceof org.eclipse.uml2.uml.Package) {
            final org.eclipse.uml2.uml.Package packageName = (org.eclipse.uml2.uml.Package) element;
    
            if (UmlMarkRegistry.stylesheetProperty.equals(kind)) {
                // A package's stylesheet is kept by the diagram access, not in the UML model.
                // Non-text values are passed as an empty string.
                ToolAccessRegistry.getDiagramAccess().setStyleSheet(packageName, toText(value));
                return;
            }
        }

        // Parameter
        if (element instanceof Parameter) {
            final Parameter parameter = (Parameter) element;
    
            if (UmlMarkRegistry.defaultProperty.equals(kind)) {
                // The plain default kind always builds a new specification from the value. The
                // defaultValueMark branch below can update the existing one in place instead.
                parameter.setDefaultValue(toValueSpecification(value));
                return;
            } else if (UmlMarkRegistry.defaultValueMark.equals(kind)) {
                parameter.setDefaultValue(createValueSpecification(parameter.getDefaultValue(), value,
                        parameter.getType()));
                return;
            } else if (UmlMarkRegistry.directionProperty.equals(kind)) {
                if (value instanceof String) {
                    // The direction accepts literal text, for example "inout", or the enum. An
                    // unknown string gives null from ParameterDirectionKind.get.
                    parameter.setDirection(ParameterDirectionKind.get((String) value));
                } else if (value instanceof ParameterDirectionKind) {
                    parameter.setDirection((ParameterDirectionKind) value);
                }
                return;
            } else if (UmlMarkRegistry.exceptionProperty.equals(kind)) {
                parameter.setIsException(toBoolean(value));
                return;
            } else if (UmlMarkRegistry.streamProperty.equals(kind)) {
                parameter.setIsStream(toBoolean(value));
                return;
            } else if (UmlMarkRegistry.effectProperty.equals(kind)) {
                if (value instanceof String) {
                    // The effect uses the same text-or-enum pattern, for example "read".
                    parameter.setEffect(ParameterEffectKind.get((String) value));
                } else if (value instanceof ParameterEffectKind) {
                    parameter.setEffect((ParameterEffectKind) value);
                }
                return;
            }
        }
    
        // Port
        if (element instanceof Port) {
            final Port port = (Port) element;
    
            if (UmlMarkRegistry.behaviorProperty.equals(kind)) {
                port.setIsBehavior(toBoolean(value));
                return;
            } else if (UmlMarkRegistry.serviceProperty.equals(kind)) {
                port.setIsService(toBoolean(value));
                return;
            }
        }

        // Vertex
        if (element instanceof Vertex) {
            // Incoming and outgoing transitions are derived from the transitions themselves, so
            // these kinds are accepted without any change.
            if (UmlMarkRegistry.incomingCollection.equals(kind)) {
                // read-only
                return;
            } else if (UmlMarkRegistry.outgoingCollection.equals(kind)) {
                // read-only
                return;
            }
        }

        // State
        if (element instanceof State) {
            // These state flags are computed from the state's regions and submachine, so writing
            // them has no effect.
            if (UmlMarkRegistry.compositeProperty.equals(kind)) {
                // read-only
                return;
            } else if (UmlMarkRegistry.simpleProperty.equals(kind)) {
                // read-only
                return;
            } else if (UmlMarkRegistry.orthogonalProperty.equals(kind)) {
                // read-only
                return;
            } else if (UmlMarkRegistry.submachineStateProperty.equals(kind)) {
                // read-only
                return;
            }
        }

        // Pseudostate
        if (element instanceof Pseudostate) {
            final Pseudostate pseudoState = (Pseudostate) element;

            if (UmlMarkRegistry.pseudoStateKindProperty.equals(kind)) {
                // The pseudostate kind is given as literal text, for example "initial", or as the
                // enum.
                if (value instanceof String) {
                    pseudoState.setKind(PseudostateKind.get((String) value));
                } else if (value instanceof PseudostateKind) {
                    pseudoState.setKind((PseudostateKind) value);
                }

                return;
            }
        }

        // Transition
        if (element instanceof Transition) {
            final Transition transition = (Transition) element;

            if (UmlMarkRegistry.transitionKindProperty.equals(kind)) {
                if (value instanceof String) {
                    // The transition kind is given as "internal", "local" or "external", or as the
                    // enum.
                    transition.setKind(TransitionKind.get((String) value));
                } else if (value instanceof TransitionKind) {
                    transition.setKind((TransitionKind) value);
                }

                return;
            } else if (UmlMarkRegistry.sourceRelation.equals(kind)) {
                // Source and target are cast to Vertex, so only states, pseudostates or null are
                // accepted.
                transition.setSource((Vertex) value);

                return;
            } else if (UmlMarkRegistry.targetRelation.equals(kind)) {
                transition.setTarget((Vertex) value);

                return;
            }
        }

        // Lifeline
        if (element instanceof Lifeline) {
            final Lifeline lifeline = (Lifeline) element;

            if (UmlMarkRegistry.lifelineRepresentsRelation.equals(kind)) {
                // Only a ConnectableElement or null changes what the lifeline represents.
                if (value instanceof ConnectableElement) {
                    lifeline.setRepresents((ConnectableElement) value);
                } else if (value == null) {
                    lifeline.setRepresents(null);
                }

                return;
            }
        }

        // Message
        if (element instanceof Message) {
            final Message message = (Message) element;

            if (UmlMarkRegistry.messageKindProperty.equals(kind)) {
                // read-only
                return;
            } else if (UmlMarkRegistry.messageSortProperty.equals(kind)) {
                if (value instanceof String) {
                    // The message sort is given as literal text, for example "synchCall", or as
                    // the enum.
                    message.setMessageSort(MessageSort.get((String) value));
                } else if (value instanceof MessageSort) {
                    message.setMessageSort((MessageSort) value);
                }

                return;
            } else if (UmlMarkRegistry.signatureRelation.equals(kind)) {
                // The signature is handed to the unsafe model access, which receives the raw
                // value.
                ToolAccessRegistry.getUnsafeModelAccess().setMessageSignature(message, value);

                return;
            } else if (UmlMarkRegistry.receiverRelation.equals(kind)) {
                // The receiver is not stored on the message directly. Each call creates a fresh
                // MessageOccurrenceSpecification that covers the given lifeline and makes it the
                // message's receive event, replacing the previous event.
                if (value instanceof Lifeline) {
                    MessageOccurrenceSpecification nullEvent = UMLFactory.eINSTANCE.
                    	createMessageOccurrenceSpecification();
                    nullEvent.getCovereds().clear();
                    nullEvent.getCovereds().add((Lifeline) value);
                    message.setReceiveEvent(nullEvent);
                } else if (value == null) {
                    // With null, the new receive event covers no lifeline, which detaches the
                    // message from its receiver.
                    MessageOccurrenceSpecification nullEvent = UMLFactory.eINSTANCE.
                    	createMessageOccurrenceSpecification();
                    nullEvent.getCovereds().clear();
                    message.setReceiveEvent(nullEvent);
                }
                
                return;
            } 
        }

        // InteractionUse
        if (element instanceof InteractionUse) {
            final InteractionUse interactionUse = (InteractionUse) element;

            if (UmlMarkRegistry.refersToRelation.equals(kind)) {
                // Only an Interaction or null changes what the interaction use refers to.
                if (value instanceof Interaction) {
                    interactionUse.setRefersTo((Interaction) value);
                } else if (value == null) {
                    interactionUse.setRefersTo(null);
                }

                return;
            }
        }

        // CombinedFragment
        if (element instanceof CombinedFragment) {
            final CombinedFragment combinedFragment = (CombinedFragment) element;

            if (UmlMarkRegistry.interactionOperatorProperty.equals(kind)) {
                // The operator is given as literal text, for example "alt" or "loop", or as the
                // enum.
                if (value instanceof String) {
                    combinedFragment.setInteractionOperator(InteractionOperatorKind.get((String) value));
                } else if (value instanceof InteractionOperatorKind) {
                    combinedFragment.setInteractionOperator((InteractionOperatorKind) value);
                }

                return;
            }
        }

        // OpaqueBehavior
        if (element instanceof OpaqueBehavior) {
            final OpaqueBehavior opaqueBehavior = (OpaqueBehavior) element;

            if (UmlMarkRegistry.bodyTextProperty.equals(kind)) {
                // setListText replaces only the first body or language and keeps any further
                // entries. For example, bodies ["a", "b"] with the value "c" become ["c", "b"].
                setListText(opaqueBehavior.getBodies(), value);
                return;
            } else if (UmlMarkRegistry.languageProperty.equals(kind)) {
                setListText(opaqueBehavior.getLanguages(), value);
                return;
            }
        }

        // ACTIVITY NODE
        if (element instanceof ActivityNode) {
            final ActivityNode node = (ActivityNode) element;

            if (UmlMarkRegistry.incomingCollection.equals(kind)) {
                // read-only
                return;
            } else if (UmlMarkRegistry.outgoingCollection.equals(kind)) {
                // read-only
                return;
            } else if (UmlMarkRegistry.inPartitionRelation.equals(kind)) {
                // The partitions are replaced following the setListValues rules.
                setListValues(node.getInPartitions(), value);
                return;
            }
        }

        // Action
        if (element instanceof Action) {
            if (UmlMarkRegistry.actionKindProperty.equals(kind)) {
                // resettable to another subtype by (type) list selection.
                return;
            } else if (UmlMarkRegistry.contextRelation.equals(kind)) {
                // read-only
                return;
            }
        }

        // Opaque Action
        if (element instanceof OpaqueAction) {
            final OpaqueAction action = (OpaqueAction) element;

            if (UmlMarkRegistry.bodyTextProperty.equals(kind)) {
                setListText(action.getBodies(), value);
                return;
            } else if (UmlMarkRegistry.languageProperty.equals(kind)) {
                setListText(action.getLanguages(), value);
                return;
            }
        }

        // Send Signal Action
        if (element instanceof SendSignalAction) {
            final SendSignalAction action = (SendSignalAction) element;

            if (UmlMarkRegistry.sendSignalRelation.equals(kind)) {
                // The signal and target are cast directly, so any other type raises
                // ClassCastException.
                action.setSignal((Signal) value);
                return;
            } else if (UmlMarkRegistry.targetRelation.equals(kind)) {
                action.setTarget((InputPin) value);
                return;
            }
        }

        // Accept Event Action
        if (element instanceof AcceptEventAction) {
            final AcceptEventAction action = (AcceptEventAction) element;

            // The unmarshall flag goes through toBoolean.
            if (UmlMarkRegistry.unmarshallProperty.equals(kind)) {
                action.setIsUnmarshall(toBoolean(value));
                return;
            }
        }

        // Call Operation Action
        if (element instanceof CallOperationAction) {
            final CallOperationAction action = (CallOperationAction) element;

            if (UmlMarkRegistry.operationRelation.equals(kind)) {
                action.setOperation((Operation) value);
                return;
            }
        }

        // SendObjectAction
        if (element instanceof SendObjectAction) {
            final SendObjectAction action = (SendObjectAction) element;

            if (UmlMarkRegistry.targetRelation.equals(kind)) {
                action.setTarget((InputPin) value);
                return;
            }
        }

        // Call Behavior Action
        if (element instanceof CallBehaviorAction) {
            final CallBehaviorAction action = (CallBehaviorAction) element;

            if (UmlMarkRegistry.actionBehaviorRelation.equals(kind)) {
                action.setBehavior((Behavior) value);
                return;
            }
        }

        // Pin
        if (element instanceof Pin) {
            final Pin pin = (Pin) element;

            if (UmlMarkRegistry.pinKindProperty.equals(kind)) {
                // The pin kind is fixed when the pin is created by createActionPin, so it is
                // accepted here without any change.
                return;
            } else if (UmlMarkRegistry.controlProperty.equals(kind)) {
                pin.setIsControl(toBoolean(value));
                return;
            }
        }

        // ValuePin
        if (element instanceof ValuePin) {
            final ValuePin pin = (ValuePin) element;

            if (UmlMarkRegistry.pinValueProperty.equals(kind)) {
                // A ValueSpecification is used as given; text becomes a boolean, integer or string
                // literal.
                pin.setValue(toValueSpecification(value));
                return;
            }
        }

        // ControlNode
        if (element instanceof ControlNode) {
            // edit by metatype
            if (UmlMarkRegistry.controlNodeKindProperty.equals(kind)) {
                // reset by (type) list selection.
                return;
            }
        }

        // Activity Edge
        if (element instanceof ActivityEdge) {
            final ActivityEdge edge = (ActivityEdge) element;

            // Edge source and target must be ActivityNodes. Guard and weight text becomes a
            // literal, for example "x > 0" becomes a LiteralString.
            if (UmlMarkRegistry.sourceRelation.equals(kind)) {
                edge.setSource((ActivityNode) value);
                return;
            } else if (UmlMarkRegistry.targetRelation.equals(kind)) {
                edge.setTarget((ActivityNode) value);
                return;
            } else if (UmlMarkRegistry.guardProperty.equals(kind)) {
                edge.setGuard(toValueSpecification(value));
                return;
            } else if (UmlMarkRegistry.weightProperty.equals(kind)) {
                edge.setWeight(toValueSpecification(value));
                return;
            }

        }

        // Object Node
        if (element instanceof ObjectNode) {
            final ObjectNode node = (ObjectNode) element;

            if (UmlMarkRegistry.objectNodeKindProperty.equals(kind)) {
                // reset by (type) list selection.
                return;
            } else if (UmlMarkRegistry.orderingProperty.equals(kind)) {
                // The ordering is given as the enum or as literal text, for example "FIFO".
                if (value instanceof ObjectNodeOrderingKind) {
                    node.setOrdering((ObjectNodeOrderingKind) value);
                } else if (value instanceof String) {
                    node.setOrdering(ObjectNodeOrderingKind.get((String) value));
                }

                return;
            } else if (UmlMarkRegistry.controlTypeProperty.equals(kind)) {
                node.setIsControlType(toBoolean(value));
                return;
            } else if (UmlMarkRegistry.upperBoundProperty.equals(kind)) {
                if (value instanceof ValueSpecification) {
                    node.setUpperBound((ValueSpecification) value);
                    return;
                } else if (value instanceof Integer) {
                    // An Integer is written through createUpperBound, which replaces the current
                    // bound with a new LiteralInteger and then sets its value. For example, 5
                    // gives a LiteralInteger of 5.
                    EClass theInteger = UMLPackage.eINSTANCE.getLiteralInteger();

                    LiteralInteger integerValue = (LiteralInteger) node.createUpperBound(null, null, theInteger);
                    integerValue.setValue(((Integer) value).intValue());
                    return;
                } else if (value instanceof String) {
                    // Text follows toValueSpecification, so "5" gives a LiteralInteger and "n"
                    // gives a LiteralString.
                    node.setUpperBound(toValueSpecification(value));
                    return;
                } else if (value == null) {
                    node.setUpperBound(null);
                    return;
                }
            } else if (UmlMarkRegistry.selectionRelation.equals(kind)) {
                // The selection behavior must be a Behavior or null.
                node.setSelection((Behavior) value);
                return;
            }
        }

        // ObjectFlow
        if (element instanceof ObjectFlow) {
            final ObjectFlow flow = (ObjectFlow) element;

            if (UmlMarkRegistry.multireceiveProperty.equals(kind)) {
                // The two flow flags go through toBoolean, while selection and transformation are
                // cast directly to Behavior.
                flow.setIsMultireceive(toBoolean(value));
                return;
            } else if (UmlMarkRegistry.multicastProperty.equals(kind)) {
                flow.setIsMulticast(toBoolean(value));
                return;
            } else if (UmlMarkRegistry.selectionRelation.equals(kind)) {
                flow.setSelection((Behavior) value);
                return;
            } else if (UmlMarkRegistry.transformationRelation.equals(kind)) {
                flow.setTransformation((Behavior) value);
                return;
            }
        }

        // Structured Activity
        if (element instanceof StructuredActivityNode) {
            final StructuredActivityNode node = (StructuredActivityNode) element;

            // The structured node kind is fixed by the node's metaclass, so it is accepted without
            // any change.
            if (UmlMarkRegistry.structuredNodeKindProperty.equals(kind)) {
                // edit by metatype 
                return;
            } else if (UmlMarkRegistry.mustIsolateProperty.equals(kind)) {
                node.setMustIsolate(toBoolean(value));
                return;
            }
        }

        // ACTIVITYPARAMETER NODE
        if (element instanceof ActivityParameterNode) {
            final ActivityParameterNode activityParameterNode = (ActivityParameterNode) element;

            if (UmlMarkRegistry.parameterRelation.equals(kind)) {
                // Only a Parameter or null changes the parameter of the node.
                if (value instanceof Parameter) {
                    activityParameterNode.setParameter((Parameter) value);
                } else if (value == null) {
                    activityParameterNode.setParameter(null);
                }

                return;
            }
        }

        // ACTIVITY PARTITION
        if (element instanceof ActivityPartition) {
            final ActivityPartition partition = (ActivityPartition) element;

            if (UmlMarkRegistry.externalProperty.equals(kind)) {
                partition.setIsExternal(toBoolean(value));
                return;
            } else if (UmlMarkRegistry.dimensionProperty.equals(kind)) {
                partition.setIsDimension(toBoolean(value));
                return;
            } else if (UmlMarkRegistry.partitionRepresentsRelation.equals(kind)) {
                // Any Element can be represented by a partition; the value is cast directly.
                partition.setRepresents((Element) value);
                return;
            } else if (UmlMarkRegistry.nodeCollection.equals(kind)) {
                // The partition's nodes are replaced. When a single node is given, that node's own
                // partitions are also reset to this partition, so the node leaves any partition it
                // was in before.
                setListValues(partition.getNodes(), value);
                if (value instanceof ActivityNode) {
                    setListValues(((ActivityNode) value).getInPartitions(), partition);
                }

                return;
            } else if (UmlMarkRegistry.edgeCollection.equals(kind)) {
                // read-only
                return;
            }
        }

        // Constraint
        if (element instanceof Constraint) {
            final Constraint constraint = (Constraint) element;

            // The constrained elements are replaced following the setListValues rules.
            if (UmlMarkRegistry.constrainedElementCollection.equals(kind)) {

                setListValues(constraint.getConstrainedElements(), value);
                return;
            } else if (UmlMarkRegistry.guardSpecificationProperty.equals(kind)) {
                // The guard text is only written when the specification is already an
                // OpaqueExpression; otherwise the call returns without any change.
                ValueSpecification valSpec = constraint.getSpecification();

                if (valSpec instanceof OpaqueExpression) {
                    setListText(((OpaqueExpression) valSpec).getBodies(), value);
                }

                return;
            }

            // For every other kind that reaches this point, a missing specification is first
            // created as an empty OpaqueExpression. This happens even when the kind is not
            // language or body text and the call ends in an exception later.
            ValueSpecification valSpec = constraint.getSpecification();

            // create the specification, if not yet done.
            if (valSpec == null) {
                EClass eClass = UMLPackage.eINSTANCE.getOpaqueExpression();

                valSpec = constraint.createSpecification("", null, eClass);
            }

            if (valSpec instanceof OpaqueExpression) {
                OpaqueExpression opaqueExpr = (OpaqueExpression) valSpec;

                if (UmlMarkRegistry.languageProperty.equals(kind)) {
                    // Language and body text replace only the first entry of their lists,
                    // following setListText.
                    setListText(opaqueExpr.getLanguages(), value);
                    return;
                } else if (UmlMarkRegistry.bodyTextProperty.equals(kind)) {
                    setListText(opaqueExpr.getBodies(), value);
                    return;
                }
            }
        }

        // TemplateBinding
        if (element instanceof TemplateBinding) {
            final TemplateBinding templateBinding = (TemplateBinding) element;

            if (UmlMarkRegistry.signatureRelation.equals(kind)) {
                // The signature must be a TemplateSignature or null.
                templateBinding.setSignature((TemplateSignature) value);
                return;
            }
        }

        // InformationItem
        if (element instanceof InformationItem) {
            final InformationItem informationItem = (InformationItem) element;

            if (UmlMarkRegistry.representedRelation.equals(kind)) {
                // Represented classifiers and referred operations are replaced following the
                // setListValues rules.
                setListValues(informationItem.getRepresenteds(), value);

                return;
            }
        }

        // ProtocolTransition
        if (element instanceof ProtocolTransition) {
            final ProtocolTransition protocolTransition = (ProtocolTransition) element;

            if (UmlMarkRegistry.referredRelation.equals(kind)) {
                setListValues(protocolTransition.getReferreds(), value);

                return;
            }
        }

        // Trigger
        if (element instanceof Trigger) {
            final Trigger trigger = (Trigger) element;

            if (UmlMarkRegistry.eventRelation.equals(kind)) {
                // The event is cast directly, and the ports are replaced as a list.
                trigger.setEvent((Event) value);
                return;
            } else if (UmlMarkRegistry.portCollection.equals(kind)) {
                setListValues(trigger.getPorts(), value);
                return;
            }
        }

        // For objects the diagram access recognizes, name, documentation and stylesheet are passed
        // on as text. The root element is only changed when the value is an EModelElement.
        if (ToolAccessRegistry.getDiagramAccess().isDiagram(element)) {
            if (UmlMarkRegistry.nameProperty.equals(kind)) {
            	ToolAccessRegistry.getDiagramAccess().setDiagramName(element, toText(value));
                return;
            } else if (UmlMarkRegistry.documentationProperty.equals(kind)) {
            	ToolAccessRegistry.getDiagramAccess().setDiagramDocumentation(element, toText(value));
                return;
            } else if (UmlMarkRegistry.rootElementRelation.equals(kind)) {
                if (value instanceof EModelElement) {
                	ToolAccessRegistry.getDiagramAccess().setRootElement(element, (EModelElement) value);
                }

                return;
            } else if (UmlMarkRegistry.stylesheetProperty.equals(kind)) {
            	ToolAccessRegistry.getDiagramAccess().setStyleSheet(element, toText(value));
                return;
            }
        }

        // generic collection mark
        if (kind instanceof MultiItemMarkKind) {
            // This fallback serves any multi-valued mark that names its EMF feature. The current
            // feature value is read first, so that a live EList can be filled in place.
            Object featureValue = element.eGet(((MultiItemMarkKind) kind).getStructuralFeature());
            List targetList;

            // A live EList is cleared and refilled, so the containment and inverse updates happen
            // on the model list itself. Any other value gets a new ArrayList, which is written
            // back with eSet further down.
            if (featureValue instanceof EList) {
                targetList = (EList) featureValue;
                targetList.clear();
            } else {
                targetList = new ArrayList();
            }

            // A single Element becomes the only entry.
            if (value instanceof Element) {
                targetList.add((Element) value);
                return;
            } else if (value instanceof Collection) {
                // Collection entries that are not Elements are skipped. For example, [A, "x", B]
                // becomes [A, B].
                for (Iterator iter = ((Collection) value).iterator(); iter.hasNext();) {
                    Object pointer = iter.next();
                    if (pointer instanceof Element) {
                        targetList.add((Element) pointer);
                    }
                }
            }

            // Only the detached list needs eSet, because the live EList has already been changed
            // in place.
            if (!(featureValue instanceof EList)) {
                // set as itemList
                element.eSet(((MultiItemMarkKind) kind).getStructuralFeature(), targetList);
            }

            return;
        }

        // generic relation mark
        if ((kind instanceof ItemMarkKind) && (value instanceof Element)) {
            element.eSet(((ItemMarkKind) kind).getStructuralFeature(), value);

            return;
        }
    
        // Reaching this point means no handler matched the element and kind. applyProperties
        // catches this exception and records the mark as not set.
        throw new UndefinedPropertyException(element, kind);
    }
    //CHECKSTYLE:ON

    private static void setStereotypeCategory(Stereotype stereotype, Object value) {

        // The category lives in a detail of the "uml2.extensions" annotation, under the key
        // "categoryName".
        EAnnotation anno = stereotype.getEAnnotation("uml2.extensions"); //$NON-NLS-1$
        if (anno == null) {
            // The annotation is created on first use. It is created even when the value turns out
            // not to be a String, in which case it stays without that detail.
            anno = stereotype.createEAnnotation("uml2.extensions"); //$NON-NLS-1$
        }
        if (value instanceof String) {
            anno.getDetails().put("categoryName", (String) value); //$NON-NLS-1$
        }
    }
    
    /**
     * This methods sets the extended case on an Extend relationship.
     * When the extended case is changed, the extensionLocation is 
     * reset to a single extension point of the extended case. If none 
     * defined yet - a single extension point is created in the case.
     * @param element
     * @param value
     */
    public static void setExtendedCase(Extend element, Object value) {

        // Any value that is not a UseCase is ignored. The extension points are checked only after
        // the extended case is set, so the comparison is against the new use case.
        if (value instanceof UseCase) {
            UseCase uc = (UseCase) value;
            element.setExtendedCase(uc);

            // Extension points owned by other use cases are collected first and removed
            // afterwards, so the list is not changed while it is being iterated. Points that
            // already belong to the new use case are kept, so more than one may remain.
            Set removeElements = new HashSet();
            for (Iterator iter = element.getExtensionLocations().iterator(); iter.hasNext();) {
                ExtensionPoint ep = (ExtensionPoint) iter.next();
                if (!ep.getUseCase().equals(uc)) {
                    removeElements.add(ep);
                }
            }

            element.getExtensionLocations().removeAll(removeElements);
            // If no points remain, an unnamed extension point is created in the new use case and
            // becomes the single location.
            if (element.getExtensionLocations().size() == 0) {
                ExtensionPoint ep = uc.createExtensionPoint(null);
                element.getExtensionLocations().add(ep);
            }

        }
    }

    private static void applyStereotypeMark(Element element, MarkKind kind, Object value) {

        // The kind's name is the tag path: either "attr" or "attr.leaf". A dot at position 1 or
        // later sends the value to setNestedTagValue.
        String propQualifiedName = kind.getName();
        int pathIndex = propQualifiedName.indexOf("."); //$NON-NLS-1$

        //CHECKSTYLE:OFF
        boolean profileMissing = true;
        // Only the stereotypes already applied to the element and in the kind's category are
        // tried. A stereotype that could be applied but is not yet applied is handled after the
        // loop.
        Set profileStereotypes = ToolAccessRegistry.getUnsafeModelAccess().getAppliedStereotypes(element, kind.getCategory());
        for (Iterator it = profileStereotypes.iterator(); it.hasNext();) {

            Stereotype stereotype = (Stereotype) it.next();
            // The first applied stereotype that owns a matching property gets the value.
            // Successful paths return immediately, so later stereotypes are not written.
            Property property = StereotypeUtil.findPropertyOfKind(stereotype, kind);
            if (property != null) {

                profileMissing = false;
                // A property marked read-only in the profile is rejected with
                // PropertySetException, not skipped quietly.
                if (property.isReadOnly()) {
                    throw new PropertySetException(element, kind, value, "The '" + property.getName() //$NON-NLS-1$
                            + "' is read-only in the profile"); //$NON-NLS-1$
                }

                try {
                    // A pathIndex below 1 means there is no nested path, so the whole name is a
                    // single stereotype attribute.
                    if (pathIndex < 1) {

                        //Stereotype value is represented by an Element
                        // (the real content goes deeper)
                        if (property.getType() instanceof Stereotype) {
                            // A property typed by another stereotype stores that stereotype's
                            // application object, the EObject returned by
                            // getStereotypeApplication, not the UML element itself.
                            Stereotype valueType = (Stereotype) property.getType();

                            if (value == null) {
                                element.setValue(stereotype, property.getName(), null);

                                return;
                            }

                            if (value instanceof Element) {
                                // The value element must carry the required stereotype or one of
                                // its specializations. Otherwise the value is rejected.
                                Stereotype valueStereotype = findAppliedStereotype((Element) value, valueType);
                                if (valueStereotype == null) {
                                    throw new PropertySetException(element, kind, value, "The '" + property.getName() //$NON-NLS-1$
                                            + "' value is not allowed for the property"); //$NON-NLS-1$
                                }

                                EObject stereotypedType = ((Element) value).getStereotypeApplication(valueStereotype);
                                element.setValue(stereotype, property.getName(), stereotypedType);
                            } else if (value instanceof List) {
                                // Each list entry is mapped to its stereotype application. Entries
                                // that are not Elements are skipped, and one entry without the
                                // stereotype rejects the whole value.
                                List objVals = new ArrayList();

                                for (Iterator objValsIter = ((List) value).iterator(); objValsIter.hasNext();) {
                                    Object objVal = objValsIter.next();
                                    if (objVal instanceof Element) {
                                        Stereotype valueStereotype = findAppliedStereotype((Element) objVal, valueType);
                                        if (valueStereotype == null) {
                                            throw new PropertySetException(element, kind, value, "The '" + property.getName() //$NON-NLS-1$
                                                    + "' value is not allowed for the property"); //$NON-NLS-1$
                                        }
                                        objVals.add(((Element) objVal).getStereotypeApplication(valueStereotype));
                                    }
                                }

                                element.setValue(stereotype, property.getName(), objVals);
                            }

                            // Values that are neither null, an Element nor a List leave the tag
                            // unchanged, but the call still returns.
                            return;
                        } else if (MarkType.COMPOSITE.equals(kind.getType())) {
                            // Composite values expect a table. The current value must be a dynamic
                            // EMF list and the new value a List whose first entry is an array of
                            // column names.
                            Object prevList = element.getValue(stereotype, kind.getName());

                            if (prevList instanceof EcoreEList.Dynamic && value instanceof List) {
                                EcoreEList.Dynamic targetList = (EcoreEList.Dynamic) prevList;
                                List newList = (List) value;

                                // The old rows are cleared before the new table is written. For
                                // example, [["key","val"], ["a","1"], ["b","2"]] writes
                                // "name[0]::key"="a", "name[0]::val"="1", "name[1]::key"="b" and
                                // "name[1]::val"="2".
                                targetList.clear();
                                int listIndex = 0;

                                Iterator valueListIter = newList.iterator();
                                Object[] columnNames = (Object[]) valueListIter.next();

                                // split the value into features
                                while (valueListIter.hasNext()) {
                                    Object row = valueListIter.next();

                                    // A row that is not an Object[] is skipped, but it still uses
                                    // up a row index. A row with more cells than there are column
                                    // names runs past the names array.
                                    if (row instanceof Object[]) {
                                        int colIndex = 0;
                                        for (Object cell : (Object[]) row) {
                                            // register value to stereotype using mixed tag-value
                                            UMLUtil.setTaggedValue(element, stereotype, propQualifiedName + "[" //$NON-NLS-1$
                                                    + Integer.toString(listIndex) + "]::" //$NON-NLS-1$
                                                    + ((String) columnNames[colIndex]), cell);
                                            colIndex++;
                                        }
                                    }
                                    // move to the next row.
                                    listIndex++;
                                }
                            }

                            return;
                        } else {

                            //primitive values set by EObject
                            //(strings, enum ..etc)
                            element.setValue(stereotype, propQualifiedName, value);

                            return;
                        }
                    } else {
                        // The text before the first dot names the stereotype attribute, and the
                        // rest names the leaf inside it. For example, "address.city" splits into
                        // "address" and "city".
                        setNestedTagValue(element, stereotype, propQualifiedName.substring(0, pathIndex),
                                propQualifiedName.substring(pathIndex + 1), value);

                        return;
                    }
                } catch (IllegalArgumentException e) {

                    // check if exists profile and property
                    // for property qualifierName.
                    try {
                        // IllegalArgumentException must be caught before RuntimeException, because
                        // it is a subclass. Here it is used to tell two cases apart: if even
                        // reading the tag fails, the property is unknown and the error is
                        // UndefinedPropertyException; if the read works, the value was refused and
                        // the error is PropertySetException.
                        element.getValue(stereotype, propQualifiedName);
                    } catch (Exception e2) {
                        throw new UndefinedPropertyException(stereotype, element, kind);
                    }
                    // if so -
                    // this is a rejected value (by type)
                    throw new PropertySetException(element, kind, value, "");
                } catch (RuntimeException rte) {
                    // failed to set Value based on type.
                    // check if this is a mis-typed collection
                    Object currValue = element.getValue(stereotype, kind.getName());

                    // Any other runtime failure may come from a multi-valued primitive tag that
                    // received plain text. In that case the text is split on commas into the list,
                    // so "x, y" becomes ["x", "y"]. A value that is not a String leaves the list
                    // unchanged without an error.
                    if (currValue instanceof EDataTypeUniqueEList) {
                        EDataTypeUniqueEList eDatatypeList = (EDataTypeUniqueEList) currValue;

                        if (value instanceof String) {
                            final String valueCommalist = (String) value;
                            String[] splittedList = valueCommalist.split(","); //$NON-NLS-1$

                            eDatatypeList.clear();
                            for (String value2 : splittedList) {
                                eDatatypeList.add(value2.trim());
                            }
                        }
                    } else {
                        throw new PropertySetException(element, kind, value, "");
                    }
                }
            }
        }
        // When no applied stereotype had the property, the applicable stereotypes are checked. If
        // one of them has it, the tag exists but its stereotype is not yet applied, which gives
        // UnavailablePropertyException; if none has it, the result is UndefinedPropertyException.
        if (profileMissing) {
            // profile not found (missing for this object).
            for (Iterator iter = ToolAccessRegistry.getUnsafeModelAccess().getApplicableStereotypes(element, kind.getCategory()).iterator(); iter.hasNext();) {
                Stereotype stereotype = (Stereotype) iter.next();
                Property property = StereotypeUtil.findPropertyOfKind(stereotype, kind);

                if (property != null) {
                    throw new UnavailablePropertyException(stereotype, element, kind);
                }
            }

            throw new UndefinedPropertyException(element, kind);
        }
        //CHECKSTYLE:ON
    }

    /**
     * Returns the first applied stereotype that equals the wanted one or specializes it, in the
     * element's application order. It returns null when neither holds.
     */
    private static Stereotype findAppliedStereotype(Element element, Stereotype stereotype) {

        for (Iterator it = element.getAppliedStereotypes().iterator(); it.hasNext();) {
            Stereotype next = (Stereotype) it.next();
            if (next.equals(stereotype)) {
                return next;
            } else if (isStereotypeAncestor(next, stereotype)) {
                return next;
            }
        }

        return null;
    }

    /**
     * Walks the generalizations depth-first. Generals that are plain classifiers are compared but
     * not followed further, so only stereotype chains are traversed.
     */
    private static boolean isStereotypeAncestor(Stereotype stereotype, Stereotype ancestor) {

        for (Iterator it = stereotype.getGenerals().iterator(); it.hasNext();) {
            Classifier general = (Classifier) it.next();
            if (general.equals(ancestor)) {
                return true;
            } else if (general instanceof Stereotype) {
                if (isStereotypeAncestor((Stereotype) general, ancestor)) {
                    return true;
                }
            }
        }

        return false;
    }

    private static void setSlotValues(Slot slot, Object value) {

        // The slot is emptied before anything else, so null or an empty string leave it with no
        // values. A List adds one value per item, in order.
        slot.getValues().clear();
        if (value instanceof List) {
            List list = (List) value;

            for (Iterator iter = list.iterator(); iter.hasNext();) {
                Object valItem = iter.next();

                addSlotValue(slot, valItem);
            }
        } else if ((value != null) && !"".equals(value)) {
            addSlotValue(slot, value);
        }
    }

    /**
     * The list is replaced by the value. An element that the list refuses, for example because of
     * its type, is skipped silently and the rest are still added.
     */
    private static void setListValues(List list, Object value) {

        // Only a java.util.List counts as multiple values. A Set or other Collection falls into
        // the single-value branch below and is offered to the list as one object.
        if (value instanceof List) {
            list.clear();
            for (Iterator iter = ((List) value).iterator(); iter.hasNext();) {
                try {
                    list.add(iter.next());
                } catch (Exception e) {
                    // failed to add.
                }
            }
        } else if (value == null) {
            list.clear();
        } else {
            // A single value leaves the list untouched when it is already the only entry, which
            // avoids removing and re-adding it. For example, [A] with A stays [A], while [A, B]
            // with A becomes [A].
            if (!((list.size() == 1) && list.contains(value))) {
                try {
                    list.clear();
                    list.add(value);
                } catch (Exception e) {
                    // failed to add
                }
            }
        }
    }

    /**
     * Adds one value to the slot. The slot's createValue both creates a ValueSpecification of the
     * given metaclass and appends it to the slot's values, so most branches need no separate add.
     */
    private static void addSlotValue(Slot slot, Object value) {

        EClass instanceValueClass = UMLPackage.eINSTANCE.getInstanceValue();
        EClass literalStringClass = UMLPackage.eINSTANCE.getLiteralString();
        EClass literalBooleanClass = UMLPackage.eINSTANCE.getLiteralBoolean();
        EClass literalIntegerClass = UMLPackage.eINSTANCE.getLiteralInteger();
        EClass literalUnlimitedNaturalClass = UMLPackage.eINSTANCE.getLiteralUnlimitedNatural();
        EClass opaqueExpressionClass = UMLPackage.eINSTANCE.getOpaqueExpression();
        EList values = slot.getValues();

        // TODO review primitiveInfo usage, maybe move this to modelAccess
        DataTypeInfo primitiveInfo;

        // The slot's defining feature and its type decide how text and numbers are encoded.
        // Without a defining feature, the primitive info is null and the fallback encodings apply.
        StructuralFeature definingFeature = slot.getDefiningFeature();

        if (definingFeature == null) {
            primitiveInfo = null;
        } else {
            Type definingFeatureType = definingFeature.getType();

            // A defining feature without a type ends the call, so no value is added at all.
            if (definingFeatureType == null) {
                primitiveInfo = null;
                return;
            } else {
                primitiveInfo = ModelQueries.getPrimitiveInfo(definingFeatureType);
            }
        }

        if (value instanceof ValueSpecification) {
            try {
                // Literal values are copied into a new literal of the same kind owned by the slot,
                // so the source literal stays where it is. Other ValueSpecification kinds, such as
                // an OpaqueExpression, add nothing.
                if (value instanceof LiteralBoolean) {
                    LiteralBoolean slotValue = (LiteralBoolean) slot.createValue(null, null, literalBooleanClass);
                    slotValue.setValue(((LiteralBoolean) value).booleanValue());
                } else if (value instanceof LiteralInteger) {
                    LiteralInteger slotValue = (LiteralInteger) slot.createValue(null, null, literalIntegerClass);
                    slotValue.setValue(((LiteralInteger) value).getValue());
                } else if (value instanceof LiteralUnlimitedNatural) {
                    LiteralUnlimitedNatural slotValue = (LiteralUnlimitedNatural) slot.createValue(null, null,
                            literalUnlimitedNaturalClass);
                    slotValue.setValue(((LiteralUnlimitedNatural) value).unlimitedValue());
                } else if (value instanceof LiteralString) {
                    LiteralString slotValue = (LiteralString) slot.createValue(null, null, literalStringClass);
                    slotValue.setValue(((LiteralString) value).getValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (value instanceof InstanceSpecification) {
            // An instance becomes an InstanceValue that refers to it. The value is typed by the
            // instance's first classifier, if it has one.
            InstanceValue slotValue = (InstanceValue) slot.createValue(null, null, instanceValueClass);
            slotValue.setInstance((InstanceSpecification) value);

            for (Iterator iter = ((InstanceSpecification) value).getClassifiers().iterator(); iter.hasNext();) {
                Classifier cls = (Classifier) iter.next();
                slotValue.setType(cls);

                break;
            }

            values.add(slotValue);
        } else if (value instanceof String) {
            String valueStr = (String) value;

            // The branch is chosen by the primitive type of the feature. Without type info, the
            // text is not stored: an empty InstanceValue is added in its place.
            if (primitiveInfo == null) {
                slot.createValue(null, null, instanceValueClass);
            } else if (DataTypeInfo.STRING.equals(primitiveInfo)) {
                // set Literal String
                LiteralString slotValue = (LiteralString) slot.createValue(null, null, literalStringClass);

                // String features store the text after HtmlUtils.unquote.
                slotValue.setValue(HtmlUtils.unquote(valueStr));
            } else if (DataTypeInfo.BOOLEAN.equals(primitiveInfo) || DataTypeInfo.INTEGER.equals(primitiveInfo)) {
                // Boolean and Integer features share one rule: "true" or "false" gives a
                // LiteralBoolean, integer text gives a LiteralInteger, and anything else is kept
                // as an OpaqueExpression body. For example, "12" gives 12, and "n+1" gives an
                // opaque "n+1".
                if (isBooleanText(valueStr)) {
                    // literal boolean
                    LiteralBoolean slotValue = (LiteralBoolean) slot.createValue(null, null, literalBooleanClass);

                    slotValue.setValue(Boolean.parseBoolean(valueStr));
                } else if (isIntegerText(valueStr)) {
                    // literal integer
                    LiteralInteger slotValue = (LiteralInteger) slot.createValue(null, null, literalIntegerClass);

                    slotValue.setValue(Integer.parseInt(valueStr));
                } else {
                    // opaque-expression (fallback)
                    OpaqueExpression opaqueExpr = (OpaqueExpression) slot.createValue(null, null,
                            opaqueExpressionClass);

                    opaqueExpr.getBodies().add(valueStr);
                }
            } else if (DataTypeInfo.UNLIMITED_NATURAL.equals(primitiveInfo)) {
                // Unlimited-natural features use the same order of checks, but integer text
                // becomes a LiteralUnlimitedNatural. For example, "5" gives 5.
                if (isBooleanText(valueStr)) {
                    // boolean
                    LiteralBoolean slotValue = (LiteralBoolean) slot.createValue(null, null, literalBooleanClass);

                    slotValue.setValue(Boolean.parseBoolean(valueStr));
                } else if (isIntegerText(valueStr)) {
                    // unlimited-natural
                    LiteralUnlimitedNatural slotValue = (LiteralUnlimitedNatural) slot.createValue(null, null,
                            literalUnlimitedNaturalClass);

                    slotValue.setValue(Integer.parseInt(valueStr));
                } else {
                    // opaque-expression
                    OpaqueExpression opaqueExpr = (OpaqueExpression) slot.createValue(null, null,
                            opaqueExpressionClass);

                    opaqueExpr.getBodies().add(valueStr);
                }
            } else {
                // set Literal String (fallback)
                LiteralString slotValue = (LiteralString) slot.createValue(null, null, literalStringClass);

                slotValue.setValue(HtmlUtils.unquote(valueStr));
            }
        } else if (value instanceof Boolean) {
            // A Boolean is stored as a LiteralBoolean for boolean features, or as its text "true"
            // or "false" for string features. Any other feature type gets an empty InstanceValue.
            if (DataTypeInfo.BOOLEAN.equals(primitiveInfo)) {
                LiteralBoolean slotValue = (LiteralBoolean) slot.createValue(null, null, literalBooleanClass);

                slotValue.setValue(((Boolean) value).booleanValue());
            } else if (DataTypeInfo.STRING.equals(primitiveInfo)) {
                LiteralString slotValue = (LiteralString) slot.createValue(null, null, literalStringClass);

                slotValue.setValue(((Boolean) value).toString());
            } else {
                slot.createValue(null, null, instanceValueClass); // (fallback)
            }

        } else if (value instanceof Integer) {
            // An Integer follows the same pattern: LiteralInteger for integer features, its
            // decimal text for string features, and an empty InstanceValue otherwise.
            if (DataTypeInfo.INTEGER.equals(primitiveInfo)) {
                LiteralInteger slotValue = (LiteralInteger) slot.createValue(null, null, literalIntegerClass);

                slotValue.setValue(((Integer) value).intValue());
            } else if (DataTypeInfo.STRING.equals(primitiveInfo)) {
                LiteralString slotValue = (LiteralString) slot.createValue(null, null, literalStringClass);

                slotValue.setValue(((Integer) value).toString());
            } else {
                slot.createValue(null, null, instanceValueClass); // (fallback)
            }
        }

    }

    /**
     * Collects an enumeration's owned literals first, then those of each general in turn,
     * recursively. For example, if Color {RED} specializes Base {NONE}, the result is [RED, NONE].
     * Each general is cast to Enumeration.
     */
    private static Collection collectEnumLiterals(Enumeration enType) {

        Collection result = new ArrayList();
        EList ownedLiterals = enType.getOwnedLiterals();

        result.addAll(ownedLiterals);

        for (Iterator iter = enType.getGenerals().iterator(); iter.hasNext();) {
            Classifier spec = (Classifier) iter.next();

            result.addAll(collectEnumLiterals((Enumeration) spec));
        }

        return result;
    }

    /**
     * Writes the text into the first entry of a body or language list, or adds it when the list is
     * empty. Further entries are kept, so a second language does not overwrite the first body.
     */
    private static void setListText(List list, Object value) {

        if (list.size() > 0) {
            list.set(0, toText(value));
        } else {
            list.add(toText(value));
        }
    }

    /**
     * Accepts plain strings and TextValue wrappers. null and any other type give an empty string,
     * which callers write as empty text.
     */
    static String toText(Object value) {

        if (value instanceof String) {
            return (String) value;
        } else if (value instanceof TextValue) {
            return ((TextValue) value).getText();
        }
    
        return "";
    }

    private static void applyStereotypes(Element element, Object value) {
        // A snapshot of the stereotypes applied before the call, which are the candidates for
        // removal. Working on a copy leaves the element's own list free to change while the new
        // stereotypes are applied.
        List appliedStereotypes = new ArrayList(element.getAppliedStereotypes());

        // make sure the container 'own' part will not be removed,
        // as well ignore the 'any'..
        appliedStereotypes.remove(ToolAccessRegistry.getModelAccessor().getContainer(element));

        List newStereotypes = new ArrayList();
        boolean anyStereo = false;

        // The value may be a single Stereotype, comma-separated qualified names, or a Collection
        // of names or Stereotypes. Every name is resolved before anything is applied, so an
        // unknown name aborts the call with the element unchanged.
        if (value instanceof Stereotype) {
            newStereotypes.add((Stereotype) value);
        } else if (value instanceof String) {
            String[] stereoNames = ((String) value).split(","); //$NON-NLS-1$

            for (int i = 0; i < stereoNames.length; i++) {
                // The ANY keyword marks the value as additive. The listed stereotypes are applied,
                // but none of the existing ones are removed.
                if (Keyword.ANY.equals(Keyword.find(stereoNames[i].trim()))) {
                    anyStereo = true;
                } else if (!"".equals(stereoNames[i])) {
                    Stereotype aStereo = findStereotype(element, stereoNames[i].trim());
                    newStereotypes.add(aStereo);
                }
            }
        } else if (value instanceof Collection) {
            for (Iterator iter = ((Collection) value).iterator(); iter.hasNext();) {
                Object stereotype = iter.next();

                if (stereotype instanceof String) {
                    Stereotype afoundStereotype = findStereotype(element, (String) stereotype);
                    newStereotypes.add(afoundStereotype);
                } else if (stereotype instanceof Stereotype) {
                    newStereotypes.add((Stereotype) stereotype);
                }
            }
        }

        //note- stereotypes are not loaded locally to the model.
        //so the stereotypes are not found in array.
        for (Iterator iter = newStereotypes.iterator(); iter.hasNext();) {
            Stereotype stereotype = (Stereotype) iter.next();

            // A stereotype that is already applied is left as it is, so its tag values survive. A
            // stereotype that is not applicable aborts the call, although stereotypes earlier in
            // the list stay applied.
            if (stereotype != null) {
                if (element.isStereotypeApplicable(stereotype)) {
                    if (!element.isStereotypeApplied(stereotype)) {
                        element.applyStereotype(stereotype);
                    }
                } else {
                    // the applied stereotype is not found in use.
                    throw new PropertySetException(null, UmlMarkRegistry.stereotypesProperty, stereotype,
                            "The profile or stereotype is missing."); //$NON-NLS-1$
                }
            }
        }

        // clean up stereotypes.
        if (!anyStereo) {
            // values does not hold 'any'
            for (Iterator iter = appliedStereotypes.iterator(); iter.hasNext();) {
                Stereotype stereo = (Stereotype) iter.next();

                // remove all stereotypes which are not defined in the list.
                if (!newStereotypes.contains(stereo)) {
                    // The tag values are copied before the stereotype is unapplied, because after
                    // unapplyStereotype its values can no longer be read.
                    copyTagValues(element, stereo);
                    element.unapplyStereotype(stereo);
                }
            }
        }

        // After the stereotypes are changed, the element is passed to the model accessor's
        // removeItem.
        ToolAccessRegistry.getModelAccessor().removeItem(element);
    }

    /**
     * Copies the tag values of the given stereotype to the other applied
     * stereotypes of the element that own the same attributes.
     * @param element
     * @param oldStereo
     */
    private static void copyTagValues(Element element, Stereotype oldStereo) {

        // Copies a value only when another applied stereotype lists the very same Property object
        // in getAllAttributes, as happens with attributes inherited from a shared general. A
        // property that merely has the same name is not matched.
        for (Iterator iter = oldStereo.getAllAttributes().iterator(); iter.hasNext();) {
            Property property = (Property) iter.next();
            // lookup in the the applied stereotypes
            for (Iterator ster_iter = element.getAppliedStereotypes().iterator(); ster_iter.hasNext();) {
                Stereotype next = (Stereotype) ster_iter.next();
                List allAttributes = next.getAllAttributes();

                // The old stereotype is still applied at this point, so it also matches itself and
                // gets its own value written back. Any read or write error is swallowed, so one
                // failed tag does not stop the rest.
                if (allAttributes.contains(property)) {
                    try {
                        // get tag value from the old sterotype
                        Object tagValue = element.getValue(oldStereo, property.getName());
                        // set the same tag in the new stereotype.

                        element.setValue(next, property.getName(), tagValue);
                    } catch (Exception e) {
                        //failed to get/set value from the stereotype
                    }
                }
            }
        }
    }

    /**
     * Applies all marks of props to item and returns the marks that could not be set, each mapped
     * to null. A null item or null props gives an empty map.
     */
    static Map applyProperties(EModelElement item, ItemProperties props) {

        Map unSetValues = new HashMap();
    
        if ((item != null) && (props != null)) {
            List markKinds = new ArrayList(props.getMarkKeys());
            // The marks are sorted with MarkKindComparator, so they are applied in a stable order
            // that does not depend on how props stores them.
            Collections.sort(markKinds, new MarkKindComparator());
    
            for (Iterator iter = markKinds.iterator(); iter.hasNext();) {
                MarkKind mrk = (MarkKind) iter.next();
    
                try {
                    // A mark whose value is a model element from another resource set is first
                    // resolved into the item's resource set, so that the reference does not cross
                    // resource sets.
                    Object val = props.getValue(mrk);
    
                    if (val instanceof EModelElement) {
                        val = resolveInResourceSet((EModelElement) val, item);
                    }
                    applyMark(item, mrk, val);
                } catch (ModelAccessException mae) {
                    // Each ModelAccessException is recorded and the loop continues, so one
                    // rejected mark does not stop the others. Other runtime exceptions are not
                    // caught here and end the whole call.
                    unSetValues.put(mrk, null);
                }
            }
        }
    
        return unSetValues;
    }

    /**
     * Moves an existing element under a new parent. The first block whose parent type and element
     * type match does the move, and if none matches, the result is a MoveException.
     */
    static void addOwnedElement(EModelElement parent, EModelElement item) {

        // A diagram cannot be re-parented here. It is accepted without any change only when the
        // model accessor reports it as related to the parent; otherwise the move is refused.
        if (ToolAccessRegistry.getModelAccessor().isDiagram(item)) {
            if (ToolAccessRegistry.getModelAccessor().isRelated(parent, item)) {
                // move the diagram
                return;
            } else {
                throw new MoveException(parent, item);
            }
        }
    
        final EModelElement newEntity = item;
    
        if (parent instanceof NamedElement) {
            final NamedElement parentElement = (NamedElement) parent;
    
            // when parent is NamedElement -
            // add ownership to the newEntity (which can be anything..)
            if (newEntity instanceof Dependency) {
                // A dependency is moved by swapping its first client for the parent. The parent is
                // added before the old client is removed, so the client list is not empty in
                // between. For example, clients [X] become [P]. The dependency must have at least
                // one client.
                Dependency dep = (Dependency) newEntity;
                NamedElement oldClient = dep.getClients().get(0);
    
                dep.getClients().add(parentElement);
                dep.getClients().remove(oldClient);
    
                return;
            }
        }
    
        if (parent instanceof org.eclipse.uml2.uml.Package) {
            final org.eclipse.uml2.uml.Package packageName = (org.eclipse.uml2.uml.Package) parent;
    
            // A package takes packageable elements into its packaged elements, except directed
            // relationships. Adding to the containment list moves the element out of its old
            // owner. Classifiers are packageable, so under a package they land here and never
            // reach the Namespace import branch.
            if ((newEntity instanceof PackageableElement) && !(newEntity instanceof DirectedRelationship)) {
                packageName.getPackagedElements().add((PackageableElement) newEntity);
                return;
            } else if (newEntity instanceof PackageMerge) {
                packageName.getPackageMerges().add((PackageMerge) newEntity);
                return;
            }
        }
    
        if (parent instanceof Namespace) {
            final Namespace namespace = (Namespace) parent;
    
            // For other namespaces, a classifier or package is added to the imported elements or
            // imported packages instead of being contained.
            if (newEntity instanceof Classifier) {
                namespace.getImportedElements().add((PackageableElement) newEntity);
                return;
            } else if (newEntity instanceof org.eclipse.uml2.uml.Package) {
                namespace.getImportedPackages().add((org.eclipse.uml2.uml.Package) newEntity);
                return;
            }
        }
    
        if (parent instanceof Classifier) {
            final Classifier clsfr = (Classifier) parent;
    
            // Use cases and generalizations are re-parented through the classifier's own
            // containment lists.
            if (newEntity instanceof UseCase) {
                clsfr.getOwnedUseCases().add((UseCase) newEntity);
                return;
            } else if (newEntity instanceof Generalization) {
                clsfr.getGeneralizations().add((Generalization) newEntity);
                return;
            }
        }
    
        if (parent instanceof StructuredClassifier) {
            final StructuredClassifier strcls = (StructuredClassifier) parent;
    
            // Structured classifiers take properties as owned attributes and connectors as owned
            // connectors.
            if (newEntity instanceof Property) {
                strcls.getOwnedAttributes().add((Property) newEntity);
                return;
            } else if (newEntity instanceof Connector) {
                strcls.getOwnedConnectors().add((Connector) newEntity);
                return;
            }
        }
    
        if (parent instanceof EncapsulatedClassifier) {
            final EncapsulatedClassifier encapCls = (EncapsulatedClassifier) parent;
    
            // Ports are added to the owned ports.
            if (newEntity instanceof Port) {
                encapCls.getOwnedPorts().add((Port) newEntity);
                return;
            }
        }
    
        if (parent instanceof BehavioredClassifier) {
            final BehavioredClassifier behCls = (BehavioredClassifier) parent;
    
            // Only interactions are handled as owned behaviors here; other behavior kinds fall
            // through to the later blocks.
            if (newEntity instanceof Interaction) {
                behCls.getOwnedBehaviors().add((Interaction) newEntity);
                return;
            }
        }

        if (parent instanceof TemplateableElement) {
            final TemplateableElement ett = (TemplateableElement) parent;
    
            if (newEntity instanceof TemplateSignature) {
                // A template signature replaces the parent's owned signature, because a
                // templateable element holds at most one.
                ett.setOwnedTemplateSignature((TemplateSignature) newEntity);
                return;
            }
        }

        if (parent instanceof Classifier) {
            final Classifier clsName = (Classifier) parent;
    
            if (newEntity instanceof CollaborationUse) {
                clsName.getCollaborationUses().add((CollaborationUse) newEntity);
                return;
            }
        }

        if (parent instanceof org.eclipse.uml2.uml.Class) {
            final org.eclipse.uml2.uml.Class className = (org.eclipse.uml2.uml.Class) parent;
    
            // A class takes operations as owned operations and any other classifier as a nested
            // classifier.
            if (newEntity instanceof Operation) {
                className.getOwnedOperations().add((Operation) newEntity);
                return;
            } else if (newEntity instanceof Classifier) {
                className.getNestedClassifiers().add((Classifier) newEntity);
                return;
            }
        }
    
        if (parent instanceof Enumeration) {
            final Enumeration enElements = (Enumeration) parent;
    
            if (newEntity instanceof EnumerationLiteral) {
                // Enumeration literals go into the owned literals, which also keeps their order.
                enElements.getOwnedLiterals().add((EnumerationLiteral) newEntity);
                return;
            }
        }
    
        if (parent instanceof Component) {
            final Component component = (Component) parent;
    
            if (newEntity instanceof PackageableElement) {
            	// A component takes any packageable element into its packaged elements.
            	component.getPackagedElements().add(((PackageableElement) newEntity));
                return;
            }
        }
    
        if (parent instanceof Interface) {
            final Interface intrfc = (Interface) parent;
    
            // Interfaces and data types both take operations and properties into their own owned
            // lists.
            if (newEntity instanceof Operation) {
                intrfc.getOwnedOperations().add((Operation) newEntity);
                return;
            } else if (newEntity instanceof Property) {
                intrfc.getOwnedAttributes().add((Property) newEntity);
                return;
            }
        }
    
        if (parent instanceof DataType) {
            final DataType dataType = (DataType) parent;
    
            if (newEntity instanceof Operation) {
                dataType.getOwnedOperations().add((Operation) newEntity);
                return;
            } else if (newEntity instanceof Property) {
                dataType.getOwnedAttributes().add((Property) newEntity);
                return;
            }
        }
    
        if (parent instanceof UseCase) {
            final UseCase useCase = (UseCase) parent;
    
            // A use case takes extension points as owned points. An Extend is attached by setting
            // the use case as its extension, which makes the use case its owner.
            if (newEntity instanceof ExtensionPoint) {
                useCase.getExtensionPoints().add((ExtensionPoint) newEntity);
                return;
            } else if (newEntity instanceof Extend) {
                ((Extend) newEntity).setExtension(useCase);
                return;
            }
        }
    
        if (parent instanceof Node) {
            final Node nodeElement = (Node) parent;
    
            // A node takes nested nodes as nested nodes; any other element is offered to its owned
            // elements.
            if (newEntity instanceof Node) {
                nodeElement.getNestedNodes().add((Node) newEntity);
                return;
            } else if (newEntity instanceof Element) {
                nodeElement.getOwnedElements().add((Element) newEntity);
                return;
            }
        }
    
        if (parent instanceof Artifact) {
            final Artifact artifactElement = (Artifact) parent;
    
            // Artifacts take properties, operations and nested artifacts.
            if (newEntity instanceof Property) {
                artifactElement.getOwnedAttributes().add((Property) newEntity);
                return;
            } else if (newEntity instanceof Operation) {
                artifactElement.getOwnedOperations().add((Operation) newEntity);
                return;
            } else if (newEntity instanceof Artifact) {
                artifactElement.getNestedArtifacts().add((Artifact) newEntity);
                return;
            }
        }
    
        if (parent instanceof Signal) {
            final Signal sig = (Signal) parent;
    
            if (newEntity instanceof Property) {
                sig.getOwnedAttributes().add((Property) newEntity);
                return;
            }
        }
    
        if (parent instanceof Operation) {
            final Operation op = (Operation) parent;
    
            // An operation takes parameters in order, and a template signature replaces its
            // current one.
            if (newEntity instanceof Parameter) {
                op.getOwnedParameters().add((Parameter) newEntity);
                return;
            } else if (newEntity instanceof TemplateSignature) {
                op.setOwnedTemplateSignature((TemplateSignature) newEntity);
                return;
            }
        }

        if (parent instanceof TemplateSignature) {
            final TemplateSignature ts = (TemplateSignature) parent;
    
            if (newEntity instanceof TemplateParameter) {
                ts.getOwnedParameters().add((TemplateParameter) newEntity);
                return;
            }
        }

        // No parent and element pair matched, so the move is refused.
        throw new MoveException(parent, newEntity);
    }

    /**
     * Creates the {@link EClass Element} based on the {@link ItemKind ItemKind} and 
     * applies the provided properties {@link ItemProperties ItemProperties} and stereotype applications.
     * @param elementContainer the container for the new element. 
     * @param itemKind the new model-element kind to create
     * @param properties the initial properties to set on the element.
     * @param stereotypes the stereotypes to apply on the element.
     * @return the newly created element.
     * @throws ItemCreationException If the element cannot be created.
     */
    static EModelElement createElement(EModelElement elementContainer, ItemKind itemKind, 
            ItemProperties properties, Set stereotypes) {

        // Diagram kinds are created through the diagram access, using the view kind text (empty if
        // it is missing) and an optional root element. All other kinds go through
        // tryCreateElement.
        EModelElement result;

        if (ItemKindCategory.DIAGRAM.equals(itemKind.getCategory())) {
            Object viewProperty = properties.getValue(UmlMarkRegistry.viewKindProperty);
            viewProperty = viewProperty instanceof String ? (String) viewProperty : "";
            Object rootElementProp = properties.getValue(UmlMarkRegistry.rootElementRelation);
            EModelElement rootElement = rootElementProp instanceof EModelElement ? (EModelElement) rootElementProp : null;

            result = ToolAccessRegistry.getDiagramAccess().createDiagram(elementContainer, itemKind, (String) viewProperty, 
            		rootElement);
        } else {
            // create element by metatype.
            result = tryCreateElement(elementContainer, itemKind, properties);
        }

        // A null result covers both an unsupported kind and a failure inside creation, because
        // tryCreateElement turns exceptions into null.
        if (result == null) {
            throw new ItemCreationException(elementContainer, itemKind);
        }

        // Stereotypes are applied before the properties, because applyStereotypeMark only writes
        // to stereotypes that are already applied. Otherwise stereotype marks would fail with
        // UnavailablePropertyException.
        if ((stereotypes != null) && !stereotypes.isEmpty()) {
            ModelQueries.applyProfiles(result, stereotypes);
        }

        // The map of marks that could not be set is discarded, so a rejected initial property does
        // not stop creation.
        applyProperties(result, properties);

        return result;
    }

    /**
     * try to create the element based on the item kind
     * @param elementContainer the container of the element
     * @param itemKind the kind of the element to create.
     * @param properties the initial properties
     * @return either the created EModelElement or <code>null</code>.
     */
    static EModelElement tryCreateElement(EModelElement elementContainer, ItemKind itemKind, 
            ItemProperties properties) {

        EModelElement result = null;

        // Any exception during creation gives null, so createElement reports it as an
        // ItemCreationException instead of passing on the original error.
        try {
            result = createElementInternal(elementContainer, itemKind, properties);
        } catch (Exception ex) {
            // ignore (try to return null already.)
            return null;
        }

        return result;
    }

    /**
     * check if the item-kind represent a standard attribute element.
     * @param itemKind the item kind to test.
     * @return true if the given item kind is an attribute item kind. 
     */
    private static boolean isAttributeKind(ItemKind itemKind) {
        // These five kinds are all created as owned attributes of the container. PORT is also
        // listed, but the EncapsulatedClassifier block checks for it first.
        if (UmlItemKinds.ATTRIBUTE.equals(itemKind) 
                || UmlItemKinds.PROPERTY.equals(itemKind)
                || UmlItemKinds.PORT.equals(itemKind)
                || UmlItemKinds.EXTENSION_END.equals(itemKind)
                || UmlItemKinds.ASSOCIATION_END.equals(itemKind)) {
            return true;
        }
        return false;
    }
    
    /**
     * Creates an element under the containing model-element.
     * @param elementContainer the element where the new one should be created in.
     * @param itemKind the metatype of the element.
     * @param properties the initial properties
     * @return the created element, null otherwise.
     */
    private static EModelElement createElementInternal(
            EModelElement elementContainer, ItemKind itemKind, 
            ItemProperties properties) {

        // The kind's mandatory mark, for example a target, is read first. It is kept only when it
        // is a model element and is used by the relationship and import branches below.
        Object mandatoryPropertyValue = properties.getValue (itemKind.getMandatoryMarkKind());
        EModelElement valueElement = mandatoryPropertyValue instanceof EModelElement 
            ? (EModelElement) mandatoryPropertyValue
            : null;    

        // If the model accessor recognizes the container for this kind, it creates the item
        // itself, and none of the UML branches below run.
        if (ToolAccessRegistry.getModelAccessor().isItemOfKind(elementContainer, itemKind)) {
            return ToolAccessRegistry.getModelAccessor().createItem(elementContainer, itemKind, properties);
        }
        
        EClass eClass = itemKind.getEClass();
        boolean isConstraint = UmlItemKinds.CONSTRAINT.equals(itemKind);

        // Namespace 
        if ((elementContainer instanceof NamedElement) && (valueElement instanceof NamedElement)) {
            final NamedElement namedContainer = (NamedElement) elementContainer;

            // A packaged relationship is owned by a package, not by the named element it starts
            // from. It is created in the nearest package, or in the component when the component
            // can own that relationship metaclass, with an empty name.
            if (UmlItemKinds.isPackagedOwnedRelation(itemKind)) {
                PackageableElement pkdElement;
                
                if ((elementContainer instanceof Component) 
                        && ToolAccessRegistry.getModelAccess().isComponentRelationshipOwner(itemKind.getEClass())) {
                    pkdElement = ((Component) elementContainer).createPackagedElement("", eClass);
                } else {
                    pkdElement = namedContainer.getNearestPackage().createPackagedElement("", eClass);
                }

                // An explicit source mark overrides the container as the source. For example, with
                // container C and no source mark, a dependency gets the client C.
                final Object sourceMark = properties.getValue(UmlMarkRegistry.sourceRelation);
                NamedElement source = sourceMark instanceof NamedElement ? (NamedElement) sourceMark : namedContainer;

                // Information flows get only a source here. Dependencies get the source as client
                // and the mandatory value as supplier. Other directed relationships use the
                // container itself as source and the value as target.
                if (pkdElement instanceof InformationFlow) {
                    ((InformationFlow) pkdElement).getInformationSources().add(source);
                } else if (pkdElement instanceof Dependency) {
                    ((Dependency) pkdElement).getClients().add(source);

                    if (valueElement instanceof NamedElement) {
                        ((Dependency) pkdElement).getSuppliers().add((NamedElement) valueElement);
                    }
                } else {
                    ((DirectedRelationship) pkdElement).getSources().add(namedContainer);

                    if (valueElement instanceof NamedElement) {
                        ((DirectedRelationship) pkdElement).getTargets().add((NamedElement) valueElement);
                    }
                }

                // Realizing an interface also records the implementing classifier and the
                // contract, so that they match the supplier set above.
                if ((pkdElement instanceof InterfaceRealization) && (elementContainer instanceof BehavioredClassifier)) {
                    ((InterfaceRealization) pkdElement).setImplementingClassifier((BehavioredClassifier) elementContainer);

                    if (valueElement instanceof Interface) {
                        ((InterfaceRealization) pkdElement).setContract((Interface) valueElement);
                    }
                }

                return pkdElement;
            }
        }

        if (elementContainer instanceof Namespace) {
            final Namespace namespace = (Namespace) elementContainer;

            // Element imports are created directly from the value.
            if (UmlItemKinds.ELEMENT_IMPORT.equals(itemKind) && (valueElement instanceof PackageableElement)) {
                return namespace.createElementImport((PackageableElement) valueElement);
            } else if (UmlItemKinds.PACKAGE_IMPORT.equals(itemKind)
                    && (valueElement instanceof org.eclipse.uml2.uml.Package)) {
                // A package import to the same package is not created twice. When one already
                // exists, this branch returns nothing and the later blocks decide.
                if (!UmlMarkAccess.hasRelation(namespace, itemKind, valueElement)) {
                    return namespace.createPackageImport((org.eclipse.uml2.uml.Package) valueElement);
                }
            } else if (isConstraint) {
                // A constraint in a namespace becomes an owned rule with an empty OpaqueExpression
                // specification. Its context is set to the namespace.
                Constraint newConstraint = namespace.createOwnedRule(null);
                EClass constrainType = UMLPackage.eINSTANCE.getOpaqueExpression();
                newConstraint.setSpecification(newConstraint.createSpecification(null, null, constrainType));
                newConstraint.setContext(namespace);

                return newConstraint;
            }
        }

        // Type
        if (elementContainer instanceof Type) {
            final Type baseType = (Type) elementContainer;

            // An association between the container type and the type mark gets two non-navigable
            // 0..* ends (-1 is unlimited), each named by typeKey of its type. For example, Order
            // and "Line Item" give the ends "lineitem" and "order".
            if (UmlItemKinds.ASSOCIATION.equals(itemKind)) {
                Object markValue2 = properties.getValue(UmlMarkRegistry.typeRelation);

                if (markValue2 instanceof Type) {
                    final Type valueType = (Type) markValue2;

                    return baseType.createAssociation(false, AggregationKind.NONE_LITERAL, typeKey(valueType), 0, 
                    		-1, valueType, false, AggregationKind.NONE_LITERAL, typeKey(baseType), 0, -1);
                }
            } else if (UmlItemKinds.ASSOCIATION_END.equals(itemKind)) {
                // An association end is made as a 1..1 to 1..1 association to the mandatory type.
                // The member end whose name equals that type's name is returned instead of the
                // association.
                if (mandatoryPropertyValue instanceof Type) {
                    Type baseType2 = (Type) mandatoryPropertyValue;
                    return baseType.createAssociation(true, AggregationKind.NONE_LITERAL, baseType.getName(), 1, 1, 
                    		baseType2, false, AggregationKind.NONE_LITERAL, baseType2.getName(), 1, 1)
                    		.getMemberEnd(baseType2.getName(), null);
                }
            }
        }

        // DataType
        if (elementContainer instanceof DataType) {
            final DataType datatype = (DataType) elementContainer;

            if (isAttributeKind(itemKind)) {
                // Data types create owned attributes of the kind's own metaclass, and untyped,
                // unnamed operations.
                return datatype.createOwnedAttribute(null, null, eClass);
            } else if (UmlItemKinds.OPERATION.equals(itemKind)) {
                return datatype.createOwnedOperation(null, null, null, null);
            }
        }

        // Enumeration
        if (elementContainer instanceof Enumeration) {
            final Enumeration enumeration = (Enumeration) elementContainer;

            if (UmlItemKinds.ENUMERATION_LITERAL.equals(itemKind)) {
                // newly created enumeration literals do not list the enumeration among their classifiers
                EnumerationLiteral ownedLiteral = enumeration.createOwnedLiteral(null);
                ownedLiteral.getClassifiers().add(enumeration);

                return ownedLiteral;
            }
        }

        // EncapsulatedClassifier
        if (elementContainer instanceof EncapsulatedClassifier) {
            final EncapsulatedClassifier encapsulatedClassifier = (EncapsulatedClassifier) elementContainer;

            // Ports are matched before the generic attribute kinds, because PORT is also one of
            // the attribute kinds.
            if (UmlItemKinds.PORT.equals(itemKind)) {
                // newly created Ports will not have a type by default.
                return encapsulatedClassifier.createOwnedPort(null, null);
            } else if (isAttributeKind(itemKind)) {
                return encapsulatedClassifier.createOwnedAttribute(null, null, eClass);
            }
        }

        // StructuredClassifier
        if (elementContainer instanceof StructuredClassifier) {
            final StructuredClassifier structuredClassifier = (StructuredClassifier) elementContainer;

            if (isAttributeKind(itemKind)) {
                return structuredClassifier.createOwnedAttribute(null, null, eClass);
            } else if (UmlItemKinds.CONNECTOR.equals(itemKind)) {
                // Structured classifiers can also create unnamed connectors.
                return structuredClassifier.createOwnedConnector(null);
            }
        }

        // Connector
        if (elementContainer instanceof Connector) {
            final Connector connector = (Connector) elementContainer;

            if (UmlItemKinds.CONNECTOR_END.equals(itemKind)) {
                // A connector end is created on the container connector.
                return connector.createEnd();
            }
        }

        // TemplateableElement
        if (elementContainer instanceof TemplateableElement) {
            final TemplateableElement templateableElement = (TemplateableElement) elementContainer;

            if (UmlItemKinds.TEMPLATE_SIGNATURE.equals(itemKind)) {
                // Templateable elements create their signature or a binding; the binding has no
                // signature until one is set later.
                return templateableElement.createOwnedTemplateSignature();
            } else if (UmlItemKinds.TEMPLATE_BINDING.equals(itemKind)) {
                return templateableElement.createTemplateBinding(null);
            }
        }

        // TemplateSignature
        if (elementContainer instanceof TemplateSignature) {
            final TemplateSignature templateSignature = (TemplateSignature) elementContainer;

            if (UmlItemKinds.TEMPLATE_PARAMETER.equals(itemKind)) {
            	// A signature creates template parameters.
            	return templateSignature.createOwnedParameter();
            }
        }

        // TemplateParameter
        if (elementContainer instanceof TemplateParameter) {
            final TemplateParameter templateParam = (TemplateParameter) elementContainer;

            try {

                // The parametered element is created with the kind's metaclass. A metaclass that
                // is not allowed raises IllegalArgumentException, which gives null here.
                return templateParam.createOwnedParameteredElement(eClass);
            } catch (IllegalArgumentException le) {
                // may occur when creating an illegal secondary item-kind.
                return null;
            }
        }

        // Package
        if (elementContainer instanceof org.eclipse.uml2.uml.Package) {
            final org.eclipse.uml2.uml.Package packageElement = (org.eclipse.uml2.uml.Package) elementContainer;

            // Package merges need a Package value. Every other kind is tried as a packaged
            // element, and a failure gives null, so package containers never reach the blocks
            // below.
            if (UmlItemKinds.PACKAGE_MERGE.equals(itemKind)
                    && (valueElement instanceof org.eclipse.uml2.uml.Package)) {
                return packageElement.createPackageMerge((org.eclipse.uml2.uml.Package) valueElement);
            }

            try {
                return packageElement.createPackagedElement(null, eClass);
            } catch (Exception e) {
                return null;
            }
        }

        // BehavioredClassifier
        if (elementContainer instanceof BehavioredClassifier) {
            final BehavioredClassifier behClassifier = (BehavioredClassifier) elementContainer;

            // These behavior kinds all become owned behaviors of the kind's metaclass.
            if (UmlItemKinds.STATE_MACHINE.equals(itemKind)) {
            	return behClassifier.createOwnedBehavior(null, eClass);
            } else if (UmlItemKinds.PROTOCOL_STATE_MACHINE.equals(itemKind)) {
                return behClassifier.createOwnedBehavior(null, eClass);
            } else if (UmlItemKinds.INTERACTION.equals(itemKind)) {
                return behClassifier.createOwnedBehavior(null, eClass);
            } else if (UmlItemKinds.ACTIVITY.equals(itemKind)) {
                return behClassifier.createOwnedBehavior(null, eClass);
            } else if (UmlItemKinds.OPAQUE_BEHAVIOR.equals(itemKind)) {
                return behClassifier.createOwnedBehavior(null, eClass);
            } else if (UmlItemKinds.REALIZATION.equals(itemKind)) {
                // An interface realization needs an Interface value; without one, the later blocks
                // decide.
                if (valueElement instanceof Interface) {
                    return behClassifier.createInterfaceRealization(null, (Interface) valueElement);
                }
            } else if (UmlItemKinds.SUBSTITUTION.equals(itemKind)) {
                // A substitution takes the value as its contract. The value is cast, so it must be
                // a Classifier or null.
                return behClassifier.createSubstitution(null, (Classifier) valueElement);
            } else if (UmlItemKinds.TRIGGER.equals(itemKind)) {
                // Triggers for behaviored classifiers are created by the unsafe model access.
                return ToolAccessRegistry.getUnsafeModelAccess().createBehavioredClassifierTrigger(behClassifier);
            }
        }

        // Artifact
        if (elementContainer instanceof Artifact) {
            final Artifact artifact = (Artifact) elementContainer;

            // Artifacts create attributes, operations, nested artifacts (including deployment
            // specifications) and manifestations with an empty name.
            if (isAttributeKind(itemKind)) {
                return artifact.createOwnedAttribute(null, null, eClass);
            } else if (UmlItemKinds.OPERATION.equals(itemKind)) {
                return artifact.createOwnedOperation(null, null, null, null);
            } else if (UmlItemKinds.ARTIFACT.equals(itemKind)) {
                return artifact.createNestedArtifact(null, eClass);
            } else if (UmlItemKinds.DEPLOYMENT_SPECIFICATION.equals(itemKind)) {
                return artifact.createNestedArtifact(null, eClass);
            } else if (UmlItemKinds.MANIFESTATION.equals(itemKind)) {
                return artifact.createManifestation("", null);
            }
        }

        // Class
        final boolean isAssociation = elementContainer instanceof Association;
        if (elementContainer instanceof org.eclipse.uml2.uml.Class) {
            final org.eclipse.uml2.uml.Class className = (org.eclipse.uml2.uml.Class) elementContainer;

            // Classes create operations and receptions; any kind in the CLASSIFIER category
            // becomes a nested classifier of the kind's metaclass.
            if (UmlItemKinds.OPERATION.equals(itemKind)) {
                return className.createOwnedOperation(null, null, null, null);
            } else if (UmlItemKinds.RECEPTION.equals(itemKind)) {
                return className.createOwnedReception(null, null, null);
            } else if (ItemKindCategory.CLASSIFIER == itemKind.getCategory()) {
                return className.createNestedClassifier(null, eClass);
            }
        }

        // Interface
        if (elementContainer instanceof Interface) {
            final Interface intrface = (Interface) elementContainer;

            // Interfaces follow the class rules plus attributes. A nested classifier that cannot
            // be created falls through to the later blocks instead of giving null.
            if (isAttributeKind(itemKind)) {
                return intrface.createOwnedAttribute(null, null, eClass);
            } else if (UmlItemKinds.OPERATION.equals(itemKind)) {
                return intrface.createOwnedOperation(null, null, null, null);
            } else if (UmlItemKinds.RECEPTION.equals(itemKind)) {
                return intrface.createOwnedReception(null, null, null);
            } else if (ItemKindCategory.CLASSIFIER == itemKind.getCategory()) {
                try {
                    return intrface.createNestedClassifier(null, eClass);
                } catch (Exception e) {
                    // nested classifier is to be reviewed ..
                }
            }
        }

        // Signal
        if (elementContainer instanceof Signal) {
            final Signal signal = (Signal) elementContainer;

            if (isAttributeKind(itemKind)) {
                // Signals create only attributes here.
                return signal.createOwnedAttribute(null, null, eClass);
            }
        }

        // Node
        if (elementContainer instanceof Node) {
            final Node node = (Node) elementContainer;

            if (UmlItemKinds.DEPLOYMENT.equals(itemKind)) {
                // Nodes create deployments.
                return node.createDeployment(null);
            }
        }

        // InstanceSpecification
        if (elementContainer instanceof InstanceSpecification) {
            final InstanceSpecification ist = (InstanceSpecification) elementContainer;

            if (UmlItemKinds.SLOT.equals(itemKind)) {
                // Instance specifications create slots, which have no defining feature until one
                // is set.
                return ist.createSlot();
            }
        }

        // UseCase
        if (elementContainer instanceof UseCase) {
            final UseCase uc = (UseCase) elementContainer;

            // Use cases create include and extend relationships with no target yet, and extension
            // points.
            if (UmlItemKinds.INCLUDE.equals(itemKind)) {
                return uc.createInclude(null, null);
            } else if (UmlItemKinds.EXTEND.equals(itemKind)) {
                return uc.createExtend(null, null);
            } else if (UmlItemKinds.EXTENSION_POINT.equals(itemKind)) {
                return uc.createExtensionPoint(null);
            }
        }

        // Classifier
        if (elementContainer instanceof Classifier) {
            final Classifier clsifier = (Classifier) elementContainer;

            // A generalization needs a Classifier value as its general.
            if (UmlItemKinds.GENERALIZATION.equals(itemKind) && (valueElement instanceof Classifier)) {
                return clsifier.createGeneralization((Classifier) valueElement);
            } else if (UmlItemKinds.COLLABORATION_USE.equals(itemKind)) {
                return clsifier.createCollaborationUse(null);
            } else if (UmlItemKinds.USE_CASE.equals(itemKind)) {
                return clsifier.createOwnedUseCase(null);
            } else if (UmlItemKinds.TEMPLATE_SIGNATURE.equals(itemKind)) {
                return clsifier.createOwnedTemplateSignature();
            }
        }

        if (elementContainer instanceof Component) {
            final Component componentName = (Component) elementContainer;

            // type map
            if (UmlItemKinds.ENUMERATION.equals(itemKind)) {
                return componentName.createOwnedEnumeration(null);
            } else if (UmlItemKinds.CLASS.equals(itemKind)) {
                return componentName.createOwnedClass(null, false);
            } else if (UmlItemKinds.COMPONENT_REALIZATION.equals(itemKind)) {
                try {
                    // The realization is created first and its target is then set through
                    // applyMark. A failure in either step gives null.
                    ComponentRealization componentRealization = componentName.createRealization(null);
                    applyMark(componentRealization, UmlMarkRegistry.targetRelation, valueElement);

                    return componentRealization;
                } catch (Exception e) {
                    return null;
                }
            }

            // create packaged element for other types of elements..
            try {
            	return componentName.createPackagedElement(null, eClass);
            } catch (Exception e) {
                // failed to create element with the metatype.
                // (invalid type for component)
                return null;
            }
        }

        // Activity
        if (elementContainer instanceof Activity) {
            final Activity activity = (Activity) elementContainer;

            if (UmlItemKinds.PARAMETER.equals(itemKind)) {
                // An activity parameter gets an owned parameter plus an ActivityParameterNode with
                // upper bound 1 that is linked to it. The parameter is what is returned.
                Parameter param = activity.createOwnedParameter(null, null);

                ActivityParameterNode node = 
                    (ActivityParameterNode) createBoundedNode(activity, UMLPackage.eINSTANCE.getActivityParameterNode());
                node.setParameter(param);

                return param;
            }
        }

        // Behavior
        if (elementContainer instanceof Behavior) {
            final Behavior behavior = (Behavior) elementContainer;

            if (UmlItemKinds.PARAMETER.equals(itemKind)) {
                // Other behaviors and behavioral features get a plain owned parameter.
                return behavior.createOwnedParameter(null, null);
            }
        }

        // BehavioralFeature
        if (elementContainer instanceof BehavioralFeature) {
            final BehavioralFeature behavioralFeature = (BehavioralFeature) elementContainer;

            if (UmlItemKinds.PARAMETER.equals(itemKind)) {
                return behavioralFeature.createOwnedParameter(null, null);
            }
        }

        // State
        if (elementContainer instanceof State) {
            final State state = (State) elementContainer;

            // States create regions, connection point references, deferrable triggers, and
            // do-activities of the chosen behavior metaclass.
            if (UmlItemKinds.REGION.equals(itemKind)) {
                return state.createRegion(null);
            } else if (UmlItemKinds.CONNECTION_POINT_REFERENCE.equals(itemKind)) {
                return state.createConnection(null);
            } else if (UmlItemKinds.PSEUDO_STATE.equals(itemKind)) {
                // Connection point pseudostates are only created for composite states; for simple
                // states, the later blocks decide.
                if (state.isComposite()) {
                    return state.createConnectionPoint(null);
                }
            } else if (UmlItemKinds.TRIGGER.equals(itemKind)) {
                return state.createDeferrableTrigger(null);
            } else if ((UmlItemKinds.OPAQUE_BEHAVIOR.equals(itemKind))
                    || (UmlItemKinds.INTERACTION.equals(itemKind)) 
                    || (UmlItemKinds.STATE_MACHINE.equals(itemKind))
                    || (UmlItemKinds.ACTIVITY.equals(itemKind))) {

                return state.createDoActivity(null, eClass);
            }
        }

        // Region
        if (elementContainer instanceof Region) {
            final Region region = (Region) elementContainer;

            // Regions create subvertices and transitions of the kind's metaclass.
            if (UmlItemKinds.STATE.equals(itemKind)) {
                return region.createSubvertex(null, eClass);
            } else if (UmlItemKinds.PSEUDO_STATE.equals(itemKind)) {
                return region.createSubvertex(null, eClass);
            } else if (UmlItemKinds.FINAL_STATE.equals(itemKind)) {
                return region.createSubvertex(null, eClass);
            } else if (UmlItemKinds.TRANSITION.equals(itemKind)) {
                return region.createTransition(null, eClass);
            } else if (UmlItemKinds.PROTOCOL_TRANSITION.equals(itemKind)) {
                return region.createTransition(null, eClass);
            }
        }

        // StateMachine
        if (elementContainer instanceof StateMachine) {
            final StateMachine stateMachine = (StateMachine) elementContainer;

            if (UmlItemKinds.REGION.equals(itemKind)) {
                // State machines create regions and connection points.
                return stateMachine.createRegion(null);
            } else if (UmlItemKinds.PSEUDO_STATE.equals(itemKind)) {
                return stateMachine.createConnectionPoint(null);
            }
        }

        // ProtocolStateMachine
        if (elementContainer instanceof ProtocolStateMachine) {
            final ProtocolStateMachine protocolStateMachine = (ProtocolStateMachine) elementContainer;

            if (UmlItemKinds.PROTOCOL_CONFORMANCE.equals(itemKind)) {
                if (valueElement instanceof ProtocolStateMachine) {
                    return protocolStateMachine.createConformance((ProtocolStateMachine) valueElement);
                } 
                
                return protocolStateMachine.createConformance((ProtocolStateMachine) valueElement);
            }
        }

        // Transition
        if (elementContainer instanceof Transition) {
            final Transition transition = (Transition) elementContainer;

            // A guard is a constraint with an empty-named OpaqueExpression specification,
            // constraining its own transition.
            if (UmlItemKinds.GUARD.equals(itemKind)) {
                Constraint ttr = transition.createGuard("");
                EClass constrainType = UMLPackage.eINSTANCE.getOpaqueExpression();
                ttr.createSpecification("", null, constrainType);
                ttr.getConstrainedElements().add(transition);

                return ttr;
            } else if (UmlItemKinds.TRIGGER.equals(itemKind)) {
                // Triggers and effects are created with empty names. Each effect uses the
                // metaclass of its own behavior kind.
                return transition.createTrigger("");
            } else if (UmlItemKinds.OPAQUE_BEHAVIOR.equals(itemKind)) {
                return transition.createEffect("", UmlItemKinds.OPAQUE_BEHAVIOR.getEClass());
            } else if (UmlItemKinds.ACTIVITY.equals(itemKind)) {
                return transition.createEffect("", UmlItemKinds.ACTIVITY.getEClass());
            } else if (UmlItemKinds.INTERACTION.equals(itemKind)) {
                return transition.createEffect("", UmlItemKinds.INTERACTION.getEClass());
            } else if (UmlItemKinds.STATE_MACHINE.equals(itemKind)) {
                return transition.createEffect("", UmlItemKinds.STATE_MACHINE.getEClass());
            }
        }

        // Activity
        if (elementContainer instanceof Activity) {
            final Activity activity = (Activity) elementContainer;

            // Activities create edges of the kind's metaclass. Actions and control nodes use the
            // metaclass named by their kind mark, or the first literal of that mark when it is
            // missing.
            if (UmlItemKinds.OBJECT_FLOW.equals(itemKind)) {
                return activity.createEdge(null, eClass);
            } else if (UmlItemKinds.CONTROL_FLOW.equals(itemKind)) {
                return activity.createEdge(null, eClass);
            } else if (UmlItemKinds.ACTION.equals(itemKind)) {
                return ToolAccessRegistry.getUnsafeModelAccess().
                		createActivityNode(activity, resolveEClass(properties, UmlMarkRegistry.actionKindProperty));
            } else if (UmlItemKinds.CONTROL_NODE.equals(itemKind)) {
                return ToolAccessRegistry.getUnsafeModelAccess().
                		createActivityNode(activity, resolveEClass(properties, UmlMarkRegistry.controlNodeKindProperty));
            } else if (UmlItemKinds.OBJECT_NODE.equals(itemKind)) {
                // Object nodes get upper bound 1. A parameter node also gets a new owned
                // parameter, so the node is not left without one.
                ActivityNode node = createBoundedNode(activity, resolveEClass(properties, UmlMarkRegistry.objectNodeKindProperty));

                if (node instanceof ActivityParameterNode) {
                    Parameter param = activity.createOwnedParameter(null, null);
                    ((ActivityParameterNode) node).setParameter(param);
                }

                return node;
            } else if (UmlItemKinds.PIN.equals(itemKind)) {
                // A pin directly in an activity is created as a bounded node of the Pin metaclass.
                return createBoundedNode(activity, UMLPackage.eINSTANCE.getPin());
            } else if (UmlItemKinds.ACTIVITY_PARTITION.equals(itemKind)) {
                return activity.createPartition("");
            } else if (UmlItemKinds.STRUCTURED_ACTIVITY_NODE.equals(itemKind)) {
                return ToolAccessRegistry.getUnsafeModelAccess().
                		createActivityGroup(activity, UmlItemKinds.STRUCTURED_ACTIVITY_NODE.getEClass());
            } else {
                // Any remaining kind is created as an activity group of the kind's metaclass, so
                // activity containers return from this block.
                return ToolAccessRegistry.getUnsafeModelAccess().
                		createActivityGroup(activity, eClass);
            }
        }

        // Activity Partition
        if (elementContainer instanceof ActivityPartition) {
            final ActivityPartition partition = (ActivityPartition) elementContainer;

            if (UmlItemKinds.ACTIVITY_PARTITION.equals(itemKind)) {
                // Partitions create subpartitions.
                return partition.createSubpartition(null);
            }
        }

        // Structured Activity
        if (elementContainer instanceof StructuredActivityNode) {
            final StructuredActivityNode structuredNode = (StructuredActivityNode) elementContainer;

            // Structured nodes create their own edges and nested nodes. The node metaclass is
            // resolved from the kind marks, as for activities.
            if (UmlItemKinds.OBJECT_FLOW.equals(itemKind)) {
                return structuredNode.createEdge(null, eClass);
            } else if (UmlItemKinds.CONTROL_FLOW.equals(itemKind)) {
                return structuredNode.createEdge(null, eClass);
            } else if (UmlItemKinds.STRUCTURED_ACTIVITY_NODE.equals(itemKind)) {
                return structuredNode.createNode(null, UMLPackage.eINSTANCE.getStructuredActivityNode());
            } else if (UmlItemKinds.ACTION.equals(itemKind)) {
                return structuredNode.createNode(null, resolveEClass(properties, UmlMarkRegistry.actionKindProperty));
            } else if (UmlItemKinds.CONTROL_NODE.equals(itemKind)) {
                return structuredNode.createNode(null, 
                		resolveEClass(properties, UmlMarkRegistry.controlNodeKindProperty));
            } else if (UmlItemKinds.OBJECT_NODE.equals(itemKind)) {
                return structuredNode.createNode(null, 
                		resolveEClass(properties, UmlMarkRegistry.objectNodeKindProperty));
            }
        }

        // Action
        if (elementContainer instanceof Action) {
            final Action action = (Action) elementContainer;

            if (UmlItemKinds.PIN.equals(itemKind)) {
                // The pin kind text decides whether createActionPin makes an output pin or one of
                // the input pin types.
                String pinKind = (String) properties.getValue(UmlMarkRegistry.pinKindProperty);

                return createActionPin(action, pinKind);
            } else if (isConstraint) {
                // A constraint on an action becomes a local postcondition with an empty
                // OpaqueExpression, constraining that action.
                Constraint ttr = action.createLocalPostcondition(null);
                EClass constrainType = UMLPackage.eINSTANCE.getOpaqueExpression();
                ttr.setSpecification(ttr.createSpecification(null, null, constrainType));
                ttr.getConstrainedElements().add(action);

                return ttr;
            }
        }

        // Extend 
        if (elementContainer instanceof Extend) {
            final Extend extend = (Extend) elementContainer;

            if (isConstraint) {
                // A constraint on an extend becomes its condition, with an empty OpaqueExpression
                // specification, constraining that extend.
                Constraint constraint = extend.createCondition(null);
                EClass constrainType = UMLPackage.eINSTANCE.getOpaqueExpression();
                constraint.setSpecification(constraint.createSpecification(null, null, constrainType));
                constraint.getConstrainedElements().add(extend);

                return constraint;
            }
        }

        if (elementContainer instanceof Interaction) {
            final Interaction interaction = (Interaction) elementContainer;

            // Interactions create lifelines, messages, actions, formal gates and the two fragment
            // types, all with empty names.
            if (UmlItemKinds.LIFELINE.equals(itemKind)) {
                return interaction.createLifeline("");
            } else if (UmlItemKinds.MESSAGE.equals(itemKind)) {
                return interaction.createMessage("");
            } else if (UmlItemKinds.ACTION.equals(itemKind)) {
                return interaction.createAction("", resolveEClass(properties, UmlMarkRegistry.actionKindProperty));
            } else if (UmlItemKinds.GATE.equals(itemKind)) {
                return interaction.createFormalGate("");
            } else if (UmlItemKinds.COMBINED_FRAGMENT.equals(itemKind)) {
                return interaction.createFragment("", 
                		UMLPackage.eINSTANCE.getCombinedFragment());
            } else if (UmlItemKinds.INTERACTION_USE.equals(itemKind)) {
                return interaction.createFragment("", 
                		UMLPackage.eINSTANCE.getInteractionUse());
            }
        }

        if (elementContainer instanceof Lifeline) {
            final Lifeline lifeline = (Lifeline) elementContainer;
            Interaction owningInteraction = lifeline.getInteraction();

            if (UmlItemKinds.MESSAGE.equals(itemKind)) {
                // A message created from a lifeline is added to the owning interaction. Its send
                // and receive events both cover this lifeline, so it starts as a self message.
                Message msg = owningInteraction.createMessage("");

                // create the send and receive events ..
                MessageOccurrenceSpecification sendEvent = 
                    UMLFactory.eINSTANCE.createMessageOccurrenceSpecification();
                sendEvent.getCovereds().add(lifeline);
                msg.setSendEvent(sendEvent);

                // add receive event
                MessageOccurrenceSpecification receiveEvent = 
                    UMLFactory.eINSTANCE.createMessageOccurrenceSpecification();
                receiveEvent.getCovereds().add(lifeline);
                msg.setReceiveEvent(receiveEvent);

                return msg;
            }
        }

        // Property
        if (elementContainer instanceof Property) {
            final Property property = (Property) elementContainer;

            // Properties create qualifiers as attributes of the Property metaclass.
            if (UmlItemKinds.PROPERTY.equals(itemKind)) {
                return property.createQualifier(null, null, UmlItemKinds.PROPERTY.getEClass());
            } else if (UmlItemKinds.ATTRIBUTE.equals(itemKind)) {
                return property.createQualifier(null, null, UmlItemKinds.ATTRIBUTE.getEClass());
            }
        }

        // No container and kind pair matched.
        return null; // element not created (not found/supported)
    }

    private static ActivityNode createBoundedNode(Activity activity, 
            EClass eClass) {

        // The node is created by the unsafe model access. Object nodes then get a LiteralInteger
        // upper bound of 1, so they start out holding one token.
        ActivityNode node = ToolAccessRegistry.getUnsafeModelAccess().createActivityNode(activity, eClass);

        if (node instanceof ObjectNode) {
            LiteralInteger oneLimit = UMLFactory.eINSTANCE.createLiteralInteger();
            oneLimit.setValue(1);
            ((ObjectNode) node).setUpperBound(oneLimit);
        }

        return node;
    }

    private static Constraint createConstraintFor(EModelElement element) {
        Constraint constraint = UMLFactory.eINSTANCE.createConstraint();
        constraint.setSpecification(UMLFactory.eINSTANCE.createOpaqueExpression());

        EModelElement ns;
        
        for (ns = element; !(ns instanceof Namespace); 
                ns = ((Element) ns).getOwner()) {
            // nothing to do here
        }

        constraint.setContext((Namespace) ns);
        Element e = (Element) element;
        constraint.getConstrainedElements().add(e);

        return constraint;
    }

    private static Pin createActionPin(Action action, String pinKind) {
        EClass eClass;

        // Output pins are created in the role that the action's type defines: the output value for
        // opaque actions, and the result for the others. An action type that is not listed gives
        // null.
        if ("outputPin".equals(pinKind)) { //$NON-NLS-1$
            OutputPin outPin = null;

            // standard pins
            if (action instanceof OpaqueAction) {
                outPin = ((OpaqueAction) action).createOutputValue("", null);
            } else if (action instanceof ValueSpecificationAction) {
                outPin = ((ValueSpecificationAction) action).createResult("",
                        null);
            } else if (action instanceof UnmarshallAction) {
                outPin = ((UnmarshallAction) action).createResult("",
                        null);
            } else if (action instanceof TestIdentityAction) {
                outPin = ((TestIdentityAction) action).createResult("", 
                		null);
            } else if (action instanceof ReduceAction) {
                outPin = ((ReduceAction) action).createResult("",
                        null);
            } else if (action instanceof ReadVariableAction) {
                outPin = ((ReadVariableAction) action).createResult("", 
                		null);
            } else if (action instanceof ReadStructuralFeatureAction) {
                outPin = ((ReadStructuralFeatureAction) action).createResult("", null);
            } else if (action instanceof ReadSelfAction) {
                outPin = ((ReadSelfAction) action).createResult("", 
                		null);
            } else if (action instanceof ReadLinkObjectEndQualifierAction) {
                outPin = ((ReadLinkObjectEndQualifierAction) action).createResult("", 
                		null);
            } else if (action instanceof ReadLinkAction) {
                outPin = ((ReadLinkAction) action).createResult("",
                        null);
            } else if (action instanceof ReadIsClassifiedObjectAction) {
                outPin = ((ReadIsClassifiedObjectAction) action).createResult("", null);
            } else if (action instanceof ReadIsClassifiedObjectAction) {
                outPin = ((ReadIsClassifiedObjectAction) action).createResult("", null);
            } else if (action instanceof ReadExtentAction) {
                outPin = ((ReadExtentAction) action).createResult("",
                        null);
            } else if (action instanceof LoopNode) {
                outPin = ((LoopNode) action).createResult("",  
                		null);
            } else if (action instanceof CreateObjectAction) {
                outPin = ((CreateObjectAction) action).createResult("", 
                		null);
            } else if (action instanceof CreateLinkObjectAction) {
                outPin = ((CreateLinkObjectAction) action).createResult("", null);
            } else if (action instanceof ConditionalNode) {
                outPin = ((ConditionalNode) action).createResult("", 
                		null);
            } else if (action instanceof CallAction) {
                outPin = ((CallAction) action).createResult("", null);
            } else if (action instanceof AcceptEventAction) {
                outPin = ((AcceptEventAction) action).createResult("", null);
            } else if (action instanceof AcceptCallAction) {
                outPin = ((AcceptCallAction) action).createResult("", 
                		null);
            }

            return outPin;
        }

        // Input pins first map the pin kind text to a metaclass. Text other than the three known
        // kinds gives null before any pin is created.
        if ("inputPin".equals(pinKind)) { //$NON-NLS-1$
            eClass = UMLPackage.eINSTANCE.getInputPin();
        } else if ("actionInputPin".equals(pinKind)) { //$NON-NLS-1$
            eClass = UMLPackage.eINSTANCE.getActionInputPin();
        } else if ("valuePin".equals(pinKind)) { //$NON-NLS-1$
            eClass = UMLPackage.eINSTANCE.getValuePin();
        } else {
            return null;
        }

        InputPin inPin = null;

        // standard pins
        if (action instanceof InvocationAction) {
            inPin = ((InvocationAction) action).createArgument("", null, 
            		eClass);
        } else if (action instanceof ReduceAction) {
            inPin = ((ReduceAction) action).createCollection("", 
            		null, eClass);
        } else if (action instanceof RaiseExceptionAction) {
            inPin = ((RaiseExceptionAction) action).createException("", 
            		null, eClass);
        } else if (action instanceof TestIdentityAction) {
            inPin = ((TestIdentityAction) action).createFirst("", null, 
            		eClass);
        } else if (action instanceof OpaqueAction) {
            inPin = ((OpaqueAction) action).createInputValue("", null, 
            		eClass);
        } else if (action instanceof LinkAction) {
            inPin = ((LinkAction) action).createInputValue("", null, 
            		eClass);
        } else if (action instanceof AddVariableValueAction) {
            inPin = ((AddVariableValueAction) action).createInsertAt("", 
            		null, eClass);
        } else if (action instanceof AddStructuralFeatureValueAction) {
            inPin = ((AddStructuralFeatureValueAction) action).createInsertAt("", null, eClass);
        } else if (action instanceof LoopNode) {
            inPin = ((LoopNode) action).createLoopVariableInput("", 
            		null, eClass);
        } else if (action instanceof UnmarshallAction) {
            inPin = ((UnmarshallAction) action).createObject("", 
            		null, eClass);
        } else if (action instanceof StructuralFeatureAction) {
            inPin = ((StructuralFeatureAction) action).createObject("", null, eClass);
        } else if (action instanceof StartClassifierBehaviorAction) {
            inPin = ((StartClassifierBehaviorAction) action).createObject("", null, eClass);
        } else if (action instanceof ReclassifyObjectAction) {
            inPin = ((ReclassifyObjectAction) action).createObject("", null, eClass);
        } else if (action instanceof ReadLinkObjectEndQualifierAction) {
            inPin = ((ReadLinkObjectEndQualifierAction) action).createObject("", null, eClass);
        } else if (action instanceof ReadLinkObjectEndAction) {
            inPin = ((ReadLinkObjectEndAction) action).createObject("", null, eClass);
        } else if (action instanceof ReadIsClassifiedObjectAction) {
            inPin = ((ReadIsClassifiedObjectAction) action).createObject("", null, eClass);
        } else if (action instanceof ClearAssociationAction) {
            inPin = ((ClearAssociationAction) action).createObject("", null, eClass);
        } else if (action instanceof RemoveVariableValueAction) {
            inPin = ((RemoveVariableValueAction) action).createRemoveAt("", null, eClass);
        } else if (action instanceof RemoveStructuralFeatureValueAction) {
            inPin = ((RemoveStructuralFeatureValueAction) action).createRemoveAt("", null, eClass);
        } else if (action instanceof ReplyAction) {
            inPin = ((ReplyAction) action).createReplyValue("", null, eClass);
        } else if (action instanceof SendObjectAction) {
            inPin = ((SendObjectAction) action).createArgument("", 
            		null, eClass);
        } else if (action instanceof ReplyAction) {
            inPin = ((ReplyAction) action).createReturnInformation("", 
            		null, eClass);
        } else if (action instanceof TestIdentityAction) {
            inPin = ((TestIdentityAction) action).createSecond("", null, eClass);
        } else if (action instanceof SendSignalAction) {
            inPin = ((SendSignalAction) action).createArgument("", null, eClass);
        } else if (action instanceof DestroyObjectAction) {
            inPin = ((DestroyObjectAction) action).createTarget("", null, eClass);
        } else if (action instanceof CallOperationAction) {
            inPin = ((CallOperationAction) action).createArgument("", 
            		null, eClass);
        } else if (action instanceof WriteVariableAction) {
            inPin = ((WriteVariableAction) action).createValue("", null, eClass);
        } else if (action instanceof WriteStructuralFeatureAction) {
            inPin = ((WriteStructuralFeatureAction) action).createValue("", null, eClass);
        }

        return inPin;
    }

    /**
     * Builds an association end name from a type name by making it lower case and dropping spaces.
     * For example, "Line Item" gives "lineitem". Only the space character is removed; tabs and
     * other characters stay.
     */
    private static String typeKey(Type type) {
        StringBuilder sb = new StringBuilder();
        String str = type.getName().toLowerCase();
        int size = str.length();

        for (int i = 0; i < size; i++) {
            String letter = str.substring(i, i + 1);

            if (!" ".equals(letter)) {
                sb.append(letter);
            }
        }

        return sb.toString();
    }

    /**
     * Resolves the EClass from the literal in <code>ItemProperties</code> stored under the given MarkKind,
     * falling back to the first literal of the MarkKind.
     * 
     * @param props The item property set.
     * @param actKindKey The kind mark key of the meta element.
     * 
     * @return The EClass of the desired meta element.
     */
    private static EClass resolveEClass(ItemProperties props, MarkKind actKindKey) {
        // The kind text is read from the item properties, and the mark's first literal is used
        // when it is missing. A value that is not a String raises ClassCastException, which
        // tryCreateElement turns into null.
        String actKindVal = (String) props.getValue(actKindKey);
        if (actKindVal == null) {
            actKindVal =(String) actKindKey.getAllLiteralStrings().get(0);
        }
        return MarkKind.getEClass(actKindVal);
    }

    /**
     * Text is looked up by its literal name, for example "private". Unknown text, null and other
     * types all give null.
     */
    private static VisibilityKind toVisibility(Object value) {
        if (value instanceof String) {
            VisibilityKind entry = VisibilityKind.get((String) value);
            if (entry != null) {
                return entry;
            }
        } else if (value instanceof VisibilityKind) {
            return (VisibilityKind) value;
        }
    
        return null;
    }

    /**
     * Only lower-case "true" and "false" count as boolean text.
     */
    private static boolean isBooleanText(String s) {
        return s.equals("true") || s.equals("false"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Uses Integer.parseInt as the test, so "-3" and "+5" pass, while "2147483648", "3.0" and ""
     * fail.
     */
    private static boolean isIntegerText(String s) {
        boolean value;
        try {
            Integer.parseInt(s);
            value = true;
        } catch (NumberFormatException e) {
            value = false;
        }
        return value;
    }

    /**
     * Checks whether the container already has a related element of the same item kind whose
     * target equals valueElement. createElementInternal uses it to avoid duplicate package
     * imports.
     */
    private static boolean hasRelation(EModelElement container, ItemKind itemKind, EModelElement valueElement) {
        boolean result = false;
    
        for (EModelElement relatedItem : (Set<EModelElement>) ModelQueries.getRelatedElements(container, false)) {
            if (itemKind.equals(ModelQueries.getItemKind(relatedItem))) {
                try {
                    // An element whose target cannot be read is skipped, and the search goes on to
                    // the next one.
                    if (valueElement.equals(ModelQueries.getMarkValue(relatedItem, UmlMarkRegistry.targetRelation))) {
                        result = true;
                        break;
                    }
    
                } catch (UndefinedPropertyException ex) {
                    // ignore (should never happen)
                    continue;
                } catch (UnavailablePropertyException ex) {
                    // ignore (should never happen)
                    continue;
                }
            }
        }
    
        return result;
    }

    /**
     * Adds or removes the element in the validation constraint of its owning namespace. Nothing
     * happens when there is no owning namespace or the element is not a UML Element.
     */
    static void updateConstraintMembership(EModelElement element, boolean add) {
        Namespace owner = ModelQueries.getOwningNamespace(element);
    
        if ((owner != null) && (element instanceof Element)) {
            updateConstraint(owner, (Element) element, add);
        }
    }

    private static void updateConstraint(Namespace owner, Element item, boolean add) {
        // The constraint is only created when something is being added. Removing from a namespace
        // that has no constraint does nothing.
        Constraint constraint = ModelQueries.findValidationConstraint(owner);
    
        if ((constraint == null) && add) {
            constraint = UMLFactory.eINSTANCE.createConstraint();
            // A new constraint gets a fixed name, language and body text, and is scoped to the
            // owner namespace.
            constraint.setName("MetaModelAgent"); //$NON-NLS-1$
            OpaqueExpression expression = UMLFactory.eINSTANCE.createOpaqueExpression();
            expression.getLanguages().add("MetaModelAgent"); //$NON-NLS-1$
            expression.getBodies().add("Suppress: Validation"); //$NON-NLS-1$
            constraint.setSpecification(expression);
            constraint.setContext(owner);
        }
    
        if (constraint != null) {
            List elements = constraint.getConstrainedElements();
    
            // An element is added at most once.
            if (add && !elements.contains(item)) {
                constraint.getConstrainedElements().add(item);
            } else if (!add && elements.contains(item)) {
                // When the last constrained element is removed, the constraint itself is
                // destroyed, so no empty constraint is left in the namespace.
                elements.remove(item);
    
                if (elements.isEmpty()) {
                    ToolAccessRegistry.getUnsafeModelAccess().
                    	destroyItem(constraint);
                }
            }
        }
    }

    /**
     * A ValueSpecification is returned as it is. Text becomes a literal: "true" gives
     * LiteralBoolean, "42" gives LiteralInteger 42, and other text gives a LiteralString. Any
     * other value type, including null, gives null.
     */
    private static ValueSpecification toValueSpecification(Object markValue) {
        if (markValue instanceof ValueSpecification) {
            return (ValueSpecification) markValue;
        } else if (markValue instanceof String) {
            final String value = (String) markValue;
            ValueSpecification val;
    
            if (isBooleanText(value)) {
                LiteralBoolean boolVal = UMLFactory.eINSTANCE.createLiteralBoolean();
                boolVal.setValue(Boolean.parseBoolean(value));
                val = boolVal;
            } else if (isIntegerText(value)) {
                LiteralInteger intVal = UMLFactory.eINSTANCE.createLiteralInteger();
                intVal.setValue(Integer.parseInt(value));
                val = intVal;
            } else {
                LiteralString str = UMLFactory.eINSTANCE.createLiteralString();
                // Empty text and the two-character text "" are stored exactly as given. Any other
                // text is passed through HtmlUtils.unquote first.
                if (value.equals("")) {// default value or omitted value is empty string
                    str.setValue("");
                } else if (value.equals("\"\"")) { // maybe user entered ""
                    str.setValue("\"\"");
                } else {
                    str.setValue(HtmlUtils.unquote(value));
                }
                val = str;
            }
    
            return val;
        }
    
        return null;
    }

    /**
     * Tries to update the current specification in place before making a new one.
     * Enumeration-typed text skips that step, so it can be matched against the literal names.
     */
    private static ValueSpecification createValueSpecification(ValueSpecification val, Object value, Type typ) {
        if ((value instanceof String) && !(typ instanceof Enumeration)) {
            final String valStr = (String) value;
    
            if (val instanceof LiteralBoolean) {
                // An existing LiteralBoolean or LiteralInteger is only reused when the text fits
                // its kind. For example, LiteralInteger 3 with "7" becomes 7, while "x" falls
                // through to build a new LiteralString.
                if (isBooleanText(valStr)) {
                    ((LiteralBoolean) val).setValue(Boolean.parseBoolean(valStr));
    
                    return val;
                }
            } else if (val instanceof LiteralInteger) {
                if (isIntegerText(valStr)) {
                    ((LiteralInteger) val).setValue(Integer.parseInt(valStr));
    
                    return val;
                }
            } else if (val instanceof LiteralString) {
                // An existing LiteralString takes any text, with the same empty and quote rules as
                // toValueSpecification.
                LiteralString str = (LiteralString) val;
                if (valStr.equals("")) { // default value ; omitted value: set to empty String
                    str.setValue("");
                } else if (valStr.equals("\"\"")) { // user defined value
                    str.setValue("\"\"");
                } else {
                    str.setValue(HtmlUtils.unquote(valStr));
                }
                return str;
            }
        } else if ((val instanceof InstanceValue) && (value instanceof InstanceSpecification)) {
            // An InstanceValue is pointed at the new instance and takes its name.
            InstanceValue currval = (InstanceValue) val;
    
            currval.setInstance((InstanceSpecification) value);
            currval.setName(((InstanceSpecification) value).getName());
        }
    
        // When nothing was reused, a specification is built from the value and the type.
        return createValueSpecification(value, typ);
    }

    private static ValueSpecification createValueSpecification(Object value, Type typ) {
        // Instance values are used as they are. An instance specification is wrapped in a new
        // InstanceValue that carries its name.
        if (value instanceof InstanceValue) {
            return (InstanceValue) value;
        } else if (value instanceof InstanceSpecification) {
            InstanceSpecification instspec = (InstanceSpecification) value;
    
            InstanceValue val = UMLFactory.eINSTANCE.createInstanceValue();
            val.setInstance(instspec);
            val.setName(instspec.getName());
            return val;
        } else if (value instanceof String) {
            final String string = (String) value;
    
            // For an enumeration type, text that matches a literal name, including inherited
            // literals, becomes an InstanceValue for that literal. For example, "RED" for Color
            // gives an InstanceValue that refers to RED. Unmatched text becomes an ordinary
            // literal.
            if (typ instanceof Enumeration) {
                for (Iterator i = collectEnumLiterals((Enumeration) typ).iterator(); i.hasNext();) {
                    EnumerationLiteral literal = (EnumerationLiteral) i.next();
                    if (string.equals(literal.getName())) {
                        InstanceValue val = UMLFactory.eINSTANCE.createInstanceValue();
                        val.setInstance(literal);
                        val.setName(literal.getName());
                        return val;
                    }
                }
            }
    
            return toValueSpecification(string);
        } else if (value instanceof ValueSpecification) {
            return (ValueSpecification) value;
        }
        return null;
    }

    /**
     * Resolves the given element in the resource-set of the context element,
     * when the two are held by different resource-sets.
     * @param element The element to be resolved
     * @param context The context element that will own the resolved one.
     * @return The resolved model-element
     */
    public static EModelElement resolveInResourceSet(EModelElement element, EModelElement context) {

        // Nothing is done when both elements share a resource set, or when the context has none.
        ResourceSet elementSet = getResourceSet(element);
        ResourceSet resourceSet = getResourceSet(context);

        if ((elementSet != resourceSet) && (resourceSet != null)) {
            // The element is loaded in the context's resource set by its URI, with loading on
            // demand. A result that is not a model element gives null, and an
            // IllegalArgumentException keeps the original element.
            URI elementURI = EcoreUtil.getURI(element);

            try {
                Object eObject = resourceSet.getEObject(elementURI, true);

                if (eObject instanceof EModelElement) {
                    element = (EModelElement) eObject;
                } else {
                    element = null;
                }
            } catch (IllegalArgumentException iae) {
                // ignore
            }
        }

        return element;
    }

    /**
     * Retrieves the resource-set for an element.
     * @param element the element to retrieve the resource-set from.
     * @return the resource-set for the element, or <code>null</code> (not found/managed by one)
     */
    public static ResourceSet getResourceSet(EModelElement element) {

        // Returns null when the element is null, is not in a resource, or its resource has no
        // resource set.
        Resource elementResource = element == null ? null : element.eResource();
        return elementResource == null ? null : elementResource.getResourceSet();
    }

}
