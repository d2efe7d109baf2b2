package com.jalroria.mma.activation;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.ReservedKeyword;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.ElementGroup;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.MetamodelUtils;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.NamedType;
import com.jalroria.mma.data.metamodel.OrderedRelationship;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.StereotypeUtil;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UndefinedPropertyException;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.engine.binding.Activation;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Stereotype;

/**
 * Static helpers relating model elements to their metamodel classes.
 */
public class ModelElementHelper {
	/**
	 * Find the metamodel element for this model element.
	 * @param element any model element
	 * @return the metamodel classifier for it
	 */
	public static MetaClass findClassifier (EModelElement element) {
		return ActivationManager.getDefaultManager ().metaClassOf (ModelLabels.unwrapElement (element));
	}

	/**
	 * Collect the model elements bound to the given metamodel class or to
	 * any of its ancestors. If no registry is given, the returned set is empty.
	 * @param elementMapper
	 * @param element a metamodel class
	 * @return the model elements bound to the class or its ancestors
	 */
	public static Set collectElementsOf (MarkKindRegistry elementMapper, MetaClass element) {
		// Without a registry the result is empty and the class is not examined.
		if (elementMapper == null) {
			return new HashSet ();
		}
		else {
			Collection ancestors = element.getAncestorsFiltered (false);
			Set commandElements = new HashSet ();
			for (MetaClass ancestor : (Collection<MetaClass>) ancestors) {
				// Elements bound to several ancestors appear once in the result.
				commandElements.addAll (ActivationManager.getDefaultManager ().elementsForMetaClass (ancestor));
			}
			return commandElements;
		}
	}

	/**
	 * Whether a metamodel class has been determined for the element or one of its owners.
	 * @param element
	 * @return false if neither the element nor an owner is active
	 */
	public static boolean hasClassifier (EModelElement element) {
		if (element == null) {
			return false;
		}
		else if (ActivationManager.getDefaultManager ().metaClassOf (element) != null) {
			return true;
		}
		else {
			// The search walks up the owners and stops, returning false, when an element has no
			// owner.
			return hasClassifier (ModelElementAccess.getOwnerElement (element));
		}
	}

	/**
	 * Available to indicate to GUI suppliers that the model element should
	 * not be modified.
	 * @param element a model element
	 * @return false if the mapped class of the element or its nearest mapped owner is final
	 */
	public static boolean isModifiable (EModelElement element) {
		if (element == null) {
			return false;
		}
		else {
			MetaClass metaClass = findClassifier (element);
			if (metaClass == null) {
				// An unmapped element defers to its nearest mapped owner. When no owner is mapped,
				// the walk reaches null and gives false.
				return isModifiable (ModelElementAccess.getOwnerElement (element));
			}
			else if (metaClass.isFinal ()) {
				return false;
			}
			else {
				return true;
			}
		}
	}

	/**
	 * Validate the contents of a model element to find warnings and
	 * error markers.
	 * @param element
	 * @return whether the element is active and was validated
	 */
	public static boolean validate (EModelElement element) {
		if (element == null) {
			return false;
		}
		else {
			Activation activation = ActivationManager.getDefaultManager ().getActivationFor (element);
			MetaClass metaClass = ActivationManager.getDefaultManager ().metaClassOf (element);
			// Validation needs both an activation and a class for the element itself. Owners are
			// not searched.
			if ((activation == null) || (metaClass == null)) {
				return false;
			}
			else {
				// The fifth argument grows with nesting. For example, 4 nested elements give 20.
				com.jalroria.mma.activation.Activation factory = ActivationFactory.create (
						activation.getProfile (),
						element,
						metaClass,
						1000,
						ModelElementAccess.countReferences (element) * 5,
						null);
				factory.parse ();
				return true;
			}
		}
	}

	/**
	 * Find the checker for update command validation, searching the owners
	 * if the element itself has none.
	 * @param element the element to update
	 * @return the relevant checker, or null if metamodel or activation unknown
	 */
	public static MarkValidator findValueChecker (EModelElement element) {
		MarkValidator found = ActivationManager.getDefaultManager ().findProfile (element);
		// The search climbs owners until a checker is found or the top is reached.
		if ((found == null) && (ModelElementAccess.getOwnerElement (element) != null)) {
			found = findValueChecker (ModelElementAccess.getOwnerElement (element));
		}
		return found;
	}

	/**
	 * Determine whether the mark of the element has a valid value.
	 * If the element is not active, the property passes as valid.
	 * @param element any model element
	 * @param propertyKind the mark kind identifying a metamodel property
	 * @return null if the value is valid, or the property severity if it is not valid
	 */
	public static Severity findMarkValue (EModelElement element, MarkKind propertyKind) {
		MarkValidator profile = ActivationManager.getDefaultManager ().findProfile (element);
		MetaClass elementClassifier = ActivationManager.getDefaultManager ().metaClassOf (element);
		if ((profile != null) && (elementClassifier != null)) {
			MetaProperty property = elementClassifier.getProperty (propertyKind);
			// A property the class does not define passes as valid.
			if (property == null) {
				return null;
			}
			else if (profile.checkElementMark (element, property)) {
				return null;
			}
			else {
				return property.getSeverity ();
			}
		}
		else {
			return null;
		}
	}

	/**
	 * Build up a summary of potential child elements required by the model element.
	 * @param element element to check
	 * @param parentElement for incremental validation, an element to skip
	 * @param counting whether the related elements include sub-elements or
	 * 	are only non-containment associations
	 * @return descriptions of the multiplicity mismatches
	 */
	public static Collection collectRequirements (EModelElement element, EModelElement parentElement, boolean counting) {
		if (element == null) {
			return new HashSet ();
		}
		else if (ActivationManager.getDefaultManager ().findProfile (element) == null) {
			return new HashSet ();
		}
		else {
			return buildMismatches (
					element,
					ActivationManager.getDefaultManager ().metaClassOf (element),
					parentElement,
					counting);
		}
	}


	/**
	 * For an association with exactly two ends, list the metamodel types
	 * related to both ends. Any other number of ends gives an empty list.
	 * @param element a model Association element
	 * @return the common types among the two model elements at each end
	 */
	public static List intersectSupertypes (EModelElement element) {
		Collection relatedElements = ModelElementAccess.getLinkedElements (element);
		// Only two-ended associations are intersected. For any other count the result is empty.
		// The list order follows the set and is not defined.
		if (relatedElements.size () == 2) {
			Iterator elemIt = relatedElements.iterator ();
			// retainAll keeps the types that both ends can reach.
			Set higherTypes = collectRelatedTypes ((EModelElement)elemIt.next ());
			higherTypes.retainAll (collectRelatedTypes ((EModelElement)elemIt.next ()));
			return new ArrayList (higherTypes);
		}
		else {
			return new ArrayList ();
		}
	}


	/**
	 * Find all metamodel classes that could be the other end of a
	 * link from the given end element.
	 * @param parentEnd a model Association end
	 * @return the non-private ancestors of the association types
	 * 	related to the end's owner
	 */
	private static Set collectRelatedTypes (EModelElement parentEnd) {
		EModelElement parentElement = ModelElementAccess.getOwnerElement (parentEnd);
		Set relatedTypes = new HashSet ();
		Set parentEndClasses = null;
		MetaClass strongMatch = findClassifier (parentElement);
		// Without a class for the owner, the candidates come from the checker of the element
		// referenced by the end's association mark, filtered by compositor rules.
		if (strongMatch == null) {
			MarkValidator ownerChecker = findOwnerChecker (parentEnd);
			if (ownerChecker == null) {
				parentEndClasses = new HashSet ();
			}
			else {
				Set candidates = ownerChecker.getCompatibleMetaClasses (parentElement);
				parentEndClasses = filterApplicable (
						ownerChecker,
						parentElement,
						candidates);
			}
		}
		else {
			parentEndClasses = new HashSet ();
			parentEndClasses.add (strongMatch);
		}
		Iterator endClassIt = parentEndClasses.iterator ();
		while (endClassIt.hasNext ()) {
			MetaClass parentEndClass = (MetaClass) endClassIt.next ();
			Set allClasses = MetamodelUtils.collectAssociatedItems (parentEndClass);
			// Only association marks typed by a metamodel class contribute. Their non-private
			// ancestors are all added.
			for (MetaClass associatedClass : (Set<MetaClass>) allClasses) {
				MetaProperty associationMark = associatedClass.getProperty (UmlMarkRegistry.associationRelation);
				if (associationMark != null) {
					NamedType referenceable = associationMark.getTypeElement ();
					if (referenceable instanceof MetaClass) {
						relatedTypes.addAll (((MetaClass)referenceable).getNonPrivateAncestors ());
					}
				}
			}
		}
		return relatedTypes;
	}

	/**
	 * Find the checker for the effective owner of the Association element.
	 * @param parentEnd a model Association end
	 * @return the checker for the specific metamodel kind or null if indeterminate
	 */
	private static MarkValidator findOwnerChecker (EModelElement parentEnd) {
		Object associationValue = ModelElementAccess.getMarkValue (parentEnd, UmlMarkRegistry.associationRelation);
		if (associationValue instanceof EModelElement) {
			EModelElement parentModel = (EModelElement) associationValue;
			return findValueChecker (parentModel);
		}
		else {
			return null;
		}
	}

	/**
	 * Determine whether a model element is an active instance of the given
	 * metamodel class or one of its descendants.
	 * @param subPart any model element linked to the parent
	 * @param parentMetaClass a metamodel class generated for the parent element
	 * @return whether the subPart model element could represent a generated metamodel element
	 */
	public static boolean matchesClassifier (EModelElement subPart, MetaClass parentMetaClass) {
		// hasClassifier also accepts elements whose owner is active, so the element's own class
		// and profile are checked again here.
		if (!hasClassifier (subPart)) {
			return false;
		}
		else {
			MetaClass subPartMetaClass = ActivationManager.getDefaultManager ().metaClassOf (subPart);
			if (ActivationManager.getDefaultManager ().findProfile (subPart) == null) {
				return false;
			}
			// This holds when the sub-part's class is the given class or one of that class's
			// ancestors.
			return (parentMetaClass.getAncestorsAndSelf ().contains (subPartMetaClass));
		}
	}

	/**
	 * Select the metamodel classes where each metamodel parent class used as a
	 * compositor would allow the same model owner element to be used for the
	 * new elements. If the metamodel class does not have a compositor, it is
	 * selected only if the model element has no existing owner.
	 * @param checker owner type checker for the model element to create
	 * @param validElement model element used as the possible new owner
	 * @param allCompatibleClasses a set of classes which may be applicable
	 * @return the filtered candidate set
	 */
	public static Set filterApplicable (MarkValidator checker, EModelElement validElement, Set allCompatibleClasses) {
		EModelElement ownerElement = ModelElementAccess.getOwnerElement (validElement);
		Set validOwnedTypes = new HashSet ();
		Iterator validOwnedIt = allCompatibleClasses.iterator ();
		while (validOwnedIt.hasNext ()) {
			MetaClass metaClass = (MetaClass) validOwnedIt.next ();
			Set compositorSet = metaClass.getCompositors ();
			// A class without compositors can only be placed at top level, so it qualifies only
			// when the element has no owner.
			if (compositorSet.size () == 0) {
				if (ownerElement == null) {
					validOwnedTypes.add (metaClass);
				}
			}
			else {
				// Only the first compositor returned by the set's iterator is examined.
				MetaClass compositor = (MetaClass) compositorSet.iterator ().next ();
				Collection compositorAncestors = compositor.getAncestorsFiltered (false);
				Iterator compositorAncestorsIt = compositorAncestors.iterator ();
				while (compositorAncestorsIt.hasNext ()) {
					// The class is added when the owner is applicable to any ancestor of that
					// compositor. Repeated adds collapse in the set.
					if (checker.isApplicable (ownerElement, (MetaClass) compositorAncestorsIt.next ())) {
						validOwnedTypes.add (metaClass);
					}
				}
			}
		}
		return validOwnedTypes;
	}

	/**
	 * Calculate the multiplicity entries shared by the metamodel class and its
	 * ancestors. Entries of the first class with a nonzero minimum are dropped
	 * unless each further class also requires the same target.
	 * @param checker the checker for the parent element
	 * @param metaClass item to list type roots for (parent element)
	 * @return the allowed roots for the metamodel element
	 */
	public static List collectMultiplicities (MarkValidator checker, MetaClass metaClass) {
		Set commonTypes = new HashSet ();
		List allCommonListEnds = new ArrayList ();
		Set ancestorClasses = metaClass.getPrivateAncestors ();
		// Interfaces and abstract classes contribute only their ancestors' entries, since they are
		// not instantiated themselves.
		if ((metaClass.isInterface ()) || (metaClass.isAbstract ())) {
			// Just the ancestors
		}
		else {
			ancestorClasses.add (metaClass);
		}
		boolean firstAncestor = true;
		for (MetaClass nextAncestorClass : (Set<MetaClass>) ancestorClasses) {
			Collection classListEnds = buildMismatches (null, nextAncestorClass, null, true);
			if (firstAncestor == true) {
				commonTypes.addAll (classListEnds);
				allCommonListEnds.addAll (classListEnds);
				firstAncestor = false;
			}
			else {
				// Only the first class's entries are ever compared, because commonTypes is filled
				// once and never narrowed.
				Iterator commonTypeIt = commonTypes.iterator ();
				while (commonTypeIt.hasNext ()) {
					AssociationEnd commonEnd = (AssociationEnd) commonTypeIt.next ();
					boolean legalCommonEnd = true;
					// An entry of the first class with a zero minimum is always kept. An entry
					// with a nonzero minimum is kept only while every later class also has an
					// entry with a positive minimum for the same target. Otherwise it is removed
					// from the result.
					if (commonEnd.getMin () != 0) {
						Iterator currentTargetIt = classListEnds.iterator ();
						while (currentTargetIt.hasNext ()) {
							AssociationEnd currentEnd = (AssociationEnd) currentTargetIt.next ();
							if ((currentEnd.getMin () > 0) &&
									(commonEnd.getTarget ().equals (currentEnd.getTarget ()))) {
								legalCommonEnd = false;
							}
						}
					}
					else {
						legalCommonEnd = false;
					}
					if (legalCommonEnd == true) {
						allCommonListEnds.remove (commonEnd);
					}
				}
			}
		}
		return allCommonListEnds;
	}


	/**
	 * Build up a summary of potential child elements required by the model element.
	 * @param element the parent model element. Can be null, in which case no existing elements
	 * @param metaClass the metamodel element instantiated by the element
	 * @param parentElement the possible parent model element for the element. Used for incremental checks
	 * @param includeSubparts whether owned parts rather than shared parts are checked
	 * @return descriptions of the multiplicity mismatches
	 */
	public static List buildMismatches (EModelElement element, MetaClass metaClass, EModelElement parentElement, boolean includeSubparts) {
		if (metaClass == null) {
			return new ArrayList ();
		}
		else {
			Set linkedElements = null;
			// With no element there are no linked elements, so every part reports its full lower
			// bound as missing.
			if (element == null) {
				linkedElements = new HashSet ();
			}
			else if (includeSubparts == true) {
				linkedElements = ModelElementAccess.getRelatedElements (element, Boolean.valueOf (true));
			}
			else {
				linkedElements = ModelElementAccess.getOwnedElements (element);
			}

			// No reason to count the parent as an existing element for multiplicities
			linkedElements.remove (parentElement);
			List partList = null;
			if (includeSubparts) {
				partList = metaClass.getOwnedParts ();
			}
			else {
				partList = metaClass.getSharedParts ();
			}

			List partsCopy = new ArrayList (partList);
			List existingMismatches = new ArrayList ();
			Map fulfilledUnderrepresentedPartTieCount = new HashMap ();
			Iterator fulfillStartIt = partsCopy.iterator ();
			while (fulfillStartIt.hasNext ()) {
				OrderedRelationship nextProperty = (OrderedRelationship) fulfillStartIt.next ();
				int existingCount = 0;
				Iterator attachedElementsIt = linkedElements.iterator ();
				while (attachedElementsIt.hasNext ()) {
					EModelElement nextElement = (EModelElement)attachedElementsIt.next ();
					// Models of a different metamodel are checked through the owner's profile
					if (isForeignNamespace (nextElement, metaClass.getRootModel ())) {
						MarkValidator owner = ActivationManager.getDefaultManager ().findProfile (element);
						if (owner != null) {
							if (owner.isApplicable (nextElement, nextProperty.getTargetMetaclass ())) {
								existingCount ++;
							}
						}
					}
					else {
						if (matchesClassifier (nextElement, nextProperty.getTargetMetaclass ())) {
							existingCount ++;
						}
					}
				}
				fulfilledUnderrepresentedPartTieCount.put (nextProperty, existingCount);
			}

			// Build up the required relations
			Map absentUnderrepresentedPartTieCount = new HashMap ();
			Map requiredCoverageMap = new HashMap ();

			Iterator requiredPartsIt = partsCopy.iterator ();
			while (requiredPartsIt.hasNext ()) {
				OrderedRelationship requiredProperty = (OrderedRelationship) requiredPartsIt.next ();
				boolean needsInstance = true;
				ElementGroup containedOr = requiredProperty.getOwner ();
				Set concurrentProperties = null;
				// If the property sits in an OR group, then it is not
				// an independent requirement.
				if (containedOr != null) {
					concurrentProperties = new HashSet (containedOr.getItems ());
					concurrentProperties.remove (requiredProperty);
					absentUnderrepresentedPartTieCount.put (requiredProperty, concurrentProperties);

					boolean backgroundGroupSatisfied = false;
					Iterator selectedElementsIt = concurrentProperties.iterator ();
					// The property is not required when any other member of its group already has
					// at least one linked element. The property's own count plays no part in this
					// test.
					while (selectedElementsIt.hasNext ()) {
						OrderedRelationship otherProperty = (OrderedRelationship) selectedElementsIt.next ();
						// Every other item of the OR group must be one of the parts counted above,
						// because its count is unboxed from the map and an absent entry has no
						// value to unbox.
						if ((Integer) fulfilledUnderrepresentedPartTieCount.get (otherProperty) > 0) {
							backgroundGroupSatisfied = true;
						}
					}
					if (backgroundGroupSatisfied == true) {
						needsInstance = false;
					}
				}
				else {
					absentUnderrepresentedPartTieCount.put (requiredProperty, new HashSet ());
				}

				if (needsInstance) {
					int currentInstanceCount = (Integer) fulfilledUnderrepresentedPartTieCount.get (requiredProperty);
					MetaClass partClass = requiredProperty.getTargetMetaclass ();
					int minimumTieCount = requiredProperty.getLowerBound ();
					int maximumTieCount = requiredProperty.getUpperBound ();
					// With a lower bound of 2, an upper bound of 3 and 1 linked element, missing
					// is 1 and over is 2, giving "At least 1 ... must be added". With 5 linked and
					// an upper bound of 3, missing is -3 and over is -2, giving "2 ... more than
					// expected already exist".
					int missingPartCount = minimumTieCount - currentInstanceCount;
					int overPartCount = maximumTieCount - currentInstanceCount;
					String requirementText = "";
					if (missingPartCount > 0) {
						// Equal bounds give the "Exactly" wording. Bounds of 1 and 1 with nothing
						// linked give "Exactly 1 ... must be added".
						if (minimumTieCount == maximumTieCount) {
							requirementText = "Exactly " + (missingPartCount) + " " + (partClass.getName ()) + " must be added";
						}
						else {
							requirementText = "At least " + (missingPartCount) + " " + (partClass.getName ()) + " must be added";
						}
					}
					else if (overPartCount < 0) {
						requirementText = ((currentInstanceCount - maximumTieCount) + " " + (partClass.getName ()) + " more than expected already exist");
					}
					else {
						requirementText = "";
					}

					MetaClass parentClass = findClassifier (element);
					// The parent class comes from the model element, so it is null when the
					// element is null, as it is when called from collectMultiplicities.
					AssociationEnd mismatchEntry = new AssociationEnd (parentClass, requiredProperty, requirementText, missingPartCount, overPartCount);
					// An entry is kept, and made available for OR pairing, only when it reports
					// something.
					if (!mismatchEntry.isEmpty ()) {
						existingMismatches.add (mismatchEntry);
						requiredCoverageMap.put (requiredProperty, mismatchEntry);
					}
				}
			}
			// Mostly just create pairs based on OR membership
			Iterator requiredCoverageIt = partsCopy.iterator ();
			while (requiredCoverageIt.hasNext ()) {
				OrderedRelationship nextRequired = (OrderedRelationship) requiredCoverageIt.next ();
				// Each property links its entry to the entries of the other members of its OR
				// group. A member that produced no entry contributes null here, and properties
				// outside a group have an empty set, so they link nothing.
				Iterator priorCoverageEnds = ((Set) absentUnderrepresentedPartTieCount.get (nextRequired)).iterator ();
				while (priorCoverageEnds.hasNext ()) {
					OrderedRelationship priorCoverageEnd = (OrderedRelationship) priorCoverageEnds.next ();
					AssociationEnd priorEntry = (AssociationEnd) requiredCoverageMap.get (nextRequired);
					if (priorEntry != null) {
						priorEntry.addDependent ((AssociationEnd) requiredCoverageMap.get (priorCoverageEnd));
					}
				}
			}
			return existingMismatches;
		}
	}

	/**
	 * Determine whether the element is an active model of a metamodel other
	 * than the given one.
	 * @param element any model element
	 * @param ownerModel the metamodel of the owning class
	 * @return whether element is an active model from another metamodel
	 */
	private static boolean isForeignNamespace (EModelElement element, MarkKindRegistry ownerModel) {
		if (UmlItemKinds.MODEL.equals (ModelElementAccess.getItemKind (element))) {
			MetaClass nextElementClass = ActivationManager.getDefaultManager ().metaClassOf (element);
			if (nextElementClass == null) {
				// Activation not yet performed
				return false;
			}
			else if (nextElementClass.getRootModel ().equals (ownerModel)) {
				return false;
			}
			else {
				return true;
			}
		}
		else {
			return false;
		}
	}

	/**
	 * Return the types allowed under the effective owner of the element.
	 * Unless the element's class is final, only types also allowed as
	 * shared parts of the element itself are kept. If the model element is
	 * not active, the returned set is empty.
	 * @param element any model element
	 * @return set of typeable members of the element
	 */
	public static Set collectInheritedMembers (EModelElement element) {
		EModelElement effectiveOwner = ModelLabels.getEffectiveOwner (element);
		Collection possibleEffectiveNewElements = collectRequirements (effectiveOwner, null, true);
		Set possibleNewOwnerElements = collectAllowedClassifiers (element, possibleEffectiveNewElements);
		Set matches = new HashSet ();
		MetaClass elementMetaClass = ActivationManager.getDefaultManager ().metaClassOf (element);
		if (elementMetaClass == null) {
			return matches;
		}
		else {
			// A final class keeps every type its effective owner allows, without the
			// qualifier-name and private filters applied below.
			if (elementMetaClass.isFinal ()) {
				matches.addAll (possibleNewOwnerElements);
			}
			else {
				Collection possibleNewOwnedElements = collectRequirements (element, null, false);
				Collection ownedMetaClasses = collectAllowedClassifiers (element, possibleNewOwnedElements);
				for (MetaClass potentialOwnedMetaClass : (Collection<MetaClass>) possibleNewOwnerElements) {
					// Otherwise a type must be allowed both under the effective owner and as a
					// shared part of the element itself, and it must be named and not private.
					if (ownedMetaClasses.contains (potentialOwnedMetaClass)) {
						if (potentialOwnedMetaClass.hasQualifierName ()) {
							if (!potentialOwnedMetaClass.isPrivate ()) {
								matches.add (potentialOwnedMetaClass);
							}
						}
					}
				}
			}
			return matches;
		}
	}

	/**
	 * Return the non-private types that can be added to the element. For
	 * leaf elements, the types are taken from the root element, including
	 * the regions of a state machine. If the element is not active or its
	 * class is final, returns an empty set.
	 * @param element any model element
	 * @return the types of parts that can be added
	 */
	public static Set collectAccessibleMembers (EModelElement element) {
		MetaClass elementMetaClass = ActivationManager.getDefaultManager ().metaClassOf (element);
		if (elementMetaClass == null) {
			// Not activated
			return Collections.emptySet ();
		}
		else {
			// A final class accepts no new members.
			if (elementMetaClass.isFinal ()) {
				return Collections.emptySet ();
			}
			else if (ItemKind.isLeaf (elementMetaClass.getItemKind ())) {
				Set leafMatches = new HashSet ();
				Object leafRoot = ModelElementAccess.getMarkValue (element, UmlMarkRegistry.rootElementRelation);
				// A leaf whose root mark does not hold a model element offers nothing.
				if (leafRoot instanceof EModelElement) {
					EModelElement leafRootElement = (EModelElement) leafRoot;
					Collection possibleLeafMembers = collectRequirements (leafRootElement, null, true);
					Collection possibleLeafTypes = collectAllowedClassifiers (element, possibleLeafMembers);
					for (MetaClass classified : (Collection<MetaClass>) possibleLeafTypes) {
						if (classified.hasQualifierName ()) {
							if (!classified.isPrivate ()) {
								leafMatches.add (classified);
							}
						}
					}
					ItemKind rootType = ModelElementAccess.getItemKind (leafRootElement);
					// State machine roots also offer members allowed inside their regions.
					if (UmlItemKinds.isStateMachine (rootType)) {
						addRegionMembers (leafMatches, element, leafRootElement);
					}
					return leafMatches;
				}
				else {
					return leafMatches;
				}
			}
			else {
				Set matches = new HashSet ();
				Collection possibleMembers = collectRequirements (element, null, false);
				Collection possibleTypes = collectAllowedClassifiers (element, possibleMembers);
				for (MetaClass classified : (Collection<MetaClass>) possibleTypes) {
					if (classified.hasQualifierName ()) {
						if (!classified.isPrivate ()) {
							matches.add (classified);
						}
					}
				}
				return matches;
			}
		}
	}

	/**
	 * Add any members for the state machine regions to selectedMembers.
	 *
	 * @param selectedMembers the set under construction, to receive matched members
	 * @param element the owner of a state machine
	 * @param leafRoot the state machine itself
	 */
	private static void addRegionMembers (Set selectedMembers, EModelElement element,
			EModelElement leafRoot) {
		MetaClass leafRootMetaClass = ActivationManager.getDefaultManager ().metaClassOf (leafRoot);
		MarkValidator leafRootChecker = ActivationManager.getDefaultManager ().findProfile (leafRoot);
		List possibleMultis = collectMultiplicities (leafRootChecker, leafRootMetaClass);
		Iterator possibleTypesIt = possibleMultis.iterator ();
		while (possibleTypesIt.hasNext ()) {
			AssociationEnd nextMulti = (AssociationEnd) possibleTypesIt.next ();
			Set nextCandidates = nextMulti.getCandidates ();
			for (MetaClass nextCandidate : (Set<MetaClass>) nextCandidates) {
				// Only candidates of the region kind are expanded, through that region class's own
				// multiplicities.
				if (UmlItemKinds.REGION.equals (nextCandidate.getItemKind ())) {
					Collection regions = collectAllowedClassifiers (
							element,
							collectMultiplicities (leafRootChecker, nextCandidate));
					for (MetaClass classified : (Collection<MetaClass>) regions) {
						if (classified.hasQualifierName ()) {
							if (!classified.isPrivate ()) {
								selectedMembers.add (classified);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Collect the candidates of entries that allow at least one element
	 * and whose kind may be nested in the element.
	 */
	private static Set collectAllowedClassifiers (EModelElement element, Collection entries) {
		Set matches = new HashSet ();
		Iterator validOwnedIt = entries.iterator ();
		while (validOwnedIt.hasNext ()) {
			AssociationEnd end = (AssociationEnd) validOwnedIt.next ();
			// Entries with an upper bound of zero allow nothing, so their candidates are skipped.
			if (end.getMax () > 0) {
				Iterator potentialTypesIt = end.getCandidates ().iterator ();
				while (potentialTypesIt.hasNext ()) {
					MetaClass potentialMetaClass = (MetaClass) potentialTypesIt.next ();
					if (isAllowedKind (element, potentialMetaClass)) {
						matches.add (potentialMetaClass);
					}
				}
			}
		}
		return matches;
	}

	/**
	 * Whether a candidate new member class is an allowed part of the element.
	 * Leaf elements only take behavior nodes; other elements take packagers,
	 * classifiers and instance specifications.
	 *
	 * @param element any model element
	 * @param potentialMetaClass a candidate new member of element
	 * @return whether the potential MetaClass can be nested in the current element
	 */
	private static boolean isAllowedKind (EModelElement element, MetaClass potentialMetaClass) {
		// Abstract classes can never be created, whatever the element's kind.
		if (potentialMetaClass.isAbstract ()) {
			return false;
		}
		ItemKind candidateItemKind = potentialMetaClass.getItemKind ();
		// Leaf elements accept only behavior nodes. Other elements accept packagers, classifiers
		// and instance specifications.
		if (ItemKind.isLeaf (ModelElementAccess.getItemKind (element))) {
			if (ItemKindCategory.BEHAVIOR_NODE.equals (candidateItemKind.getCategory ())) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			switch (candidateItemKind.getCategory ()) {
			case PACKAGER :
				return true;

			case CLASSIFIER :
				return true;

			default:
				if (UmlItemKinds.INSTANCE_SPECIFICATION.equals (candidateItemKind)) {
					return true;
				}
				else {
					return false;
				}
			}
		}
	}

	/**
	 * For the value property of a slot, take the default value of the
	 * defining feature when the property accepts some, instance or any values.
	 * @param steppedProperty the metamodel property
	 * @param entry the element holding the marks
	 * @param lastType the value to return otherwise
	 * @return the resolved value
	 */
	public static Object resolveSlotValue (MetaProperty steppedProperty, ItemProperties entry, Object lastType) {
		if (UmlItemKinds.SLOT.equals (steppedProperty.getParent ().getItemKind ())) {
			if (UmlMarkRegistry.instanceValueMark.equals (steppedProperty.getMetaclass ())) {
				if ((steppedProperty.hasValueKind (ReservedKeyword.SOME)) ||
						(steppedProperty.hasValueKind (ReservedKeyword.INSTANCE)) ||
						steppedProperty.hasValueKind (ReservedKeyword.ANY)) {
					// Use the default value of the defining feature
					Object valueExpression = entry.getValue (UmlMarkRegistry.definingFeatureProperty);
					// The value is replaced only when the defining feature mark holds a model
					// element. Otherwise lastType is returned unchanged.
					if (valueExpression instanceof EModelElement) {
						EModelElement definition = (EModelElement) valueExpression;
						lastType = ModelElementAccess.getMarkValue (definition, UmlMarkRegistry.defaultValueMark);
					}
				}
			}
		}
		return lastType;
	}

	/**
	 * Read the mark value from the local representation, with special
	 * handling for the metaclass, metamodel and name marks.
	 * @param element any model element
	 * @param markType any mark
	 * @return the mark value
	 */
	public static Object getMarkValue (EModelElement element, MarkKind markType) {
		if (MetaClass.metaclassKind.equals (markType)) {
			return findClassifier (element);
		}
		else if (MarkKindRegistry.metamodel.equals (markType)) {
			MetaClass md = findClassifier (element);
			// With no class the metamodel mark reads as an empty string. Otherwise it reads as the
			// registry object, so callers receive either type.
			if (md == null) {
				return "";
			}
			else {
				return md.getRootModel ();
			}
		}
		else if (UmlMarkRegistry.nameProperty.equals (markType)) {
			try {
				Object label = ModelElementAccess.getMarkValue (element, markType);
				if (label == null) {
					// An unset name is replaced by the element's label only when the element
					// allows a default name.
					if (ModelElementAccess.isUnresolvedProxy (element)) {
						// Default name allowed
						label = ModelLabels.getElementLabel (element);
					}
				}
				return label;
			}
			catch (UndefinedPropertyException notName) {
				return "";
			}
		}
		else {
			return ModelElementAccess.getMarkValue (element, markType);
		}
	}

	/**
	 * Determine whether a property must have ordered values. For the value
	 * of a slot, this follows the defining feature.
	 *
	 * @param simple the metamodel slot property
	 * @param iElement the model element under the slot
	 * @return whether the values are ordered
	 */
	public static boolean isOrderedSlot (MetaProperty simple, ItemProperties iElement) {
		if (simple.isOrdered ()) {
			return true;
		}
		else {
			if (UmlItemKinds.SLOT.equals (simple.getParent ().getItemKind ()) &&
					UmlMarkRegistry.instanceValueMark.equals (simple.getMetaclass ())) {
				Object control = iElement.getValue (UmlMarkRegistry.definingFeatureProperty);
				// Without a defining feature element, a slot value is neither ordered nor unique.
				if (control instanceof EModelElement) {
					return ModelElementAccess.toBoolean (ModelElementAccess.getMarkValue (
							(EModelElement) control,
							UmlMarkRegistry.orderedProperty));
				}
				else {
					return false;
				}
			}
			else {
				return false;
			}
		}
	}

	/**
	 * Determine whether a property must have unique values. For the value
	 * of a slot, this follows the defining feature.
	 *
	 * @param simple the metamodel slot property
	 * @param iElement the model element under the slot
	 * @return whether the values are unique
	 */
	public static boolean isUniqueSlot (MetaProperty simple, ItemProperties iElement) {
		if (simple.isUnique ()) {
			return true;
		}
		else {
			if (UmlItemKinds.SLOT.equals (simple.getParent ().getItemKind ()) &&
					UmlMarkRegistry.instanceValueMark.equals (simple.getMetaclass ())) {
				Object control = iElement.getValue (UmlMarkRegistry.definingFeatureProperty);
				if (control instanceof EModelElement) {
					return ModelElementAccess.toBoolean (ModelElementAccess.getMarkValue (
							(EModelElement) control,
							UmlMarkRegistry.uniqueProperty));
				}
				else {
					return false;
				}
			}
			else {
				return false;
			}
		}
	}

	/**
	 * Determine the maximum number of values for a property. For the value
	 * of a slot, the upper bound of the defining feature limits it.
	 * @param simple the metamodel slot property
	 * @param iElement the model element under the slot
	 * @return maximum number of slot values
	 */
	public static int getUpperBound (MetaProperty simple, ItemProperties iElement) {
		if (UmlItemKinds.SLOT.equals (simple.getParent ().getItemKind ()) &&
				UmlMarkRegistry.instanceValueMark.equals (simple.getMetaclass ())) {
			Object control = iElement.getValue (UmlMarkRegistry.definingFeatureProperty);
			if (control instanceof EModelElement) {
				String upperString = ModelElementAccess.toDisplayString (ModelElementAccess.getMarkValue (
						(EModelElement) control,
						UmlMarkRegistry.upperProperty));
				int upperBound = 0;
				if ("*".equals (upperString)) {
					// A "*" upper bound, or text that does not parse, counts as 10000 before the
					// cap below is applied.
					upperBound = 10000;
				}
				else {
					try {
						upperBound = Integer.parseInt (upperString);
					}
					catch (NumberFormatException e) {
						upperBound = 10000;
					}
				}
				// The defining feature can only narrow the property's bound. For example, a
				// feature upper bound of "3" with a property bound of 5 gives 3, while "*" with a
				// property bound of 1 gives 1.
				if (upperBound > simple.getUpperBound ()) {
					return simple.getUpperBound ();
				}
				else {
					return upperBound;
				}
			}
			else {
				return simple.getUpperBound ();
			}
		}
		else {
			return simple.getUpperBound ();
		}
	}

	/**
	 * Convert a mark value from its text. For the defining feature, looks
	 * up the property of that name among the elements linked to the classifier;
	 * enumeration values are looked up; other values stay text.
	 * @param iElement the model element
	 * @param enumeration the mark kind of the value
	 * @param markValue the text of the value
	 * @return the matched value, or null if no property matches
	 */
	public static Object findPropertyByName (ElementContext iElement, MarkKind enumeration, String markValue) {
		if (UmlMarkRegistry.definingFeatureProperty.equals (enumeration)) {
			// The classifier mark of the owner must hold a model element, because it is cast
			// before its linked elements are read.
			Set classifierProperties = ModelElementAccess.getRelatedElements ((EModelElement) iElement.readOwnerMark (UmlMarkRegistry.classifierRelation), Boolean.valueOf (true));
			Iterator ownedPropertiesIt = classifierProperties.iterator ();
			while (ownedPropertiesIt.hasNext ()) {
				EModelElement ownedProperty = (EModelElement) ownedPropertiesIt.next ();
				if (UmlItemKinds.isProperty (ModelElementAccess.getItemKind (ownedProperty))) {
					String ownedName = ModelLabels.getElementLabel (ownedProperty);
					// Labels are compared exactly, and the first property matching the label is
					// returned.
					if (ownedName.equals (markValue)) {
						return ownedProperty;
					}
				}
			}
			return null;
		}
		else {
			// Enumeration text is looked up as an enumeration value. Text for any other kind is
			// returned unchanged.
			if (MarkType.ENUMERATION.equals (enumeration.getType ())) {
				return enumeration.findLiteral (markValue);
			}
			else {
				return markValue;
			}
		}
	}

	/**
	 * Identify whether the property of a model element may be changed.
	 * @param userElement used if the property is static
	 * @param specification the property that is associated with the mark kind on the model element
	 * @return whether an update routine will allow a change
	 */
	public static boolean isWritable (EModelElement userElement, MetaProperty specification) {
		if (specification == null) {
			return false;
		}
		else if (shouldForceValid (specification.getSeverity ())) {
			return true;
		}
		else {
			MarkKind property = specification.getMetaclass ();
			if ((property.isReadOnly ()) || (property.isWriteOnce ())) {
				// Read-only or write-once properties
				return false;
			}
			else {
				if (!specification.isStatic ()) {
					// Normal property
					return true;
				}
				else {
					// A static property is writable only while its current value fails the check.
					MarkValidator changeRequired = findValueChecker (userElement);
					return !changeRequired.checkElementMark (userElement, specification);
				}
			}
		}
	}

	/**
	 * Whether updates of a property with the given severity are allowed
	 * without checking, depending on the preference for forcing valid values.
	 * @param severity the severity to determine as forceable or not
	 * @return false if the update commands should be checked for problems
	 */
	public static boolean shouldForceValid (Severity severity) {
		boolean forcing = MetaModelAgentPlugin.getDefault ().
				getPreferenceStore ().getBoolean ("com.jalroria.mma.force_valid_values");
		// When valid values are forced, only recommendation and info severities skip checking.
		// Otherwise every severity except key skips it.
		if (forcing) {
			if (Severity.RECOMMENDATION.equals (severity)) {
				return true;
			}
			else if (Severity.INFO.equals (severity)) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return !Severity.KEY.equals (severity);
		}
	}

	/**
	 * Filter the allowed classes based on containment rules.
	 * @param allTypes the multiplicity entries allowed by the metamodel
	 * @param parentElement the model element potentially containing an element of the returned type
	 * @param allowReadOnly whether read-only types are included
	 * @return the types that can be added under the current parent element
	 */
	public static Set collectTypedCandidates (Collection allTypes, EModelElement parentElement, boolean allowReadOnly) {
		Iterator itemRightIt;
		Iterator typeClassIt;
		Set permittedTypes = new HashSet ();
		MetaClass leftClass = ActivationManager.getDefaultManager ().metaClassOf (parentElement);
		MarkValidator leftProfile = ActivationManager.getDefaultManager ().findProfileUp (parentElement);
		// Without a profile on the element or its owners, nothing can be offered.
		if ((allTypes == null) || (leftProfile == null)) {
			return permittedTypes;
		}
		else {
			itemRightIt = allTypes.iterator ();
			while (itemRightIt.hasNext ()) {
				AssociationEnd potentialConnection = (AssociationEnd) itemRightIt.next ();
				if (potentialConnection.getMax () > 0) {
					// Every ancestor of the target, and the target itself, is tried, each replaced
					// by its public concrete class.
					typeClassIt = potentialConnection.getTarget ().getAncestorsAndSelf ().iterator ();
					while (typeClassIt.hasNext ()) {
						MetaClass propertyType = (MetaClass) typeClassIt.next ();
						// Focus on classes that allow creation
						if (!propertyType.isExternal ()) {
							if (allowReadOnly ||
									!propertyType.isReadOnly ()) {
								MetaClass candidateClass = propertyType.getPublicConcreteMetaClass ();
								// A parent without its own class falls back to its nearest
								// profile's applicability. When that test fails, the compatibility
								// test below still applies.
								if ((leftClass == null) && leftProfile.isApplicable (parentElement, candidateClass)) {
									permittedTypes.add (candidateClass);
								}
								else if (isCompatibleWith (candidateClass, parentElement)
										&& ((leftClass == null) || (!candidateClass.equals (leftClass.getPublicConcreteMetaClass ())))) {
									permittedTypes.add (candidateClass);
								}
							}
						}
					}
				}
			}
			return permittedTypes;
		}
	}


	/**
	 * Whether an element of this MetaClass could represent
	 * the given element. Where the kind has a controlling mark, the
	 * property for that mark must also hold on the element.
	 * @param classOfCreation the potential value under a tool kind
	 * @param elementData the model element
	 * @return false if the metamodel type is incompatible with the element's kind
	 */
	public static boolean isCompatibleWith (MetaClass classOfCreation, EModelElement elementData) {
		if (UmlItemKinds.isCompatible (
				classOfCreation.getItemKind (),
				ModelElementAccess.getItemKind (elementData))) {

			// When the kind has a controlling mark, the element's nearest profile must accept the
			// element's value for the class's property of that mark.
			MarkKind ruleSwitch = classOfCreation.getItemKind ().getControllingMarkKind ();
			if (ruleSwitch == null) {
				return true;
			}
			else {
				MarkValidator checker = ActivationManager.getDefaultManager ().findProfileUp (elementData);
				return checker.checkElementMark (
						elementData,
						classOfCreation.getProperty (ruleSwitch));
			}
		}
		else {
			return false;
		}
	}

	/**
	 * Represent the model element as a description referenceable in an
	 * issue summary.
	 * @param modelElement the element to describe
	 * @return a labelled connection or UML item reference
	 */
	public static String describeElement (EModelElement modelElement) {
		String label = ModelLabels.getElementLabel (modelElement);
		String identifier;
		// An empty label is taken to mean a connection, which is described by its target. For
		// example, an association to 'Wheel' gives "the Association to 'Wheel'".
		if ("".equals (label)) {
			EModelElement otherEnd = ModelLabels.getTargetElement (modelElement);
			identifier = " to '" + (ModelLabels.getElementLabel (otherEnd)) + "'";
		}
		else {
			identifier = " '" + (label) + "'";
		}
		MetaClass combinationClass = findClassifier (modelElement);
		// The metamodel class name is used when the element is active. Otherwise the UML kind
		// label is used.
		if (combinationClass == null) {
			return "the " + (ModelElementAccess.getItemKind (modelElement).getLabel ()) + (identifier);
		}
		else {
			return "the " + (combinationClass.getName ()) + (identifier);
		}
	}

	/**
	 * Handle a loaded model element: validate its active owner, or offer
	 * activation of the element.
	 * @param element the loaded model element
	 * @param uri the location of the loaded model
	 */
	public static void modelLoaded (EModelElement element, URI uri) {
		// The load is recorded before any validation or activation prompt.
		com.jalroria.mma.business.rules.ResourceUriRegistry.registerUri (element, uri);
		EModelElement owner = ModelElementAccess.getOwnerElement (element);
		// An active owner takes precedence. The owner is validated when the element yields no
		// single library; otherwise activation is offered for the element (as 003's ModelHelper).
		if ((owner != null) && hasClassifier (owner)) {
			if (ModelLabels.getSingleLibrary (element) == null) {
				com.jalroria.mma.activation.Activation validation = ActivationFactory.create (
						ActivationManager.getDefaultManager ().findProfile (owner),
						owner,
						findClassifier (owner),
						1,
						1000,
						null);
				validation.parse ();
			}
			else {
				ActivationPrompt.offerActivation (element);
			}
		}
		else if (!hasClassifier (element)) {
			// Activation is offered only when the element is neither active through its owners nor
			// resolvable by the manager.
			if (ActivationManager.getDefaultManager ().resolveElement (element) == null) {
				// Unless already active, recommend activation
				ActivationPrompt.offerActivation (element);
			}
			else {
				com.jalroria.mma.activation.Activation validation = ActivationFactory.create (
						ActivationManager.getDefaultManager ().findProfile (element),
						element,
						findClassifier (element),
						1,
						1000,
						null);
				validation.parse ();
			}
		}
	}

	/**
	 * Get the preference key to retrieve boolean for how activation should be handled.
	 *
	 * @param useNewModel whether the library activation key is wanted
	 * @return key to dynamic preferences
	 */
	public static String activationPreferenceKey (boolean useNewModel) {
		if (useNewModel) {
			return "com.jalroria.mma.open_library_activation";
		}
		else {
			return "com.jalroria.mma.open_activation";
		}
	}

	/**
	 * Find the stereotypes required for the MetaClass. For an interface,
	 * only the stereotypes common to all its ancestors are returned.
	 * @param mc the metamodel class
	 * @return the stereotypes that could apply
	 */
	public static List resolveStereotypes (MetaClass mc) {
		TransactionalEditingDomain ted = null;
		// The editing domain of the registered profile's root is preferred. Otherwise the
		// metamodel class's own Ecore element is used.
		if (ActivationManager.getRegisteredProfile (MetamodelUtils.getRegistryOf (mc)) == null) {
			ted = ModelElementAccess.getEditingDomain (mc.getEcoreElement ());
		}
		else {
			ted = ModelElementAccess.getEditingDomain (
					ActivationManager.getRegisteredProfile (MetamodelUtils.getRegistryOf (mc)).getRootElement ());
		}
		if (ted == null) {
			return new ArrayList ();
		}
		else if (mc.isInterface ()) {
			// For an interface the result keeps only the stereotypes that every private ancestor
			// resolves. An interface without private ancestors gives an empty list.
			Iterator ancestorClassIt = mc.getPrivateAncestors ().iterator ();
			boolean first = true;
			List all = null;
			while (ancestorClassIt.hasNext ()) {
				MetaClass ancestorClass = (MetaClass) ancestorClassIt.next ();
				if (first) {
					all = resolveStereotypesOf (ted, ancestorClass);
					first = false;
				}
				else {
					all.retainAll (resolveStereotypesOf (ted, ancestorClass));
				}
			}
			if (all == null) {
				return new ArrayList ();
			}
			else {
				return all;
			}
		}
		else {
			return resolveStereotypesOf (ted, mc);
		}
	}

	/**
	 * Resolve the comma-separated stereotype names of the class's stereotypes
	 * property, when that property has key severity.
	 * @param ted the editing domain to look up profiles in
	 * @param mc the metamodel class
	 * @return the stereotypes found
	 */
	private static List resolveStereotypesOf (TransactionalEditingDomain ted, MetaClass mc) {
		List resolvedStereotypes = new ArrayList ();
		MetaProperty requiredStereotypeProperty = mc.getProperty (UmlMarkRegistry.stereotypesProperty);
		// Stereotypes are resolved only when the stereotypes property has key severity.
		if ((requiredStereotypeProperty == null) ||
				!Severity.KEY.equals (requiredStereotypeProperty.getSeverity ())) {
			return resolvedStereotypes;
		}
		else {
			// The rule holds comma-separated names, trimmed one by one. For example, "P::X, P::Y"
			// gives "P::X" and "P::Y". Names that do not resolve are skipped.
			String[] psList = requiredStereotypeProperty.getRule ().split (",");
			for (String stereotypeName : psList) {
				stereotypeName = stereotypeName.trim ();
				Stereotype ps = StereotypeCache.findStereotype (mc, ted, stereotypeName);
				if (ps != null) {
					resolvedStereotypes.add (ps);
				}
			}
		}
		return resolvedStereotypes;
	}

	/**
	 * Resolve the stereotype in the domain profile lookup.
	 * @param stereotypeName qualified stereotype name
	 * @return resolved stereotype, or null if the name is not qualified
	 *  or the profile is not found
	 */
	static Stereotype resolveStereotype (TransactionalEditingDomain ted, String stereotypeName) {
		// The name is split at the first "::". For example, "A::B::C" gives profile "A" and
		// stereotype "B::C". Names without "::" resolve to null.
		int separatorIndex = stereotypeName.indexOf ("::");
		if (separatorIndex > -1) {
			String profileName = stereotypeName.substring (0, separatorIndex);
			String subName = stereotypeName.substring (separatorIndex + 2);
			Profile contentProfile = ToolAccessRegistry.getModelAccess ().getProfile (ted, profileName);
			if (contentProfile == null) {
				MetaModelAgentPlugin.logToConsole ("Could not find the '" + profileName + "' profile");
				return null;
			}
			else {
				Stereotype matched = StereotypeUtil.findStereotype (contentProfile, subName);
				MetaModelAgentPlugin.logDebug (subName + ":" + matched);
				return matched;
			}
		}
		else {
			return null;
		}
	}

	/**
	 * Find the classes that can be created for the given multiplicity
	 * entries: candidates of entries allowing at least one element that
	 * are not abstract, not private, not external and have a qualifier name.
	 *
	 * @param allowedKinds a list of multiplicity assertions returned by buildMismatches
	 * @return the metamodel types that the element should support at least one of
	 */
	public static Set collectConcreteClassifiers (Collection allowedKinds) {
		Iterator allowedKindsIt = null;
		Set creatableClasses = new HashSet ();
		allowedKindsIt = allowedKinds.iterator ();
		while (allowedKindsIt.hasNext ()) {
			AssociationEnd nextEnd = (AssociationEnd) allowedKindsIt.next ();
			// A candidate is creatable only if it is concrete, not private, not external and
			// named.
			if (nextEnd.getMax () > 0) {
				Iterator enddutIt = nextEnd.getCandidates ().iterator ();
				while (enddutIt.hasNext ()) {
					MetaClass dependentClass = (MetaClass) enddutIt.next ();
					// Don't count abstract classes
					if (!dependentClass.isAbstract ()) {
						if (!dependentClass.isPrivate ()) {
							if (!dependentClass.isExternal ()) {
								if (dependentClass.hasQualifierName ()) {
									creatableClasses.add (dependentClass);
								}
							}
						}
					}
				}
			}
		}
		return creatableClasses;
	}

	/**
	 * Filter elements to members that can appear under a metamodel class for the
	 * given model element.
	 * @param modelElement the model element to find the linked elements of
	 * @param selectedMetaClass the potential instances
	 * @return empty set if none of the contents are instances, or matchable as instances
	 */
	public static List findElementsOfType (EModelElement modelElement, MetaClass selectedMetaClass) {
		Set allowedMembers = new HashSet ();
		// Private ancestors of the class count as matches too.
		allowedMembers.addAll (selectedMetaClass.getPrivateAncestors ());
		allowedMembers.add (selectedMetaClass);

		return filterElementsByTypes (modelElement, allowedMembers);
	}

	/**
	 * Filter elements to the load-time members that can appear under a metamodel class for the
	 * given model element.
	 *
	 * @param modelEntities the model elements to find the members of
	 * @param selectedMetaClass the potential instances
	 * @return empty set if none of the contents are instances, or matchable as instances
	 */
	public static List findElementsOfTypes (Set modelEntities, MetaClass selectedMetaClass) {
		Iterator modelEntitiesIt = null;
		Set selectedMembers = new HashSet ();
		Set allowedMembers = new HashSet ();
		allowedMembers.addAll (selectedMetaClass.getPrivateAncestors ());
		allowedMembers.add (selectedMetaClass);
		modelEntitiesIt = modelEntities.iterator ();
		while (modelEntitiesIt.hasNext ()) {
			EModelElement nextModelEntity = (EModelElement) modelEntitiesIt.next ();
			selectedMembers.addAll (filterElementsByTypes (nextModelEntity, allowedMembers));
		}

		// Gathering into a set drops elements found under several model entities, and the order is
		// not defined.
		return new ArrayList (selectedMembers);
	}

	/**
	 * Filter elements to the members that can appear under a metamodel class for the
	 * given model element.
	 *
	 * @param modelElement the model element to find the linked elements of
	 * @param allowedMembers the potential instances
	 * @return empty set if none of the contents are instances, or matchable as instances
	 */
	public static List filterElementsByTypes (EModelElement modelElement, Set allowedMembers) {
		Iterator allowedMembersIt = null;
		Iterator elementMetamembersIt = null;
		List selectedMembers = new ArrayList ();
		// With no element, every element bound to an allowed class is returned. With an element,
		// only those it references are returned.
		if (modelElement == null) {
			allowedMembersIt = allowedMembers.iterator ();
			while (allowedMembersIt.hasNext ()) {
				MetaClass selected = (MetaClass) allowedMembersIt.next ();
				selectedMembers.addAll (ActivationManager.getDefaultManager ().elementsForMetaClass (selected));
			}
		}
		else {
			Set physicalMembers = ModelElementAccess.getImportedElements (modelElement, false);
			allowedMembersIt = allowedMembers.iterator ();
			while (allowedMembersIt.hasNext ()) {
				MetaClass selectedMemberType = (MetaClass) allowedMembersIt.next ();
				elementMetamembersIt = ActivationManager.getDefaultManager ().elementsForMetaClass (selectedMemberType).iterator ();
				while (elementMetamembersIt.hasNext ()) {
					EModelElement elementMember = (EModelElement) elementMetamembersIt.next ();
					if (physicalMembers.contains (elementMember)) {
						selectedMembers.add (elementMember);
					}
				}
			}
		}

		return selectedMembers;
	}

	/**
	 * Whether the given metamodel class is a candidate member of the model
	 * element. Activity partitions defer to their owner.
	 *
	 * @param model any model element
	 * @param parentClass the metamodel class to look for
	 * @return whether the class is among the candidate members
	 */
	public static boolean hasMemberOf (EModelElement model, MetaClass parentClass) {
		// Activity partitions defer to their owner, so nested partitions climb until a
		// non-partition is reached.
		if (UmlItemKinds.ACTIVITY_PARTITION.equals (ModelElementAccess.getItemKind (model))) {
			EModelElement ownerModel = ModelElementAccess.getOwnerElement (model);
			if (hasMemberOf (ownerModel, parentClass)) {
				return true;
			}
			else {
				return false;
			}
		}

		Collection allowedByClassifier = collectRequirements (model, null, true);
		Iterator allowedByClassifierIt = allowedByClassifier.iterator ();
		while (allowedByClassifierIt.hasNext ()) {
			AssociationEnd nextAbc = (AssociationEnd) allowedByClassifierIt.next ();
			// The class must appear among the candidates exactly. Its ancestors are not searched.
			if (nextAbc.getCandidates ().contains (parentClass)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * When deactivating, remove the activations of the element and of
	 * the elements it contains.
	 * @param element
	 */
	public static void removeMatchingFragments (EModelElement element) {
		Set removed = new HashSet ();
		Iterator allActivationsIt = ActivationManager.getDefaultManager ().getActive ().iterator ();
		while (allActivationsIt.hasNext ()) {
			Activation activation = (Activation) allActivationsIt.next ();
			EModelElement activationElement = activation.getElement ();
			// An activation is removed when its element is the given element or one of the
			// elements it contains.
			if (ModelLabels.isSameOrAncestor (element, activationElement)) {
				removed.add (activation);
			}
		}
		// Removal happens in a second pass, so the active collection is not changed while it is
		// being iterated.
		Iterator removeIt = removed.iterator ();
		while (removeIt.hasNext ()) {
			Activation toRemove = (Activation) removeIt.next ();
			ActivationManager.getDefaultManager ().removeActivation (toRemove);
		}
	}

	/**
	 * Written from its caller (command.UnsetCommand, the quick fix that changes an element to
	 * another metaclass): true when every non-static property of the metaclass already holds for
	 * the element, so giving it the metaclass's static marks is the whole change.
	 */
	public static boolean canUnset (MetaClass metaClass, EModelElement element) {
		MarkValidator checker = ActivationManager.getDefaultManager().findProfileUp(element);
		if (checker == null) {
			return false;
		}
		for (Iterator i = metaClass.getAllProperties().iterator(); i.hasNext();) {
			MetaProperty property = (MetaProperty) i.next();
			if (!property.isStatic() && !checker.checkElementMark(element, property)) {
				return false;
			}
		}
		return true;
	}
}
