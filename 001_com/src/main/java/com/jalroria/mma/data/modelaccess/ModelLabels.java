package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.activation.ElementContext;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.modelaccess.elements.IdentifiedLabel;
import com.jalroria.mma.data.modelaccess.elements.ImplicitRelation;
import com.jalroria.mma.data.modelaccess.readonly.Named;
import com.jalroria.mma.data.modelaccess.elements.NamedReference;
import com.jalroria.mma.data.modelaccess.elements.QualifiedElement;
import com.jalroria.mma.data.modelaccess.elements.ReferenceElement;
import com.jalroria.mma.data.modelaccess.elements.RelationPath;
import com.jalroria.mma.data.modelaccess.elements.WrappedElement;
import com.jalroria.mma.data.modelaccess.elements.WrappedHolder;
import com.jalroria.mma.data.modelaccess.navigation.TransitionNavigator;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.tooladapters.ToolAdapterException;
import com.jalroria.mma.tooladapters.ToolAdapterFailure;
import com.jalroria.mma.tooladapters.UnloadedItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.LiteralBoolean;
import org.eclipse.uml2.uml.LiteralInteger;
import org.eclipse.uml2.uml.LiteralString;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.OpaqueBehavior;
import org.eclipse.uml2.uml.OpaqueExpression;
import org.eclipse.uml2.uml.ParameterDirectionKind;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.PseudostateKind;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.TransitionKind;
import org.eclipse.uml2.uml.ValueSpecification;
import org.eclipse.uml2.uml.VisibilityKind;

/**
 * Helper for building labels (including qualified names, full paths etc.).
 *
 */
public class ModelLabels {
	
	/** Name used when a model element has no name. */
	public static String noNameText = "<No name>"; //$NON-NLS-1$
	
	/** Name shown when an item is unloaded. */
	public static String unloadedText = "[Unloaded]"; //$NON-NLS-1$
	
	/** Name shown when an item is lost, i.e. it can be neither named nor labeled. */
	public static String lostItemText = "[Lost item]"; //$NON-NLS-1$
	
	/** The loaded "MMA Meta-metamodel" library. */
	private static EModelElement metaMetamodel = null;
	
	/** The loaded general UML guidelines library. */
	private static EModelElement generalUmlGuidelines = null;
	
	/** The loaded general UML-RT guidelines library. */
	private static EModelElement generalUmlRtGuidelines = null;
	
	/**
	 * Returns the elements related to <code>model</code>, keeping only those
	 * having one of the given <code>kinds</code>.
	 * 
	 * @param model The model to get the related elements of.
	 * @param kinds The kinds to retain.
	 * @return The related elements of the given kinds.
	 */
	public static Set retainKindsIn(EModelElement model, Set kinds) {
		Set result = ModelElementAccess.collectReachable(model, Boolean.valueOf(true));
		Iterator i = result.iterator();
		// Iterator.remove is used so that filtering during iteration does not throw
		// ConcurrentModificationException. The set returned by getAllRelated is filtered in place
		// and returned.
		while (i.hasNext()) {
			EModelElement relatedElement = (EModelElement)i.next();
			if (!kinds.contains(ModelElementAccess.getItemKind(relatedElement))) {
				i.remove();
			}
		}
		return result;
	}
	
	/**
	 * Same filtering as retainKindsIn, applied to the elements from getRelatedElements(model,
	 * true).
	 */
	public static Set retainKindsDeep(EModelElement model, Set kinds) {
		Set result = ModelElementAccess.getRelatedElements(model, true);
		// Entries are removed in place through the iterator while walking the set.
		Iterator i = result.iterator();
		while (i.hasNext()) {
			EModelElement relatedElement = (EModelElement)i.next();
			if (!kinds.contains(ModelElementAccess.getItemKind(relatedElement))) {
				i.remove();
			}
		}
		return result;
	}
	
	/**
	 * Creates a label for the given UML element.
	 * 
	 * @param element A UML element.
	 * @return The name or a label for the element.
	 */
	public static String getElementLabel(EModelElement element) {
		try {
			String label = "";
			if (element instanceof NamedReference) {
				label = ((NamedReference)element).getName();
				
			} else if (element instanceof ImplicitRelation) {
				String name = ((ImplicitRelation)element).getName();
				label = "".equals(name) ? "" : "[" + name + "]";
				
			} else if (element instanceof IdentifiedLabel) {
				label = ((IdentifiedLabel)element).getName();
				
			} else if (element instanceof Named) {
				label =  ((Named)element).getName();
				
			} else if (element instanceof LiteralString) {
				label = ((LiteralString)element).getValue();

			} else if (element instanceof LiteralBoolean) {
				label = ((LiteralBoolean)element).stringValue();

			} else if (element instanceof LiteralInteger) {
				label = ((LiteralInteger)element).stringValue();
				
			} else if (element instanceof EEnumLiteral) {
				label = ((EEnumLiteral)element).getLiteral();
				
			} else if (element instanceof OpaqueExpression) {
				label = ((OpaqueExpression)element).stringValue();
				
			} else if (element instanceof Diagram) {
				return (String)ModelElementAccess.getMarkValue(element, UmlMarkRegistry.nameProperty);
				
			} else if (element instanceof NamedElement) {
				label = (String)ModelElementAccess.getMarkValue(element, UmlMarkRegistry.nameProperty);
				// The unloaded text replaces only a missing name mark. An unloaded element whose
				// name is empty shows the no-name text, and one that has a name keeps it.
				if (ModelElementAccess.isUnresolvedProxy(element) && label == null) {
					label = unloadedText;
				} else if (label == null || "".equals(label)) {
					label = noNameText;
				}
				
			} else if (ModelElementAccess.isUnresolvedProxy(element)) {
				label = unloadedText;
			}
			
			// A null label from any branch becomes "". Conjugate elements get a "~" suffix, so a
			// conjugate named "P" shows as "P~". Diagrams return earlier, so they never get the
			// suffix and may return null.
			if (label == null) return "";
			else if (!TypeMarkWriter.getPortFlag(element, "isConjugate")) return label;
			else return label + "~";
			
		} catch (UndefinedPropertyException upe) {
			if (element != null && ItemKindCategory.RELATION.equals(ModelElementAccess.getItemKind(element).getCategory())) {
				return "("+ModelElementAccess.toDisplayString(ModelElementAccess.getMarkValue(element, UmlMarkRegistry.targetRelation))+") ";
			} else {
				return "";
			}
		}
	}

	/**
	 * Creates a qualified name of <code>model</code>. 
	 * The names of the ancestors of <code>model</code> are prefixed, separated by "::",
	 * up to the ancestor <code>upTo</code>.
	 * 
	 * @param upTo Used to break the recursion at parent "upTo", may as well be <code>null</code>.
	 * @param model The element to get the name for
	 * @return The (partially) qualified name of this model.
	 */
	public static String getQualifiedName(EModelElement upTo, EModelElement model) {
		if (model instanceof QualifiedElement) {
			return getQualifiedName(upTo, ((QualifiedElement)model).getParent())
				+ "::"
				+ ((QualifiedElement)model).getName();

		} else if(model instanceof WrappedHolder) {
			return getQualifiedName(upTo, ((WrappedHolder)model).getWrapped())
				+ "::"
				+ "XXX";
			
		} else if (model instanceof RelationPath) {
			return getPathName((RelationPath)model);
			
		} else if (model instanceof ReferenceElement) {
			// A reference element is replaced by its source. A nested reference recurses, while
			// any other source falls through to the kind-based handling below.
			model = ((ReferenceElement)model).getSource();
			if (model instanceof ReferenceElement) {
				return getQualifiedName(upTo, model);
			}
		}
		ItemKind kind = ModelElementAccess.getItemKind(model);
		String label = getElementLabel(model);
		if (UmlItemKinds.INSTANCE_SPECIFICATION.equals(kind)) {
			Object classifier = ModelElementAccess.getMarkValue(model, UmlMarkRegistry.classifierRelation);
			if (classifier instanceof EModelElement) {
				return getPathPrefix(upTo, ModelQueries.getParentElement(model))
					+ label + ":" + getElementLabel((EModelElement)classifier);
			} else {
				return getPathPrefix(upTo, ModelQueries.getParentElement(model)) + label;
			}
		} else if (UmlItemKinds.PIN.equals(kind)) {
			return getPathPrefix(upTo, ModelQueries.getParentElement(model)) + label;

		} else if (UmlItemKinds.PORT.equals(ModelElementAccess.getItemKind(model))) {
			// Ports are always "part::port" and ignore upTo.
			return getElementLabel(ModelElementAccess.getOwnerElement(model)) + "::" + getElementLabel(model);

		} else if (UmlItemKinds.PSEUDO_STATE.equals(kind)) {
			String pseudoStateKind = ModelElementAccess.formatValue(
					ModelElementAccess.getMarkValue(model, UmlMarkRegistry.pseudoStateKindProperty), UmlMarkRegistry.pseudoStateKindProperty);
			if (pseudoStateKind != null) {
				// Pseudo-state kinds whose text contains "Point" show their parent in parentheses
				// when there is no real upTo. Otherwise they are path-qualified like other
				// elements.
				if (pseudoStateKind.contains("Point")) {
					if (upTo == null || WrappedElement.EMPTY.equals(upTo)) {
						return label + " (" + getElementLabel(ModelQueries.getParentElement(model)) + ")";
					} else {
						return getPathPrefix(upTo, ModelQueries.getParentElement(model)) + label;
					}

				} else if (pseudoStateKind != null && pseudoStateKind.contains("History")) {
					// History pseudo-states are qualified by their grandparent rather than their
					// direct parent. Note there is no space before "(" here, unlike the Point
					// case.
					EModelElement guideState = ModelQueries.getParentElement(model);
					guideState = ModelQueries.getParentElement(guideState);
					return label + "(" + getPathPrefix(upTo, ModelQueries.getParentElement(guideState))
						+ getElementLabel(guideState) + ")";
				}
			}
		}else if (UmlItemKinds.STATE.equals(kind)) {
			// The cast assumes every item of kind STATE is a UML State. States with a submachine
			// are shown as "state:submachine" and are not qualified.
			StateMachine subMachine = ((State)model).getSubmachine();
			if (subMachine != null) {
				return label + ":" + getElementLabel(subMachine);
			}
		} else if (UmlItemKinds.CONNECTOR_END.equals(kind)) {
			try {
				EModelElement role = (EModelElement)ModelElementAccess.getMarkValue(model, UmlMarkRegistry.roleRelation);
				EModelElement part = (EModelElement)ModelElementAccess.getMarkValue(model, UmlMarkRegistry.partWithPortRelation);
				if (part == null) {
					return getElementLabel(role) + " (" + getElementLabel(ModelQueries.getParentElement(role)) + ")";
				} else {
					return getElementLabel(role) + " (" + getElementLabel(part) + ":" + getTypeLabel(part) + ")";
				}
			} catch (Exception e) {
				return "Undefined label";
			}
		}

		EModelElement parent = ModelQueries.getParentElement(model);
		// A nameless element with no upTo gets only its direct parent as qualifier, for example
		// "Parent::<No name>".
		if ("".equals(label)) { //$NON-NLS-1$
			if (upTo == null) {
				return getElementLabel(parent) + "::" + noNameText;
			} else {
				return getPathPrefix(upTo, parent) + noNameText;
			}
		} else if (upTo == null) {
			return label;
		} else {
			return getPathPrefix(upTo, parent) + label;
		}
	}
	
	private static String getPathName(RelationPath relationPath) {
		String name = ""; //$NON-NLS-1$
		String sep = ""; //$NON-NLS-1$
		EModelElement lastElement = null;
		
		for (EModelElement pathElement : (List<EModelElement>)relationPath.getPath()) {
			// Path labels are joined with ".", for example the path [A, B] gives "A.B".
			name += sep + getElementLabel(pathElement);
			sep = "."; //$NON-NLS-1$
			lastElement = pathElement;
		}
		
		// With an empty path only the relation's own name is returned.
		if (lastElement == null) {
			return relationPath.getName();
		}
		
		// The name is joined with "::" when the last path element is the parent of the source, and
		// with "." otherwise. This gives "A.B::n" or "A.B.n".
		if (lastElement.equals(ModelQueries.getParentElement(relationPath.getSource()))) {
			name += "::" + relationPath.getName(); //$NON-NLS-1$
		} else {
			name += "." + relationPath.getName(); //$NON-NLS-1$
		}
		
		return name;
	}

	private static String getTypeLabel(EModelElement model) {
		try {
			Object type = ModelElementAccess.getMarkValue(model, UmlMarkRegistry.typeRelation);
			// A missing or non-element type, or any failure, gives an empty type label.
			if (!(type instanceof EModelElement)) {
				return "";
			} else {
				return getElementLabel((EModelElement)type);
			}
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * Returns the display name of this element.
	 * If the item is loaded, its label is returned.
	 * If the item is not loaded, its item name is returned suffixed with "[Unloaded]".
	 * If the item can be neither named nor labeled, "[Lost item]" is returned.
	 * 
	 * @param element The element to get a display name for, not <code>null</code>.
	 * @return The display name of <code>element</code>.
	 * @see #noNameText
	 * @see #unloadedText
	 * @see #lostItemText
	 * @see #getElementLabel(EModelElement)
	 */
	public static String getDisplayName(EModelElement element) {
		if (ModelElementAccess.isUnresolvedProxy(element)) {
			try {
				return UnloadedItem.getItemName(element) + ' ' + unloadedText;
				
			} catch (ToolAdapterException tce) {
				return lostItemText;
				
			} catch (ToolAdapterFailure tle) {
				// Fall back to the regular label of the element.
				try {
					return getElementLabel(element);
					
				} catch (Exception e) {
					return lostItemText;
				}
			}
			
		} else {
			return getElementLabel(element);
		}
	}
	
	public static boolean isValueSpecification(EModelElement model) {
		return model instanceof ValueSpecification;
	}
	
	/**
	 * Build a split label from the element label, inserting a space before
	 * each upper case letter following a non upper case letter.
	 * 
	 * @param model The element to get a split label for.
	 * @return A split label for the specified element.
	 */
	public static String getSplitLabel(EModelElement model) {
		String label = ModelLabels.getElementLabel(model);
		// An empty label makes substring(0,1) throw StringIndexOutOfBoundsException, so this needs
		// a label of at least one character. For example "stateMachineKind" becomes "state Machine
		// Kind", while "URLPath" is unchanged because each upper case letter there follows another
		// upper case letter.
		StringBuilder labelBuf = new StringBuilder(label.substring(0,1));
		int labelLength = label.length();
		
		for (int c = 1; c < labelLength; c++) {
			if (Character.isUpperCase(label.charAt(c)) && !Character.isUpperCase(label.charAt(c-1))) {
				labelBuf.append(" "); //$NON-NLS-1$
			}
			labelBuf.append(label.charAt(c));
		}

		return labelBuf.toString();
	}

	/**
	 * Return the name of the specified element.
	 * 
	 * <p>Returns the <code>name</code> mark of the element if it is not empty.<br>
	 * Else, a "no name" text is returned, describing the ends of relations,
	 * connectors and associations.
	 * @param element Element to get the name for, not <code>null</code>.
	 * @param fallbackOnTypeName Not used.
	 * @return Element name, or the "no name" text.
	 */
	public static String getFallbackName(EModelElement element, boolean fallbackOnTypeName) {
		String name;
		try {
			name = (String)ModelElementAccess.getMarkValue(element, UmlMarkRegistry.nameProperty);
		} catch (UndefinedPropertyException e) {
			name = "";
		}

		// A null or empty name triggers the descriptive fallback. An undefined name counts as
		// empty.
		if (name != null && !"".equals(name)) { //$NON-NLS-1$
			return name;
		} else { 
			try {
				// For relations the parent is the source end, so the text reads "<No
				// name>(from:Parent to:Target)".
				if (ItemKindCategory.RELATION == ModelElementAccess.getItemKind(element).getCategory()) {
					EModelElement parent = ModelQueries.getParentElement(element);
					EModelElement target = (EModelElement)ModelElementAccess.getMarkValue(element, UmlMarkRegistry.targetRelation);
					return noNameText + "(from:"+getElementLabel(parent)+" to:"+getElementLabel(target)+")";
				} else if (ItemKindCategory.CONNECTOR ==ModelElementAccess.getItemKind(element).getCategory()) {
					EModelElement source = (EModelElement)ModelElementAccess.getMarkValue(element, UmlMarkRegistry.sourceRelation);
					EModelElement target = (EModelElement)ModelElementAccess.getMarkValue(element, UmlMarkRegistry.targetRelation);
					return noNameText + "(from:"+getElementLabel(source)+" to:"+getElementLabel(target)+")";
				} else if (UmlItemKinds.ASSOCIATION.equals(ModelElementAccess.getItemKind(element))) {
					Association association = (Association)element;
					StringBuilder buits = new StringBuilder();
					// Each member end type label is followed by a space, giving "<No
					// name>(between:A B )".
					for (Iterator ai = association.getMemberEnds().iterator(); ai.hasNext(); ) {
						Property element2 = (Property) ai.next();
						buits.append(getElementLabel(element2.getType())+" ");
					}
					return noNameText + "(between:"+buits.toString()+")";
				}
			} catch (Exception e) {
				return noNameText;
			}
			return noNameText;
		}
	}

	/**
	 * Get the target element of the specified element, i.e. the value
	 * of its target mark.
	 * @param element Element to get the target for.
	 * @return The target element, or <code>null</code> if it cannot be retrieved.
	 */
	public static EModelElement getTargetElement(EModelElement element) {
		try {
			return (EModelElement)ModelElementAccess.getMarkValue(element, UmlMarkRegistry.targetRelation);
		} catch (Exception e) {
			return null;
		}
		
	}
	
	/**
	 * Returns <code>true</code> if the specified name is a valid name,
	 * <code>false</code> otherwise.
	 * 
	 * @param name Name to check, may be <code>null</code>.
	 * @return <code>true</code> if <code>name</code> is a valid name string.
	 */
	public static boolean isValidName(Object name) {
		return name instanceof String ? HtmlUtils.containsHtml((String)name) : false;
	}
	
	
	public static String getFullPath(EModelElement model) {
		String currentElementName = getElementLabel(model);
		// Empty labels become "<nameless>". Unlike getPathPrefix, every ancestor is included, with
		// the root first, for example "Root::A::B".
		if (currentElementName == null || currentElementName.length() == 0) {
			currentElementName = "<nameless>";
		}
		if (ModelQueries.getParentElement(model) == null) {
			return currentElementName;
		} else {
			return getFullPath(ModelQueries.getParentElement(model)) + "::" + currentElementName;
		}
	}
	
	/**
	 * Returns a partial name of <code>model</code>. Ancestor names are
	 * included up to <code>base</code>; elements supporting regions are
	 * skipped. The added names are separated with "::".
	 * 
	 * @param base The container to stop the recurring at.
	 * @param model The element to get a path to.
	 * @return A path name, separated with "::".
	 */	
	private static String getPathPrefix(EModelElement base, EModelElement model) {
		// With a null base the prefix is always "", so a null upTo gives unqualified names.
		// Neither base nor any ancestor above it is included. For the chain P > A > B,
		// getPathPrefix(P, B) gives "A::B::".
		if (base == null || base.equals(model)) {
			return "";
		} else if (model == null) {
			return "";
		} else if (TypeMarkWriter.isRegionEnabled(model)) {
			if (model.equals(base)) {
				return "";
			} else {
				return getPathPrefix(base, ModelQueries.getParentElement(model));
			}
		} else {
			String modelLabel = getElementLabel(model);
			if (modelLabel == null || modelLabel.length() == 0) {
				modelLabel = "<nameless>";
			}
			EModelElement parent = ModelQueries.getParentElement(model);
			if (parent != null && !parent.equals(base)) {
				String prefix = getPathPrefix(base, parent);
				if ("".equals(prefix)) {
					return modelLabel + "::";
				} else {
					return prefix + modelLabel + "::";
				}
			} else {
				return modelLabel + "::";
			}
		}
	}
	
	/**
	 * Get the "depth" of the specified element, computed as the number of
	 * elements contained in the root of its containment hierarchy.
	 * 
	 * @param element Element for which we want the "depth".
	 * @return The number of elements contained in the root, 0 if <code>element</code> is <code>null</code>.
	 */
	public static int getNestingDepth(EModelElement element) {
	    // Recursion climbs to the root, so every element of one containment tree gets the same
	    // value.
	    if (element==null)
	        return 0;
	    else if (ModelQueries.getParentElement(element)==null)
	        return ModelElementAccess.getRelatedElements(element, false).size();
	    else
	        return getNestingDepth(ModelQueries.getParentElement(element));
	}
	
	/**
	 * Return <code>true</code> if the specified items kind is a property or
	 * an association member end, <code>false</code> otherwise.
	 * 
	 * @param itemKind Item kind to compare to <code>property</code> and <code>association member end</code>, not <code>null</code>.
	 * @return <code>true</code> if the specified items kind is a property or
	 * an association member end.
	 */
	public static boolean isPropertyKind(ItemKind itemKind) {
		if (UmlItemKinds.PROPERTY.equals(itemKind) ||
				UmlItemKinds.ASSOCIATION_END.equals(itemKind)) {
			return true;
		} else {
			return false;
		}
	}
	
	
	public static List sortedCopy(Collection c) {
		ArrayList retVal = new ArrayList(c);
		Collections.sort(retVal, new ElementNameComparator());
		return retVal;
	}
	
	
	/** 
	 * Resolves the type expected for the values of mark <code>kind</code>,
	 * using <code>element</code> or, if it is <code>null</code>, <code>holder</code>.
	 * Returns <code>null</code> if no type can be resolved.
	 * 
	 */
	public static EModelElement resolveMarkTarget(EModelElement element, MarkKind kind, ItemProperties holder) {
		if (UmlMarkRegistry.instanceValueMark.equals(kind)) {
			EModelElement feature;
			// The element takes precedence over the holder. The holder is used only when element
			// is null.
			if (element != null) {
				feature = (EModelElement)ModelElementAccess.getMarkValue(element, UmlMarkRegistry.definingFeatureProperty);
			} else if (holder != null) {
				feature = (EModelElement)holder.getValue(UmlMarkRegistry.definingFeatureProperty);
			} else {
				return null;
			}
			
			if (feature == null) return null;
			
			return (EModelElement)ModelElementAccess.getMarkValue(feature, UmlMarkRegistry.typeRelation);
			
		} else if (UmlMarkRegistry.defaultValueMark.equals(kind)) {
			if (element == null) {
				if (holder == null) return null;
				else return (EModelElement)holder.getValue(UmlMarkRegistry.typeRelation);
			} else {
				return (EModelElement)ModelElementAccess.getMarkValue(element, UmlMarkRegistry.typeRelation);
			}
		} else {
			// Not possible to know which target to use.
			return null;
		}
	}
	
	public static Set getOpenModels(ElementContext context) {
		TransactionalEditingDomain domain;
		// Without an element, the editing domain comes from the provider's model.
		if (context.getElement() == null) {
			domain = ModelElementAccess.getEditingDomain(context.getProvider().getRootElement());
		} else {
			domain = ModelElementAccess.getEditingDomain(context.getElement());
		}
		return ToolAccessRegistry.getModelAccess().getAllOpenedModels(domain);
	}
	
	/** 
	 * Checks that the <code>mark</code> mark in <code>model</code> handles the expected
	 * number of elements as indicated by the defining feature's <code>lower</code> mark,
	 * and that element values match the type of the defining feature.
	 * Only slot values are checked, other marks are considered correct.
	 * 
	 * @param model The model to interpret the elements of.
	 * @param mark The mark to interpret.
	 * @param holder The mark holder provider.
	 * @return <code>true</code> if <code>mark</code> handles the expected number of
	 *               elements, and if the elements match the expected type.
	 */
	public static boolean isWithinMultiplicity(EModelElement model, MarkKind mark, ItemProperties holder) {
		EModelElement feature;
		// Only slot values can be checked. Every other mark, and a slot value with neither a model
		// nor a holder, counts as valid.
		if (UmlMarkRegistry.instanceValueMark.equals(mark)) {
			if (model != null) {
				feature = (EModelElement)ModelElementAccess.getMarkValue(model, UmlMarkRegistry.definingFeatureProperty);
			} else if (holder != null) {
				feature = (EModelElement)holder.getValue(UmlMarkRegistry.definingFeatureProperty);
			} else {
				// Not possible to check value mark, consider the value is correct
				return true;
			}
		} else {
			// Not possible to check other marks, consider the values are correct
			return true;
		}
		
		// A slot without a defining feature imposes no bounds.
		if (feature == null) {
			return true;
		}
		
		// Integer.valueOf throws NumberFormatException when the lower mark text is not a plain
		// integer, and a null mark is only safe if asString maps it to digits.
		int lower = Integer.valueOf(ModelElementAccess.toDisplayString(ModelElementAccess.getMarkValue(feature, UmlMarkRegistry.lowerProperty)));
		int upper = Integer.valueOf(ModelElementAccess.toDisplayString(ModelElementAccess.getMarkValue(feature, UmlMarkRegistry.upperProperty)));
		EModelElement type = (EModelElement)ModelElementAccess.getMarkValue(feature, UmlMarkRegistry.typeRelation);
		
		Object container = model != null ? ModelElementAccess.getMarkValue(model, mark) : holder.getValue(mark);

		int size;
		// A collection counts all its entries, but only EModelElement entries are type checked. A
		// single non-collection value counts as 1, and null counts as 0. A type mismatch returns
		// false before the bounds are compared.
		if (container instanceof Collection) {
			Collection bunch = (Collection)container;
			size = bunch.size();
			for (Iterator bi = bunch.iterator(); bi.hasNext();) {
				Object type2 = bi.next();
				if (type2 instanceof EModelElement) {
					if (!ModelElementAccess.matchesValue((EModelElement)type2, type)) {
						return false;
					}
				}
			}
		} else if (container == null) {
			size = 0;
		} else {
			size = 1;
			if (container instanceof EModelElement && !ModelElementAccess.matchesValue((EModelElement)container, type)) {
				return false;
			}
		}
		
		if (lower > size) {
			return false;
		} else if (upper >= 0 && upper < size) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Checks that the <code>mark</code> mark in <code>model</code> handle one element
	 * as indicated by the <code>mark</code>'s <code>upper</code> value "1".
	 * 
	 * @param model The model in the mark holder <code>holder</code>, in case no derived value shall be used. If <code>null</code> it is not used.
	 * @param holder The mark holder of <code>model</code>.
	 * @param prop A property to evaluate for a required value.
	 * @return <code>true</code> if a single value is required.
	 */
	public static boolean isRequiredValue(EModelElement model, ItemProperties holder, MetaProperty prop) {
		// For slot values the feature's upper mark text must be exactly "1". Any other text, or a
		// feature that is not an element, is not required. The holder must be non-null when model
		// is null.
		if (UmlMarkRegistry.instanceValueMark.equals(prop.getMetaclass())) {
			Object feature;
			if (model == null) feature = holder.getValue(UmlMarkRegistry.definingFeatureProperty); 
			else feature = ModelElementAccess.getMarkValue(model, UmlMarkRegistry.definingFeatureProperty);
			
			if (!(feature instanceof EModelElement)) {
				return false;
			}
			return ModelElementAccess.toDisplayString(ModelElementAccess.getMarkValue((EModelElement)feature, UmlMarkRegistry.upperProperty)).equals("1");
		}
		
		// Other properties take the bound from the meta property itself.
		return prop.isSingleValued();
	}
	
	/**
	 * Whether the item kind category of <code>model</code> is a packager
	 * or a classifier.
	 * 
	 * @param model The model to investigate.
	 * @return <code>true</code> if <code>model</code> is a packager or a classifier.
	 */
	public static boolean isPackagerOrClassifier(EModelElement model) {
		// getItemKind must return a kind for model, since its category is read without a null
		// check.
		ItemKindCategory category = ModelElementAccess.getItemKind(model).getCategory();
		
		if (ItemKindCategory.PACKAGER.equals(category)
				|| ItemKindCategory.CLASSIFIER.equals(category)) {
			return true;
			
		} else {
			return false;
		}
	}
	
	/**
	 * Builds an enumeration name to display according to the UML specification (instead of using EMF name convention).
	 * <code>null</code> is returned when the kind has no handled enum or the value is no literal of it.
	 * 
	 * @param kind
	 * @param value
	 * @return
	 */
	public static String toEnumName(ItemKind kind, String value) {
		Enumerator valueInstance = null;
		
		// EMF's get(String) matches the literal text. Unhandled kinds, or a value that is no
		// literal of the chosen enum, leave valueInstance null.
		if (UmlItemKinds.ATTRIBUTE.equals(kind)) {
			valueInstance = VisibilityKind.get(value);
			
		} else if (UmlItemKinds.PROPERTY.equals(kind)) {
			valueInstance = VisibilityKind.get(value);
			
		} else if (UmlItemKinds.ASSOCIATION_END.equals(kind)) {
			valueInstance = VisibilityKind.get(value);
			
		} else if (UmlItemKinds.EXTENSION_END.equals(kind)) {
			valueInstance = VisibilityKind.get(value);

		} else if (UmlItemKinds.OPERATION.equals(kind)) {
			valueInstance = VisibilityKind.get(value);

		} else if (UmlItemKinds.PARAMETER.equals(kind)) {
			valueInstance = ParameterDirectionKind.get(value);

		} else if (UmlItemKinds.PSEUDO_STATE.equals(kind)) {
			valueInstance = PseudostateKind.get(value);

		} else if (UmlItemKinds.TRANSITION.equals(kind)) {
			valueInstance = TransitionKind.get(value);
			
		}
		
		if (valueInstance == null) {
			return null;
		} else {
			return valueInstance.getName();
		}
	}
	
	public static List toList(Object container) {
		List retVal;
		try {
			// The result is always a new ArrayList, so changes to it never touch the container.
			// Any other object, including null or a single element, gives an empty list, as does a
			// failure while copying.
			if (container instanceof List) {
				retVal = new ArrayList((List)container);
			} else if (container instanceof Set) {
				retVal = new ArrayList((Set)container);
			} else {
				retVal = new ArrayList();
			}
		} catch (Exception e) {
			retVal = new ArrayList();
		}
		return retVal;
	}
	
	public static void addMetamodelDependency(EModelElement source, EModelElement target) {
		// The dependency is created under source with the fixed name "Metamodel connection" and
		// its target mark set to target.
		ItemProperties instance = new ItemProperties(UmlItemKinds.DEPENDENCY);
		instance.setValue(UmlMarkRegistry.targetRelation, target);
		ModelElementAccess.createElement(source, UmlItemKinds.DEPENDENCY, "Metamodel connection", instance);
	}
	
	/**
	 * Returns a list of resolved libraries for the element.
	 * The referenced items are listed sorted, followed by the meta-models.
	 * For predefined models the "MMA Meta-metamodel" library is added.
	 * If no library is found, the general UML or UML-RT guidelines are used.
	 * 
	 * @param model The model to get resolved libraries for.
	 * @return A list of libraries.
	 */
	public static List getLibraries(EModelElement model) {
		List retVal = sortedCopy(ModelElementAccess.getAppliedLibraries(model));

		Set result = ToolAccessRegistry.getModelAccess().getUnloadedLibraries(true);

		// Special rule: The "MMA Meta-metamodel" is added to predefined models
		if (ModelElementAccess.hasMmaStereotype(model, false)) {
			// The library is looked up and loaded only while the static cache is empty. On that
			// first load it goes to the front of the list, and only if it is not already there.
			// Once cached, it is appended at the end, again only if it is not already there, so
			// its position differs between the first call and later calls.
			if (metaMetamodel == null) {
				Iterator i = result.iterator();
				while (i.hasNext()) {
					UnloadedItem model2 = (UnloadedItem)i.next();
					if ("MMA Meta-metamodel".equals(model2.getName())) {
						metaMetamodel = ToolAccessRegistry.getModelAccess().loadItem(null, model2);
						if (metaMetamodel != null) {
							if (!retVal.contains(metaMetamodel)) {
								retVal.add(0, metaMetamodel);
							}
						}
					}
				}
			} else if (!retVal.contains(metaMetamodel)) {
				retVal.add(metaMetamodel);
			}
		}
		
		List metalibraries = new ArrayList(MetaModelRegistry.resolveMetaModels(model));
		
		retVal.addAll(metalibraries);
		
		// Special rule: The general guidelines are used if no library is set
		if (retVal.isEmpty()) {
			if (TypeMarkWriter.hasRealTimeProfile(model)) {
				if (generalUmlRtGuidelines == null) {
					generalUmlRtGuidelines = findLibraryItem("MMA General UML-RT Guidelines", result);
					if (generalUmlRtGuidelines != null) 
						retVal.add(generalUmlRtGuidelines);
				} else {
					retVal.add(generalUmlRtGuidelines);
				}
			} else {
				if (generalUmlGuidelines == null) {
					generalUmlGuidelines = findLibraryItem("MMA General UML Guidelines", result);
					if (generalUmlGuidelines != null)
						retVal.add(generalUmlGuidelines);
				} else {
					retVal.add(generalUmlGuidelines);
				}
			}
		}
		
		return retVal;
	}
	
	
	/**
	 * The first library with exactly this name is loaded. The result is null if there is no such
	 * library or if loading returns null.
	 */
	private static EModelElement findLibraryItem(String find, Set libraries) {
		EModelElement retVal = null;
		
		Iterator i = libraries.iterator();
		while (i.hasNext()) {
			UnloadedItem item = (UnloadedItem)i.next();
			if (find.equals(item.getName())) {
				retVal = ToolAccessRegistry.getModelAccess().loadItem(null, item);
				break;
			}
		}
				
		return retVal;
	}

	/**
	 * Whether <code>model</code> is a user modifiable model, as
	 * opposed to profiles and items from predefined libraries.
	 * 
	 * @param model The model to investigate.
	 * @return <code>true</code> if <code>model</code> is a user modifiable model.
	 */
	public static boolean isUserModel(EModelElement model) {
		// getSingleLibrary calls getLibraries, which may load libraries and fill the static caches
		// as a side effect. A non-root element with no single library is never a user model.
		if ((ModelQueries.getParentElement(model) != null && ModelLabels.getSingleLibrary(model) == null) 
				 || ModelElementAccess.hasMmaStereotype(model, true) 
				 || UmlItemKinds.PROFILE.equals(ModelElementAccess.getItemKind(model))) {
			return false;
			
		} else {
			// Exclude the Ecore and UML metamodel roots by name.
			String name = getElementLabel(model);
			// The comparison ignores case, so "UML" and "Ecore" are also excluded.
			if ("ecore".equalsIgnoreCase(name) || "uml".equalsIgnoreCase(name)) { //$NON-NLS-1$ //$NON-NLS-2$
				return false;
				
			} else {
				return true;
			}
		}
	}
	
	/**
	 * Returns the mark kind to use for the mark label in the editor for this
	 * specific model element. The helper is used to hide/change names for
	 * marks that sometimes should change name.
	 * 
	 * @param item The element to investigate.
	 * @return The mark kind to show for the <code>item</code>.
	 */
	public static MarkKind getMarkKind(EModelElement item) {
		ItemKind kind = ModelElementAccess.getItemKind(item);
		if (UmlItemKinds.ACTION.equals(kind)) {
			// Only call behavior actions get a replacement mark. Other actions, and kinds not
			// listed, return null.
			if ("callBehaviorAction".equals(ModelElementAccess.getMarkValue(item, UmlMarkRegistry.actionKindProperty))) {
				return UmlMarkRegistry.actionBehaviorRelation;
			}
		} else if (UmlItemKinds.LIFELINE.equals(kind)) {
			return UmlMarkRegistry.lifelineRepresentsRelation;

		} else if (UmlItemKinds.MESSAGE.equals(kind)) {
			return UmlMarkRegistry.signatureRelation;

		} else if (UmlItemKinds.ACTIVITY_PARTITION.equals(kind)) {
			return UmlMarkRegistry.partitionRepresentsRelation;
		}
		
		return null;
	}

	/**
	 * Whether <code>item</code> is a behavior other than an opaque behavior.
	 * 
	 * @param item The element to investigate.
	 * @return <code>true</code> if <code>item</code> is a non opaque behavior.
	 */
	public static boolean isNonOpaqueBehavior(EModelElement item) {
		if (item instanceof Behavior && !(item instanceof OpaqueBehavior)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the default value for the primitive kind of <code>item</code>.
	 * 
	 * @param item The element to get a default value for.
	 * @return <code>0</code>, <code>""</code> or <code>false</code> for integers, strings and booleans,
	 * <code>null</code> otherwise.
	 */
	public static Object getDefaultValue(EModelElement item) {
		DataTypeInfo primitiveKind = ModelElementAccess.getPrimitiveInfo(item);
		if (primitiveKind == null) {
			return null;
		}
		switch (primitiveKind) {
			case INTEGER:
				// The 0 is autoboxed to an Integer.
				return 0;
			case STRING:
				return "";
			case BOOLEAN:
				return Boolean.FALSE;
			default:
				return null;
		}
	}

	/**
	 * Counts <code>item</code> itself plus all its descendants that are not unhandled items.
	 * 
	 * @param item The element to count for.
	 * @return The number of handled elements, at least 1.
	 */
	public static int getHandledElementCount(EModelElement item) {
		// The item itself is always counted, even when it is an unhandled item, so the result is
		// at least 1.
		int count = 1;
		for (EModelElement child : (Set<EModelElement>)ModelElementAccess.collectReachable(item, false)) {
			if (!ItemKind.UNHANDLED_ITEM.equals(ModelElementAccess.getItemKind(child))) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns the label of <code>mark</code>, showing "Source" instead of "Parent" for relations.
	 * 
	 * @param kind The item kind owning the mark.
	 * @param mark The mark to get a label for.
	 * @return The label to show for <code>mark</code>.
	 */
	public static String getMarkLabel(ItemKind kind, MarkKind mark) {
		// Only the exact label "Parent" is renamed, and only for relation kinds.
		if ("Parent".equals(mark.getLabel()) && ItemKindCategory.RELATION.equals(kind.getCategory())) {
			return "Source";
		}
		return mark.getLabel();
	}

	/**
	 * Return the owner of the specified element. Returns the value of the
	 * root element mark if it is an element. Otherwise, returns
	 * the parent obtained with a call to {@link ModelElementAccess#getParent(EModelElement)}.
	 *
	 * @param item
	 * @return The effective parent of the specified <code>item</code>.
	 * May return <code>null</code>.
	 */
	public static EModelElement getEffectiveOwner(EModelElement item) {
		try {
			// The root element mark overrides the containment parent. Any failure, including an
			// undefined mark, gives null.
			Object rootObject = ModelElementAccess.getMarkValue(item, UmlMarkRegistry.rootElementRelation);
			if (rootObject instanceof EModelElement) {
				return (EModelElement)rootObject;
			}
			return ModelQueries.getParentElement(item);
		} catch (Exception e) {
			return null;
		}
	}
	
	/** 
	 * Returns the library of a model that has exactly one library.
	 * 
	 * @param model An item to get a single library for.
	 * @return <code>model</code>'s only library, or <code>null</code>.
	 */
	public static EModelElement getSingleLibrary(EModelElement model) {
		ItemKind kind = ModelElementAccess.getItemKind(model);
		if (UmlItemKinds.MODEL.equals(kind)) {
			List zelect = ModelLabels.getLibraries(model);
			// Models with zero or several libraries have no single library.
			if (zelect.size() == 1) {
				return (EModelElement)zelect.iterator().next();
			}
		}
		
		return null;
	}
	
	/** 
	 * Whether <tt>item</tt> is the same as <tt>assumedParent</tt> or any of its
	 * ancestors.
	 * @param item An item to check for ancestor-relation with.
	 * @param assumedParent An assumed descendant.
	 * @return <code>true</code> if <tt>item == assumedParent</tt> or
	 *               <tt>item == getParent(assumedParent)</tt> or
	 *               <tt>item == getParent(getParent(assumedParent))</tt> etc.
	 */
	public static boolean isSameOrAncestor(EModelElement item, EModelElement assumedParent) {
		// item must be non-null. The walk ends when getParent returns null at the root.
		if (item.equals(assumedParent)) {
			return true;
		} else if (assumedParent == null) {
			return false;
		} else {
			return isSameOrAncestor(item, ModelQueries.getParentElement(assumedParent));
		}
	}
	
	/** 
	 * Whether the item is an activity, a state machine, a protocol state machine,
	 * an interaction or a composite state.
	 * 
	 * @param item
	 * @return
	 */
	public static boolean isBehaviorContainer(EModelElement item) {
		ItemKind itemKind = ModelElementAccess.getItemKind(item);
		if (UmlItemKinds.ACTIVITY.equals(itemKind)) return true;
		if (UmlItemKinds.PROTOCOL_STATE_MACHINE.equals(itemKind)) return true;
		if (UmlItemKinds.STATE_MACHINE.equals(itemKind)) return true;
		if (UmlItemKinds.INTERACTION.equals(itemKind)) return true;
		if (UmlItemKinds.STATE.equals(itemKind) && TransitionNavigator.isCompositeState(item)) return true;
		return false;
	}

	/** 
	 * Whether an item is loaded from a pathmap resource.
	 * 
	 * @param item
	 * @return <code>true</code> if the resource of <code>item</code> has a pathmap URI, <code>false</code> otherwise.
	 */
	public static boolean isPathmapResource(EModelElement item) {
		try {
			// An item with no resource makes the chained calls throw, and that case is reported as
			// false.
			if (!"pathmap".equals(item.eResource().getURI().scheme())) return false;
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	public static EModelElement unwrapElement(EModelElement element) {
		if (element instanceof ReferenceElement) {
			return ((ReferenceElement)element).getSource();
		} else {
			return element;
		}
	}
}
