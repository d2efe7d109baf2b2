package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.modelaccess.readonly.ElementRelation;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Feature;
import org.eclipse.uml2.uml.Property;

/**
 * Index of specializations and combined concrete contexts.
 */
public class SpecializationIndex {
	/** Set of direct specializations per general classifier */
	private Map specializationsByGeneral = new HashMap();
	
	/**
	 * Built once from every model opened in the element's editing domain, so later model changes
	 * are not reflected. Only direct generals are recorded, keyed by the general classifier.
	 */
	public SpecializationIndex(EModelElement me) {
		TransactionalEditingDomain ed = TransactionUtil.getEditingDomain(me);
		Set models = ToolAccessRegistry.getModelAccess().getAllOpenedModels(ed);
		for (Iterator iter = models.iterator(); iter.hasNext(); ) {
			EModelElement root = (EModelElement) iter.next();
			Set refElements = ModelElementAccess.getReferencingElements(root);
			for (Iterator refIter = refElements.iterator(); refIter.hasNext(); ) {
				EModelElement refElem = (EModelElement) refIter.next();
				if (refElem instanceof Classifier) {
					Classifier refClass = (Classifier) refElem;
					for (Iterator generalIter = refClass.getGenerals().iterator(); generalIter.hasNext(); ) {
						Classifier general = (Classifier) generalIter.next();
						Set specializations = (Set) specializationsByGeneral.get(general);
						// The first specialization of a general creates its set; the set drops a
						// classifier found through more than one model.
						if (specializations == null) {
							specializations = new HashSet();
							specializationsByGeneral.put(general, specializations);
						}
						specializations.add(refElem);
					}
				}
			}
		}
	}
	
	/**
	 * Returns the set of direct specializations of the given classifier.
	 * @param element the classifier whose specializations are looked up
	 * @return the set of direct specializations of the given classifier.
	 */
	public Set getDirectSpecializations(EModelElement element) {
		Set specializations = (Set) specializationsByGeneral.get(element);
		// The stored set itself is returned, so callers must not modify it; an element with no
		// specializations gets an empty set.
		return specializations == null ? Collections.emptySet() : specializations;
	}
	
	/**
	 * Returns the set of all concrete specializations of the given classifier.
	 * @param element the classifier whose concrete specializations are looked up
	 * @return the set of all concrete specializations of the given classifier.
	 */
	public Set getConcreteSpecializations(EModelElement element) {
		Set result = new HashSet();
		// A non-classifier has no specializations and yields an empty set.
		if (!(element instanceof Classifier)) {
			return result;
		}
		collectConcreteSpecializations(element, result);
		// The element counts itself when concrete. E.g. abstract A with concrete B, and concrete C
		// under B, gives {B, C}.
		if (!((Classifier) element).isAbstract()) {
			result.add(element);
		}
		return result;
	}


	/**
	 * Collect concrete specializations of the given general to the given container
	 * @param general the general
	 * @param result concrete specializations of the given general
	 */
	private void collectConcreteSpecializations(EModelElement general, Set result) {
		// Walks down depth first and relies on the generalization graph being acyclic, since a
		// cycle would recurse without end.
		Set specs = getDirectSpecializations(general);
		for (Iterator iter = specs.iterator(); iter.hasNext(); ) {
			Classifier spec = (Classifier) iter.next();
			collectConcreteSpecializations(spec, result);
			if (!spec.isAbstract()) {
				result.add(spec);
			}
		}
	}
	
	/** 
	 * Returns the list of classifiers defining unique contexts when combined with the respective model element.<br>
	 * E.g., 
	 * for an attribute declared in an abstract class this will correspond to the set of concrete specializations of 
	 * the attribute's declaring class;
	 * for an abstract operation of an abstract class this will correspond to the set of concrete specializations of
	 * the operation class, that is where the operation has concrete definition (method).
	 * @param goal the base model element in use.
	 * @param referencedElement the model element referenced by the base one and having the context uniqueness problem.
	 * @return the list of model elements defining unique contexts when combined with <I>referencedElement</I>.<br>
	 * 		May return <I>goal</I> only, if no uniqueness problems detected.
	 */
	public Set getContextClassifiers(EModelElement goal, EModelElement referencedElement) {
		if (!(goal instanceof Classifier)) {
			// A non-classifier goal is its own only context.
			return Collections.singleton(goal);
		}
		Set result = new HashSet();
		// The result may be empty when no concrete specialization references the feature; the goal
		// is included only when it is concrete and references it.
		if (referencedElement instanceof Feature) {
			// Check whether the referenced element is referenced by specific subclasses only
			for (Iterator specIter = getConcreteSpecializations(goal).iterator(); specIter.hasNext(); ) {
				EModelElement spec = (EModelElement) specIter.next();
				if (ModelElementAccess.getRelatedElements(spec, true).contains(referencedElement)) {
					result.add(spec);
				}
			}				
		} else if (referencedElement instanceof ElementRelation) {
			EModelElement namedElem = ((ElementRelation) referencedElement).getNamedElement();
			if (namedElem instanceof Association) {
				// A specialization qualifies when it references any navigable end of the
				// association.
				for (Iterator relIter = ((Association) namedElem).getMemberEnds().iterator(); relIter.hasNext(); ) {
					Property end = (Property) relIter.next();
					if (end.isNavigable()) {
						// Check whether the referenced element is referenced by specific subclasses only
						for (Iterator specIter = getConcreteSpecializations(goal).iterator(); specIter.hasNext(); ) {
							EModelElement spec = (EModelElement) specIter.next();
							if (ModelElementAccess.getRelatedElements(spec, true).contains(end)) {
								result.add(spec);
							}
						}							
					}
				}
			} else {
				return Collections.singleton(goal);				
			}
		} else if (((Classifier) goal).isAbstract()) {
			// These sets are immutable, unlike the set built above, so callers must not modify the
			// result.
			result = Collections.emptySet();
		} else {
			result = Collections.singleton(goal);
		}
		return result;
	}
}
