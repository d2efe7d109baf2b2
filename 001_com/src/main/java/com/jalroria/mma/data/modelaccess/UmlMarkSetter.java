/*
 * Sets marks (named properties) on Eclipse UML2 model elements, creates elements and diagrams of a
 * requested kind, moves elements into owners, and turns plain text into UML value specifications.
 * setMark is the hub. It hands diagrams to the tool's model accessor and sends non-standard marks
 * to the applied stereotypes through setStereotypeMark. Otherwise it walks a long chain of
 * instanceof tests, where the first branch that owns the mark writes it and returns, with
 * UndefinedPropertyException when none does. createElement builds the element through
 * createElementOf or the diagram access, applies profiles, then runs applyMarks, which resolves
 * each mark value into the element's resource set and calls setMark mark by mark. All members are
 * static and keep no state between calls, and tool-specific work goes through the accessors from
 * ToolAccessRegistry.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.ReservedKeyword;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.preferences.RealTimeSupportPreference;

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
 * All members are static and the class declares no fields.
 */
public class UmlMarkSetter {

	/**
	 * Looks among the stereotypes that could be applied to the element, not only the applied ones.
	 * It compares the qualified form (profile name, two colons, stereotype name) ignoring case, so
	 * "Prof::Entity" and "prof::entity" both find stereotype Entity of profile Prof. The first
	 * match in list order wins.
	 */
	static Stereotype findStereotype(final Element element, final String stereoname) {

		final EList<Stereotype> list = element.getApplicableStereotypes();
		for (final Stereotype stereotype : list) {

			final String sname = stereotype.getProfile().getName() + "::" + stereotype.getName();
			if (sname.equalsIgnoreCase(stereoname)) {
				return stereotype;
			}
		}

		// Reaching this point means no applicable stereotype matched, so the method never returns
		// null. setStereotypes relies on this and passes the result straight on.
		throw new PropertySetException(element, UmlMarkRegistry.stereotypesProperty, stereoname, "The profile or stereotype is missing.");
	}

	/**
	 * Used for every boolean mark. A Boolean is unwrapped, and a String counts only when it is
	 * exactly "true", so "True" or "yes" give false. Null and any other type also give false,
	 * which clears the flag rather than leaving it unchanged.
	 */
	private static boolean toBoolean(final Object s) {
		if (s instanceof Boolean) {
			return ((Boolean) s).booleanValue();
		} else if (s instanceof String) {
			return ((String) s).equals("true");
		}
		return false;
	}

	/**
	 * Takes the part before ".." as the lower bound: "1..*" gives LiteralInteger 1 and a plain "3"
	 * gives 3. The test is n > 0, so a string starting with "..", such as "..5", is passed whole
	 * and becomes an OpaqueExpression with body "..5".
	 */
	private static ValueSpecification parseLowerValue(final String mulstr) {
		final int n = mulstr.indexOf("..");

		if (n > 0) {
			final String lower = mulstr.substring(0, n);
			return parseLowerLiteral(lower);
		} else {
			return parseLowerLiteral(mulstr);
		}
	}

	/**
	 * Takes the part after ".." as the upper bound: "0..*" gives an unlimited literal and "1..5"
	 * gives 5. "2.." leaves an empty upper part, so null is returned and the upper value is
	 * cleared. Without "..", the whole string is both bounds, so "3" yields lower 3 and upper 3.
	 */
	private static ValueSpecification parseUpperValue(final String mulstr) {
		final int n = mulstr.indexOf("..");

		if (n > 0) {
			final String upper = mulstr.substring(n + 2);
			return parseUpperLiteral(upper);
		} else {
			return parseUpperLiteral(mulstr);
		}
	}

	/**
	 * Three outcomes. Empty text yields null. "*" or a decimal number yields a
	 * LiteralUnlimitedNatural, with "*" stored as -1, the UML2 encoding of unlimited. Any text
	 * Integer.valueOf rejects, such as "n" or "5.5", becomes an OpaqueExpression whose single body
	 * is the text as given.
	 */
	private static ValueSpecification parseUpperLiteral(final String str) {
		if ("".equals(str)) {
			return null;
		}
		try {
			final LiteralUnlimitedNatural vs = UMLFactory.eINSTANCE.createLiteralUnlimitedNatural();
			if ("*".equals(str)) {
				vs.setValue(-1);
			} else {
				vs.setValue(Integer.valueOf(str).intValue());
			}
			return vs;
		} catch (final NumberFormatException e) {
			final OpaqueExpression oe = UMLFactory.eINSTANCE.createOpaqueExpression();
			oe.getBodies().add(str);
			return oe;
		}
	}

	/**
	 * Same scheme as parseUpperLiteral but producing a LiteralInteger. "*" as a lower bound is
	 * stored as 0, so "*" alone as a multiplicity gives lower 0 and upper unlimited.
	 */
	private static ValueSpecification parseLowerLiteral(final String str) {
		if ("".equals(str)) {
			return null;
		}
		try {
			final LiteralInteger vs = UMLFactory.eINSTANCE.createLiteralInteger();
			if ("*".equals(str)) {
				vs.setValue(0);
			} else {
				vs.setValue(Integer.valueOf(str).intValue());
			}
			return vs;
		} catch (final NumberFormatException e) {
			final OpaqueExpression oe = UMLFactory.eINSTANCE.createOpaqueExpression();
			oe.getBodies().add(str);
			return oe;
		}

	}

	/**
	 * Writes one field of a structured stereotype property for a mark named "prop.tag". It finds
	 * the stereotype attribute named stereotypeProperty, reads the attributes of that attribute's
	 * type (cast to a UML Class), and sets the one named taggedProperty. When the element holds no
	 * value object yet, one is created as a DynamicEObjectImpl of the type's EClass and stored
	 * first. If either name is not found, nothing is written and no error is raised.
	 */
	private static void setTaggedProperty(final Element umlElement,
	                                      final Stereotype stereotype,
	                                      final String stereotypeProperty,
	                                      final String taggedProperty,
	                                      final Object value) {

		// Read before the loop, so an existing value object is updated in place and a new one is
		// created only when the element has none.
		DynamicEObjectImpl stereotypePropertyValue = (DynamicEObjectImpl) umlElement.getValue(stereotype, stereotypeProperty);
		for (final Iterator<?> it = stereotype.getAllAttributes().iterator(); it.hasNext();) {
			final Property attr = (Property) it.next();
			final Type attrtype = attr.getType();
			if (attr.getName().equals(stereotypeProperty)) {
				final List<?> taggedProperties = ((org.eclipse.uml2.uml.Class) attrtype).getAllAttributes();
				for (final Iterator iterator = taggedProperties.iterator(); iterator.hasNext();) {
					final Property taggedt = (Property) iterator.next();
					if (taggedt.getName().equals(taggedProperty)) {
						if (stereotypePropertyValue == null) {

							final EClass eattr = attrtype.eClass();

							stereotypePropertyValue = new DynamicEObjectImpl(eattr);
							umlElement.setValue(stereotype, stereotypeProperty, stereotypePropertyValue);
						}
						// The position of the tag in getAllAttributes is used as the feature id
						// for dynamicSet. The return ends the search after the first matching tag.
						final int featureId = taggedProperties.indexOf(taggedt);
						stereotypePropertyValue.dynamicSet(featureId, value);
						return;
					}
				}
			}
		}
	}

	// sets a single property value
	static void setMark(final EModelElement modelElement, final MarkKind mark, final Object markValue) {

		// Dispatches one mark to the code that writes it and returns as soon as one branch handles
		// it. Read-only marks are dropped silently here before any lookup, so callers such as
		// applyMarks see no failure for them.
		if (mark.isReadOnly()) {
			return;
		}
		// element starts as the given one but may be replaced below by the diagram's own model
		// object, so all later tests use element rather than modelElement.
		EModelElement element = modelElement;

		// The tool accessor gets the first chance to write marks on a diagram. Only when its
		// setMark returns false is the dispatch rerun on the object returned by getDiagramOf.
		if (ToolAccessRegistry.getModelAccessor().isDiagram(modelElement)) {
			if (ToolAccessRegistry.getModelAccessor().setMark(modelElement, mark, markValue)) {
				return;
			}
			element = ToolAccessRegistry.getModelAccessor().getDiagramOf(element);
		}

		if (element instanceof Element) {
			final Element bc = (Element) element;

			// Any mark not flagged standard belongs to a stereotype and is handled entirely by
			// setStereotypeMark, which either writes it or throws, so it never reaches the typed
			// branches below.
			if (!mark.isStandard()) {
				setStereotypeMark(bc, mark, markValue);
				return;
			}


			///////////////////////////////////
			//
			// The defined standard UML2 marks
			//
			///////////////////////////////////

			if (UmlMarkRegistry.keywordsProperty.equals(mark)) {

				// Keywords are removed by iterating a copy, so removing does not alter the
				// collection being walked. After this loop the element carries no keywords, and a
				// value that is neither text nor a collection leaves it that way.
				final Collection<String> oldcol = new ArrayList<String>();
				oldcol.addAll(bc.getKeywords());
				for (final Iterator<String> iterator = oldcol.iterator(); iterator.hasNext();) {
					final String value = iterator.next();
					bc.removeKeyword(value);
				}

				// Comma-separated text replaces the keywords: "a, b" becomes keywords "a" and "b"
				// after trimming. An empty string or null removes all keywords and adds none.
				if (markValue instanceof String && !"".equals(markValue)) {
					final String commavalue = (String) markValue;
					final String[] values = commavalue.split(",");
					for (final String value : values) {
						bc.addKeyword(value.trim());
					}
					return;
				} else if (markValue instanceof Collection) {
					// For a collection, only non-empty String entries are added, each trimmed.
					// Other entry types are skipped without error.
					final Collection col = (Collection) markValue;
					for (final Iterator iterator = col.iterator(); iterator.hasNext();) {
						final Object value = iterator.next();
						if (value instanceof String) {
							if (!"".equals(value)) {
								bc.addKeyword(((String) value).trim());
							}
						}
					}
					return;
				}
				return;

			} else if (UmlMarkRegistry.documentationProperty.equals(mark)) {
				// toText turns anything that is neither a String nor a TextValue into "", so a
				// null value stores empty documentation.
				ToolAccessRegistry.getUnsafeModelAccess().setDocumentation(bc, toText(markValue));
				return;
			} else if (UmlMarkRegistry.stereotypesProperty.equals(mark)) {
				setStereotypes(bc, markValue);
				return;
			}
		}

		// The NamedElement branches come after the Element branches, so name and visibility are
		// reached for any named element whose mark was not a keyword, documentation or stereotype
		// mark.
		if (element instanceof NamedElement) {
			final NamedElement be = (NamedElement) element;
			if (UmlMarkRegistry.nameProperty.equals(mark)) {
				if (markValue instanceof String) {
					be.setName((String) markValue);
				} else if (markValue == null) {
					be.setName("");
				}
				return;

			} else if (UmlMarkRegistry.visibilityProperty.equals(mark)) {
				// toVisibility yields null for unknown text or types, and that null is passed to
				// setVisibility unchanged.
				be.setVisibility(toVisibility(markValue));
				return;
			}
		}
		if (element instanceof MultiplicityElement) {
			final MultiplicityElement me = (MultiplicityElement) element;

			if (UmlMarkRegistry.multiplicityProperty.equals(mark)) {
				// The upper bound is parsed and set before the lower, so "0..1" sets upper 1 and
				// lower 0. A non-String value is ignored but still returns, so no exception is
				// raised.
				if (markValue instanceof String) {
					final String mulstr = (String) markValue;
					final ValueSpecification upper = parseUpperValue(mulstr);
					me.setUpperValue(upper);
					final ValueSpecification lower = parseLowerValue(mulstr);
					me.setLowerValue(lower);
				}
				return;
			} else if (UmlMarkRegistry.lowerProperty.equals(mark)) {
				// Because parseLowerValue also splits on "..", a lower mark of "2..5" stores 2 and
				// ignores the rest. The upper mark below likewise stores 5 from "2..5".
				if (markValue instanceof String) {
					final String lowerstr = (String) markValue;
					final ValueSpecification lower = parseLowerValue(lowerstr);
					me.setLowerValue(lower);
				}
				return;
			} else if (UmlMarkRegistry.upperProperty.equals(mark)) {
				if (markValue instanceof String) {
					final String upperstr = (String) markValue;
					final ValueSpecification lower = parseUpperValue(upperstr);
					me.setUpperValue(lower);
				}
				return;
			} else if (UmlMarkRegistry.orderedProperty.equals(mark)) {
				me.setIsOrdered(toBoolean(markValue));
				return;
			} else if (UmlMarkRegistry.uniqueProperty.equals(mark)) {
				me.setIsUnique(toBoolean(markValue));
				return;
			}
		}

		if (element instanceof TypedElement) {
			final TypedElement te = (TypedElement) element;

			// A Type is set directly and null clears the type. Any other value is passed to
			// ProtocolModelAdapter.setNativeType only while real-time support is enabled in the
			// preferences, and is otherwise dropped. All three cases return, so the typeRelation
			// branches further down are reached only by elements that are not TypedElements.
			if (UmlMarkRegistry.typeRelation.equals(mark)) {
				if (markValue instanceof Type) {
					te.setType((Type) markValue);
				} else if (markValue == null) {
					te.setType(null);
				} else {
					if (RealTimeSupportPreference.isRealTimeSupportEnabled()) {
						ProtocolModelAdapter.setNativeType(element, markValue);
					}
				}
				return;
			}
		}

		// Branch order matters from here on. The first instanceof test whose mark matches returns,
		// so a supertype branch placed earlier takes the mark before a later subtype branch for
		// the same mark can.
		if (element instanceof RedefinableElement) {
			final RedefinableElement redefined = (RedefinableElement) element;

			if (UmlMarkRegistry.leafProperty.equals(mark)) {
				redefined.setIsLeaf(toBoolean(markValue));
				return;
			}
		}

		if (element instanceof Classifier) {
			final Classifier classifier = (Classifier) element;

			if (UmlMarkRegistry.abstractProperty.equals(mark)) {
				classifier.setIsAbstract(toBoolean(markValue));
				return;
			}
		}

		if (element instanceof Artifact) {
			final Artifact artifact = (Artifact) element;

			if (UmlMarkRegistry.artifactFileNameProperty.equals(mark)) {
				// The value is cast to String, and null clears the file name.
				artifact.setFileName((String) markValue);
				return;
			}
		}

		if (element instanceof UseCase) {
			final UseCase useCase = (UseCase) element;

			if (UmlMarkRegistry.subjectRelation.equals(mark)) {
				// setListValues replaces the subjects when given a List but appends a single value
				// without clearing, so setting one subject after another accumulates them.
				setListValues(useCase.getSubjects(), markValue);
				return;
			}
		}


		if (element instanceof Association) {
			final Association assoc = (Association) element;

			if (UmlMarkRegistry.derivedProperty.equals(mark)) {
				assoc.setIsDerived(toBoolean(markValue));
				return;
			} else if (UmlMarkRegistry.typeRelation.equals(mark)) {
				// The type mark on an association is accepted and ignored here, so it does not end
				// in UndefinedPropertyException.
				return;
			}
		}

		if (element instanceof org.eclipse.uml2.uml.Class) {
			final org.eclipse.uml2.uml.Class clazz = (org.eclipse.uml2.uml.Class) element;

			if (UmlMarkRegistry.activeProperty.equals(mark)) {
				clazz.setIsActive(toBoolean(markValue));
				return;
			}
		}

		if (element instanceof Stereotype) {
			final Stereotype stereotype = (Stereotype) element;
			if (UmlMarkRegistry.categoryProperty.equals(mark)) {
				setCategoryName(stereotype, markValue);
				return;
			}
		}

		if (element instanceof InstanceSpecification) {
			final InstanceSpecification slot = (InstanceSpecification) element;

			// The classifier list is cleared before anything is added, and a Classifier value
			// becomes the only classifier. For an EnumerationLiteral given anything else, its
			// owning classifier is added instead and the code falls through; the
			// EnumerationLiteral branch below then returns for this mark.
			if (UmlMarkRegistry.classifierRelation.equals(mark)) {
				final List classifier = slot.getClassifiers();
				classifier.clear();

				if (markValue instanceof Classifier) {
					classifier.add(markValue);
					return;
				} else if (element instanceof EnumerationLiteral) {
					final Element owner = ((EnumerationLiteral) element).getOwner();
					if (owner instanceof Classifier) {
						classifier.add(owner);
					}
				}
			}
		}

		if (element instanceof Slot) {
			final Slot slot = (Slot) element;

			if (UmlMarkRegistry.instanceValueMark.equals(mark)) {
				setSlotValues(slot, markValue);
				return;
			} else if (UmlMarkRegistry.definingFeatureProperty.equals(mark)) {
				// The value is cast to StructuralFeature, so it must be one or null.
				slot.setDefiningFeature((StructuralFeature) markValue);
				return;
			}
		}

		if (element instanceof EnumerationLiteral) {
			final EnumerationLiteral literal = (EnumerationLiteral) element;

			if (UmlMarkRegistry.enumLiteralValueProperty.equals(mark)) {
				// The literal's value goes through toValueSpecification. "3" becomes
				// LiteralInteger 3, "true" a LiteralBoolean, and other text an unquoted
				// LiteralString. A value that is neither a String nor a ValueSpecification gives
				// null, which clears it.
				final ValueSpecification value = toValueSpecification(markValue);
				literal.setSpecification(value);
				return;
			} else if (UmlMarkRegistry.classifierRelation.equals(mark)) {
				return;
			}
		}

		if (element instanceof Behavior) {
			final Behavior behavior = (Behavior) element;

			if (UmlMarkRegistry.reentrantProperty.equals(mark)) {
				behavior.setIsReentrant(toBoolean(markValue));
				return;
			} else if (UmlMarkRegistry.operationSpecificationRelation.equals(mark)) {
				behavior.setSpecification((BehavioralFeature) markValue);
				return;
			} else if (UmlMarkRegistry.preconditionProperty.equals(mark)) {
				// createPrecondition makes a new constraint named after the text on every call,
				// and earlier preconditions are kept, so repeating the mark adds another
				// constraint rather than replacing one. The postcondition branch below behaves the
				// same way.
				behavior.createPrecondition((String) markValue);
				return;
			} else if (UmlMarkRegistry.postconditionProperty.equals(mark)) {
				behavior.createPostcondition((String) markValue);
				return;
			}
		}

		if (element instanceof Feature) {
			final Feature feature = (Feature) element;

			if (UmlMarkRegistry.staticProperty.equals(mark)) {
				feature.setIsStatic(toBoolean(markValue));
				return;
			}
		}

		if (element instanceof StructuralFeature) {
			final StructuralFeature prop = (StructuralFeature) element;

			if (UmlMarkRegistry.readOnlyProperty.equals(mark)) {
				prop.setIsReadOnly(toBoolean(markValue));
				return;
			}
		}

		if (element instanceof Connector) {
			final Connector connector = (Connector) element;
			if (UmlMarkRegistry.connectorKindProperty.equals(mark)) {
				// The connector kind is written through the tool's unsafe model access rather than
				// the UML2 API, and the value is passed on unconverted.
				ToolAccessRegistry.getUnsafeModelAccess().setConnectorKind(connector, markValue);
				return;
			} else if (UmlMarkRegistry.connectorTypeRelation.equals(mark)) {
				// Only an Association or null is accepted as the connector type. Other values are
				// ignored, but the mark still counts as handled.
				if (markValue instanceof Association) {
					connector.setType((Association) markValue);
				} else if (markValue == null) {
					connector.setType(null);
				}
				return;
			} else if (UmlMarkRegistry.contractRelation.equals(mark)) {
				final EList<Behavior> contracts = connector.getContracts();
				setListValues(contracts, markValue);
				return;
			}
		}
		if (element instanceof ConnectorEnd) {
			final ConnectorEnd connector = (ConnectorEnd) element;

			// The defining end is accepted without any change to the connector end.
			if (UmlMarkRegistry.definingEndRelation.equals(mark)) {
				return;
			} else if (UmlMarkRegistry.partWithPortRelation.equals(mark)) {
				connector.setPartWithPort((Property) markValue);
				return;
			} else if (UmlMarkRegistry.roleRelation.equals(mark)) {
				connector.setRole((ConnectableElement) markValue);
				return;
			}
		}

		if (element instanceof Reception) {
			final Reception reception = (Reception) element;

			if (UmlMarkRegistry.receptionSignalRelation.equals(mark)) {
				reception.setSignal((Signal) markValue);
				return;
			}
		}

		if (element instanceof CallEvent) {
			final CallEvent event = (CallEvent) element;

			if (UmlMarkRegistry.operationRelation.equals(mark)) {
				event.setOperation((Operation) markValue);
				return;
			}
		}

		if (element instanceof BehavioralFeature) {
			final BehavioralFeature bf = (BehavioralFeature) element;

			if (UmlMarkRegistry.concurrencyProperty.equals(mark)) {
				// toText turns the value into text before CallConcurrencyKind.get looks it up.
				// Text that names no literal, or a non-text value, makes get return null, which is
				// then passed to setConcurrency.
				bf.setConcurrency(CallConcurrencyKind.get(toText(markValue)));
				return;
			}
			if (UmlMarkRegistry.abstractProperty.equals(mark)) {
				bf.setIsAbstract(toBoolean(markValue));
				return;
			}
			if (UmlMarkRegistry.raisedExceptionRelation.equals(mark)) {
				final EList<Type> raisedExceptions = bf.getRaisedExceptions();
				setListValues(raisedExceptions, markValue);
				return;
			}
		}

		if (element instanceof Activity) {
			final Activity activity = (Activity) element;

			if (UmlMarkRegistry.readOnlyProperty.equals(mark)) {
				activity.setIsReadOnly(toBoolean(markValue));
				return;

			} else if (UmlMarkRegistry.singleExecutionProperty.equals(mark)) {
				activity.setIsSingleExecution(toBoolean(markValue));
				return;
			}
		}

		if (element instanceof Property) {
			final Property prop = (Property) element;

			if (UmlMarkRegistry.dataTypeRelation.equals(mark)) {
				// When the datatype changes and the current default is a literal rather than an
				// OpaqueExpression, the default is removed first, since a literal chosen for the
				// old type need not fit the new one. An opaque default survives the change, and
				// setting the same datatype again keeps the default.
				if (markValue instanceof DataType) {
					final DataType type = (DataType) markValue;
					final ValueSpecification ds = prop.getDefaultValue();
					if (type != prop.getDatatype() && !(ds instanceof OpaqueExpression)) {
						prop.setDefaultValue(null);
					}
					prop.setDatatype(type);
				} else if (markValue == null) {
					prop.setDatatype(null);
				}
				return;
			} else if (UmlMarkRegistry.derivedProperty.equals(mark)) {
				// The value is unboxed from Boolean, so unlike the marks that use toBoolean it
				// must already be a Boolean.
				prop.setIsDerived((Boolean) markValue);
				return;
			} else if (UmlMarkRegistry.derivedUnionProperty.equals(mark)) {
				prop.setIsDerivedUnion((Boolean) markValue);
				return;
			} else if (UmlMarkRegistry.defaultProperty.equals(mark)) {
				prop.setDefault((String) markValue);
				return;
			} else if (UmlMarkRegistry.defaultValueMark.equals(mark)) {

				// applyDefaultValue may update the existing default object in place, for example
				// turning LiteralInteger 1 into 2 for the text "2", and only otherwise builds a
				// new specification. The result is then set as the default.
				final ValueSpecification defval = applyDefaultValue(prop.getDefaultValue(), markValue, prop.getType());
				prop.setDefaultValue(defval);

				return;
			} else if (UmlMarkRegistry.associationRelation.equals(mark)) {
				prop.setAssociation((Association) markValue);
				return;
			} else if (UmlMarkRegistry.oppositeRelation.equals(mark)) {
				prop.setOpposite((Property) markValue);
				return;
			} else if (UmlMarkRegistry.aggregationProperty.equals(mark)) {
				if (markValue instanceof String) {
					// AggregationKind.get accepts the literal's name or literal text. Unmatched
					// text gives null, which is set as is.
					final AggregationKind ak = AggregationKind.get((String) markValue);
					prop.setAggregation(ak);
				} else if (markValue instanceof AggregationKind) {
					prop.setAggregation((AggregationKind) markValue);
				}
				return;
			} else if (UmlMarkRegistry.navigableProperty.equals(mark)) {
				// Navigability is only changed for properties that belong to an association;
				// others return without change. The list read here is the association's owned
				// ends, despite the variable name.
				final Association association = prop.getAssociation();
				if (association != null) {
					final EList memberEnds = association.getOwnedEnds();
					prop.setIsNavigable(toBoolean(markValue));
					// Making an end navigable moves it, if the association owns it, into the
					// attributes of the other end's type, since adding to an EMF containment list
					// removes the object from its old container. For an association from A to B,
					// the end typed B moves into A's attributes. If the other end's type is not a
					// structured classifier, data type or interface, the end stays where it is.
					if (toBoolean(markValue)) {
						if (memberEnds.contains(prop)) {
							final Type classifier = prop.getOtherEnd().getType();
							if (classifier instanceof StructuredClassifier) {
								((StructuredClassifier) classifier).getOwnedAttributes().add(prop);
							} else if (classifier instanceof DataType) {
								((DataType) classifier).getOwnedAttributes().add(prop);
							} else if (classifier instanceof Interface) {
								((Interface) classifier).getOwnedAttributes().add(prop);
							}
						}
					} else {
						// Making an end non-navigable moves it back into the association's owned
						// ends unless it is already there.
						if (!memberEnds.contains(prop)) {
							memberEnds.add(prop);
						}
					}
				}
				return;
			}
		}


		if (element instanceof Operation) {
			final Operation operation = (Operation) element;

			if (UmlMarkRegistry.typeRelation.equals(mark)) {
				operation.setType((Type) markValue);
				return;
			} else if (UmlMarkRegistry.preconditionProperty.equals(mark)) {
				operation.createPrecondition((String) markValue);
				return;
			} else if (UmlMarkRegistry.postconditionProperty.equals(mark)) {
				operation.createPostcondition((String) markValue);
				return;
			} else if (UmlMarkRegistry.bodyConditionProperty.equals(mark)) {
				operation.createBodyCondition((String) markValue);
				return;
			} else if (UmlMarkRegistry.queryProperty.equals(mark)) {
				// The value must be a Boolean, since it is unboxed directly.
				operation.setIsQuery(((Boolean) markValue).booleanValue());
				return;
			}
		}

		if (element instanceof Extend) {
			final Extend extend = (Extend) element;

			if (UmlMarkRegistry.conditionProperty.equals(mark)) {
				extend.setCondition((Constraint) markValue);
				return;
			} else if (UmlMarkRegistry.extensionLocationRelation.equals(mark)) {
				final EList<ExtensionPoint> extensionLocations = extend.getExtensionLocations();
				setListValues(extensionLocations, markValue);
				return;
			}
		}

		if (element instanceof Dependency) {
			final Dependency dependency = (Dependency) element;

			if (UmlMarkRegistry.targetRelation.equals(mark)) {
				// A collection replaces all suppliers through eSet with a fresh list. A single
				// NamedElement replaces the suppliers only when it is not already one of them, so
				// repeating the same target keeps the existing list. A null value changes nothing.
				if (markValue instanceof Collection) {
					final Collection col = (Collection) markValue;
					final EList list = new BasicEList(col);
					dependency.eSet(UMLPackage.eINSTANCE.getDependency_Supplier(), list);
				} else if (markValue instanceof NamedElement) {
					if (!dependency.getSuppliers().contains(markValue)) {
						dependency.getSuppliers().clear();
						dependency.getSuppliers().add((NamedElement) markValue);
					}
					// For dependency subtypes, the subtype-specific reference is kept in step with
					// the new supplier: the contract of an interface realization or substitution,
					// and the deployed artifacts of a deployment, which are replaced by the single
					// value.
					if (element instanceof InterfaceRealization && markValue instanceof Interface) {
						((InterfaceRealization) dependency).setContract((Interface) markValue);
					} else if (element instanceof Deployment && markValue instanceof DeployedArtifact) {
						((Deployment) dependency).getDeployedArtifacts().clear();
						((Deployment) dependency).getDeployedArtifacts().add((DeployedArtifact) markValue);
					} else if (element instanceof Substitution && markValue instanceof Classifier) {
						((Substitution) dependency).setContract((Classifier) markValue);
					}
				}
				return;
			}
		}

		if (element instanceof PackageImport) {
			final PackageImport pi = (PackageImport) element;

			if (UmlMarkRegistry.targetRelation.equals(mark)) {
				// Only a Package or null changes the imported package; other values are accepted
				// and ignored. The element import and package merge branches below follow the same
				// pattern.
				if (markValue instanceof org.eclipse.uml2.uml.Package) {
					pi.setImportedPackage((org.eclipse.uml2.uml.Package) markValue);
				} else if (markValue == null) {
					pi.setImportedPackage(null);
				}
				return;
			} else if (UmlMarkRegistry.visibilityProperty.equals(mark)) {
				pi.setVisibility(toVisibility(markValue));
				return;
			}
		}

		if (element instanceof PackageMerge) {
			final PackageMerge pi = (PackageMerge) element;

			if (UmlMarkRegistry.targetRelation.equals(mark)) {
				if (markValue instanceof org.eclipse.uml2.uml.Package) {
					pi.setMergedPackage((org.eclipse.uml2.uml.Package) markValue);
				} else if (markValue == null) {
					pi.setMergedPackage(null);
				}
				return;
			}
		}

		if (element instanceof ElementImport) {
			final ElementImport pi = (ElementImport) element;

			if (UmlMarkRegistry.targetRelation.equals(mark)) {
				if (markValue instanceof PackageableElement) {
					pi.setImportedElement((PackageableElement) markValue);
				} else if (markValue == null) {
					pi.setImportedElement(null);
				}
				return;
			} else if (UmlMarkRegistry.visibilityProperty.equals(mark)) {
				pi.setVisibility(toVisibility(markValue));
				return;
			}
		}
		if (element instanceof Manifestation) {
			final Manifestation m = (Manifestation) element;

			if (UmlMarkRegistry.targetRelation.equals(mark)) {
				if (markValue instanceof PackageableElement) {
					m.setUtilizedElement((PackageableElement) markValue);
				} else if (markValue == null) {
					m.setUtilizedElement(null);
				}
				return;
			}
		}
		if (element instanceof Deployment) {
			final Deployment m = (Deployment) element;

			if (UmlMarkRegistry.targetRelation.equals(mark)) {
				if (markValue instanceof DeployedArtifact) {
					m.getDeployedArtifacts().clear();
					m.getDeployedArtifacts().add((DeployedArtifact) markValue);
				} else if (markValue == null) {
					m.getDeployedArtifacts().clear();
				}
				return;
			}
		}
		if (element instanceof InterfaceRealization) {
			final InterfaceRealization m = (InterfaceRealization) element;

			if (UmlMarkRegistry.targetRelation.equals(mark)) {
				if (markValue instanceof Interface) {
					m.setContract((Interface) markValue);
				} else if (markValue == null) {
					m.setContract(null);
				}
				return;
			}
		}
		if (element instanceof ComponentRealization) {
			final ComponentRealization m = (ComponentRealization) element;

			if (UmlMarkRegistry.targetRelation.equals(mark)) {
				if (markValue instanceof Component) {
					m.setAbstraction((Component) markValue);
				} else if (markValue == null) {
					m.setAbstraction(null);
				}
				return;
			}
		}
		if (element instanceof Include) {
			final Include include = (Include) element;

			if (UmlMarkRegistry.targetRelation.equals(mark)) {
				// The value is cast to UseCase, so it must be one or null.
				include.setAddition((UseCase) markValue);
				return;
			}
		}
		if (element instanceof Extend) {
			final Extend extend = (Extend) element;

			if (UmlMarkRegistry.targetRelation.equals(mark)) {
				// setExtendedUseCase also prunes and, if needed, creates extension locations so
				// they match the new use case.
				setExtendedUseCase(extend, markValue);
				return;
			}
		}

		if (element instanceof Generalization) {
			final Generalization generalization = (Generalization) element;

			if (UmlMarkRegistry.substitutableProperty.equals(mark)) {
				generalization.setIsSubstitutable(toBoolean(markValue));
				return;
			} else if (UmlMarkRegistry.targetRelation.equals(mark)) {
				generalization.setGeneral((Classifier) markValue);
				return;
			}
		}

		if (element instanceof ProtocolConformance) {
			final ProtocolConformance tb = (ProtocolConformance) element;

			if (UmlMarkRegistry.targetRelation.equals(mark)) {
				tb.setGeneralMachine((ProtocolStateMachine) markValue);
				return;
			}
		}

		if (element instanceof InformationFlow) {
			final InformationFlow flow = (InformationFlow) element;

			if (UmlMarkRegistry.targetRelation.equals(mark)) {
				// The target is appended to the information targets without clearing, so repeated
				// targets accumulate. Conveyed classifiers go through setListValues.
				final EList<NamedElement> targets = flow.getInformationTargets();
				targets.add((NamedElement) markValue);
				return;
			} else if (UmlMarkRegistry.conveyedRelation.equals(mark)) {
				final EList<Classifier> valueList = flow.getConveyeds();
				setListValues(valueList, markValue);
				return;
			}
		}

		if (element instanceof Model) {
			final Model model = (Model) element;

			if (UmlMarkRegistry.viewpointProperty.equals(mark)) {
				model.setViewpoint((String) markValue);
				return;
			}
		}

		if (element instanceof Parameter) {
			final Parameter param = (Parameter) element;

			if (UmlMarkRegistry.defaultProperty.equals(mark)) {
				// Unlike defaultValueMark, this path always builds a new specification from the
				// value and looks at neither the parameter's type nor its current default.
				param.setDefaultValue(toValueSpecification(markValue));
				return;
			} else if (UmlMarkRegistry.defaultValueMark.equals(mark)) {

				// Follows the same in-place update rules as for properties, with the parameter's
				// own type used for enumeration lookups.
				final ValueSpecification defval = applyDefaultValue(param.getDefaultValue(), markValue, param.getType());
				param.setDefaultValue(defval);
				return;

			} else if (UmlMarkRegistry.directionProperty.equals(mark)) {
				if (markValue instanceof String) {
					final ParameterDirectionKind pdk = ParameterDirectionKind.get((String) markValue);
					param.setDirection(pdk);
				} else if (markValue instanceof ParameterDirectionKind) {
					param.setDirection((ParameterDirectionKind) markValue);
				}
				return;
			} else if (UmlMarkRegistry.exceptionProperty.equals(mark)) {
				param.setIsException(toBoolean(markValue));
				return;
			} else if (UmlMarkRegistry.streamProperty.equals(mark)) {
				param.setIsStream(toBoolean(markValue));
				return;
			} else if (UmlMarkRegistry.effectProperty.equals(mark)) {
				if (markValue instanceof String) {
					final ParameterEffectKind ek = ParameterEffectKind.get((String) markValue);
					param.setEffect(ek);
				} else if (markValue instanceof ParameterEffectKind) {
					param.setEffect((ParameterEffectKind) markValue);
				}
				return;
			}

		}

		if (element instanceof Port) {
			final Port port = (Port) element;
			if (UmlMarkRegistry.behaviorProperty.equals(mark)) {
				port.setIsBehavior(toBoolean(markValue));
				return;
			} else if (UmlMarkRegistry.serviceProperty.equals(mark)) {
				port.setIsService(toBoolean(markValue));
				return;
			}
		}

		if (element instanceof Vertex) {
			// Incoming and outgoing transitions of a vertex are accepted and ignored, so these
			// marks never raise an exception here.
			if (UmlMarkRegistry.incomingCollection.equals(mark)) {
				return;
			} else if (UmlMarkRegistry.outgoingCollection.equals(mark)) {
				return;
			}
		}

		if (element instanceof State) {
			// The composite, simple, orthogonal and submachine-state flags of a state are accepted
			// and ignored.
			if (UmlMarkRegistry.compositeProperty.equals(mark)) {
				return;
			} else if (UmlMarkRegistry.simpleProperty.equals(mark)) {
				return;
			} else if (UmlMarkRegistry.orthogonalProperty.equals(mark)) {
				return;
			} else if (UmlMarkRegistry.submachineStateProperty.equals(mark)) {
				return;
			}
		}

		if (element instanceof Pseudostate) {
			final Pseudostate pst = (Pseudostate) element;

			if (UmlMarkRegistry.pseudoStateKindProperty.equals(mark)) {
				if (markValue instanceof String) {
					final PseudostateKind psk = PseudostateKind.get((String) markValue);
					pst.setKind(psk);
				} else if (markValue instanceof PseudostateKind) {
					pst.setKind((PseudostateKind) markValue);
				}
				return;
			}
		}


		if (element instanceof Transition) {
			final Transition transition = (Transition) element;

			if (UmlMarkRegistry.transitionKindProperty.equals(mark)) {
				if (markValue instanceof String) {
					final TransitionKind tk = TransitionKind.get((String) markValue);
					transition.setKind(tk);
				} else if (markValue instanceof TransitionKind) {
					transition.setKind((TransitionKind) markValue);
				}
				return;
			} else if (UmlMarkRegistry.sourceRelation.equals(mark)) {
				transition.setSource((Vertex) markValue);
				return;
			} else if (UmlMarkRegistry.targetRelation.equals(mark)) {
				transition.setTarget((Vertex) markValue);
				return;
			}
		}

		if (element instanceof Lifeline) {
			final Lifeline lifeline = (Lifeline) element;

			if (UmlMarkRegistry.lifelineRepresentsRelation.equals(mark)) {
				if (markValue instanceof ConnectableElement) {
					lifeline.setRepresents((ConnectableElement) markValue);
				} else if (markValue == null) {
					lifeline.setRepresents(null);
				}
				return;
			}
		}

		if (element instanceof Message) {
			final Message impl = (Message) element;

			// The message kind is accepted and ignored; only the message sort can be set among
			// these kind-like marks.
			if (UmlMarkRegistry.messageKindProperty.equals(mark)) {
				return;
			} else if (UmlMarkRegistry.messageSortProperty.equals(mark)) {
				if (markValue instanceof String) {
					final MessageSort ms = MessageSort.get((String) markValue);
					impl.setMessageSort(ms);
				} else if (markValue instanceof MessageSort) {
					impl.setMessageSort((MessageSort) markValue);
				}
				return;
			} else if (UmlMarkRegistry.signatureRelation.equals(mark)) {
				// The signature value is passed to the tool's unsafe model access unconverted.
				ToolAccessRegistry.getUnsafeModelAccess().setMessageSignature(impl, markValue);
				return;
			} else if (UmlMarkRegistry.receiverRelation.equals(mark)) {
				if (markValue instanceof Lifeline) {
					// Each call creates a new receive occurrence rather than updating the current
					// one. A Lifeline value makes it cover that lifeline, null makes an occurrence
					// that covers none, and other values leave the receive event untouched.
					final MessageOccurrenceSpecification ec = UMLFactory.eINSTANCE.createMessageOccurrenceSpecification();
					ec.getCovereds().clear();
					ec.getCovereds().add((Lifeline) markValue);
					impl.setReceiveEvent(ec);
				} else if (markValue == null) {
					final MessageOccurrenceSpecification ec = UMLFactory.eINSTANCE.createMessageOccurrenceSpecification();
					ec.getCovereds().clear();
					impl.setReceiveEvent(ec);
				}
				return;
			}
		}

		if (element instanceof InteractionUse) {
			final InteractionUse iu = (InteractionUse) element;

			if (UmlMarkRegistry.refersToRelation.equals(mark)) {
				if (markValue instanceof Interaction) {
					iu.setRefersTo((Interaction) markValue);
				} else if (markValue == null) {
					iu.setRefersTo(null);
				}
				return;
			}
		}

		if (element instanceof CombinedFragment) {
			final CombinedFragment cf = (CombinedFragment) element;

			if (UmlMarkRegistry.interactionOperatorProperty.equals(mark)) {
				if (markValue instanceof String) {
					final InteractionOperatorKind iok = InteractionOperatorKind.get((String) markValue);
					cf.setInteractionOperator(iok);
				} else if (markValue instanceof InteractionOperatorKind) {
					cf.setInteractionOperator((InteractionOperatorKind) markValue);
				}
				return;
			}
		}

		if (element instanceof OpaqueBehavior) {
			final OpaqueBehavior ob = (OpaqueBehavior) element;

			// setFirstText replaces only the first body, or adds one when there is none, so
			// further bodies stay as they are. The language mark touches only the first language
			// in the same way.
			if (UmlMarkRegistry.bodyTextProperty.equals(mark)) {

				final EList<String> list = ob.getBodies();
				setFirstText(list, markValue);

				return;
			} else if (UmlMarkRegistry.languageProperty.equals(mark)) {

				final EList<String> list = ob.getLanguages();
				setFirstText(list, markValue);

				return;
			}
		}

		if (element instanceof ActivityNode) {
			final ActivityNode n = (ActivityNode) element;

			// Incoming and outgoing edges of an activity node are accepted and ignored. The
			// partitions list is replaced or extended through setListValues.
			if (UmlMarkRegistry.incomingCollection.equals(mark)) {
				return;
			} else if (UmlMarkRegistry.outgoingCollection.equals(mark)) {
				return;
			} else if (UmlMarkRegistry.inPartitionRelation.equals(mark)) {
				final EList<ActivityPartition> partitionList = n.getInPartitions();
				setListValues(partitionList, markValue);
				return;
			}
		}

		if (element instanceof Action) {
			// The action kind and context marks are accepted and ignored here.
			if (UmlMarkRegistry.actionKindProperty.equals(mark)) {
				return;
			} else if (UmlMarkRegistry.contextRelation.equals(mark)) {
				return;
			}
		}

		if (element instanceof OpaqueAction) {
			final OpaqueAction oc = (OpaqueAction) element;

			if (UmlMarkRegistry.bodyTextProperty.equals(mark)) {
				final EList<String> list = oc.getBodies();
				setFirstText(list, markValue);
				return;
			} else if (UmlMarkRegistry.languageProperty.equals(mark)) {
				final EList<String> list = oc.getLanguages();
				setFirstText(list, markValue);
				return;
			}
		}

		if (element instanceof SendSignalAction) {
			final SendSignalAction sa = (SendSignalAction) element;

			if (UmlMarkRegistry.sendSignalRelation.equals(mark)) {
				sa.setSignal((Signal) markValue);
				return;
			} else if (UmlMarkRegistry.targetRelation.equals(mark)) {
				sa.setTarget((InputPin) markValue);
				return;
			}
		}

		if (element instanceof AcceptEventAction) {
			final AcceptEventAction ea = (AcceptEventAction) element;

			if (UmlMarkRegistry.unmarshallProperty.equals(mark)) {
				ea.setIsUnmarshall(toBoolean(markValue));
				return;
			}
		}


		if (element instanceof CallOperationAction) {
			final CallOperationAction ca = (CallOperationAction) element;

			if (UmlMarkRegistry.operationRelation.equals(mark)) {
				ca.setOperation((Operation) markValue);
				return;
			}
		}

		if (element instanceof SendObjectAction) {
			final SendObjectAction os = (SendObjectAction) element;

			if (UmlMarkRegistry.targetRelation.equals(mark)) {
				os.setTarget((InputPin) markValue);
				return;
			}
		}


		if (element instanceof CallBehaviorAction) {
			final CallBehaviorAction ba = (CallBehaviorAction) element;

			if (UmlMarkRegistry.actionBehaviorRelation.equals(mark)) {
				ba.setBehavior((Behavior) markValue);
				return;
			}
		}

		if (element instanceof Pin) {
			final Pin pin = (Pin) element;

			// The pin kind is accepted and ignored; only the control flag changes.
			if (UmlMarkRegistry.pinKindProperty.equals(mark)) {
				return;
			} else if (UmlMarkRegistry.controlProperty.equals(mark)) {
				pin.setIsControl(toBoolean(markValue));
				return;
			}
		}


		if (element instanceof ValuePin) {
			final ValuePin pin = (ValuePin) element;

			if (UmlMarkRegistry.pinValueProperty.equals(mark)) {
				// The pin's value goes through toValueSpecification, so a value that is neither
				// text nor a specification clears it.
				pin.setValue(toValueSpecification(markValue));
				return;
			}
		}

		if (element instanceof ControlNode) {
			if (UmlMarkRegistry.controlNodeKindProperty.equals(mark)) {
				return;
			}
		}

		if (element instanceof ActivityEdge) {
			final ActivityEdge edge = (ActivityEdge) element;

			if (UmlMarkRegistry.sourceRelation.equals(mark)) {
				// Source and target are cast to ActivityNode, so the value must be one or null.
				edge.setSource((ActivityNode) markValue);
				return;
			} else if (UmlMarkRegistry.targetRelation.equals(mark)) {
				edge.setTarget((ActivityNode) markValue);
				return;
			} else if (UmlMarkRegistry.guardProperty.equals(mark)) {
				// Guard and weight texts become literals: "true" a LiteralBoolean, "3" a
				// LiteralInteger, and anything else an unquoted LiteralString.
				final ValueSpecification value = toValueSpecification(markValue);
				edge.setGuard(value);
				return;
			} else if (UmlMarkRegistry.weightProperty.equals(mark)) {
				final ValueSpecification value = toValueSpecification(markValue);
				edge.setWeight(value);
				return;
			}
		}

		if (element instanceof ObjectNode) {
			final ObjectNode node = (ObjectNode) element;

			if (UmlMarkRegistry.objectNodeKindProperty.equals(mark)) {
				return;
			} else if (UmlMarkRegistry.orderingProperty.equals(mark)) {
				// The ordering accepts either the enum value or its name or literal text. Unknown
				// text gives null, which is set as is.
				if (markValue instanceof ObjectNodeOrderingKind) {
					node.setOrdering((ObjectNodeOrderingKind) markValue);
				} else if (markValue instanceof String) {
					final ObjectNodeOrderingKind onok = ObjectNodeOrderingKind.get((String) markValue);
					node.setOrdering(onok);
				}
				return;
			} else if (UmlMarkRegistry.controlTypeProperty.equals(mark)) {
				node.setIsControlType(toBoolean(markValue));
				return;
			} else if (UmlMarkRegistry.upperBoundProperty.equals(mark)) {
				// Three value kinds are handled. An Integer such as 4 makes createUpperBound build
				// an owned LiteralInteger whose value is then set to 4. Any other type does not
				// return here, so it falls through the remaining branches and normally ends in
				// UndefinedPropertyException.
				if (markValue instanceof ValueSpecification) {
					node.setUpperBound((ValueSpecification) markValue);
					return;
				} else if (markValue instanceof Integer) {
					final ValueSpecification vs = node.createUpperBound(null, null, UMLPackage.eINSTANCE.getLiteralInteger());
					((LiteralInteger) vs).setValue(((Integer) markValue).intValue());
					return;
				} else if (markValue instanceof String) {
					final ValueSpecification value = toValueSpecification(markValue);
					node.setUpperBound(value);
					return;
				}
			} else if (UmlMarkRegistry.selectionRelation.equals(mark)) {
				node.setSelection((Behavior) markValue);
				return;
			}
		}

		if (element instanceof ObjectFlow) {
			final ObjectFlow flow = (ObjectFlow) element;

			if (UmlMarkRegistry.multireceiveProperty.equals(mark)) {
				flow.setIsMultireceive(toBoolean(markValue));
				return;
			} else if (UmlMarkRegistry.multicastProperty.equals(mark)) {
				flow.setIsMulticast(toBoolean(markValue));
				return;
			} else if (UmlMarkRegistry.selectionRelation.equals(mark)) {
				flow.setSelection((Behavior) markValue);
				return;
			} else if (UmlMarkRegistry.transformationRelation.equals(mark)) {
				flow.setTransformation((Behavior) markValue);
				return;
			}
		}

		if (element instanceof StructuredActivityNode) {
			final StructuredActivityNode node = (StructuredActivityNode) element;

			if (UmlMarkRegistry.structuredNodeKindProperty.equals(mark)) {
				// The structured node kind is accepted and ignored.
				return;
			} else if (UmlMarkRegistry.mustIsolateProperty.equals(mark)) {
				node.setMustIsolate(toBoolean(markValue));
				return;
			}
		}

		if (element instanceof ActivityParameterNode) {
			final ActivityParameterNode node = (ActivityParameterNode) element;

			if (UmlMarkRegistry.parameterRelation.equals(mark)) {
				// A Parameter or null is set. Other values are ignored, but the mark still counts
				// as handled.
				if (markValue instanceof Parameter) {
					node.setParameter((Parameter) markValue);
					return;
				} else if (markValue == null) {
					node.setParameter(null);
				}
				return;
			}
		}

		if (element instanceof ActivityPartition) {
			final ActivityPartition partition = (ActivityPartition) element;

			if (UmlMarkRegistry.externalProperty.equals(mark)) {
				partition.setIsExternal(toBoolean(markValue));
				return;
			} else if (UmlMarkRegistry.dimensionProperty.equals(mark)) {
				partition.setIsDimension(toBoolean(markValue));
				return;
			} else if (UmlMarkRegistry.partitionRepresentsRelation.equals(mark)) {
				partition.setRepresents((Element) markValue);
				return;
			} else if (UmlMarkRegistry.nodeCollection.equals(mark)) {

				// Contained nodes are replaced by a list value or extended by a single node. For a
				// single ActivityNode the partition is also appended to that node's partitions,
				// and any exception from that list is absorbed inside setListValues.
				final EList<ActivityNode> nodes = partition.getContainedNodes();
				setListValues(nodes, markValue);
				if (markValue instanceof ActivityNode) {
					final EList<ActivityPartition> partitions = ((ActivityNode) markValue).getInPartitions();
					setListValues(partitions, partition);
				}

				return;
			} else if (UmlMarkRegistry.edgeCollection.equals(mark)) {
				// Edges of a partition are accepted and ignored.
				return;
			}
		}

		if (element instanceof Constraint) {
			final Constraint constraint = (Constraint) element;

			if (UmlMarkRegistry.constrainedElementCollection.equals(mark)) {
				final EList<Element> elements = constraint.getConstrainedElements();
				setListValues(elements, markValue);
				return;
			} else if (UmlMarkRegistry.guardSpecificationProperty.equals(mark)) {
				// The guard text only replaces the first body of an existing opaque specification.
				// Any other or missing specification leaves the mark without effect.
				final ValueSpecification value = constraint.getSpecification();
				if (value instanceof OpaqueExpression) {
					setFirstText(((OpaqueExpression) value).getBodies(), markValue);
				}
				return;
			}

			// A missing specification is created as an empty OpaqueExpression before the mark is
			// checked. Every other mark that reaches this point on a constraint therefore leaves
			// one behind, even if it then falls through.
			ValueSpecification value = constraint.getSpecification();
			if (value == null) {
				value = constraint.createSpecification("", null, UMLPackage.eINSTANCE.getOpaqueExpression());
			}
			if (value instanceof OpaqueExpression) {
				final OpaqueExpression ecval = (OpaqueExpression) value;
				if (UmlMarkRegistry.languageProperty.equals(mark)) {
					final EList<String> list = ecval.getLanguages();
					setFirstText(list, markValue);
					return;
				} else if (UmlMarkRegistry.bodyTextProperty.equals(mark)) {
					final EList<String> list = ecval.getBodies();
					setFirstText(list, markValue);
					return;
				}
			}

		}

		if (element instanceof TemplateBinding) {
			final TemplateBinding tb = (TemplateBinding) element;

			if (UmlMarkRegistry.signatureRelation.equals(mark)) {
				tb.setSignature((TemplateSignature) markValue);
				return;
			}
		}

		if (element instanceof InformationItem) {
			final InformationItem ii = (InformationItem) element;

			if (UmlMarkRegistry.representedRelation.equals(mark)) {
				final EList<Classifier> valueList = ii.getRepresenteds();
				setListValues(valueList, markValue);
				return;
			}
		}


		if (element instanceof ProtocolTransition) {
			final ProtocolTransition pt = (ProtocolTransition) element;

			if (UmlMarkRegistry.referredRelation.equals(mark)) {
				final EList<Operation> referredList = pt.getReferreds();
				setListValues(referredList, markValue);
				return;
			}
		}


		if (element instanceof Trigger) {
			final Trigger t = (Trigger) element;

			if (UmlMarkRegistry.eventRelation.equals(mark)) {
				t.setEvent((Event) markValue);
				return;
			} else if (UmlMarkRegistry.portCollection.equals(mark)) {
				final EList<Port> valueList = t.getPorts();
				setListValues(valueList, markValue);
				return;
			}
		}

		// Diagrams that reach this point accept only name, documentation, root element and style
		// sheet, all written through the diagram access. A root value that is not a model element
		// is ignored.
		if (ToolAccessRegistry.getDiagramAccess().isDiagram(element)) {


			if (UmlMarkRegistry.nameProperty.equals(mark)) {
				ToolAccessRegistry.getDiagramAccess().setDiagramName(element, toText(markValue));
				return;
			} else if (UmlMarkRegistry.documentationProperty.equals(mark)) {
				ToolAccessRegistry.getDiagramAccess().setDiagramDocumentation(element, toText(markValue));
				return;
			} else if (UmlMarkRegistry.rootElementRelation.equals(mark)) {
				if (markValue instanceof EModelElement) {
					ToolAccessRegistry.getDiagramAccess().setRootElement(element, (EModelElement) markValue);
				}
				return;
			} else if (UmlMarkRegistry.stylesheetProperty.equals(mark)) {
				ToolAccessRegistry.getDiagramAccess().setStyleSheet(element, toText(markValue));
				return;
			}
		}

		// No branch owns this mark for this element.
		throw new UndefinedPropertyException(element, mark);
	}

	/**
	 * Stores the category as the detail "categoryName" of the annotation with source
	 * "uml2.extensions", creating the annotation when missing. The annotation is created even when
	 * the value is not a String, in which case no detail is written.
	 */
	private static void setCategoryName(final Stereotype stereotype, final Object markValue) {
		EAnnotation category = stereotype.getEAnnotation("uml2.extensions");
		if (category == null) {
			category = stereotype.createEAnnotation("uml2.extensions");

		}
		if (markValue instanceof String) {
			category.getDetails().put("categoryName", (String) markValue);
		}
	}

	/**
	 * Sets the extended use case and keeps the extension locations consistent with it. Locations
	 * that belong to other use cases are removed, and if none remain a new unnamed extension point
	 * is created in the use case and used. For example, switching from use case A to B drops A's
	 * points, and a value that is not a UseCase does nothing.
	 */
	public static void setExtendedUseCase(final Extend extend, final Object value) {
		if (value instanceof UseCase) {
			final UseCase useCase = (UseCase) value;
			extend.setExtendedCase(useCase);
			final Set<ExtensionPoint> removeThese = new HashSet<ExtensionPoint>();
			for (final Iterator iterator = extend.getExtensionLocations().iterator(); iterator.hasNext();) {
				final ExtensionPoint ep = (ExtensionPoint) iterator.next();
				// ep.getUseCase() is dereferenced, so every current location is expected to belong
				// to a use case.
				if (!ep.getUseCase().equals(useCase)) {
					removeThese.add(ep);
				}
			}
			extend.getExtensionLocations().removeAll(removeThese);
			if (extend.getExtensionLocations().size() == 0) {
				final ExtensionPoint ep = useCase.createExtensionPoint(null);
				extend.getExtensionLocations().add(ep);
			}
		}
	}

	/**
	 * Writes a mark defined by a stereotype property. It visits the applied stereotypes of the
	 * mark's category and uses the first whose property matches the mark, writing the value
	 * according to the property's type.
	 */
	private static void setStereotypeMark(final Element bc, final MarkKind mark, final Object markValue) {


		////////////////////////////////////////
		//
		// set the user defined stereotype marks
		//
		////////////////////////////////////////

		final String stereoname = mark.getName();

		// handle stereotype properties
		final int pos = stereoname.indexOf(".");

		// look at all stereotypes of the mark's category that are applied
		final Set<Stereotype> stereotypes = ToolAccessRegistry.getUnsafeModelAccess().getAppliedStereotypes(bc, mark.getCategory());

		// found records that some applied stereotype defines the mark, which decides the exception
		// thrown after the loop.
		boolean found = false;
		for (final Stereotype stereotype : stereotypes) {

			final Property prop = StereotypeUtil.findProperty(stereotype, mark);
			if (prop != null) {
				found = true;
				if (prop.isReadOnly()) {
					// A read-only profile property rejects the write before anything is changed.
					throw new PropertySetException(bc, mark, markValue, "The '" + prop.getName() + "' is read-only in the profile");
				}
				try {

					// A dot at index 0, or no dot at all, gives pos < 1, so ".x" is used whole as
					// a plain property name, while "address.street" takes the structured path
					// below.
					if (pos < 1) {
						// A property typed by a stereotype stores stereotype applications, not
						// elements. An Element value is replaced by its application of that
						// stereotype, and so is each Element in a List; other entries are skipped.
						if (prop.getType() instanceof Stereotype) {
							final Stereotype referedStereotype = (Stereotype) prop.getType();
							if (markValue instanceof Element) {
								final Element element = (Element) markValue;
								final EObject value = element.getStereotypeApplication(referedStereotype);
								bc.setValue(stereotype, prop.getName(), value);
							} else if (markValue instanceof List) {
								final List list = new ArrayList();
								final List mv = (java.util.List) markValue;
								for (final Iterator iterator = mv.iterator(); iterator.hasNext();) {
									final Object value = iterator.next();
									if (value instanceof Element) {
										final Element element = (Element) value;
										final EObject stereovalue = element.getStereotypeApplication(referedStereotype);
										list.add(stereovalue);
									}
								}
								bc.setValue(stereotype, prop.getName(), list);
							}

						} else {
							// Composite marks hold a table. The first row of the List holds the
							// column names, and every later row that is an Object array is written
							// cell by cell through UMLUtil.setTaggedValue. The path is the mark
							// name, the row index in brackets, two colons and the column name, so
							// header {"a","b"} then {"1","2"} gives name[0]::a = "1" and
							// name[0]::b = "2". The existing values are cleared first, and nothing
							// happens unless the current value is a dynamic Ecore list and the new
							// one a List.
							if (MarkType.COMPOSITE.equals(mark.getType())) {
								final Object values = bc.getValue(stereotype, mark.getName());
								if (values instanceof EcoreEList.Dynamic) {
									if (markValue instanceof List) {

										final EcoreEList.Dynamic valuesDynamic = (EcoreEList.Dynamic) values;
										final List rowValues = (List) markValue;
										valuesDynamic.clear();
										int row = 0;
										final Iterator newIterator = rowValues.iterator();
										// the first row holds the column names
										final Object header = newIterator.next();
										final Object[] headerData = (Object[]) header;
										while (newIterator.hasNext()) {
											int column = 0;
											final Object newRow = newIterator.next();
											Object cellValue = null;
											if (newRow instanceof Object[]) {
												final Object[] cellValues = (Object[]) newRow;
												for (final Object cellValue2 : cellValues) {
													cellValue = cellValue2;
													UMLUtil.setTaggedValue(bc, stereotype, stereoname + "[" + Integer.toString(row) + "]::" + (String) headerData[column], cellValue);
													column++;
												}
											}
											row++;
										}
									}

								}
							} else {
								// Plain properties are set under the full mark name with the value
								// unconverted.
								bc.setValue(stereotype, stereoname, markValue);
							}
						}
					} else {
						// "address.street" is split into stereotype property "address" and tag
						// "street".
						final String stereotypeProperty = stereoname.substring(0, pos);
						final String taggedProperty = stereoname.substring(pos + 1);
						setTaggedProperty(bc, stereotype, stereotypeProperty, taggedProperty, markValue);
					}
					// Returning here means only the first applied stereotype that defines the
					// property is written.
					return;
				} catch (final IllegalArgumentException e) {
					try {
						// The read probes whether the property exists on this stereotype at all.
						// If reading fails too, the mark counts as undefined; otherwise the value
						// itself was unacceptable and a PropertySetException is thrown. Both are
						// thrown from a catch block, so the RuntimeException handler below does
						// not see them.
						bc.getValue(stereotype, stereoname);
					} catch (final Exception exex) {
						throw new UndefinedPropertyException(stereotype, bc, mark);
					}
					throw new PropertySetException(bc, mark, markValue, "");
				} catch (final RuntimeException e) {
					// Other runtime failures are retried for list-valued data properties, where
					// comma-separated text replaces the whole list: "x, y" becomes the entries "x"
					// and "y". Without a String value the list is left unchanged and the loop goes
					// on to the next applied stereotype.
					final Object values = bc.getValue(stereotype, mark.getName());
					if (values instanceof EDataTypeUniqueEList) {
						final EDataTypeUniqueEList dynamicValues = (EDataTypeUniqueEList) values;
						if (markValue instanceof String) {
							final String commavalue = (String) markValue;
							final String[] split = commavalue.split(",");
							dynamicValues.clear();
							for (final String value : split) {
								dynamicValues.add(value.trim());
							}
						}

					} else {
						throw new PropertySetException(bc, mark, markValue, "");
					}
				}
			}
		}
		// No applied stereotype defines the property. If a stereotype that is applicable but not
		// applied defines it, the caller gets an UnavailablePropertyException. Otherwise the property is
		// unknown for this element.
		if (!found) {
			final Set<Stereotype> keys = ToolAccessRegistry.getUnsafeModelAccess().getApplicableStereotypes(bc, mark.getCategory());
			for (final Stereotype stereotype : keys) {
				final Property prop = StereotypeUtil.findProperty(stereotype, mark);
				if (prop != null) {
					throw new UnavailablePropertyException(stereotype, bc, mark);
				}
			}
			throw new UndefinedPropertyException(bc, mark);

		}
	}

	/**
	 * Replaces all slot values. A List adds each entry through addSlotValue, and a single value is
	 * added unless it is null or the empty string, so null or "" empties the slot.
	 */
	private static void setSlotValues(final Slot slot, final Object value) {
		final List slotValueList = slot.getValues();
		slotValueList.clear();
		if (value instanceof List) {
			final java.util.List list = (List) value;
			for (final Iterator iterator = list.iterator(); iterator.hasNext();) {
				final Object element = iterator.next();
				addSlotValue(slot, element);

			}
		} else {
			if (value != null && !"".equals(value)) {
				addSlotValue(slot, value);
			}
		}
	}

	/**
	 * Shared by all reference-list marks. A List value replaces the whole contents, and any other
	 * value, null included, is appended without clearing. An exception from a single add is
	 * swallowed, so entries the target list rejects are skipped and the rest still go in.
	 */
	private static void setListValues(final List list, final Object value) {
		if (value instanceof List) {
			final java.util.List valueList = (List) value;
			list.clear();
			for (final Iterator each = valueList.iterator(); each.hasNext();) {
				final Object nextValue = each.next();
				try {
					list.add(nextValue);
				} catch (final Exception ex) {
					// values the list does not accept are skipped
				}
			}
		} else {
			try {
				list.add(value);
			} catch (final Exception ex) {
				// a value the list does not accept is skipped
			}

		}
	}

	/**
	 * Turns one value into a new value specification owned by the slot, choosing the literal kind
	 * from the slot's defining feature. ModelQueries.getPrimitiveInfo on the feature's type gives
	 * the expected kind. A slot without a defining feature has no expected kind, and a feature
	 * with no type adds nothing at all.
	 */
	private static void addSlotValue(final Slot slot, final Object nextValue) {
		final EClass eInstanceValue = UMLPackage.eINSTANCE.getInstanceValue();
		final EClass eLiteralString = UMLPackage.eINSTANCE.getLiteralString();
		final EClass eLiteralBoolean = UMLPackage.eINSTANCE.getLiteralBoolean();
		final EClass eLiteralInteger = UMLPackage.eINSTANCE.getLiteralInteger();
		final EClass eLiteralUnlimitedNatural = UMLPackage.eINSTANCE.getLiteralUnlimitedNatural();
		final EClass eOpaqueExpression = UMLPackage.eINSTANCE.getOpaqueExpression();
		final EList<ValueSpecification> slotValueList = slot.getValues();
		final StructuralFeature df = slot.getDefiningFeature();

		final DataTypeInfo slotValueType;

		if (df == null) {
			slotValueType = null;
		} else {
			final Type df_type = df.getType();
			if (df_type == null) {
				return;
			} else {
				slotValueType = ModelQueries.getPrimitiveInfo(df_type);
			}
		}

		// A given specification is copied into a new literal of the same kind created by
		// slot.createValue. Kinds other than the four literals, such as an OpaqueExpression, add
		// nothing, and failures are printed and otherwise ignored.
		if (nextValue instanceof ValueSpecification) {
			try {
				if (nextValue instanceof LiteralBoolean) {
					final LiteralBoolean vs = (LiteralBoolean) slot.createValue(null, null, eLiteralBoolean);
					vs.setValue(((LiteralBoolean) nextValue).booleanValue());
				} else if (nextValue instanceof LiteralInteger) {
					final LiteralInteger vs = (LiteralInteger) slot.createValue(null, null, eLiteralInteger);
					vs.setValue(((LiteralInteger) nextValue).getValue());
				} else if (nextValue instanceof LiteralUnlimitedNatural) {
					final LiteralUnlimitedNatural vs = (LiteralUnlimitedNatural) slot.createValue(null, null, eLiteralUnlimitedNatural);
					vs.setValue(((LiteralUnlimitedNatural) nextValue).unlimitedValue());
				} else if (nextValue instanceof LiteralString) {
					final LiteralString vs = (LiteralString) slot.createValue(null, null, eLiteralString);
					vs.setValue(((LiteralString) nextValue).getValue());
				}
			} catch (final Exception exc) {
				exc.printStackTrace();
			}
		} else if (nextValue instanceof InstanceSpecification) {
			final InstanceValue instanceValue = (InstanceValue) slot.createValue(null, null, eInstanceValue);
			instanceValue.setInstance((InstanceSpecification) nextValue);

			// The instance value takes the type of the instance's first classifier, if it has any.
			InstanceSpecification is = (InstanceSpecification) nextValue;
			for (final Iterator iterator = is.getClassifiers().iterator(); iterator.hasNext();) {
				final Classifier type = (Classifier) iterator.next();
				instanceValue.setType(type);
				break;
			}

			slotValueList.add(instanceValue);
		} else if (nextValue instanceof String) {
			final String nextValueText = (String) nextValue;
			// Without an expected kind, text gives an empty InstanceValue and the text itself is
			// not stored.
			if (slotValueType == null) {
				slot.createValue(null, null, eInstanceValue);
			} else {

				if (DataTypeInfo.STRING.equals(slotValueType)) {
					final LiteralString vs = (LiteralString) slot.createValue(null, null, eLiteralString);
					vs.setValue(HtmlUtils.unquote(nextValueText));
				} else if (DataTypeInfo.BOOLEAN.equals(slotValueType) || DataTypeInfo.INTEGER.equals(slotValueType)) {
					if (isBooleanLiteral(nextValueText)) {
						final LiteralBoolean vs = (LiteralBoolean) slot.createValue(null, null, eLiteralBoolean);
						vs.setValue(Boolean.parseBoolean(nextValueText));
					} else if (isIntegerLiteral(nextValueText)) {
						final LiteralInteger vs = (LiteralInteger) slot.createValue(null, null, eLiteralInteger);
						vs.setValue(Integer.parseInt(nextValueText));
					} else {
						final OpaqueExpression vs = (OpaqueExpression) slot.createValue(null, null, eOpaqueExpression);
						vs.getBodies().add(nextValueText);
					}
				} else if (DataTypeInfo.UNLIMITED_NATURAL.equals(slotValueType)) {

					if (isBooleanLiteral(nextValueText)) {
						final LiteralBoolean vs = (LiteralBoolean) slot.createValue(null, null, eLiteralBoolean);
						vs.setValue(Boolean.parseBoolean(nextValueText));
					} else if (isIntegerLiteral(nextValueText)) {
						final LiteralUnlimitedNatural vs = (LiteralUnlimitedNatural) slot.createValue(null, null, eLiteralUnlimitedNatural);
						vs.setValue(Integer.parseInt(nextValueText));
					} else {
						final OpaqueExpression vs = (OpaqueExpression) slot.createValue(null, null, eOpaqueExpression);
						vs.getBodies().add(nextValueText);
					}
				} else {
					// Any other expected kind stores the text as an unquoted LiteralString.
					final LiteralString vs = (LiteralString) slot.createValue(null, null, eLiteralString);
					vs.setValue(HtmlUtils.unquote(nextValueText));
				}
			}

		} else if (nextValue instanceof Boolean) {
			// Boolean and Integer objects become matching literals for features of that kind, a
			// LiteralString of their text for string features, and an empty InstanceValue
			// otherwise. Values of any other type add nothing.
			if (DataTypeInfo.BOOLEAN.equals(slotValueType)) {
				final LiteralBoolean vs = (LiteralBoolean) slot.createValue(null, null, eLiteralBoolean);
				vs.setValue(((Boolean) nextValue).booleanValue());
			} else if (DataTypeInfo.STRING.equals(slotValueType)) {
				final LiteralString vs = (LiteralString) slot.createValue(null, null, eLiteralString);
				vs.setValue(nextValue.toString());
			} else {
				slot.createValue(null, null, eInstanceValue);
			}
		} else if (nextValue instanceof Integer) {
			if (DataTypeInfo.INTEGER.equals(slotValueType)) {
				final LiteralInteger vs = (LiteralInteger) slot.createValue(null, null, eLiteralInteger);
				vs.setValue(((Integer) nextValue).intValue());
			} else if (DataTypeInfo.STRING.equals(slotValueType)) {
				final LiteralString vs = (LiteralString) slot.createValue(null, null, eLiteralString);
				vs.setValue(nextValue.toString());
			} else {
				slot.createValue(null, null, eInstanceValue);
			}
		}
	}

	/**
	 * Collects the enumeration's own literals first and then those of its generals, recursively,
	 * so toDefaultValue finds an own literal before an inherited one with the same name.
	 */
	private static Collection allEnumerationLiterals(final Enumeration e) {
		final Collection result = new ArrayList();
		result.addAll(e.getOwnedLiterals());
		for (final Iterator iterator = e.getGenerals().iterator(); iterator.hasNext();) {
			final Classifier general = (Classifier) iterator.next();
			result.addAll(allEnumerationLiterals((Enumeration) general));
		}
		return result;
	}

	/**
	 * Overwrites index 0 or adds the first entry, leaving any further entries untouched. The value
	 * is converted with toText, so null writes "".
	 */
	private static void setFirstText(final EList<String> list, final Object value) {
		if (list.size() > 0) {
			list.set(0, toText(value));
		} else {
			list.add(toText(value));
		}
	}

	/**
	 * Only a String or a TextValue yields text; null and every other type give "".
	 */
	static String toText(final Object markValue) {
		if (markValue instanceof String) {
			return (String) markValue;
		} else if (markValue instanceof TextValue) {
			return ((TextValue) markValue).getText();
		} else {
			return "";
		}
	}

	// applies the given stereotypes (names or stereotypes) to the element
	private static void setStereotypes(final Element bc, final Object obj) {
		// Snapshot of the applied stereotypes taken before any change, so the removal step below
		// compares against the state on entry. Whatever the model accessor returns as the
		// element's container is taken out of this snapshot and is therefore never unapplied here.
		final List<Stereotype> oldStereotypes = new ArrayList<Stereotype>(bc.getAppliedStereotypes());
		oldStereotypes.remove(ToolAccessRegistry.getModelAccessor().getContainer(bc));

		final List<Stereotype> stereotypes = new ArrayList<Stereotype>();
		// keepExtras turns the update from replace into add-only.
		boolean keepExtras = false;

		if (obj instanceof Stereotype) {
			stereotypes.add((Stereotype) obj);
		} else if (obj instanceof String) {

			// special case
			// keep all other stereotypes in the model than the ones
			// specified in the property,
			// if the ANY keyword is specified
			final String commavalue = (String) obj;
			// Text is a comma-separated list of qualified names, each resolved through
			// findStereotype, which throws for an unknown name; "P::A, P::B" yields two
			// stereotypes. A token that ReservedKeyword.findKeyword maps to ANY only sets
			// keepExtras.
			final String[] values = commavalue.split(",");
			for (int i = 0; i < values.length; i++) {
				if (ReservedKeyword.ANY.equals(ReservedKeyword.findKeyword(values[i].trim()))) {
					keepExtras = true;
				} else if (!"".equals(values[i])) {
					stereotypes.add(findStereotype(bc, values[i].trim()));
				}
			}
		} else if (obj instanceof Collection) {
			final Collection col = (Collection) obj;
			// Collection entries may mix qualified names and Stereotype objects; other entry types
			// are skipped.
			for (final Iterator iterator = col.iterator(); iterator.hasNext();) {
				final Object value = iterator.next();
				if (value instanceof String) {
					stereotypes.add(findStereotype(bc, (String) value));
				} else if (value instanceof Stereotype) {
					stereotypes.add((Stereotype) value);
				}
			}

		}

		// New stereotypes are applied first, skipping those already applied. One that is not
		// applicable aborts with PropertySetException and leaves stereotypes applied earlier in
		// this loop in place.
		for (final Stereotype newStereotype : stereotypes) {
			if (newStereotype != null) {
				if (bc.isStereotypeApplicable(newStereotype)) {

					if (!bc.isStereotypeApplied(newStereotype)) {
						bc.applyStereotype(newStereotype);
					}
				} else {
					throw new PropertySetException(null, UmlMarkRegistry.stereotypesProperty, newStereotype, "The profile or stereotype is missing.");
				}
			}
		}

		// Old stereotypes absent from the new list are removed only after the new ones are
		// applied. This lets copyTaggedValues first carry their tagged values over to applied
		// stereotypes that share the same properties.
		if (!keepExtras) {
			for (final Stereotype oldStereotype : oldStereotypes) {
				if (!stereotypes.contains(oldStereotype)) {
					copyTaggedValues(bc, oldStereotype);
					bc.unapplyStereotype(oldStereotype);
				}
			}
		}

		// Called after every stereotype update, whether or not anything changed.
		ToolAccessRegistry.getModelAccessor().removeItem(bc);
	}

	/**
	 * For each property of the stereotype about to be removed, every applied stereotype whose
	 * attributes contain that same Property object receives the current value. Matching is by
	 * object identity, not by name, so only stereotypes that share the property, such as ones
	 * inheriting it, get values. A failure for one property is ignored and the next one is tried.
	 */
	private static void copyTaggedValues(final Element umlElement, final Stereotype stereotype) {

		for (final Iterator<?> it = stereotype.getAllAttributes().iterator(); it.hasNext();) {
			final Property attr = (Property) it.next();

			for (final Iterator<Stereotype> iterator = umlElement.getAppliedStereotypes().iterator(); iterator.hasNext();) {
				final Stereotype appliedStereotype = iterator.next();
				final EList<Property> allAttributes = appliedStereotype.getAllAttributes();
				if (allAttributes.contains(attr)) {
					try {
						final Object value = umlElement.getValue(stereotype, attr.getName());
						umlElement.setValue(appliedStereotype, attr.getName(), value);
					} catch (final Exception e) {
					}
				}
			}
		}
	}

	// set the supported marks to mee; the result holds the marks that could not be set
	static Map applyMarks(final EModelElement mee, final ItemProperties markHolder) {
		final Map result = new HashMap();
		// A null element or holder makes no changes and reports no failures.
		if (mee == null || markHolder == null) {
			return result;
		}

		// Copied into a list so the keys can be sorted without touching the holder.
		final List<MarkKind> marksList = new ArrayList<MarkKind>(markHolder.getMarkKeys());

		// Marks are applied in the order MarkKindComparator defines, not in the holder's order.
		// Later marks see the effects of earlier ones, so changing the comparator can change the
		// result.
		Collections.sort(marksList, new MarkKindComparator());

		MarkKind lastImpossibleMark = null;
		for (final MarkKind mark : marksList) {

			try {

				Object marked = markHolder.getValue(mark);

				// A value that is itself a model element is first looked up in the element's
				// resource set.
				if (marked instanceof EModelElement) {
					// A model element taken from another resource set is swapped for the object at
					// the same URI in mee's resource set, which may load that resource. References
					// then point into the same resource set as mee.
					marked = resolveInResource((EModelElement) marked, mee);
				}
				setMark(mee, mark, marked);

			} catch (final ModelAccessException ex) {
				// A failing mark is recorded as a key in result and the loop moves on, so one bad
				// mark does not stop the others. Only ModelAccessException is caught; any other
				// exception ends the loop and leaves the marks already set in place.
				result.put(mark, lastImpossibleMark);
			}
		}
		return result;
	}

	// add e2 to e1
	static void addElementTo(final EModelElement e1, final EModelElement e2) {

		// Diagram elements are never moved. An already related pair is accepted unchanged, and
		// anything else is a MoveException.
		if (ToolAccessRegistry.getModelAccessor().isDiagram(e2)) {
			if (ToolAccessRegistry.getModelAccessor().isRelated(e1, e2)) {
				return;
			} else {
				throw new MoveException(e1, e2);
			}
		} else {
			// Each branch adds e2 to a list of e1. For containment lists EMF removes e2 from its
			// previous owner, so the add is a move, and the first branch whose types match wins.
			EModelElement el2 = e2;
			if (e1 instanceof NamedElement) {
				final NamedElement p1 = (NamedElement) e1;
				// A dependency is moved by swapping its first client for e1. The new client is
				// added before the old one is removed, and other clients stay.
				if (el2 instanceof Dependency) {
					final Dependency dep = (Dependency) el2;
					final NamedElement oldClient = dep.getClients().get(0);
					dep.getClients().add(p1);
					dep.getClients().remove(oldClient);
					return;
				}
			}
			if (e1 instanceof org.eclipse.uml2.uml.Package) {
				final org.eclipse.uml2.uml.Package p1 = (org.eclipse.uml2.uml.Package) e1;
				// Directed relationships are excluded from packaged elements; of those, only
				// package merges have a slot on a package here.
				if (el2 instanceof PackageableElement && !(el2 instanceof DirectedRelationship)) {
					final PackageableElement ne = (PackageableElement) el2;
					p1.getPackagedElements().add(ne);
					return;
				} else if (el2 instanceof PackageMerge) {
					final PackageMerge pi = (PackageMerge) el2;
					p1.getPackageMerges().add(pi);
					return;
				}
			}
			if (e1 instanceof Namespace) {
				final Namespace n1 = (Namespace) e1;
				if (el2 instanceof Classifier) {
					final Classifier ne = (Classifier) el2;
					n1.getImportedElements().add(ne);
					return;
				} else if (el2 instanceof org.eclipse.uml2.uml.Package) {
					final org.eclipse.uml2.uml.Package ne = (org.eclipse.uml2.uml.Package) el2;
					n1.getImportedPackages().add(ne);
					return;
				}
			}
			if (e1 instanceof Classifier) {
				final Classifier c1 = (Classifier) e1;
				if (el2 instanceof UseCase) {
					final UseCase uc = (UseCase) el2;
					c1.getOwnedUseCases().add(uc);
					return;
				} else if (el2 instanceof Generalization) {
					final Generalization g = (Generalization) el2;
					c1.getGeneralizations().add(g);
					return;
				}
			}
			if (e1 instanceof StructuredClassifier) {
				final StructuredClassifier c1 = (StructuredClassifier) e1;
				if (el2 instanceof Property) {
					final Property uc = (Property) el2;
					c1.getOwnedAttributes().add(uc);
					return;
				} else if (el2 instanceof Connector) {
					final Connector uc = (Connector) el2;
					c1.getOwnedConnectors().add(uc);
					return;
				}
			}
			if (e1 instanceof EncapsulatedClassifier) {
				final EncapsulatedClassifier c1 = (EncapsulatedClassifier) e1;
				if (el2 instanceof Port) {
					final Port pt = (Port) el2;
					c1.getOwnedPorts().add(pt);
					return;
				}
			}
			if (e1 instanceof BehavioredClassifier) {
				final BehavioredClassifier c1 = (BehavioredClassifier) e1;
				if (el2 instanceof Interaction) {
					final Interaction ir = (Interaction) el2;
					c1.getOwnedBehaviors().add(ir);
					return;
				}
			}
			if (e1 instanceof TemplateableElement) {
				final TemplateableElement tbl = (TemplateableElement) e1;
				if (el2 instanceof TemplateSignature) {
					final TemplateSignature fe = (TemplateSignature) el2;
					// setOwnedTemplateSignature replaces any signature the element owned before.
					tbl.setOwnedTemplateSignature(fe);
					return;
				}
			}
			if (e1 instanceof Classifier) {
				final Classifier c1 = (Classifier) e1;
				if (el2 instanceof CollaborationUse) {
					final CollaborationUse cu = (CollaborationUse) el2;
					c1.getCollaborationUses().add(cu);
					return;
				}
			}

			if (e1 instanceof org.eclipse.uml2.uml.Class) {
				final org.eclipse.uml2.uml.Class c1 = (org.eclipse.uml2.uml.Class) e1;
				if (el2 instanceof Operation) {
					final Operation op = (Operation) el2;
					c1.getOwnedOperations().add(op);
					return;
				} else if (el2 instanceof Classifier) {
					final Classifier op = (Classifier) el2;
					c1.getNestedClassifiers().add(op);
					return;
				}
			}

			if (e1 instanceof Enumeration) {
				final Enumeration el = (Enumeration) e1;
				if (el2 instanceof EnumerationLiteral) {
					final EnumerationLiteral et = (EnumerationLiteral) el2;
					el.getOwnedLiterals().add(et);
					return;
				}
			}

			if (e1 instanceof Component) {
				final Component c1 = (Component) e1;
				if (el2 instanceof PackageableElement) {
					final PackageableElement pe = (PackageableElement) el2;
					c1.getPackagedElements().add(pe);
					return;
				}
			}
			if (e1 instanceof Interface) {
				final Interface i1 = (Interface) e1;
				if (el2 instanceof Operation) {
					final Operation op = (Operation) el2;
					i1.getOwnedOperations().add(op);
					return;
				} else if (el2 instanceof Property) {
					final Property op = (Property) el2;
					i1.getOwnedAttributes().add(op);
					return;
				}
			}
			if (e1 instanceof DataType) {
				final DataType i1 = (DataType) e1;
				if (el2 instanceof Operation) {
					final Operation op = (Operation) el2;
					i1.getOwnedOperations().add(op);
					return;
				} else if (el2 instanceof Property) {
					final Property op = (Property) el2;
					i1.getOwnedAttributes().add(op);
					return;
				}
			}

			if (e1 instanceof UseCase) {
				final UseCase i1 = (UseCase) e1;
				if (el2 instanceof ExtensionPoint) {
					final ExtensionPoint op = (ExtensionPoint) el2;
					i1.getExtensionPoints().add(op);
					return;
				} else if (el2 instanceof Extend) {
					((Extend) el2).setExtension(i1);
					return;
				}

			}

			if (e1 instanceof Node) {
				final Node fe = (Node) e1;
				if (el2 instanceof Node) {
					final Node ne = (Node) el2;
					fe.getNestedNodes().add(ne);
					// A nested Node goes to the nested nodes, and any other element is added to
					// the node's owned elements.
					return;
				} else if (el2 instanceof Element) {
					final Element el = (Element) el2;
					fe.getOwnedElements().add(el);
					return;
				}
			}

			if (e1 instanceof Artifact) {
				final Artifact a = (Artifact) e1;
				if (el2 instanceof Property) {
					final Property ap = (Property) el2;
					a.getOwnedAttributes().add(ap);
					return;
				} else if (el2 instanceof Operation) {
					final Operation ap = (Operation) el2;
					a.getOwnedOperations().add(ap);
					return;
				} else if (el2 instanceof Artifact) {
					final Artifact na = (Artifact) el2;
					a.getNestedArtifacts().add(na);
					return;
				}
			}
			if (e1 instanceof Signal) {
				final Signal signal = (Signal) e1;
				if (el2 instanceof Property) {
					final Property ap = (Property) el2;
					signal.getOwnedAttributes().add(ap);
					return;
				}
			}
			if (e1 instanceof Operation) {
				final Operation op = (Operation) e1;
				if (el2 instanceof Parameter) {
					final Parameter fe = (Parameter) el2;
					op.getOwnedParameters().add(fe);
					return;
				} else if (el2 instanceof TemplateSignature) {
					final TemplateSignature ts = (TemplateSignature) el2;
					op.setOwnedTemplateSignature(ts);
					return;
				}
			}

			if (e1 instanceof TemplateSignature) {
				final TemplateSignature fe = (TemplateSignature) e1;
				if (el2 instanceof TemplateParameter) {
					final TemplateParameter ne = (TemplateParameter) el2;
					fe.getOwnedParameters().add(ne);
					return;
				}
			}
			// No owner slot matched this pair of types.
			throw new MoveException(e1, el2);
		}
	}

	static void destroyIfUnused(final EModelElement bc) {

		// Elements the model accessor no longer reports as markable are destroyed through the
		// unsafe model access; markable ones are kept.
		if (!ToolAccessRegistry.getModelAccessor().isMarkable(bc)) {
			ToolAccessRegistry.getUnsafeModelAccess().destroyItem(bc);
		}
	}

	// create a model element of the specified kind under 'ec', initializing it
	// according to the provided marks
	static EModelElement createElement(final EModelElement ec, final ItemKind kind, final ItemProperties markHolder, final Set origins) {


		EModelElement result = null;
		// Diagram kinds are built by the diagram access from the view kind mark, used as style
		// sheet text ("" when not a String), and an optional root element. Model kinds go through
		// tryCreateElement.
		if (ItemKindCategory.DIAGRAM.equals(kind.getCategory())) {
			final Object mark = markHolder.getValue(UmlMarkRegistry.viewKindProperty);
			String stylesheetstr = "";
			if (mark instanceof String) {
				stylesheetstr = (String) mark;
			}
			final Object mark2 = markHolder.getValue(UmlMarkRegistry.rootElementRelation);
			EModelElement root = null;
			if (mark2 instanceof EModelElement) {
				root = (EModelElement) mark2;
			}

			result = ToolAccessRegistry.getDiagramAccess().createDiagram(ec, kind, stylesheetstr, root);

		} else {
			result = tryCreateElement(ec, kind, markHolder);
		}
		// Both paths may return null, which surfaces here as ItemCreationException naming the
		// parent and the kind.
		if (result == null) {
			throw new ItemCreationException(ec, kind);
		}

		// Profiles are applied before the marks, so stereotype marks in the holder can find their
		// stereotypes when applyMarks runs.
		if (origins != null && !origins.isEmpty()) {
			ModelQueries.applyProfiles(result, origins);
		}

		// Applies all marks, including the one used as the target during creation. The map of
		// failed marks is discarded, so a partly initialised element is still returned.
		applyMarks(result, markHolder);
		return result;
	}

	static EModelElement tryCreateElement(final EModelElement ec, final ItemKind kind, final ItemProperties markHolder) {
		EModelElement result = null;
		// Any exception during creation becomes null, so callers only see failure as a missing
		// result.
		try {
			result = createElementOf(ec, kind, markHolder);
		} catch (final Exception e) {
			return null;
		}
		return result;

	}

	private static boolean isAttributeKind(final ItemKind kind) {
		// These five kinds are created as owned attributes of a classifier-like parent.
		if (UmlItemKinds.ATTRIBUTE.equals(kind) || UmlItemKinds.PROPERTY.equals(kind) || UmlItemKinds.PORT.equals(kind) ||
					UmlItemKinds.EXTENSION_END.equals(kind) || UmlItemKinds.ASSOCIATION_END.equals(kind)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Create an instance of the specified element type and if the type represents
	 * a relationship, then the other end is an optimal fill-in candidate.
	 */
	private static EModelElement createElementOf(final EModelElement parent, final ItemKind kind, final ItemProperties prop) {

		// The kind's mandatory mark, when it holds a model element, serves as the other end of a
		// relationship being created; other values are ignored.
		final Object targetFlag = prop.getValue(kind.getMandatoryMarkKind());
		EModelElement optionalTarget;

		if (targetFlag instanceof EModelElement) {
			optionalTarget = (EModelElement) targetFlag;
		} else {
			optionalTarget = null;
		}

		// Kinds the tool accessor recognises for this parent are created entirely by it, and none
		// of the UML2 branches below run.
		if (ToolAccessRegistry.getModelAccessor().isItemOfKind(parent, kind)) {
			return ToolAccessRegistry.getModelAccessor().createItem(parent, kind, prop);
		}

		final EClass eClass = kind.getEClass();

		if (UmlItemKinds.CONSTRAINT.equals(kind)) {
		}

		if (parent instanceof NamedElement && optionalTarget instanceof NamedElement) {
			final NamedElement parentAsNamedElement = (NamedElement) parent;
			// Packaged relationships are created with an empty name in the parent component when
			// the component owns that relationship type, otherwise in the parent's nearest
			// package. The parent becomes the source side: information source for an information
			// flow, client for a dependency, and source for any other directed relationship. The
			// target, when given, becomes supplier or target, though not for information flows.
			if (UmlItemKinds.isPackagedOwnedRelation(kind)) {
				PackageableElement ne = null;
				if (parent instanceof Component && ToolAccessRegistry.getModelAccess().isComponentRelationshipOwner(kind.getEClass())) {
					final Component component = (Component) parent;
					ne = component.createPackagedElement("", eClass);

				} else {

					final org.eclipse.uml2.uml.Package nearestPackage = parentAsNamedElement.getNearestPackage();

					ne = nearestPackage.createPackagedElement("", eClass);
				}

				if (ne instanceof InformationFlow) {
					final InformationFlow informationFlow = (InformationFlow) ne;
					informationFlow.getInformationSources().add(parentAsNamedElement);

				} else if (ne instanceof Dependency) {
					final Dependency dep = (Dependency) ne;
					dep.getClients().add(parentAsNamedElement);
					if (optionalTarget instanceof NamedElement) {
						dep.getSuppliers().add((NamedElement) optionalTarget);
					}
				} else {
					final DirectedRelationship dr = (DirectedRelationship) ne;
					dr.getSources().add(parentAsNamedElement);

					if (optionalTarget instanceof NamedElement) {
						dr.getTargets().add((NamedElement) optionalTarget);
					}

				}
				// An interface realization also records the parent as implementing classifier and
				// the target, if it is an Interface, as contract.
				if (ne instanceof InterfaceRealization && parent instanceof BehavioredClassifier) {
					final InterfaceRealization ir = (InterfaceRealization) ne;
					ir.setImplementingClassifier((BehavioredClassifier) parent);
					if (optionalTarget instanceof Interface) {
						ir.setContract((Interface) optionalTarget);
					}
				}

				return ne;
			}
		}

		if (parent instanceof Namespace) {
			final Namespace namespace = (Namespace) parent;
			if (UmlItemKinds.ELEMENT_IMPORT.equals(kind)) {
				if (optionalTarget instanceof PackageableElement) {
					return namespace.createElementImport((PackageableElement) optionalTarget);
				}

			} else if (UmlItemKinds.PACKAGE_IMPORT.equals(kind)) {

				if (optionalTarget instanceof org.eclipse.uml2.uml.Package) {
					// A package import is created only when the namespace has no package import
					// with the same target; otherwise the code falls through to the later
					// branches.
					if (!hasMatchingElement(namespace, kind, optionalTarget)) {
						return namespace.createPackageImport((org.eclipse.uml2.uml.Package) optionalTarget);
					}
				}

			} else if (UmlItemKinds.CONSTRAINT.equals(kind)) {
				// A constraint gets an empty opaque specification and the namespace as context.
				final Constraint constraint = namespace.createOwnedRule(null);
				constraint.setSpecification(constraint.createSpecification(null, null, UMLPackage.eINSTANCE.getOpaqueExpression()));
				constraint.setContext(namespace);
				return constraint;
			}
		}

		if (parent instanceof Type) {
			final Type type = (Type) parent;
			// An association from the parent type to the type in typeRelation gets two
			// non-navigable 0..* ends with no aggregation, where -1 means unlimited. The end typed
			// by the target is named compactName(target) and the other compactName(parent), so
			// parent Order and target "Line Item" give ends named "lineitem" and "order". Without
			// a Type in typeRelation no association is made here.
			if (UmlItemKinds.ASSOCIATION.equals(kind)) {
				final Object targetObj = prop.getValue(UmlMarkRegistry.typeRelation);
				if (targetObj instanceof Type) {
					final Type targetType = (Type) targetObj;

					final Association e = type.createAssociation(false, AggregationKind.NONE_LITERAL, compactName(targetType), 0, -1, targetType, false, AggregationKind.NONE_LITERAL, compactName(type),
						0, -1);

					return e;
				}
			} else if (UmlItemKinds.ASSOCIATION_END.equals(kind)) {
				if (targetFlag instanceof Type) {
					final Type targetType = (Type) targetFlag;
					// An association end request creates a whole association with two 1..1 ends
					// named after the two types, only the first navigable. It returns the member
					// end named after the target type.
					final Association assoc = type.createAssociation(true, AggregationKind.NONE_LITERAL, type.getName(), 1, 1, targetType, false, AggregationKind.NONE_LITERAL, targetType.getName(), 1, 1);
					final Property end = assoc.getMemberEnd(targetType.getName(), null);

					return end;
				}
			}

		}

		if (parent instanceof DataType) {
			final DataType dataType = (DataType) parent;
			// Enumerations are data types, so attributes and operations of an enumeration are
			// created here; only literals reach the Enumeration branch below.
			if (isAttributeKind(kind)) {
				return dataType.createOwnedAttribute(null, null, eClass);
			} else if (UmlItemKinds.OPERATION.equals(kind)) {
				return dataType.createOwnedOperation(null, null, null, null);
			}
		}

		if (parent instanceof Enumeration) {
			final Enumeration type = (Enumeration) parent;
			if (UmlItemKinds.ENUMERATION_LITERAL.equals(kind)) {
				final EnumerationLiteral literal = type.createOwnedLiteral(null);
				// The new literal is also classified by its enumeration.
				literal.getClassifiers().add(type);
				return literal;
			}
		}

		if (parent instanceof EncapsulatedClassifier) {
			final EncapsulatedClassifier type = (EncapsulatedClassifier) parent;
			if (UmlItemKinds.PORT.equals(kind)) {
				return type.createOwnedPort(null, null);
			} else if (isAttributeKind(kind)) {
				return type.createOwnedAttribute(null, null, eClass);
			}
		}


		if (parent instanceof StructuredClassifier) {
			final StructuredClassifier type = (StructuredClassifier) parent;
			if (isAttributeKind(kind)) {
				return type.createOwnedAttribute(null, null, eClass);
			}
			if (UmlItemKinds.CONNECTOR.equals(kind)) {
				return type.createOwnedConnector(null);
			}
		}
		if (parent instanceof Connector) {
			final Connector conn = (Connector) parent;
			if (UmlItemKinds.CONNECTOR_END.equals(kind)) {
				return conn.createEnd();
			}
		}

		if (parent instanceof TemplateableElement) {
			final TemplateableElement tp = (TemplateableElement) parent;
			if (UmlItemKinds.TEMPLATE_SIGNATURE.equals(kind)) {
				return tp.createOwnedTemplateSignature();
			}
			if (UmlItemKinds.TEMPLATE_BINDING.equals(kind)) {
				return tp.createTemplateBinding(null);
			}
		}

		if (parent instanceof TemplateSignature) {
			final TemplateSignature sig = (TemplateSignature) parent;
			if (UmlItemKinds.TEMPLATE_PARAMETER.equals(kind)) {
				return sig.createOwnedParameter();
			}
		}

		if (parent instanceof TemplateParameter) {
			final TemplateParameter tp = (TemplateParameter) parent;
			try {
				// The parametered element is created with the kind's EClass; an EClass the
				// parameter cannot own yields null.
				return tp.createOwnedParameteredElement(eClass);

			} catch (final IllegalArgumentException e) {
				return null;
			}
		}

		if (parent instanceof org.eclipse.uml2.uml.Package) {
			final org.eclipse.uml2.uml.Package pkg = (org.eclipse.uml2.uml.Package) parent;

			// A package merge needs a Package target; without one the request falls through to
			// generic creation.
			if (UmlItemKinds.PACKAGE_MERGE.equals(kind)) {
				if (optionalTarget instanceof org.eclipse.uml2.uml.Package) {
					return pkg.createPackageMerge((org.eclipse.uml2.uml.Package) optionalTarget);
				}
			}

			// Every Package parent ends here. Any kind not handled above is tried as a packaged
			// element of its EClass, failure gives null, and none of the branches below run for
			// packages.
			try {
				return pkg.createPackagedElement(null, eClass);
			} catch (final Exception e) {
				return null;
			}
		}


		// behavior kinds: state machine, interaction, activity, opaque behavior

		if (parent instanceof BehavioredClassifier) {
			final BehavioredClassifier bc = (BehavioredClassifier) parent;
			// Each behavior kind is created as an owned behavior of the kind's EClass.
			if (UmlItemKinds.STATE_MACHINE.equals(kind)) {
				return bc.createOwnedBehavior(null, eClass);
			} else if (UmlItemKinds.PROTOCOL_STATE_MACHINE.equals(kind)) {
				return bc.createOwnedBehavior(null, eClass);
			} else if (UmlItemKinds.INTERACTION.equals(kind)) {
				return bc.createOwnedBehavior(null, eClass);
			} else if (UmlItemKinds.ACTIVITY.equals(kind)) {
				return bc.createOwnedBehavior(null, eClass);
			} else if (UmlItemKinds.OPAQUE_BEHAVIOR.equals(kind)) {
				return bc.createOwnedBehavior(null, eClass);
			} else if (UmlItemKinds.REALIZATION.equals(kind)) {
				// Without an Interface target no realization is created here and the search
				// continues.
				if (optionalTarget instanceof Interface) {
					final Interface iface = (Interface) optionalTarget;
					return bc.createInterfaceRealization(null, iface);
				}
			} else if (UmlItemKinds.SUBSTITUTION.equals(kind)) {
				return bc.createSubstitution(null, (Classifier) optionalTarget);
			} else if (UmlItemKinds.TRIGGER.equals(kind)) {
				return ToolAccessRegistry.getUnsafeModelAccess().createBehavioredClassifierTrigger(bc);
			}
		}

		if (parent instanceof Artifact) {
			final Artifact artifact = (Artifact) parent;
			if (isAttributeKind(kind)) {
				return artifact.createOwnedAttribute(null, null, eClass);
			} else if (UmlItemKinds.OPERATION.equals(kind)) {
				return artifact.createOwnedOperation(null, null, null, null);
			} else if (UmlItemKinds.ARTIFACT.equals(kind)) {
				return artifact.createNestedArtifact(null, eClass);
			} else if (UmlItemKinds.DEPLOYMENT_SPECIFICATION.equals(kind)) {
				return artifact.createNestedArtifact(null, eClass);
			} else if (UmlItemKinds.MANIFESTATION.equals(kind)) {
				// The manifestation is created with an empty name and no utilized element; its
				// target is set later by the marks.
				return artifact.createManifestation("", null);
			}
		}

		if (parent instanceof Association) {
		}

		if (parent instanceof org.eclipse.uml2.uml.Class) {
			final org.eclipse.uml2.uml.Class cl = (org.eclipse.uml2.uml.Class) parent;
			if (UmlItemKinds.OPERATION.equals(kind)) {
				return cl.createOwnedOperation(null, null, null, null);
			} else if (UmlItemKinds.RECEPTION.equals(kind)) {
				return cl.createOwnedReception(null, null, null);
			} else if (ItemKindCategory.CLASSIFIER == kind.getCategory()) {
				return cl.createNestedClassifier(null, eClass);
			}
		}

		if (parent instanceof Interface) {
			final Interface iface = (Interface) parent;
			if (isAttributeKind(kind)) {
				return iface.createOwnedAttribute(null, null, eClass);
			} else if (UmlItemKinds.OPERATION.equals(kind)) {
				return iface.createOwnedOperation(null, null, null, null);
			} else if (UmlItemKinds.RECEPTION.equals(kind)) {
				return iface.createOwnedReception(null, null, null);
			} else if (ItemKindCategory.CLASSIFIER == kind.getCategory()) {
				// A nested classifier the interface cannot hold is skipped and the search goes on.
				try {
					return iface.createNestedClassifier(null, eClass);
				} catch (final Exception e) {
				}
			}
		}

		if (parent instanceof Signal) {
			final Signal signal = (Signal) parent;
			if (isAttributeKind(kind)) {
				return signal.createOwnedAttribute(null, null, eClass);
			}
		}

		if (parent instanceof Node) {
			final Node node = (Node) parent;
			if (UmlItemKinds.DEPLOYMENT.equals(kind)) {
				return node.createDeployment(null);
			}
		}
		if (parent instanceof InstanceSpecification) {
			final InstanceSpecification ispec = (InstanceSpecification) parent;
			if (UmlItemKinds.SLOT.equals(kind)) {
				return ispec.createSlot();
			}
		}

		if (parent instanceof UseCase) {
			final UseCase ucase = (UseCase) parent;
			if (UmlItemKinds.INCLUDE.equals(kind)) {
				return ucase.createInclude(null, null);
			} else if (UmlItemKinds.EXTEND.equals(kind)) {
				return ucase.createExtend(null, null);
			} else if (UmlItemKinds.EXTENSION_POINT.equals(kind)) {
				return ucase.createExtensionPoint(null);
			}
		}

		if (parent instanceof Classifier) {
			final Classifier classifier = (Classifier) parent;
			if (UmlItemKinds.GENERALIZATION.equals(kind)) {
				// A generalization requires a Classifier target; otherwise nothing is created
				// here.
				if (optionalTarget instanceof Classifier) {
					return classifier.createGeneralization((Classifier) optionalTarget);
				}
			} else if (UmlItemKinds.COLLABORATION_USE.equals(kind)) {
				return classifier.createCollaborationUse(null);
			} else if (UmlItemKinds.USE_CASE.equals(kind)) {
				return classifier.createOwnedUseCase(null);
			} else if (UmlItemKinds.TEMPLATE_SIGNATURE.equals(kind)) {
				return classifier.createOwnedTemplateSignature();
			}
		}

		if (parent instanceof Component) {
			final Component component = (Component) parent;
			if (UmlItemKinds.ENUMERATION.equals(kind)) {
				return component.createOwnedEnumeration(null);
			} else if (UmlItemKinds.CLASS.equals(kind)) {
				return component.createOwnedClass(null, false);
			} else if (UmlItemKinds.COMPONENT_REALIZATION.equals(kind)) {
				try {
					// The realization's target is set right away through setMark, and any failure
					// makes the whole creation return null.
					final ComponentRealization cr = component.createRealization(null);

					setMark(cr, UmlMarkRegistry.targetRelation, optionalTarget);
					return cr;
				} catch (final Exception e) {
					return null;
				}
			} else {
				// Every Component parent ends here for the remaining kinds, with failure giving
				// null.
				try {
					return component.createPackagedElement(null, eClass);
				} catch (final Exception e) {
					return null;
				}
			}
		}

		// activities

		if (parent instanceof Activity) {
			final Activity activity = (Activity) parent;
			if (UmlItemKinds.PARAMETER.equals(kind)) {
				// A parameter of an activity is paired with a new activity parameter node, bounded
				// to 1, that refers to it; the parameter is what is returned.
				final Parameter param = activity.createOwnedParameter(null, null);
				final ActivityParameterNode pnode = (ActivityParameterNode) createBoundedActivityNode(activity, UMLPackage.eINSTANCE.getActivityParameterNode());
				pnode.setParameter(param);
				return param;
			}
		}
		// behaviormodelelement
		if (parent instanceof Behavior) {
			final Behavior behavior = (Behavior) parent;
			if (UmlItemKinds.PARAMETER.equals(kind)) {
				return behavior.createOwnedParameter(null, null);
			}
		}

		// behaviorfeature
		if (parent instanceof BehavioralFeature) {
			final BehavioralFeature behavioralFeature = (BehavioralFeature) parent;
			if (UmlItemKinds.PARAMETER.equals(kind)) {
				return behavioralFeature.createOwnedParameter(null, null);
			}
		}


		if (parent instanceof State) {
			final State a = (State) parent;
			if (UmlItemKinds.REGION.equals(kind)) {
				return a.createRegion(null);
			} else if (UmlItemKinds.CONNECTION_POINT_REFERENCE.equals(kind)) {
				return a.createConnection(null);
			} else if (UmlItemKinds.PSEUDO_STATE.equals(kind)) {
				// A pseudostate under a state is created as a connection point only for composite
				// states; for other states the search goes on.
				if (a.isComposite()) {
					return a.createConnectionPoint(null);
				}
			} else if (UmlItemKinds.TRIGGER.equals(kind)) {
				return a.createDeferrableTrigger(null);
			} else if (UmlItemKinds.OPAQUE_BEHAVIOR.equals(kind) ||
						UmlItemKinds.INTERACTION.equals(kind) ||
						UmlItemKinds.STATE_MACHINE.equals(kind) ||
						UmlItemKinds.ACTIVITY.equals(kind)) {
				return a.createDoActivity(null, eClass);
			}
		}

		if (parent instanceof Region) {
			final Region region = (Region) parent;
			if (UmlItemKinds.STATE.equals(kind)) {
				return region.createSubvertex(null, eClass);
			} else if (UmlItemKinds.PSEUDO_STATE.equals(kind)) {
				return region.createSubvertex(null, eClass);
			} else if (UmlItemKinds.FINAL_STATE.equals(kind)) {
				return region.createSubvertex(null, eClass);
			} else if (UmlItemKinds.TRANSITION.equals(kind)) {
				return region.createTransition(null, eClass);
			} else if (UmlItemKinds.PROTOCOL_TRANSITION.equals(kind)) {
				return region.createTransition(null, eClass);
			}
		}

		if (parent instanceof StateMachine) {
			final StateMachine sm = (StateMachine) parent;
			if (UmlItemKinds.REGION.equals(kind)) {
				return sm.createRegion(null);
			} else if (UmlItemKinds.PSEUDO_STATE.equals(kind)) {
				return sm.createConnectionPoint(null);
			}
		}

		if (parent instanceof ProtocolStateMachine) {
			final ProtocolStateMachine machine = (ProtocolStateMachine) parent;
			if (UmlItemKinds.PROTOCOL_CONFORMANCE.equals(kind)) {
				if (optionalTarget instanceof ProtocolStateMachine) {
					return machine.createConformance((ProtocolStateMachine) optionalTarget);
				} else {
					return machine.createConformance((ProtocolStateMachine) optionalTarget);
				}
			}
		}

		if (parent instanceof Transition) {
			final Transition transition = (Transition) parent;
			if (UmlItemKinds.GUARD.equals(kind)) {
				// A guard gets an empty opaque specification and lists the transition as its
				// constrained element.
				final Constraint constraint = transition.createGuard("");
				constraint.createSpecification("", null, UMLPackage.eINSTANCE.getOpaqueExpression());
				constraint.getConstrainedElements().add(transition);
				return constraint;
			} else if (UmlItemKinds.TRIGGER.equals(kind)) {
				return transition.createTrigger("");
			} else if (UmlItemKinds.OPAQUE_BEHAVIOR.equals(kind)) {
				// Each behavior kind becomes the transition's effect, replacing any previous
				// effect.
				return transition.createEffect("", UmlItemKinds.OPAQUE_BEHAVIOR.getEClass());
			} else if (UmlItemKinds.ACTIVITY.equals(kind)) {
				return transition.createEffect("", UmlItemKinds.ACTIVITY.getEClass());
			} else if (UmlItemKinds.INTERACTION.equals(kind)) {
				return transition.createEffect("", UmlItemKinds.INTERACTION.getEClass());
			} else if (UmlItemKinds.STATE_MACHINE.equals(kind)) {
				return transition.createEffect("", UmlItemKinds.STATE_MACHINE.getEClass());
			}
		}

		if (parent instanceof Activity) {
			final Activity activity = (Activity) parent;
			if (UmlItemKinds.OBJECT_FLOW.equals(kind)) {
				return activity.createEdge(null, eClass);
			} else if (UmlItemKinds.CONTROL_FLOW.equals(kind)) {
				return activity.createEdge(null, eClass);
			} else if (UmlItemKinds.ACTION.equals(kind)) {
				// context specific creation
				return ToolAccessRegistry.getUnsafeModelAccess().createActivityNode(activity, eClassOf(prop, UmlMarkRegistry.actionKindProperty));
			} else if (UmlItemKinds.CONTROL_NODE.equals(kind)) {
				// Actions, control nodes and object nodes take their concrete EClass from the
				// matching kind mark through eClassOf.
				return ToolAccessRegistry.getUnsafeModelAccess().createActivityNode(activity, eClassOf(prop, UmlMarkRegistry.controlNodeKindProperty));
			} else if (UmlItemKinds.OBJECT_NODE.equals(kind)) {
				// Object nodes get an upper bound of 1, and an activity parameter node also gets a
				// new parameter of the activity bound to it.
				final ActivityNode bn2 = createBoundedActivityNode(activity, eClassOf(prop, UmlMarkRegistry.objectNodeKindProperty));
				if (bn2 instanceof ActivityParameterNode) {
					final ActivityParameterNode apn = (ActivityParameterNode) bn2;
					final Parameter param = activity.createOwnedParameter(null, null);
					apn.setParameter(param);
				}
				return bn2;
			} else if (UmlItemKinds.PIN.equals(kind)) {
				return createBoundedActivityNode(activity, UMLPackage.eINSTANCE.getPin());
			} else if (UmlItemKinds.ACTIVITY_PARTITION.equals(kind)) {
				return activity.createPartition("");
			} else if (UmlItemKinds.STRUCTURED_ACTIVITY_NODE.equals(kind)) {
				return ToolAccessRegistry.getUnsafeModelAccess().createActivityGroup(activity, UmlItemKinds.STRUCTURED_ACTIVITY_NODE.getEClass());
			} else {
				// Any other kind reaching an Activity parent is created as an activity group of
				// its EClass.
				return ToolAccessRegistry.getUnsafeModelAccess().createActivityGroup(activity, eClass);
			}
		}

		if (parent instanceof ActivityPartition) {
			final ActivityPartition partition = (ActivityPartition) parent;
			if (UmlItemKinds.ACTIVITY_PARTITION.equals(kind)) {
				return partition.createSubpartition(null);
			}
		}

		if (parent instanceof StructuredActivityNode) {
			final StructuredActivityNode node = (StructuredActivityNode) parent;
			if (UmlItemKinds.OBJECT_FLOW.equals(kind)) {
				return node.createEdge(null, eClass);
			} else if (UmlItemKinds.CONTROL_FLOW.equals(kind)) {
				return node.createEdge(null, eClass);
			} else if (UmlItemKinds.STRUCTURED_ACTIVITY_NODE.equals(kind)) {
				return node.createNode(null, UMLPackage.eINSTANCE.getStructuredActivityNode());
			} else if (UmlItemKinds.ACTION.equals(kind)) {
				return node.createNode(null, eClassOf(prop, UmlMarkRegistry.actionKindProperty));
			} else if (UmlItemKinds.CONTROL_NODE.equals(kind)) {
				return node.createNode(null, eClassOf(prop, UmlMarkRegistry.controlNodeKindProperty));
			} else if (UmlItemKinds.OBJECT_NODE.equals(kind)) {
				return node.createNode(null, eClassOf(prop, UmlMarkRegistry.objectNodeKindProperty));
			}
		}

		// actions
		if (parent instanceof Action) {
			final Action action = (Action) parent;
			if (UmlItemKinds.PIN.equals(kind)) {
				// The pin kind mark is read as a String, and createPin returns null for kinds and
				// actions it does not know.
				return createPin(action, (String) prop.getValue(UmlMarkRegistry.pinKindProperty));
			} else if (UmlItemKinds.CONSTRAINT.equals(kind)) {
				final Constraint constraint = action.createLocalPostcondition(null);
				constraint.setSpecification(constraint.createSpecification(null, null, UMLPackage.eINSTANCE.getOpaqueExpression()));
				constraint.getConstrainedElements().add(action);
				return constraint;
			}
		}

		if (parent instanceof Extend) {
			final Extend extend = (Extend) parent;
			if (UmlItemKinds.CONSTRAINT.equals(kind)) {
				// An extend's condition gets an empty opaque specification and constrains the
				// extend itself.
				final Constraint constraint = extend.createCondition(null);
				constraint.setSpecification(constraint.createSpecification(null, null, UMLPackage.eINSTANCE.getOpaqueExpression()));
				constraint.getConstrainedElements().add(extend);
				return constraint;
			}
		}

		if (parent instanceof Interaction) {
			final Interaction interaction = (Interaction) parent;
			if (UmlItemKinds.LIFELINE.equals(kind)) {
				return interaction.createLifeline("");
			} else if (UmlItemKinds.MESSAGE.equals(kind)) {
				return interaction.createMessage("");
			} else if (UmlItemKinds.ACTION.equals(kind)) {
				return interaction.createAction("", eClassOf(prop, UmlMarkRegistry.actionKindProperty));
			}
		}

		if (parent instanceof Lifeline) {
			final Lifeline lifeline = (Lifeline) parent;
			// A message created from a lifeline has send and receive occurrences that both cover
			// that lifeline, so it starts as a message to itself. The receiver mark can re-point
			// it.
			final Interaction interaction = lifeline.getInteraction();
			if (UmlItemKinds.MESSAGE.equals(kind)) {
				final Message message = interaction.createMessage("");
				final MessageOccurrenceSpecification ec1 = UMLFactory.eINSTANCE.createMessageOccurrenceSpecification();
				ec1.getCovereds().add(lifeline);
				message.setSendEvent(ec1);
				final MessageOccurrenceSpecification ec2 = UMLFactory.eINSTANCE.createMessageOccurrenceSpecification();
				ec2.getCovereds().add(lifeline);
				message.setReceiveEvent(ec2);
				return message;
			}
		}

		if (parent instanceof Property) {
			final Property property = (Property) parent;
			if (UmlItemKinds.PROPERTY.equals(kind)) {
				// Properties and attributes created under a property become its qualifiers.
				return property.createQualifier(null, null, UmlItemKinds.PROPERTY.getEClass());
			} else if (UmlItemKinds.ATTRIBUTE.equals(kind)) {
				return property.createQualifier(null, null, UmlItemKinds.ATTRIBUTE.getEClass());
			}
		}

		return null;
	}

	/**
	 * Creates the node through the unsafe model access. Object nodes get a LiteralInteger 1 as
	 * upper bound, and other nodes are returned as created.
	 */
	private static ActivityNode createBoundedActivityNode(final Activity a, final EClass eClass) {

		final ActivityNode n = ToolAccessRegistry.getUnsafeModelAccess().createActivityNode(a, eClass);
		if (n instanceof ObjectNode) {
			final LiteralInteger vs1 = UMLFactory.eINSTANCE.createLiteralInteger();
			vs1.setValue(1);
			final ObjectNode on = (ObjectNode) n;
			on.setUpperBound(vs1);
			return on;
		} else {
			return n;
		}
	}

	private static Constraint createConstraintFor(final EModelElement bc) {
		final Constraint constraint = UMLFactory.eINSTANCE.createConstraint();
		constraint.setSpecification(UMLFactory.eINSTANCE.createOpaqueExpression());
		EModelElement olditerator = bc;
		while (!(olditerator instanceof Namespace)) {
			olditerator = ((Element) olditerator).getOwner();
		}
		constraint.setContext((Namespace) olditerator);
		constraint.getConstrainedElements().add((Element) bc);
		return constraint;
	}

	private static Pin createPin(final Action bc, final String pinkind) {

		// "outputPin" creates a result or output pin. The first instanceof test that matches the
		// action decides which pin, and an action without a result slot gets null.
		if ("outputPin".equals(pinkind)) {
			OutputPin pin = null;
			if (bc instanceof OpaqueAction) {
				pin = ((OpaqueAction) bc).createOutputValue("", null);
			} else if (bc instanceof ValueSpecificationAction) {
				pin = ((ValueSpecificationAction) bc).createResult("", null);
			} else if (bc instanceof UnmarshallAction) {
				pin = ((UnmarshallAction) bc).createResult("", null);
			} else if (bc instanceof TestIdentityAction) {
				pin = ((TestIdentityAction) bc).createResult("", null);
			} else if (bc instanceof ReduceAction) {
				pin = ((ReduceAction) bc).createResult("", null);
			} else if (bc instanceof ReadVariableAction) {
				pin = ((ReadVariableAction) bc).createResult("", null);
			} else if (bc instanceof ReadStructuralFeatureAction) {
				pin = ((ReadStructuralFeatureAction) bc).createResult("", null);
			} else if (bc instanceof ReadSelfAction) {
				pin = ((ReadSelfAction) bc).createResult("", null);
			} else if (bc instanceof ReadLinkObjectEndQualifierAction) {
				pin = ((ReadLinkObjectEndQualifierAction) bc).createResult("", null);
			} else if (bc instanceof ReadLinkAction) {
				pin = ((ReadLinkAction) bc).createResult("", null);
			} else if (bc instanceof ReadIsClassifiedObjectAction) {
				pin = ((ReadIsClassifiedObjectAction) bc).createResult("", null);
			} else if (bc instanceof ReadIsClassifiedObjectAction) {
				pin = ((ReadIsClassifiedObjectAction) bc).createResult("", null);
			} else if (bc instanceof ReadExtentAction) {
				pin = ((ReadExtentAction) bc).createResult("", null);
			} else if (bc instanceof LoopNode) {
				pin = ((LoopNode) bc).createResult("", null);
			} else if (bc instanceof CreateObjectAction) {
				pin = ((CreateObjectAction) bc).createResult("", null);
			} else if (bc instanceof CreateLinkObjectAction) {
				pin = ((CreateLinkObjectAction) bc).createResult("", null);
			} else if (bc instanceof ConditionalNode) {
				pin = ((ConditionalNode) bc).createResult("", null);
			} else if (bc instanceof CallAction) {
				pin = ((CallAction) bc).createResult("", null);
			} else if (bc instanceof AcceptEventAction) {
				pin = ((AcceptEventAction) bc).createResult("", null);
			} else if (bc instanceof AcceptCallAction) {
				pin = ((AcceptCallAction) bc).createResult("", null);
			}
			return pin;

		} else {
			EClass pinMetaClass;
			// Input pin kinds select the pin metaclass, and any other text, null included, gives
			// null. The action type then decides the slot, again with the first match winning, so
			// invocation actions such as send-signal and call actions always take the argument
			// branch.
			if ("inputPin".equals(pinkind)) {
				pinMetaClass = UMLPackage.eINSTANCE.getInputPin();
			} else if ("actionInputPin".equals(pinkind)) {
				pinMetaClass = UMLPackage.eINSTANCE.getActionInputPin();
			} else if ("valuePin".equals(pinkind)) {
				pinMetaClass = UMLPackage.eINSTANCE.getValuePin();
			} else {
				return null;
			}
			InputPin pin = null;

			if (bc instanceof InvocationAction) {
				pin = ((InvocationAction) bc).createArgument("", null, pinMetaClass);
			} else if (bc instanceof ReduceAction) {
				pin = ((ReduceAction) bc).createCollection("", null, pinMetaClass);
			} else if (bc instanceof RaiseExceptionAction) {
				pin = ((RaiseExceptionAction) bc).createException("", null, pinMetaClass);
			} else if (bc instanceof TestIdentityAction) {
				pin = ((TestIdentityAction) bc).createFirst("", null, pinMetaClass);
			} else if (bc instanceof OpaqueAction) {
				pin = ((OpaqueAction) bc).createInputValue("", null, pinMetaClass);
			} else if (bc instanceof LinkAction) {
				pin = ((LinkAction) bc).createInputValue("", null, pinMetaClass);
			} else if (bc instanceof AddVariableValueAction) {
				pin = ((AddVariableValueAction) bc).createInsertAt("", null, pinMetaClass);
			} else if (bc instanceof AddStructuralFeatureValueAction) {
				pin = ((AddStructuralFeatureValueAction) bc).createInsertAt("", null, pinMetaClass);
			} else if (bc instanceof LoopNode) {
				pin = ((LoopNode) bc).createLoopVariableInput("", null, pinMetaClass);
			} else if (bc instanceof UnmarshallAction) {
				pin = ((UnmarshallAction) bc).createObject("", null, pinMetaClass);
			} else if (bc instanceof StructuralFeatureAction) {
				pin = ((StructuralFeatureAction) bc).createObject("", null, pinMetaClass);
			} else if (bc instanceof StartClassifierBehaviorAction) {
				pin = ((StartClassifierBehaviorAction) bc).createObject("", null, pinMetaClass);
			} else if (bc instanceof ReclassifyObjectAction) {
				pin = ((ReclassifyObjectAction) bc).createObject("", null, pinMetaClass);
			} else if (bc instanceof ReadLinkObjectEndQualifierAction) {
				pin = ((ReadLinkObjectEndQualifierAction) bc).createObject("", null, pinMetaClass);
			} else if (bc instanceof ReadLinkObjectEndAction) {
				pin = ((ReadLinkObjectEndAction) bc).createObject("", null, pinMetaClass);
			} else if (bc instanceof ReadIsClassifiedObjectAction) {
				pin = ((ReadIsClassifiedObjectAction) bc).createObject("", null, pinMetaClass);
			} else if (bc instanceof ClearAssociationAction) {
				pin = ((ClearAssociationAction) bc).createObject("", null, pinMetaClass);
			} else if (bc instanceof RemoveVariableValueAction) {
				pin = ((RemoveVariableValueAction) bc).createRemoveAt("", null, pinMetaClass);
			} else if (bc instanceof RemoveStructuralFeatureValueAction) {
				pin = ((RemoveStructuralFeatureValueAction) bc).createRemoveAt("", null, pinMetaClass);
			} else if (bc instanceof ReplyAction) {
				pin = ((ReplyAction) bc).createReplyValue("", null, pinMetaClass);
			} else if (bc instanceof SendObjectAction) {
				pin = ((SendObjectAction) bc).createArgument("", null, pinMetaClass);
			} else if (bc instanceof ReplyAction) {
				pin = ((ReplyAction) bc).createReturnInformation("", null, pinMetaClass);
			} else if (bc instanceof TestIdentityAction) {
				pin = ((TestIdentityAction) bc).createSecond("", null, pinMetaClass);
			} else if (bc instanceof SendSignalAction) {
				pin = ((SendSignalAction) bc).createArgument("", null, pinMetaClass);
			} else if (bc instanceof DestroyObjectAction) {
				pin = ((DestroyObjectAction) bc).createTarget("", null, pinMetaClass);
			} else if (bc instanceof CallOperationAction) {
				pin = ((CallOperationAction) bc).createArgument("", null, pinMetaClass);
			} else if (bc instanceof WriteVariableAction) {
				pin = ((WriteVariableAction) bc).createValue("", null, pinMetaClass);
			} else if (bc instanceof WriteStructuralFeatureAction) {
				pin = ((WriteStructuralFeatureAction) bc).createValue("", null, pinMetaClass);
			}
			return pin;
		}
	}

	/**
	 * Lower-cases the type name and removes plain spaces only: "Line Item" gives "lineitem", while
	 * tabs and other whitespace stay.
	 */
	private static String compactName(final Type targetType) {
		final String raw = targetType.getName().toLowerCase();
		final StringBuilder sb = new StringBuilder();
		final int len = raw.length();
		for (int i = 0; i < len; i++) {
			final String ch = raw.substring(i, i + 1);
			if (!" ".equals(ch)) {
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * Reads the kind mark as text; without one, the mark's first literal string is used, so an
	 * action created without an action kind gets the first listed kind. MarkKind.getEClass then
	 * maps the tag to a metaclass.
	 */
	private static EClass eClassOf(final ItemProperties prop, final MarkKind mk) {
		String tag = (String) prop.getValue(mk);
		if (tag == null) {
			tag = (String) mk.getAllLiteralStrings().get(0);
		}
		return MarkKind.getEClass(tag);
	}

	/**
	 * Text is looked up with VisibilityKind.get, which gives null for unknown text. A
	 * VisibilityKind passes through, and other values give null.
	 */
	private static VisibilityKind toVisibility(final Object v) {
		if (v instanceof String) {
			final VisibilityKind vk = VisibilityKind.get((String) v);
			if (vk != null) {
				return vk;
			} else {
				return null;
			}
		} else if (v instanceof VisibilityKind) {
			return (VisibilityKind) v;
		} else {
			return null;
		}
	}

	/**
	 * Case-sensitive: only lower-case "true" and "false" count, so "TRUE" is treated as plain text
	 * by toValueSpecification and the slot code.
	 */
	private static boolean isBooleanLiteral(final String theString) {
		if (theString.equals("true") || theString.equals("false")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Uses Integer.parseInt, so "-7" and "+7" count. "7.0", " 7" and values beyond the int range,
	 * such as "3000000000", do not, and become strings or opaque expressions in the callers.
	 */
	private static boolean isIntegerLiteral(final String theString) {
		try {
			Integer.parseInt(theString);
			return true;
		} catch (final NumberFormatException e) {
			return false;
		}
	}

	// check if 'source' has an element of 'kind'
	// whose target mark equals 'target'
	private static boolean hasMatchingElement(final EModelElement source,
	                                          final ItemKind kind,
	                                          final Object target) {
		// Looks through the related elements of source that have the same kind for one whose
		// target mark equals target. Elements without a target mark are skipped through the caught
		// exceptions. target must not be null, since equals is called on it.
		for (final Iterator iterator = ModelQueries.getRelatedElements(source, false).iterator(); iterator.hasNext();) {
			final EModelElement nextElement = (EModelElement) iterator.next();
			final ItemKind nextKind = ModelQueries.getItemKind(nextElement);
			if (kind.equals(nextKind)) {
				try {
					if (target.equals(ModelQueries.getMarkValue(nextElement, UmlMarkRegistry.targetRelation))) {
						return true;
					}
				} catch (final UndefinedPropertyException e) {
				} catch (final UnavailablePropertyException e) {
				}
			}
		}
		return false;
	}

	// adds 'target' to or removes it from the validation suppressing constraint of its namespace
	static void updateValidationConstraint(final EModelElement target, final boolean validate) {
		// Only targets that are UML elements and have an owning namespace are handled; others are
		// ignored.
		final Namespace namespace = ModelQueries.getOwningNamespace(target);
		if (namespace != null && target instanceof Element) {
			updateConstraint(namespace, (Element) target, validate);
		}
	}

	private static void updateConstraint(final Namespace namespace,
	                                     final Element target,
	                                     final boolean validate) {
		// Keeps one constraint per namespace that lists the targets. It is created, with a fixed
		// name, language, body and the namespace as context, only when a target is being added.
		// True adds the target once, false removes it, and the constraint is destroyed as soon as
		// its list becomes empty.
		Constraint ruleElement = ModelQueries.findValidationConstraint(namespace);
		if (ruleElement == null && validate) {
			ruleElement = UMLFactory.eINSTANCE.createConstraint();
			ruleElement.setName("MetaModelAgent");
			final OpaqueExpression opaqueExpression = UMLFactory.eINSTANCE.createOpaqueExpression();
			opaqueExpression.getLanguages().add("MetaModelAgent");
			opaqueExpression.getBodies().add("Suppress: Validation");

			ruleElement.setSpecification(opaqueExpression);
			ruleElement.setContext(namespace);
		}
		if (ruleElement != null) {
			final List constraintList = ruleElement.getConstrainedElements();
			if (validate && !constraintList.contains(target)) {
				ruleElement.getConstrainedElements().add(target);
			} else if (!validate && constraintList.contains(target)) {
				constraintList.remove(target);
				if (constraintList.isEmpty()) {
					ToolAccessRegistry.getUnsafeModelAccess().destroyItem(ruleElement);
				}
			}
		}
	}

	// if possible convert 'value' in a proper value specification
	private static ValueSpecification toValueSpecification(final Object value) {

		// Existing specifications pass through unchanged. Text becomes a LiteralBoolean for "true"
		// or "false", a LiteralInteger for "12", and a LiteralString otherwise. The empty string
		// and two double quotes are kept verbatim, while other text goes through
		// HtmlUtils.unquote. Any other value, including an Integer object or null, gives null.
		if (value instanceof ValueSpecification) {
			return (ValueSpecification) value;
		}
		ValueSpecification instance;

		if (value instanceof String) {
			final String sv = (String) value;
			if (isBooleanLiteral(sv)) {
				instance = UMLFactory.eINSTANCE.createLiteralBoolean();
				((LiteralBoolean) instance).setValue(Boolean.parseBoolean(sv));
			} else if (isIntegerLiteral(sv)) {
				instance = UMLFactory.eINSTANCE.createLiteralInteger();
				((LiteralInteger) instance).setValue(Integer.parseInt(sv));
			} else {
				instance = UMLFactory.eINSTANCE.createLiteralString();
				if (sv.equals("")) {
					((LiteralString) instance).setValue("");
				} else if (sv.equals("\"\"")) {
					((LiteralString) instance).setValue("\"\"");
				} else {
					((LiteralString) instance).setValue(HtmlUtils.unquote(sv));
				}
			}
		} else {
			instance = null;
		}
		return instance;
	}

	// if possible update 'defaultValue' in place from 'value',
	// otherwise convert 'value' to a new value specification
	private static ValueSpecification applyDefaultValue(final ValueSpecification defaultValue,
	                                                    final Object value,
	                                                    final Type type) {

		// Text for a non-enumeration type updates the current default in place when it fits the
		// literal kind. A LiteralBoolean with "false" keeps the object and sets false, a
		// LiteralInteger with "7" sets 7, and a LiteralString takes any text. Text that does not
		// fit, such as "abc" for a LiteralInteger, falls through and a new specification is built.
		if (value instanceof String && !(type instanceof Enumeration)) {
			final String sv = (String) value;
			if (defaultValue instanceof LiteralBoolean) {
				if (isBooleanLiteral(sv)) {
					((LiteralBoolean) defaultValue).setValue(Boolean.parseBoolean(sv));
					return defaultValue;
				}
			} else if (defaultValue instanceof LiteralInteger) {
				if (isIntegerLiteral(sv)) {
					((LiteralInteger) defaultValue).setValue(Integer.parseInt(sv));
					return defaultValue;
				}
			} else if (defaultValue instanceof LiteralString) {
				final LiteralString ls = (LiteralString) defaultValue;
				// The empty string and a pair of quote characters are stored as given. Any other
				// text goes through HtmlUtils.unquote.
				if (sv.equals("")) {
					ls.setValue("");
				} else if (sv.equals("\"\"")) {
					ls.setValue("\"\"");
				} else {
					ls.setValue(HtmlUtils.unquote(sv));
				}
				return ls;
			}
		} else if (defaultValue instanceof InstanceValue) {
			if (value instanceof InstanceSpecification) {
				((InstanceValue) defaultValue).setInstance((InstanceSpecification) value);
				((InstanceValue) defaultValue).setName(((InstanceSpecification) value).getName());
			}
		}
		// Reached when no in-place update returned, giving a new or passed-through specification.
		return toDefaultValue(value, type);

	}

	// convert 'value' to a proper value specification
	private static ValueSpecification toDefaultValue(final Object value, final Type type) {

		// Conversion order: instance values pass through, and instance specifications are wrapped
		// in a new InstanceValue named after them. Text is matched first against enumeration
		// literal names and then converted by toValueSpecification, and other specifications pass
		// through. For an enumeration with literal RED, "RED" gives an InstanceValue of RED while
		// "5" gives LiteralInteger 5; any other value gives null.
		if (value instanceof InstanceValue) {
			return (InstanceValue) value;

		} else if (value instanceof InstanceSpecification) {
			final InstanceSpecification is = (InstanceSpecification) value;
			final InstanceValue instance = UMLFactory.eINSTANCE.createInstanceValue();
			instance.setInstance(is);
			instance.setName(is.getName());
			return instance;

		} else if (value instanceof String) {
			final String sv = (String) value;
			if (type instanceof Enumeration) {
				final Iterator it = allEnumerationLiterals((Enumeration) type).iterator();
				while (it.hasNext()) {
					final Object next = it.next();
					final EnumerationLiteral el = (EnumerationLiteral) next;
					if (sv.equals(el.getName())) {
						final InstanceValue instance = UMLFactory.eINSTANCE.createInstanceValue();
						instance.setInstance(el);
						instance.setName(el.getName());
						return instance;
					}
				}
			}

			final ValueSpecification result = toValueSpecification(sv);

			return result;
		} else if (value instanceof ValueSpecification) {
			return (ValueSpecification) value;
		}
		return null;
	}


	/** Adopt, when necessary, an element, located in another document, to a given document. */
	public static EModelElement resolveInResource(final EModelElement el, final EModelElement bc) {

		// The element is returned unchanged when both share a resource set or bc has none.
		// Otherwise its URI is resolved in bc's resource set, loading the resource on demand. A
		// result that is not an EModelElement gives null, and an IllegalArgumentException from the
		// lookup returns the original element.
		final ResourceSet rs1 = resourceSetOf(el);
		final ResourceSet rs2 = resourceSetOf(bc);
		if (rs1 == rs2 || rs2 == null) {
			return el;
		}
		final URI uri = EcoreUtil.getURI(el);
		try {
			final EObject eobject = rs2.getEObject(uri, true);
			if (!(eobject instanceof EModelElement)) {
				return null;
			}
			return (EModelElement) eobject;

		} catch (final IllegalArgumentException e) {
			return el;
		}
	}

	public static ResourceSet resourceSetOf(final EModelElement el) {
		// A null element, or one not contained in a resource, gives null instead of failing.
		final Resource resource = el == null ? null : el.eResource();
		return resource == null ? null : resource.getResourceSet();
	}

}
