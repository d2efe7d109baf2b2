/*
 * Static helpers that turn model elements into display text and answer structural questions about
 * them, all through ElementAccess lookups of kind, mark and owner. getDisplayName is the base that
 * the qualified-name, path, label and spaced-name builders call. Most lookups resolve a related
 * element by reading a mark such as TARGET, TYPE or DEFINITION, either from the element or, when
 * no element exists yet, from a CreationRequest. getLibrariesFor keeps three loaded libraries in
 * static fields that persist across calls, and getSingleLibrary and isRegularPackage depend on it.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.util.TextUtil;
import com.jalroria.mma.business.modelrules.ModelContext;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.metamodel.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.relations.ElementQueries;
import com.jalroria.mma.data.modelaccess.relation.Named;
import com.jalroria.mma.data.modelaccess.relation.NamedKey;
import com.jalroria.mma.data.modelaccess.relation.PseudoRelation;
import com.jalroria.mma.data.modelaccess.relation.ReferenceBase;
import com.jalroria.mma.data.modelaccess.relation.Wrapped;
import com.jalroria.mma.tooladapters.ItemLoadException;
import com.jalroria.mma.tooladapters.NoItemNameException;
import com.jalroria.mma.tooladapters.ToolAdapterRegistry;
import com.jalroria.mma.tooladapters.UnloadedItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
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
import org.eclipse.uml2.uml.TransitionKind;
import org.eclipse.uml2.uml.ValueSpecification;
import org.eclipse.uml2.uml.VisibilityKind;

/**
 * Helper methods for querying, naming and labelling model elements.
 */
public class ModelElementHelper {

	/**
	 * Public and mutable; prefixed to every relation, flow and association label from
	 * getDescriptiveLabel, and returned alone when no fuller label applies.
	 */
	public static String separator = " ";

	/**
	 * Appended to an unloaded item's name in getLoadedOrUnloadedName; it is also the whole display
	 * name of an unloaded element that matches no other branch in getDisplayName.
	 */
	private static String unloadedLabel = "[Unloaded]";
	/**
	 * Returned when an unloaded element has no item name, or when neither its item name nor its
	 * display name can be obtained.
	 */
	private static String lostItemLabel = "[Lost item]";

	/**
	 * Caches for libraries found by getLibrariesFor; being static, each loaded element is shared
	 * by every later call, and the shown code never clears them.
	 */
	private static EModelElement metaMetamodel = null;
	private static EModelElement generalUmlGuidelines = null;
	private static EModelElement generalUmlRtGuidelines = null;
	  
    /**
     * Returns the elements contained within the given element whose item kind is in the given set.
     */
    public static Set filterKindsOwned (EModelElement modelElement, Set kindCategories) {
        // The membership test uses the element's ItemKind, so the set must hold ItemKind values
        // despite the parameter name; elements whose kind is absent are removed from the set
        // returned by getAllContents while iterating it.
        Set result = ElementAccess.getAllContents(modelElement);
        for (Iterator it = result.iterator(); it.hasNext(); ) {
            EModelElement node = (EModelElement) it.next();
            if (!kindCategories.contains(ElementAccess.getItemKind (node))) {
                it.remove();
            }
        }
        return result;
    }
    
    /**
     * Returns the elements linked to the given element whose item kind is in the given set.
     */
    public static Set filterKindsLinked (EModelElement modelElement, Set kindCategories) {
        // Same filtering as filterKindsOwned, applied to linked elements instead of contained
        // ones.
        Set result = ElementAccess.getLinkedElements(modelElement, Boolean.valueOf (true));
        for (Iterator it = result.iterator(); it.hasNext(); ) {
            EModelElement node = (EModelElement) it.next();
            if (!kindCategories.contains(ElementAccess.getItemKind (node))) {
                it.remove();
            }
        }
        return result;
    }

    /**
     * Returns a display name for the element: its name, value or literal, depending on its type.
     * Flagged elements get a trailing "~".
     */
    public static String getDisplayName(EModelElement modelElement) {
    	String name = "";
    	try {	    		    	
	    	// The first matching instanceof test decides the text, so an element implementing
	    	// several of these types is named by the earliest branch that applies.
	    	if (modelElement instanceof NamedKey) {
	    		name = ((NamedKey) modelElement).getName();
	    	} else if (modelElement instanceof ReferenceBase) {
	    		String peName = ((ReferenceBase)modelElement).getName();
	    		// An empty reference name stays empty; any other name is bracketed, so "Owner"
	    		// becomes "[Owner]".
	    		if ("".equals(peName)) {
	    			name = "";
	    		} else {
	    			name = "[" + peName +"]";
	    		}
	    	} else if (modelElement instanceof PseudoRelation) {
	    		name = ((PseudoRelation)modelElement).getName();
	    	} else if (modelElement instanceof Named) { 
	    		name = ((Named)modelElement).getName();		    	
	    	} else if (modelElement instanceof LiteralString) {
	    		name = ((LiteralString)modelElement).getValue();		    	
	    	} else if (modelElement instanceof LiteralBoolean) {
	    		name = ((LiteralBoolean)modelElement).stringValue();	    	
	    	} else if (modelElement instanceof LiteralInteger) {
	    		name = ((LiteralInteger)modelElement).stringValue();		    	
	    	} else if (modelElement instanceof EEnumLiteral) {
	    		name = ((EEnumLiteral)modelElement).getLiteral();
	    	} else if (modelElement instanceof OpaqueExpression) {
	    		name = ((OpaqueExpression)modelElement).stringValue();
	    	} else if (modelElement instanceof Diagram) { 
	    		// Diagrams return their NAME mark directly, skipping the null-to-empty conversion
	    		// and the "~" suffix applied below.
	    		return (String) ElementAccess.getMarkValue(modelElement, MarkKinds.NAME);
	    	} else if (modelElement instanceof NamedElement) { 	    		
	    		name = (String) ElementAccess.getMarkValue(modelElement, MarkKinds.NAME);
	    		// An unloaded NamedElement without a NAME mark falls back to the name stored on
	    		// its UnloadedItem; a loaded one with no name becomes "".
	    		if (ElementAccess.isUnloaded (modelElement) && name == null) {
	    			name = UnloadedItem.getName(modelElement, false);
	    		} else if (name == null || "".equals (name)) {
	    			name = "";
	    		}
	    	} else if (ElementAccess.isUnloaded (modelElement)) {
	    		name = unloadedLabel;
	    	}	    	
			// A null from any branch becomes "" before the flag check, so a flagged element with
			// no name yields "" and no "~".
			if (name == null) {
				return "";
			}
	    	// Flagged elements get "~" appended, so "Pump" becomes "Pump~".
	    	if (ElementFlags.isFlagged (modelElement)) {
	    		return name + "~";
	    	}
	    	return name;
    	} catch (UndefinedPropertyException e) {
    		// When a property is undefined, relation-category elements are shown as their TARGET
    		// mark in parentheses with a trailing space, such as "(Valve) "; every other element
    		// gets "".
    		if (modelElement != null && ItemKindCategory.RELATION.equals(ElementAccess.getItemKind(modelElement).getCategory())) {
    			return "(" + ElementAccess.asString(ElementAccess.getMarkValue(modelElement, (MarkKind) MarkKinds.TARGET)) + ") ";
    		}
    		return "";
    	}
    }

    /**
     * Returns the display name of an element. If the element has not been loaded,
     * a name based on the item name is returned.
     */
    public static String getLoadedOrUnloadedName (EModelElement anElement) {
        // Unloaded elements show their item name plus the unloaded label, such as "Core
        // [Unloaded]"; loaded ones use getDisplayName.
        if (ElementAccess.isUnloaded (anElement)) {
            try {
            	return UnloadedItem.getItemName (anElement) + " " + unloadedLabel;
            } catch (NoItemNameException e) {
                return lostItemLabel;
            } catch (ItemLoadException e) {
                // If the item cannot be loaded to read its name, the display name is tried next,
                // and any failure there also falls back to the lost-item label.
                try {
                    return getDisplayName (anElement);
                } catch (Exception e1) {
                    return lostItemLabel;
                }
            }
        } else
            return getDisplayName (anElement);
    }

	public static boolean isValueSpecification (EModelElement modelElement) {
		return modelElement instanceof ValueSpecification;
	}

	/**
	 * Splits a camel-case display name by putting a space before each uppercase letter that
	 * follows a non-uppercase one, so runs of capitals stay together: "myHTTPServer" becomes "my
	 * HTTPServer". A null or empty name gives "".
	 */
	public static String toSpacedName (EModelElement anElement) {
		String val = getDisplayName (anElement);
		if (val == null || val.isEmpty()) {
			return "";
		}
		StringBuilder buf = new StringBuilder();
		int len = val.length();
		// The first character is copied unchanged, so a leading capital never gets a space before
		// it.
		buf.append(val.substring(0, 1));
		for (int i = 1; i < len; i++) {
			boolean inUpper = Character.isUpperCase(val.charAt(i));
			boolean previous = Character.isUpperCase(val.charAt(i - 1));
			if (inUpper) {
				if (!previous) {
					buf.append(" ");					
				}
			}
			buf.append(val.charAt(i));
		}
		return buf.toString();
	}
	
	/**
	 * Returns the element's NAME mark when it is non-empty; otherwise it builds a
	 * separator-prefixed label from the element's kind category or kind.
	 */
	public static String getDescriptiveLabel (EModelElement modelElement, boolean withName) {

	    String nm = ""; //$NON-NLS-1$
	    // An undefined NAME property is treated like an empty name, so the kind-based label below
	    // is used.
	    try {
	        nm = (String)ElementAccess.getMarkValue(modelElement, MarkKinds.NAME);
	    }
	    catch (UndefinedPropertyException e) {
	        nm = ""; //$NON-NLS-1$
	    }
        try {
            if (nm != null && !"".equals(nm)) { //$NON-NLS-1$
                return nm;
            }
            ItemKindCategory category = ElementAccess.getItemKind(modelElement).getCategory();
            // Relations are labelled with their owner as source and their TARGET mark as
            // destination, giving " (from:A to:B)" with the default separator.
            if (ItemKindCategory.RELATION == category) {
                EModelElement from = ElementAccess.getOwner(modelElement);
                EModelElement to = (EModelElement)ElementAccess.getMarkValue(modelElement, (MarkKind) MarkKinds.TARGET);
                return separator + "(from:" + getDisplayName(from) + " to:" + getDisplayName(to) + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            }
            else
                if (ItemKindCategory.BEHAVIOR_FLOW == category) {
                    // Behavior flows differ from relations only in reading the source from the
                    // SOURCE mark instead of the owner.
                    EModelElement from = (EModelElement)ElementAccess.getMarkValue(modelElement, (MarkKind) MarkKinds.SOURCE);
                    EModelElement to = (EModelElement)ElementAccess.getMarkValue(modelElement, (MarkKind) MarkKinds.TARGET);
                    return separator + "(from:" + getDisplayName(from) + " to:" + getDisplayName(to) + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                }
            else if (UmlItemKinds.CONNECTOR.equals(ElementAccess.getItemKind(modelElement))) {
               // The CONNECTOR kind is tested before the CONNECTOR category, so plain connectors
               // get only the separator and never reach the Association cast below.
               return separator;
            }
            else if ((ItemKindCategory.CONNECTOR == category) || UmlItemKinds.ASSOCIATION.equals(ElementAccess.getItemKind(modelElement))) {
                // Appends the display name of each member end's type followed by a space, giving "
                // (between:A B )". An element in this branch that is not an Association throws
                // ClassCastException, which the catch turns into the separator.
                Association assoc = (Association)modelElement;
                StringBuilder between = new StringBuilder();
                for (Iterator it = assoc.getMemberEnds().iterator(); it.hasNext();) {
                    Property p = (Property)it.next();
                    between.append(getDisplayName(p.getType()) + " "); //$NON-NLS-1$
                }
                return separator + "(between:" + between.toString() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
            }
            return separator;
        }
	    catch (Exception e) {
	    	// Any failure while building the label, including a missing mark, yields just the
	    	// separator.
	    	return separator;
	    }
	}

	/**
	 * This gets the element linked by the given relation.
	 */
	public static EModelElement getLinkedElement(EModelElement rel) {
		// Reads the TARGET mark; any exception, for example from an element without that mark,
		// gives null instead of propagating.
		try {
			return (EModelElement)ElementAccess.getMarkValue(rel, (MarkKind) MarkKinds.TARGET);
		} catch (Exception e) {
			return null;
		}
	}
	
    /** 
     * value may be null
     */
	public static boolean isNonBlankString(Object value) {
		// Values that are not Strings, including null, never count as non-blank.
		if (value instanceof String) {
			return TextUtil.isNotBlank((String)value);
		}
		return false;
	}

	
	/**
	 * Returns the fully qualified representation of an element
	 * 
	 * @param modelElement the element
	 * @return qualified name
	 */
	public static String getQualifiedName(EModelElement modelElement) {
		// Builds "Root::Pkg::Cls" by recursing up the owners; an unnamed level appears as
		// "<nameless>", and the root's name has no leading "::".
		String qName = getDisplayName(modelElement);
		if (qName == null || qName.length() == 0) {
			qName = "<nameless>"; //$NON-NLS-1$
		}
		if (ElementAccess.getOwner(modelElement) == null) {
			return qName;
		}
		return getQualifiedName(ElementAccess.getOwner(modelElement)) + "::" + qName; //$NON-NLS-1$
	}
	
	/**
	 * Climbs to the root owner and returns the root's child count from getChildren(root, false),
	 * not the number of levels climbed; a null element gives 0.
	 */
	public static int getNestingDepth(EModelElement element) {
		if (element == null) {
			return 0;
		}
		if (ElementAccess.getOwner(element) == null) {
			return ElementAccess.getChildren(element, false).size();
		}
		return getNestingDepth(ElementAccess.getOwner(element));
	}
	
	/**
	 * True only for PROPERTY and ASSOCIATION_END; ATTRIBUTE and EXTENSION_END are not included.
	 */
	public static boolean isPropertyKind (ItemKind kind) {
		if (UmlItemKinds.PROPERTY.equals(kind) ||
			UmlItemKinds.ASSOCIATION_END.equals(kind)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Copies into a new ArrayList before sorting, so the caller's collection keeps its order; the
	 * resulting order is whatever NameComparator defines.
	 */
	public static List sortedList (Collection toSort) {
		ArrayList list = new ArrayList(toSort);
        Collections.sort (list, new NameComparator());
		return list;
	}
	
	/**
	 * For STEREOTYPE_REFERENCE it reads the DEFINITION slot from the element if given, else from
	 * the request, and returns that slot's TYPE. For TYPE_REFERENCE it returns TYPE directly from
	 * the same source. Any other mark kind, or no element and no request, gives null.
	 */
	public static EModelElement resolveMarkTarget (EModelElement element, MarkKind markKind, CreationRequest request) {
		
		if (MarkKinds.STEREOTYPE_REFERENCE.equals(markKind)) {
			
			EModelElement slot;
			
			if (element != null) {
				// If source element is nonNull, then us it
				slot = (EModelElement) ElementAccess.getMarkValue(element, MarkKinds.DEFINITION);
			} else if (request != null){
				// See if we can use the creation request
				slot = (EModelElement) request.getValue(MarkKinds.DEFINITION);
			} else {
				return null;
			}
			// A slot that is not yet set leaves nothing to resolve.
			if (slot == null) {
				return null;
			}
			return (EModelElement)ElementAccess.getMarkValue(slot, (MarkKind) MarkKinds.TYPE);
		} else if (MarkKinds.TYPE_REFERENCE.equals(markKind)) {
			if (element == null) {
				// See if we can use the creation request
			    if (request == null) {
			        return null;
			    }
				return (EModelElement) request.getValue(MarkKinds.TYPE);
			} else {
				return (EModelElement) ElementAccess.getMarkValue(element, (MarkKind) MarkKinds.TYPE);
			}
		}
		return null;
	}

	/**
	 * Gives the path from source down to the target's owner, excluding source and target: for
	 * source P and target P::A::B::C the result is "A::B". If source is not an ancestor, the path
	 * starts at the root.
	 */
	public static String getQualifiedNameFrom(EModelElement source, EModelElement target) {
		return buildQualifiedPath(source,ElementAccess.getOwner(target));
	}
	
	private static String buildQualifiedPath(EModelElement source, EModelElement target) {
		// Recursion stops at the source or the top of the owner chain; the empty prefix it returns
		// means no "::" goes before the first name.
		if (target == null || target.equals(source)) {
			return ""; //$NON-NLS-1$
		}

		String prev = buildQualifiedPath(source, ElementAccess.getOwner(target));
		if (prev.isEmpty()) {
			return getDisplayName(target);
		}
		return prev + "::" + getDisplayName(target); //$NON-NLS-1$

	}
	
	/**
	 * Uses the domain of the context's element, or of its item's model element when no element is
	 * set; the registry's model access then lists every model opened in that domain.
	 */
	public static Set getOpenedModels (ModelContext context) {
		TransactionalEditingDomain editingDomain;
		if (context.getElement() == null) {
			editingDomain = ElementAccess.getEditingDomain(context.getItem().getModelElement());
		} else {
			editingDomain = ElementAccess.getEditingDomain(context.getElement());
		}
		return ToolAdapterRegistry.getModelAccess().getAllOpenedModels(editingDomain);
	}

	/**
	 * Same domain choice as getOpenedModels, but returns the opened profiles.
	 */
	public static Set getOpenedProfiles (ModelContext context) {
		TransactionalEditingDomain editingDomain = null;
		if (context.getElement() == null) {
			editingDomain = ElementAccess.getEditingDomain(context.getItem().getModelElement());
		} else {
			editingDomain = ElementAccess.getEditingDomain(context.getElement());
		}
		return ToolAdapterRegistry.getModelAccess().getAllOpenedProfiles(editingDomain);
	}

	
	/**
	 * Only stereotype references are checked; any other mark kind passes. The reference value
	 * counts as the collection size, 0 for null, or 1 for a single value, and each EModelElement
	 * in it must be of the slot's TYPE. With bounds "0" and "1", a two-element collection gives a
	 * count of 2 and fails.
	 */
	public static boolean checkMultiplicity (EModelElement source, MarkKind sourceRef, CreationRequest request) {
		if (MarkKinds.STEREOTYPE_REFERENCE.equals(sourceRef)) {

			EModelElement slot;
			
			if (source != null) {
				// If source element is nonNull, then us it
				slot = (EModelElement) ElementAccess.getMarkValue(source, MarkKinds.DEFINITION);
			} else if (request != null) {
				// See if we can use the creation request
				slot = (EModelElement) request.getValue(MarkKinds.DEFINITION);
			} else {
				// Not enough data to validate stereotype reference
				// Let it slide
				return true;
			}
			// A missing slot, like missing source data above, counts as valid because there is
			// nothing yet to check against.
			if (slot == null) {
				// Source not yet ready
				return true;
			}
			
			// The lower and upper marks must parse as integers; otherwise Integer.valueOf throws
			// NumberFormatException to the caller.
			int min = Integer.valueOf(ElementAccess.asString(ElementAccess.getMarkValue(slot, MarkKinds.lowerMark)));

			int max = Integer.valueOf(ElementAccess.asString(ElementAccess.getMarkValue(slot, MarkKinds.upperMark)));
			
			EModelElement base = (EModelElement) ElementAccess.getMarkValue(slot, (MarkKind) MarkKinds.TYPE);
			// Either source or request is non-null here, since the earlier branch returned when
			// both were null.
			Object sourceExtension = source != null ? ElementAccess.getMarkValue(source, sourceRef) : request.getValue(sourceRef);
			int count;
			if (sourceExtension instanceof Collection) {
				count = ((Collection)sourceExtension).size();
				Iterator it = ((Collection) sourceExtension).iterator();
				while (it.hasNext()) {
					Object obj = it.next();
					if (obj instanceof EModelElement) {
						if (!ElementAccess.isOfType((EModelElement)obj, base)) {
							return false;
						}
					}
				}
			} else if (sourceExtension == null) {
				count = 0;
			} else if (sourceExtension instanceof EModelElement) {
				count = 1;
				if (!ElementAccess.isOfType((EModelElement)sourceExtension, base)) {
					return false;
				}
			} else {
				// A value that is neither an element nor a collection counts as one and is not
				// type-checked.
				count = 1;
			}
			if (min > count) {
				return false;
			}
			if (max < count) {
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 * For stereotype references the result is whether the stereotype's REQUIRED mark reads as the
	 * string "1", and a missing stereotype gives false; with no source, the stereotype comes from
	 * the request. Other marks report markDef.isAtMostOne().
	 */
	public static boolean checkRequired (EModelElement source, CreationRequest request, PropertyDefinition markDef) {
		if (MarkKinds.STEREOTYPE_REFERENCE.equals(markDef.getMarkKind())) { 
			EModelElement stereotype;
			if (source == null) {
				stereotype = (EModelElement) request.getValue(MarkKinds.DEFINITION);
			} else {
				stereotype = (EModelElement)ElementAccess.getMarkValue(source, MarkKinds.DEFINITION);
			}
			if (stereotype != null) {
			  Object stereoVal = ElementAccess.getMarkValue(stereotype, MarkKinds.REQUIRED);
				String is = ElementAccess.asString(stereoVal);
				if (is.equals("1")) { //$NON-NLS-1$
					return true;
				} else {
					return false;
				}
			}
			return false;
		}
		return markDef.isAtMostOne();
	}

	/**
	 * True when the element's kind category is PACKAGER or CLASSIFIER.
	 */
	public static boolean isPackageOrClassifier (EModelElement element) {
		ItemKindCategory category = ElementAccess.getItemKind(element).getCategory();
		if (ItemKindCategory.PACKAGER.equals(category) || ItemKindCategory.CLASSIFIER.equals(category)) {
			return true;
		}
		return false;
	}

	/**
	 * Picks the UML2 enum by kind: visibility for attributes, properties, association and
	 * extension ends and operations; direction for parameters; pseudostate and transition kinds
	 * for the last two. The value is looked up with that enum's get(String) and its name returned;
	 * an unknown kind or unmatched value gives null.
	 */
	public static String getEnumName (ItemKind itemKind, String enumVal) {
		Enumerator item = null;
		if (UmlItemKinds.ATTRIBUTE.equals(itemKind)) {
			item = VisibilityKind.get(enumVal);
		} else if (UmlItemKinds.PROPERTY.equals(itemKind)) {
			item = VisibilityKind.get(enumVal);
		} else if (UmlItemKinds.ASSOCIATION_END.equals(itemKind)) {
			item = VisibilityKind.get(enumVal);
		} else if (UmlItemKinds.EXTENSION_END.equals(itemKind)) {
			item = VisibilityKind.get(enumVal);
		} else if (UmlItemKinds.OPERATION.equals(itemKind)) {
			item = VisibilityKind.get(enumVal);
		} else if (UmlItemKinds.PARAMETER.equals(itemKind)) {
			item = ParameterDirectionKind.get(enumVal);
		} else if (UmlItemKinds.PSEUDO_STATE.equals(itemKind)) {
			item = PseudostateKind.get(enumVal);
		} else if (UmlItemKinds.TRANSITION.equals(itemKind)) {
			item = TransitionKind.get(enumVal);
		}
		if (item == null) {
			return null;
		} else {
			return item.getName();
		}
	}

	/**
	 * Always returns a new mutable list: a copy of a List or Set, or an empty list for anything
	 * else, including null; a failed copy also gives an empty list.
	 */
	public static List copyAsList (Object object) {
		try { 
			if (object instanceof List) {
				return new ArrayList ((List) object);
			} else if (object instanceof Set) {
				return new ArrayList ((Set) object);
			} else {
				return new ArrayList ();
			}
		} catch (Exception e) {
			return new ArrayList ();
		}
	}

	/**
	 * Creates a DEPENDENCY owned by source and named "Metamodel connection", with the target
	 * passed through the request's TARGET value.
	 */
	public static void addMetamodelDependency (EModelElement source, EModelElement target) {
		CreationRequest request = new CreationRequest(UmlItemKinds.DEPENDENCY);
		request.setValue(MarkKinds.TARGET, target); 
		ElementAccess.createElement(source, UmlItemKinds.DEPENDENCY, "Metamodel connection", request);
	}
	
	/**
	 * Starts from the element's applied libraries, sorted. For a metamodel the meta-metamodel
	 * library is added, loaded by name on the first call and taken from the cache afterwards.
	 * Extra libraries from ChangeWizard are appended, and only if the list is still empty is a
	 * default guidelines library, chosen by whether the element is UML-RT, loaded once and added.
	 */
	public static List getLibrariesFor (EModelElement element) {
		List real = sortedList(ElementAccess.getAppliedLibraries (element));
		Set availableLibraries = ToolAdapterRegistry.getModelAccess().getUnloadedLibraries(true);
		
		if (ElementAccess.isMetamodel (element, false)) {
			// While the cache is null every call rescans the available libraries, so a
			// meta-metamodel that was not found is looked for again on the next call.
			if (metaMetamodel == null) {
				Iterator iter = availableLibraries.iterator();
				while (iter.hasNext()) {
					UnloadedItem next = (UnloadedItem) iter.next();
					if ("MMA Meta-metamodel".equals(next.getName())) { //$NON-NLS-1$
					  metaMetamodel = (EModelElement) ToolAdapterRegistry.getModelAccess().loadItem(null, next);
					  if (metaMetamodel != null && !real.contains(metaMetamodel)) {
						  // On the first load the meta-metamodel is placed at the head of the
						  // list, unless it is already applied. On later calls it is appended at
						  // the end, unless it is already applied.
						  real.add(0, metaMetamodel);
					  }
					}            
			  	}
			} else if (!real.contains(metaMetamodel)) {
			  real.add(metaMetamodel);
			}
		}
		
		List ret = new ArrayList ();
		ret.addAll(real);
		ret.addAll(ChangeWizard.getExtraLibraries(element));
		// The guidelines are a fallback only; an element with any applied or extra library never
		// gets them.
		if (ret.isEmpty()) {
			if (ElementFlags.isUmlRt(element)) {
				// UML-RT
				if (generalUmlRtGuidelines == null) {
					generalUmlRtGuidelines = findLibraryNamed("MMA General UML-RT Guidelines", availableLibraries); //$NON-NLS-1$
					if (generalUmlRtGuidelines != null) {
						ret.add(generalUmlRtGuidelines);
					}
				} else {
					ret.add(generalUmlRtGuidelines);
				}
			} else {
				// Regular UML
				if (generalUmlGuidelines == null) {
					generalUmlGuidelines = findLibraryNamed("MMA General UML Guidelines", availableLibraries); //$NON-NLS-1$
					if (generalUmlGuidelines != null) {
						ret.add(generalUmlGuidelines);
					}
				} else {
					ret.add(generalUmlGuidelines);
				}
			}
		}
		return ret;
	}

	/**
	 * Loads the first available library whose name matches exactly, or returns null if none does;
	 * each call loads again, which is why getLibrariesFor caches the result.
	 */
	private static EModelElement findLibraryNamed (String name, Set availableLibraries) {
		Iterator iter = availableLibraries.iterator();
		while (iter.hasNext()) {
			UnloadedItem next = (UnloadedItem) iter.next();
			if (name.equals(next.getName())) {
				return (EModelElement) ToolAdapterRegistry.getModelAccess().loadItem(null, next);
			}            
		}
		return null;
	}

	/**
	 * Regular means a root, or a model with exactly one library, that is neither a metamodel nor a
	 * profile and whose name is not "ecore" or "uml" in any letter case. Calling getSingleLibrary
	 * can load libraries through getLibrariesFor.
	 */
	public static boolean isRegularPackage(EModelElement element) {
		  if (ElementAccess.getOwner (element) == null ||
	    	  getSingleLibrary(element) != null) {
			  if (!ElementAccess.isMetamodel (element, true) &&
				  !UmlItemKinds.PROFILE.equals(ElementAccess.getItemKind (element))) {
				  String name = getDisplayName(element);
				  if (!"ecore".equalsIgnoreCase(name) && //$NON-NLS-1$
						  !"uml".equalsIgnoreCase(name)) { //$NON-NLS-1$
					  return true;
				  }
			  }
		  }
		  return false;
	}

	/**
	 * Names the mark through which this kind refers to another element: BEHAVIOR for call-behavior
	 * actions, REPRESENTS for lifelines, SIGNATURE for messages and PARTITION_REPRESENTS for
	 * partitions. Other actions and kinds give null.
	 */
	public static MarkKind getMarkForKind(EModelElement element) {
		ItemKind kind = ElementAccess.getItemKind(element);
		if (UmlItemKinds.ACTION.equals(kind)) {
			Object value = ElementAccess.getMarkValue(element, MarkKinds.ACTION_KIND);
			if ("callBehaviorAction".equals(value)) { //$NON-NLS-1$
				return MarkKinds.BEHAVIOR;
			}
		} else if (UmlItemKinds.LIFELINE.equals(kind)) {
			return MarkKinds.REPRESENTS;
		} else if (UmlItemKinds.MESSAGE.equals(kind)) {
			return MarkKinds.SIGNATURE;
		} else if (UmlItemKinds.ACTIVITY_PARTITION.equals(kind)) {
			return MarkKinds.PARTITION_REPRESENTS;
		}
		return null;
	}

	/**
	 * True for any UML2 Behavior except an OpaqueBehavior; non-behaviors give false.
	 */
	public static boolean isNonOpaqueBehavior(EModelElement element) {
		if (element instanceof Behavior &&
				!(element instanceof OpaqueBehavior)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Per literal kind the default is 0, "" or false, boxed as Integer, String or Boolean; other
	 * or missing kinds give null.
	 */
	public static Object getDefaultValue(EModelElement attribute) {
		LiteralKind lKind = ElementAccess.getLiteralKind(attribute);
		if (lKind == null) {
			return null;
		} else {
			switch(lKind) {
			case INTEGER:
				return 0;
			case STRING:
				return ""; //$NON-NLS-1$
			case BOOLEAN:
				return false;
			default:
				return null;
			}
		}
	}
	
	public static int countNonUnhandledChildren(EModelElement modelElement) {
        Set<EModelElement> allOwned = (Set<EModelElement>) ElementAccess.getOwnedElements(modelElement);
        // Counting starts at 1, so the result is one more than the number of owned elements whose
        // kind is not UNHANDLED_ITEM; an element with no owned elements gives 1.
        int ret = 1;
		for (EModelElement next : allOwned) {
			ItemKind kind = ElementAccess.getItemKind(next);
			if (!ItemKind.UNHANDLED_ITEM.equals(kind)) {
				ret++;
			}
		}
		return ret;	
	}
	
	public static int countRelevantChildren(EModelElement modelElement) {
        Set<EModelElement> allOwned = (Set<EModelElement>) ElementAccess.getOwnedElements(modelElement);
        // Same as countNonUnhandledChildren, but connector ends are also left out of the count.
        int ret = 1;
		for (EModelElement next : allOwned) {
			ItemKind kind = ElementAccess.getItemKind(next);
			if (!ItemKind.UNHANDLED_ITEM.equals(kind) && !UmlItemKinds.CONNECTOR_END.equals(kind)) {
				ret++;
			}
		}
		return ret;	
	}

	public static String mapRoleName(ItemKind kind, String role) {
		// The "Parent" role is shown as "Source" only for relation kinds; every other role passes
		// through unchanged.
		if ("Parent".equals(role) && ItemKindCategory.RELATION.equals(kind.getCategory())) { //$NON-NLS-1$
			return "Source"; //$NON-NLS-1$
		}
		return role;
	}

	public static EModelElement getOwnerOrContainer(EModelElement element) {
		try {
			// The OWNER mark reference wins over the structural owner; an exception from either
			// lookup gives null.
			EModelElement result = ElementAccess.getReferencedElement(element, MarkKinds.OWNER);
			if (result != null) {
				return result;
			}
			return ElementAccess.getOwner(element);
		} catch (Exception e) {
			return null;
		}
	}

	public static EModelElement getSingleLibrary(EModelElement element) {
		ItemKind kind = ElementAccess.getItemKind(element);
		// Only models are considered, and only when getLibrariesFor yields exactly one library.
		if (UmlItemKinds.MODEL.equals(kind)) {
			List libs = getLibrariesFor(element);
			if (libs.size() == 1) {
				return (EModelElement) libs.iterator().next();
			}
		}
		return null;
	}
	
	public static boolean isWithinElement(EModelElement element, EModelElement container) {
		// True when element is container or one of its owners. element must not be null, and the
		// equality test runs before the null check so the walk ends once the owner chain runs out.
		if (element.equals(container)) {
			return true;
		}
		if (container == null) {
			return false;
		}
		return isWithinElement(element, ElementAccess.getOwner(container));
	}

	public static boolean isBehaviorContainer(EModelElement element) {
		ItemKind kind = ElementAccess.getItemKind(element);
		if (UmlItemKinds.ACTIVITY.equals(kind) ||
			UmlItemKinds.PROTOCOL_STATE_MACHINE.equals(kind) ||
			UmlItemKinds.STATE_MACHINE.equals(kind) ||
			UmlItemKinds.INTERACTION.equals(kind)) {
			return true;
		} else if (UmlItemKinds.STATE.equals(kind) && ElementQueries.isCompositeState(element)) {
			// A state counts only when ElementQueries reports it as composite.
			return true;
		}
		return false;
	}
	
	public static boolean isPathmapResource(EModelElement element) {
		try {
			// True only for a resource URI with scheme "pathmap"; an element with no resource
			// throws inside the try and gives false.
			String scheme = element.eResource().getURI().scheme();
			if (!"pathmap".equals(scheme)) {
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static EModelElement unwrapElement(EModelElement element) {
		if (element instanceof Wrapped) {
			// Removes a single level of wrapping; a non-Wrapped element is returned as it is.
			return ((Wrapped) element).getWrapped();
		}
		return element;
	}

	/**
	 * Recurses up the owner chain; an element with no owner is its own root.
	 */
	public static EModelElement getRootElement(EModelElement element) {
		EModelElement parent = ElementAccess.getOwner(element);
		if (parent == null) {
			return element;
		} else {
			return getRootElement(parent);
		}
	}
	
	/**
	 * Maps an element to the one it stands for: pins to their owner, pseudostates whose kind ends
	 * in "Point" to their owner, and lifelines to their represented element when set. Other kinds,
	 * and any failed lookup, give the unwrapped element.
	 */
	public static EModelElement getEffectiveElement(EModelElement element) {
		if (element instanceof Wrapped) {
			element = ((Wrapped) element).getWrapped();
		}
		try {
			ItemKind kind = ElementAccess.getItemKind(element);
			if (UmlItemKinds.PIN.equals(kind)) {
				return ElementAccess.getOwner(element);
			} else if (UmlItemKinds.PSEUDO_STATE.equals(kind)) {
				Object value = ElementAccess.getMarkValue(element, MarkKinds.PSEUDOSTATE_KIND);
				String string = ElementAccess.asString(value);
				if (string.endsWith("Point")) { //$NON-NLS-1$
					return ElementAccess.getOwner(element);
				} else {
					return element;
				}
			} else if (UmlItemKinds.LIFELINE.equals(kind)) {
				EModelElement referent = ElementAccess.getReferencedElement(element, MarkKinds.REPRESENTS);
				if (referent != null) {
					return referent;
				}
			}
			return element;
		} catch (Exception e) {
			return element;
		}
	}
	
	/**
	 * Follows the reference that names what a node stands for, chosen by kind. Pins and operations
	 * take their type and recurse on it, keeping the type when the recursion finds nothing
	 * further. Lifelines go to the represented element's TYPE, or to the represented element
	 * itself if it has none. With no reference found, or on an exception, the unwrapped element is
	 * returned.
	 */
	public static EModelElement getTargetElement(EModelElement element) {
		EModelElement result = null;
		if (element instanceof Wrapped) {
			element = ((Wrapped) element).getWrapped();
		}
		try {
			ItemKind kind = ElementAccess.getItemKind(element);
			if (UmlItemKinds.ACTION.equals(kind)) {
				result = ElementAccess.getReferencedElement(element, MarkKinds.BEHAVIOR);
			} else if (UmlItemKinds.OBJECT_NODE.equals(kind)) {
				String objKind = ElementAccess.getStringValue(element, MarkKinds.OBJECT_NODE_KIND);
				// Data-store and central-buffer nodes use the TYPE reference and activity
				// parameter nodes use getType; other object nodes have no target.
				if ("dataStoreNode".equals(objKind) || "centralBufferNode".equals(objKind)) { //$NON-NLS-1$ //$NON-NLS-2$
					result = ElementAccess.getReferencedElement(element, MarkKinds.TYPE);
				} else if ("activityParameterNode".equals(objKind)) { //$NON-NLS-1$
					result = ElementAccess.getType(element);
				}
			} else if (UmlItemKinds.PIN.equals(kind) || 
					   UmlItemKinds.OPERATION.equals(kind)) {
				EModelElement parent = ElementAccess.getType(element);
				result = getTargetElement(parent);
				if (result == null) {
					result = parent;
				}
			} else if (UmlItemKinds.MESSAGE.equals(kind)) {
			    result = ElementAccess.getReferencedElement(element, MarkKinds.SIGNATURE);
			} else if (UmlItemKinds.LIFELINE.equals(kind)) {
				EModelElement referent = ElementAccess.getReferencedElement(element, MarkKinds.REPRESENTS);
				if (referent != null) {
					result = ElementAccess.getReferencedElement(referent, MarkKinds.TYPE);
					if (result == null) {
						result = referent;
					}
				}
			} else if (UmlItemKinds.INSTANCE_SPECIFICATION.equals(kind)) {
				result = ElementAccess.getReferencedElement(element, MarkKinds.CLASSIFIER);
			} else if (UmlItemKinds.INTERACTION_USE.equals(kind)) {
				result = ElementAccess.getReferencedElement(element, MarkKinds.REFERS_TO);
			} else if (UmlItemKinds.ACTIVITY_PARTITION.equals(kind)) {
				result = ElementAccess.getReferencedElement(element, MarkKinds.PARTITION_REPRESENTS);
			} else if (UmlItemKinds.PORT.equals(kind)) {
				result = ElementAccess.getType(element);
			} else if (UmlItemKinds.PROPERTY.equals(kind)) {
				result = ElementAccess.getReferencedElement(element, MarkKinds.TYPE);
			} else if (UmlItemKinds.ATTRIBUTE.equals(kind)) {
				result = ElementAccess.getReferencedElement(element, MarkKinds.TYPE);
			} else if (UmlItemKinds.ASSOCIATION_END.equals(kind)) {
				result = ElementAccess.getReferencedElement(element, MarkKinds.TYPE);
			} else if (UmlItemKinds.CONNECTOR_END.equals(kind)) {
				EModelElement role = ElementAccess.getReferencedElement(element, MarkKinds.ROLE);
				if (role != null) {
					result = ElementAccess.getType(role);
				}
			}
			if (result != null) {
				return result;
			}
			return element;
		} catch (Exception e) {
			return element;
		}
	}
	
	/**
	 * Holds the same fourteen kinds that getTargetElement has branches for, so isNodeKind tells
	 * whether that method can follow a reference for a kind.
	 */
	private static Set nodeKinds = new HashSet();
	
	static {
		nodeKinds.add(UmlItemKinds.ACTION);
		nodeKinds.add(UmlItemKinds.OBJECT_NODE);
		nodeKinds.add(UmlItemKinds.PIN);
		nodeKinds.add(UmlItemKinds.MESSAGE);
		nodeKinds.add(UmlItemKinds.LIFELINE);
		nodeKinds.add(UmlItemKinds.INSTANCE_SPECIFICATION);
		nodeKinds.add(UmlItemKinds.INTERACTION_USE);
		nodeKinds.add(UmlItemKinds.ACTIVITY_PARTITION);
		nodeKinds.add(UmlItemKinds.OPERATION);
		nodeKinds.add(UmlItemKinds.CONNECTOR_END);
		nodeKinds.add(UmlItemKinds.PORT);
		nodeKinds.add(UmlItemKinds.ATTRIBUTE);
		nodeKinds.add(UmlItemKinds.PROPERTY);
		nodeKinds.add(UmlItemKinds.ASSOCIATION_END);
	}
	
	public static boolean isNodeKind(ItemKind element) {
		return nodeKinds.contains(element);
	}

	/**
	 * These are the three kinds that getEffectiveElement may replace with another element.
	 */
	public static boolean isPinLikeKind(ItemKind kind) {
		if (UmlItemKinds.PIN.equals(kind) || 
			UmlItemKinds.PSEUDO_STATE.equals(kind) ||
			UmlItemKinds.LIFELINE.equals(kind)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Stores each element's ElementLabeler.labelOf value relative to from, then sorts a copy by
	 * those values through MapValueComparator. With a null from, the labels are still computed but
	 * the copy keeps the input order.
	 */
	public static List sortByDistance(EModelElement from, List things) {
		final Map distances = new HashMap();
		Iterator iter = things.iterator();
        while (iter.hasNext()){
            EModelElement thing = (EModelElement) iter.next();
            distances.put(thing, ElementLabeler.labelOf(from, thing));
        }
        List result = new ArrayList(things);
        if (from != null) {
	        Collections.sort(result, new MapValueComparator(distances));
        }
        return result;
	}

}
