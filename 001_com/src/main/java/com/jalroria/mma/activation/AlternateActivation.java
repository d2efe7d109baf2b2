/*
 * Classifies a root element and the elements reachable from it, binding each to a metaclass
 * through the activation manager without checking any mark. activate handles a root and records it
 * in visited. classify binds one element and, when the depth, a changed metaclass or an
 * association kind allows, recurses through activateNeighbors and association ends via
 * activateIfNew, each step lowering the depth by one. findMetaClass picks the metaclass for every
 * element reached this way from the repository. Since nothing is validated, both work estimates
 * are zero.
 */
package com.jalroria.mma.activation;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.modelaccess.ChangeTracker;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

/**
 * Written from its caller (ActivationFactory): the activation that only classifies, 003's
 * business.rules.RecursiveActivation on 001's metamodel. It binds each element reachable from the
 * root to its metaclass, descending depth first, and validates nothing.
 */
class AlternateActivation extends AbstractActivation {

	private final ActivationManager reporter;
	/** Elements already activated as roots. */
	private final Set visited;

	AlternateActivation(MarkValidator vendor, EModelElement activationElement, MetaClass initialClass, int initialDepth, int capacity, IProgressMonitor progressMonitor) {
		super(vendor, activationElement, initialClass, initialDepth, capacity, progressMonitor);
		reporter = vendor.getReporter();
		visited = new HashSet(capacity);
	}

	/** No validation, so no problems of any severity. */
	@Override
	public int estimateWork(Severity markSeverity) {
		return 0;
	}

	@Override
	public int estimateSteps() {
		return 0;
	}

	private void activateIfNew(EModelElement elem, MetaClass ruleClass, int level) {
		// visited holds only earlier roots, so an element reached twice within one descent is
		// classified again; a root met again is skipped, silently for association kinds and with a
		// console log for all others.
		if (!visited.contains(elem)) {
			classify(elem, ruleClass, level);
		} else if (!UmlItemKinds.isAssociationKind(ModelElementAccess.getItemKind(elem))) {
			MetaModelAgentPlugin.logToConsole("Recursive model structure involving: " + ModelLabels.getFullPath(elem));
		}
	}

	@Override
	protected void activate(EModelElement item, MetaClass cls, int level) {
		if (monitor != null) {
			monitor.setTaskName("Activating " + metaClass.getName() + ": " + ModelLabels.getElementLabel(item));
			monitor.subTask("Phase: Item Classification");
		}
		classify(item, cls, level);
		// The root joins visited only after its own descent has finished, so later roots do not
		// descend into it again.
		visited.add(item);
	}

	private void classify(EModelElement elem, MetaClass ruleClass, int level) {
		ItemKind itemKind = ModelElementAccess.getItemKind(elem);
		// Unhandled kinds, unresolved proxies and elements the change tracker has marked are left
		// unbound and are not descended into.
		if (ItemKind.UNHANDLED_ITEM.equals(itemKind) || ModelElementAccess.isUnresolvedProxy(elem) || ChangeTracker.isMarked(elem)) {
			return;
		}
		reporter.bind(elem, validator.getListener());
		// The old metaclass is read before the rebind so the test below can tell whether this
		// classification changed it.
		MetaClass oldClass = reporter.metaClassOf(elem);
		reporter.rebindMetaClass(elem, ruleClass);
		reportProgress(elem);
		// A null rule class leaves the element bound without a metaclass and ends the descent
		// there.
		if (ruleClass != null) {
			validator.collectDependencies(elem, ruleClass);
			// With level <= 0 and an unchanged metaclass only association kinds descend further.
			if (level > 0 || oldClass != ruleClass || UmlItemKinds.isAssociationKind(itemKind)) {
				// A leaf item kind of the metaclass ends the descent, even when the element was
				// just rebound.
				if (!ItemKind.isLeaf(ruleClass.getItemKind())) {
					// Example: a root activated with level 1 descends, and its owned neighbours
					// get level 0, so they descend further only if their metaclass changed or they
					// are association kinds.
					activateNeighbors(elem, level, ModelElementAccess.getRelatedElements(elem, Boolean.valueOf(true)));
					if (UmlItemKinds.ASSOCIATION_END.equals(itemKind)) {
						// An association end also leads to its association, which is classified
						// with its own metaclass one level lower.
						Object value = ModelElementAccess.getMarkValue(elem, UmlMarkRegistry.associationRelation);
						if (value instanceof EModelElement) {
							MetaClass targetClass = findMetaClass((EModelElement) value);
							if (targetClass != null) {
								activateIfNew((EModelElement) value, targetClass, level - 1);
							}
						}
					}
				}
			}
		}
	}

	/** Classifies the neighbours the parent owns or lists among its connected elements. */
	private void activateNeighbors(EModelElement parent, int level, Collection related) {
		for (Iterator iter = related.iterator(); iter.hasNext();) {
			EModelElement neighbor = (EModelElement) iter.next();
			// The activation root is never classified again as a neighbour.
			if (element.equals(neighbor)) {
				continue;
			}
			if (ModelElementAccess.isUnresolvedProxy(neighbor)) {
				// Unresolved proxies are only handed to the listener's index.
				validator.getListener().indexUri(neighbor);
				continue;
			}
			// Elements collectDependent accepts are left to it and not classified here.
			if (collectDependent(parent, neighbor)) {
				continue;
			}
			MetaClass ruleClass = findMetaClass(neighbor);
			// Only elements this parent owns or imports are descended into; other related elements
			// are passed over.
			if (ruleClass != null && (parent.equals(ModelElementAccess.getSemanticElement(neighbor))
					|| ModelElementAccess.getImportedElements(parent, false).contains(neighbor))) {
				activateIfNew(neighbor, ruleClass, level - 1);
			}
		}
	}

	/**
	 * The metaclass of the element's kind (narrowed by its controlling mark value): a single
	 * candidate as it is, else the first whose key properties all match; a stereotype naming a
	 * metaclass decides at once.
	 */
	private MetaClass findMetaClass(EModelElement elem) {
		ItemKind kind = ModelElementAccess.getItemKind(elem);
		MarkKind markKind = kind.getControllingMarkKind();
		// Without a controlling mark kind the repository lookup uses a null value.
		String value = markKind == null ? null : ModelElementAccess.formatValue(ModelElementAccess.getMarkValue(elem, markKind), markKind);
		SortedSet candidates = validator.getRepository().findItems(kind, value);
		// Zero candidates give null; a single one is taken without checking its properties.
		if (candidates.size() <= 1) {
			return candidates.isEmpty() ? null : (MetaClass) candidates.first();
		}
		// Candidates are tried in the sorted set's order, and the first that passes every check
		// wins.
		candidates: for (Iterator iter = candidates.iterator(); iter.hasNext();) {
			MetaClass candidate = (MetaClass) iter.next();
			for (Iterator props = candidate.getAttributes().iterator(); props.hasNext();) {
				MetaProperty property = (MetaProperty) props.next();
				// The controlling mark already narrowed the candidates, so it is not checked
				// again.
				if (property.getMetaclass() == markKind) {
					continue;
				}
				if (UmlMarkRegistry.stereotypesProperty.equals(property.getMetaclass())) {
					Object stereotypes = ModelElementAccess.getMarkValue(elem, UmlMarkRegistry.stereotypesProperty);
					if (stereotypes instanceof Collection) {
						for (Iterator it = ((Collection) stereotypes).iterator(); it.hasNext();) {
							// The first stereotype naming a known metaclass returns that
							// metaclass, even one other than the candidate; if none does, this
							// candidate is rejected.
							MetaClass named = validator.getRepository().findItem(ModelElementAccess.toDisplayString(it.next()));
							if (named != null) {
								return named;
							}
						}
						continue candidates;
					}
					// A stereotypes value that is not a collection leaves this property unchecked.
					continue;
				}
				if (!validator.checkMark(elem, property)) {
					continue candidates;
				}
			}
			return candidate;
		}
		// Reached when every candidate failed a check.
		return null;
	}
}
