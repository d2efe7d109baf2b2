/*
 * Classifies the elements reachable from a root, validates the ones that qualify and reports each
 * problem through the activation manager, counting problems for the work estimates. Elements pass
 * through a queue: enqueue records each with a metaclass and remaining depth, and classifyPending
 * drains it through classify. classify binds an element and, via visitMarks, checkMarks and
 * followAssociationEnd, queues its parts and references one level lower. activate runs
 * classification first, then validateMarks and checkRelation on propertyElements, then the
 * references of diagramElements, and finally classifies and validates whatever the diagram pass
 * queued.
 */
package com.jalroria.mma.activation;

import com.jalroria.mma.business.problems.ExclusiveOrKind;
import com.jalroria.mma.business.problems.MetamodelProblemKind;
import com.jalroria.mma.business.rules.ValidationResult;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MultiItemMarkKind;
import com.jalroria.mma.data.common.ReservedKeyword;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.AbstractRelationship;
import com.jalroria.mma.data.metamodel.ElementGroup;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.MetamodelUtils;
import com.jalroria.mma.data.metamodel.OrderedRelationship;
import com.jalroria.mma.data.modelaccess.ChangeTracker;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.problem.AmbiguousItemName;
import com.jalroria.mma.problem.AmbiguousItemProblem;
import com.jalroria.mma.problem.AmbiguousRelation;
import com.jalroria.mma.problem.ExclusiveOrProblem;
import com.jalroria.mma.problem.InvalidItem;
import com.jalroria.mma.problem.InvalidParentProblem;
import com.jalroria.mma.problem.InvalidValueProblem;
import com.jalroria.mma.problem.InvisibleItemProblem;
import com.jalroria.mma.problem.ItemProblem;
import com.jalroria.mma.problem.MetamodelProblem;
import com.jalroria.mma.problem.NonUniqueProperty;
import com.jalroria.mma.problem.TooFewProblem;
import com.jalroria.mma.problem.TooManyProblem;
import com.jalroria.mma.problem.UnknownItemProblem;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.emf.ecore.EModelElement;

/**
 * Written from its caller (ActivationFactory): the default activation, 003's
 * business.rules.ElementChecker on 001's metamodel. It classifies the elements reachable from the
 * root breadth-first, then validates the marks and parts of the collected elements, then checks
 * the references of the collected diagrams, reporting each problem to the activation manager.
 */
class DefaultActivation extends AbstractActivation {

	private final ActivationManager reporter;
	/**
	 * Counts property-validated elements so that progress and cancellation are checked on every
	 * 100th.
	 */
	private int progressCounter = 0;
	/**
	 * Cleared by the first classify that reaches a metaclass.
	 */
	private boolean firstPass = true;
	/**
	 * Elements that have left the queue; enqueue refuses to queue them again.
	 */
	private final Set visited;
	/**
	 * pending keeps queue order, and pendingInfo holds the latest scope and depth of each element
	 * while it is in pending.
	 */
	private final Queue pending;
	private final Map pendingInfo;
	/**
	 * Elements that passed classify's depth test, validated after classification.
	 */
	private final Set propertyElements;
	/**
	 * Diagrams whose references are checked once classification ends.
	 */
	private final Set diagramElements;
	/** Problem counts by severity, read by estimateWork. */
	private final Map issueCounts = new HashMap();

	DefaultActivation(MarkValidator vendor, EModelElement activationElement, MetaClass initialClass, int initialDepth, int capacity, IProgressMonitor progressMonitor) {
		super(vendor, activationElement, initialClass, initialDepth, capacity, progressMonitor);
		reporter = vendor.getReporter();
		visited = new HashSet(capacity);
		pending = new LinkedList();
		pendingInfo = new HashMap();
		propertyElements = new HashSet(capacity);
		// Diagrams are sized at a hundredth of the element capacity; a capacity below 100 gives an
		// initial capacity of zero.
		diagramElements = new HashSet(capacity / 100);
	}

	private void enqueue(EModelElement elem, MetaClass scope, int schedDepth) {
		// A queued element is not queued twice; its scope and depth are replaced, so the last
		// request wins while its place in the queue stays the same.
		if (pendingInfo.containsKey(elem)) {
			pendingInfo.put(elem, new ScopedDepth(scope, schedDepth));
			return;
		}
		if (!visited.contains(elem)) {
			pending.offer(elem);
			pendingInfo.put(elem, new ScopedDepth(scope, schedDepth));
		} else if (!UmlItemKinds.isAssociationKind(ModelElementAccess.getItemKind(elem))) {
			MetaModelAgentPlugin.logToConsole("Recursive model structure involving: " + ModelLabels.getFullPath(elem));
		}
	}

	@Override
	protected void activate(EModelElement startElement, MetaClass scope, int startDepth) {
		enqueue(startElement, scope, startDepth);
		if (monitor != null) {
			monitor.setTaskName("Activating " + metaClass.getName() + ": " + ModelLabels.getElementLabel(startElement));
			monitor.subTask("Phase: Item Classification");
		}
		// Everything reachable is classified before validation starts, so checkRelation and the
		// metaclass reads below see the bindings of this whole run.
		classifyPending();
		if (monitor != null) {
			monitor.subTask("Phase: Property validation");
		}
		for (Iterator it = propertyElements.iterator(); it.hasNext();) {
			EModelElement elem = (EModelElement) it.next();
			// The metaclass is read back from the manager, as classify left it.
			MetaClass kind = reporter.metaClassOf(elem);
			validateMarks(elem, kind);
			checkRelation(elem, kind);
			// Every 100th element reports 50 units of work and checks for cancellation, which
			// aborts the activation with OperationCanceledException.
			if ((++progressCounter % 100) == 0 && monitor != null) {
				monitor.worked(50);
				if (monitor.isCanceled()) {
					throw new OperationCanceledException();
				}
			}
		}
		if (monitor != null) {
			monitor.subTask("Phase: Diagram content validation");
		}
		for (Iterator it = diagramElements.iterator(); it.hasNext();) {
			EModelElement elem = (EModelElement) it.next();
			// Checking diagram references only queues newly found elements; they are classified
			// and validated further below.
			visitReferences(elem, reporter.metaClassOf(elem));
		}
		// Snapshot of the elements already validated, so that only those the diagram pass adds are
		// validated now and no problem is reported twice.
		Set validated = new HashSet(propertyElements);
		// Classifies what the diagram pass queued, which may add to propertyElements.
		classifyPending();
		for (Iterator it = propertyElements.iterator(); it.hasNext();) {
			EModelElement elem = (EModelElement) it.next();
			if (!validated.contains(elem)) {
				MetaClass kind = reporter.metaClassOf(elem);
				validateMarks(elem, kind);
				checkRelation(elem, kind);
			}
		}
	}

	/**
	 * Classifies the queued elements, each once with its latest scope and depth, until the queue
	 * is empty.
	 */
	private void classifyPending() {
		while (!pending.isEmpty()) {
			// First-in first-out order makes classification breadth-first.
			EModelElement elem = (EModelElement) pending.poll();
			ScopedDepth info = (ScopedDepth) pendingInfo.remove(elem);
			classify(elem, info.scope, info.depth);
			// visited is updated only after classify returns, so an element that queues itself
			// during its own classification (see expand) is classified once more.
			visited.add(elem);
		}
	}

	private void classify(EModelElement elem, MetaClass scope, int elemDepth) {
		ItemKind itemKind = ModelElementAccess.getItemKind(elem);
		// Elements skipped here still become visited and count in processedCount.
		if (ItemKind.UNHANDLED_ITEM.equals(itemKind) || ModelElementAccess.isUnresolvedProxy(elem) || ChangeTracker.isMarked(elem)) {
			return;
		}
		reporter.bind(elem, validator.getListener());
		// Read before the rebind so that classChanged reflects this classification.
		MetaClass previous = reporter.metaClassOf(elem);
		reporter.rebindMetaClass(elem, scope);
		reportProgress(elem);
		if (scope == null) {
			// Without a metaclass the element is detached and handed to expand, which reports it
			// or looks for a single candidate.
			reporter.detach(elem, true);
			expand(elem, elemDepth);
			return;
		}
		boolean classChanged = previous != scope;
		// Only the first classified element may make its siblings be checked again.
		if (firstPass) {
			// Siblings are checked again only when the metaclass changed and inherits other
			// metaclasses.
			if (classChanged && !scope.getInheritedMetaClasses().isEmpty()) {
				propagateToSiblings(elem, scope);
			}
			firstPass = false;
		}
		validator.collectDependencies(elem, scope);
		// Example: at depth 0, with an unchanged metaclass, no marked kind and a non-association
		// kind, the element stays bound but is neither validated nor descended into; at depth 1 it
		// is validated and its parts are queued at depth 0.
		if (elemDepth > 0 || classChanged || MetamodelUtils.hasMarkedKind(scope) || UmlItemKinds.isAssociationKind(itemKind)) {
			reporter.detach(elem, false);
			propertyElements.add(elem);
			// A permit-all (final) metaclass and leaf kinds are validated but not descended into.
			if (!scope.isFinal() && !ItemKind.isLeaf(scope.getItemKind())) {
				visitMarks(elem, scope, elemDepth);
				// Owned children are matched against the owned parts; matched children that are
				// owned or imported are queued one level deeper.
				checkMarks(elem, scope, elemDepth, ModelElementAccess.getRelatedElements(elem, true), scope.getOwnedParts(), MarkKind.CHILDREN);
				if (ItemKindCategory.DIAGRAM.equals(itemKind.getCategory())) {
					diagramElements.add(elem);
				}
				if (UmlItemKinds.ASSOCIATION_END.equals(itemKind)) {
					followAssociationEnd(elem, scope, elemDepth);
				}
			}
		}
	}

	/** Depth 1, so anything this queues gets depth 0. */
	private void visitReferences(EModelElement elem, MetaClass scope) {
		checkMarks(elem, scope, 1, ModelElementAccess.getDiagramNodeElements(elem), scope.getSharedParts(), MarkKind.REFERENCES);
	}

	/** For unique metaclasses: classifiers must not share a name, relations not a target. */
	private void checkRelation(EModelElement elem, MetaClass scope) {
		if (!scope.isUnique()) {
			return;
		}
		ItemKind itemKind = ModelElementAccess.getItemKind(elem);
		if (ItemKindCategory.CLASSIFIER.equals(itemKind.getCategory())) {
			// The label is compared with every element bound to the same metaclass; the first
			// clash reports both elements and ends the check.
			for (Iterator iter = reporter.elementsForMetaClass(scope).iterator(); iter.hasNext();) {
				EModelElement candidate = (EModelElement) iter.next();
				if (!elem.equals(candidate) && ModelLabels.getElementLabel(elem).equals(ModelLabels.getElementLabel(candidate))) {
					report(new AmbiguousItemName(candidate, scope));
					report(new AmbiguousItemName(elem, scope));
					return;
				}
			}
		} else if (ItemKindCategory.RELATION.equals(itemKind.getCategory())) {
			// For relations, another element under the same semantic parent with this metaclass
			// and the same non-null target makes this relation ambiguous; only this element is
			// reported.
			for (Iterator iter = ModelElementAccess.getRelatedElements(ModelElementAccess.getSemanticElement(elem), false).iterator(); iter.hasNext();) {
				EModelElement candidate = (EModelElement) iter.next();
				if (!candidate.equals(elem) && scope.equals(reporter.metaClassOf(candidate))) {
					Object target = ModelElementAccess.getMarkValue(elem, UmlMarkRegistry.targetRelation);
					if (target != null && target.equals(ModelElementAccess.getMarkValue(candidate, UmlMarkRegistry.targetRelation))) {
						report(new AmbiguousRelation(elem, scope));
						return;
					}
				}
			}
		}
	}

	/** Queues the association of this end, when the metaclass defines an association relation. */
	private void followAssociationEnd(EModelElement end, MetaClass scope, int elemDepth) {
		Object value = ModelElementAccess.getMarkValue(end, UmlMarkRegistry.associationRelation);
		// Only a value that is itself of an association kind is followed.
		if (value instanceof EModelElement && UmlItemKinds.isAssociationKind(ModelElementAccess.getItemKind((EModelElement) value))) {
			EModelElement association = (EModelElement) value;
			MetaProperty def = scope.getProperty(UmlMarkRegistry.associationRelation);
			// The association must also lie within the validation root.
			if (def != null && def.getTypeElement() instanceof MetaClass && validator.isWithinRoot(association)) {
				Set candidates = ((MetaClass) def.getTypeElement()).getPrivateAncestors();
				MetaClass existing = reporter.metaClassOf(association);
				// A binding the association already has is kept; otherwise a metaclass is searched
				// among the private ancestors of the definition's type, and a null result queues
				// it without a metaclass, so expand reports it.
				enqueue(association, existing != null ? existing : validator.findMetaClass(association, candidates, false), elemDepth - 1);
			}
		}
	}

	/** The references of the metaclass, grouped by mark kind so each mark value is read once. */
	private void visitMarks(EModelElement elem, MetaClass scope, int elemDepth) {
		Map byKind = new HashMap();
		for (Iterator iter = scope.getReferences().iterator(); iter.hasNext();) {
			MetaProperty def = (MetaProperty) iter.next();
			// Definitions keep their order within each mark kind, which matters because in
			// checkMarks the first fitting definition claims an item.
			if (!byKind.containsKey(def.getMetaclass())) {
				byKind.put(def.getMetaclass(), new ArrayList());
			}
			((List) byKind.get(def.getMetaclass())).add(def);
		}
		for (Iterator iter = byKind.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			List values = ModelLabels.toList(ModelElementAccess.getMarkValue(elem, (MarkKind) entry.getKey()));
			// A mark kind with no value is not passed to checkMarks, so its definitions get no
			// bound check on this path.
			if (values != null && !values.isEmpty()) {
				checkMarks(elem, scope, elemDepth, values, (List) entry.getValue(), (MarkKind) entry.getKey());
			}
		}
	}

	/** Checks again the references of siblings whose metaclass this one's inherits. */
	private void propagateToSiblings(EModelElement elem, MetaClass scope) {
		// Without a semantic parent there are no siblings to check.
		EModelElement parent = ModelElementAccess.getSemanticElement(elem);
		if (parent != null) {
			for (Iterator iter = ModelElementAccess.getRelatedElements(parent, true).iterator(); iter.hasNext();) {
				EModelElement sibling = (EModelElement) iter.next();
				MetaClass kind = reporter.metaClassOf(sibling);
				// Each sibling whose metaclass this scope inherits has its shared-part references
				// checked again, which can queue more elements.
				if (scope.getInheritedMetaClasses().contains(kind)) {
					visitReferences(sibling, kind);
				}
			}
		}
	}

	/** An element without a metaclass: reported unknown, or matched when exactly one class applies. */
	private void expand(EModelElement elem, int elemDepth) {
		// Constrained elements are neither reported nor expanded.
		if (ModelElementAccess.isConstrainedElement(elem, false)) {
			return;
		}
		ItemKindCategory category = ModelElementAccess.getItemKind(elem).getCategory();
		if (ItemKindCategory.PACKAGER.equals(category)) {
			report(new UnknownItemProblem(elem, validator.getRepository()));
			// An unknown packager is reported and all its children are expanded, each one level
			// deeper.
			expandChildren(elem, elemDepth, false);
		} else if (ItemKindCategory.CLASSIFIER.equals(category)
				&& MetaModelAgentPlugin.getDefault().getPreferenceStore().getBoolean("com.jalroria.mma.continue_validation")) {
			// Reached only when the continue_validation preference is set; without it a classifier
			// falls through to a plain unknown report.
			Set candidates = validator.getCompatibleMetaClasses(elem);
			if (candidates.size() == 1) {
				// The element is queued again with its single candidate and one more level of
				// depth; classifyPending has not yet marked it visited, so enqueue accepts it.
				enqueue(elem, (MetaClass) candidates.iterator().next(), elemDepth + 1);
			} else if (candidates.isEmpty()) {
				report(new UnknownItemProblem(elem, validator.getRepository()));
				// Below an unknown classifier only classifier and packager children are expanded.
				expandChildren(elem, elemDepth, true);
			} else {
				// Several candidates are reported without choosing one.
				report(new AmbiguousItemProblem(elem, candidates));
			}
		} else {
			report(new UnknownItemProblem(elem, validator.getRepository()));
		}
	}

	private void expandChildren(EModelElement elem, int elemDepth, boolean containersOnly) {
		for (Iterator iter = ModelElementAccess.getRelatedElements(elem, false).iterator(); iter.hasNext();) {
			EModelElement child = (EModelElement) iter.next();
			ItemKindCategory c = ModelElementAccess.getItemKind(child).getCategory();
			if (!containersOnly || ItemKindCategory.CLASSIFIER.equals(c) || ItemKindCategory.PACKAGER.equals(c)) {
				// Children are bound to the listener but get no metaclass before expand examines
				// them.
				reporter.bind(child, validator.getListener());
				expand(child, elemDepth + 1);
			}
		}
	}

	/**
	 * Each item is claimed by the first definition (in order) whose target it fits; definitions of
	 * one exclusive-or group exclude each other; bounds are checked, and items no definition
	 * claimed are queued (owned children) and reported unless the mark is multi-item.
	 */
	private void checkMarks(EModelElement elem, MetaClass scope, int elemDepth, Collection items, List defs, MarkKind mark) {
		// Counts, for each definition, the items it claimed.
		ElementSetMap index = new ElementSetMap();
		// Items still unclaimed; those left after all definitions are queued or reported at the
		// end.
		Set pendingItems = new HashSet(items);
		// Groups not yet claimed, groups already claimed, and for each definition that claimed its
		// group, that group.
		Set mandatoryGroups = new HashSet();
		Set resolvedGroups = new HashSet();
		Map groupOf = new HashMap();
		for (Iterator iter = defs.iterator(); iter.hasNext();) {
			AbstractRelationship end = (AbstractRelationship) iter.next();
			MetaClass target = end.getTargetMetaclass();
			ElementGroup group = end.getOwner();
			// A group counts as mandatory from its first definition until some definition claims
			// it.
			if (group != null && !resolvedGroups.contains(group)) {
				mandatoryGroups.add(group);
			}
			if (end instanceof OrderedRelationship) {
				ReservedKeyword state = ((OrderedRelationship) end).getMarkKindValue();
				EModelElement parent = ModelElementAccess.getSemanticElement(elem);
				// A PARENT definition claims the element's semantic parent when it is among the
				// items and fits the target; otherwise the parent is reported as invisible.
				if (ReservedKeyword.PARENT.equals(state)) {
					if (pendingItems.contains(parent) && validator.findMetaClass(parent, target.getAncestorsAndSelf(), true) != null) {
						pendingItems.remove(parent);
						index.add(end, parent);
					} else {
						report(new InvisibleItemProblem(elem, scope, end.getSeverity(), parent, false));
					}
				} else if (ReservedKeyword.SIBLINGS.equals(state)) {
					// A SIBLINGS definition claims each fitting sibling still unclaimed; a fitting
					// sibling that is not among the items, or was claimed earlier, is reported as
					// invisible.
					for (Iterator it = ModelElementAccess.getRelatedElements(parent, true).iterator(); it.hasNext();) {
						EModelElement child = (EModelElement) it.next();
						if (validator.findMetaClass(child, target.getAncestorsAndSelf(), true) != null) {
							if (pendingItems.remove(child)) {
								index.add(end, child);
							} else {
								report(new InvisibleItemProblem(elem, scope, end.getSeverity(), child, true));
							}
						}
					}
				}
			}
			// A definition without a target metaclass claims nothing in this loop.
			for (Iterator it = pendingItems.iterator(); target != null && it.hasNext();) {
				EModelElement candidate = (EModelElement) it.next();
				boolean children = MarkKind.CHILDREN.equals(mark);
				boolean dependent = false;
				if (children && !element.equals(candidate)) {
					if (ModelElementAccess.isUnresolvedProxy(candidate)) {
						validator.getListener().indexUri(candidate);
						// An unresolved child proxy that containsKind accepts for the target is
						// dropped: it is neither counted toward bounds nor reported.
						if (MarkValidator.containsKind(target.getAncestorsAndSelf(), candidate)) {
							it.remove();
							continue;
						}
					} else {
						dependent = collectDependent(elem, candidate);
					}
				}
				// Children may match only non-interface classes, while other marks may match
				// interfaces too.
				Collection accepted = acceptedClasses(target, !children);
				if (ModelElementAccess.isUnresolvedProxy(candidate) && MarkValidator.containsKind(accepted, candidate)) {
					it.remove();
					continue;
				}
				MetaClass matched = validator.findMetaClass(candidate, accepted, !children);
				if (matched != null) {
					index.add(end, candidate);
					// Owned or imported candidates are queued; dependents of another metamodel not.
					if (!dependent && (elem.equals(ModelElementAccess.getSemanticElement(candidate))
							|| ModelElementAccess.getImportedElements(elem, false).contains(candidate))) {
						// Queued one level deeper with the matched metaclass.
						enqueue(candidate, matched, elemDepth - 1);
					}
					it.remove();
				}
			}
			// Example: in group {A, B}, A claims two items and resolves the group; B then claims
			// one, is reported as a conflict, is left out of groupOf and so gets no bound check.
			if (group != null && index.count(end) > 0) {
				if (resolvedGroups.contains(group)) {
					report(new ExclusiveOrProblem(elem, scope, mark, group, ExclusiveOrKind.CONFLICT));
					continue;
				}
				resolvedGroups.add(group);
				mandatoryGroups.remove(group);
				groupOf.put(end, group);
			}
		}
		for (Iterator iter = mandatoryGroups.iterator(); iter.hasNext();) {
			ElementGroup group = (ElementGroup) iter.next();
			boolean optional = false;
			for (Iterator it = group.getItems().iterator(); it.hasNext();) {
				// A group with any definition of lower bound 0 may stay empty; otherwise an
				// unclaimed group is reported as unfulfilled, as is a group with no definitions.
				optional |= ((AbstractRelationship) it.next()).getLowerBound() == 0;
			}
			if (!optional) {
				report(new ExclusiveOrProblem(elem, scope, mark, group, ExclusiveOrKind.UNFULFILLED));
			}
		}
		for (Iterator iter = defs.iterator(); iter.hasNext();) {
			AbstractRelationship end = (AbstractRelationship) iter.next();
			// In a group only the end that resolved it is bound-checked.
			if (end.getOwner() == null || end.getOwner().equals(groupOf.get(end))) {
				int count = index.count(end);
				// Example: lower bound 1 and upper UNLIMITED with a count of 0 reports too few; a
				// count of 3 against an upper bound of 2 reports too many.
				if (count < end.getLowerBound()) {
					report(new TooFewProblem(elem, scope, mark, end));
				} else if (count > end.getUpperBound()) {
					report(new TooManyProblem(elem, scope, mark, end));
				}
			}
		}
		for (Iterator iter = pendingItems.iterator(); iter.hasNext();) {
			EModelElement item = (EModelElement) iter.next();
			// Unclaimed owned children are queued without a metaclass, so classify hands them to
			// expand.
			if (MarkKind.CHILDREN.equals(mark) && elem.equals(ModelElementAccess.getSemanticElement(item))) {
				enqueue(item, null, elemDepth - 1);
			}
			// Multi-item marks tolerate unclaimed items; other marks report each of them,
			// including one just queued.
			if (!(mark instanceof MultiItemMarkKind)) {
				report(new InvalidItem(elem, scope, mark, item));
			}
		}
	}

	/** The target and its concrete subclasses; interfaces only when includeInterfaces. */
	private static Collection acceptedClasses(MetaClass target, boolean includeInterfaces) {
		List accepted = new ArrayList();
		for (Iterator iter = target.getAncestorsAndSelf().iterator(); iter.hasNext();) {
			MetaClass mc = (MetaClass) iter.next();
			// The order of getAncestorsAndSelf is kept; with includeInterfaces every class is
			// returned.
			if (includeInterfaces || !mc.isInterface()) {
				accepted.add(mc);
			}
		}
		return accepted;
	}

	private void report(ItemProblem problem) {
		// Passes along whether a progress monitor is present.
		reporter.attachItem(problem, validator.getListener(), monitor != null);
		// Counted under the problem's category, the key estimateWork looks up with a severity.
		Integer count = (Integer) issueCounts.get(problem.getCategory());
		issueCounts.put(problem.getCategory(), Integer.valueOf(count == null ? 1 : count.intValue() + 1));
	}

	/** Validates each non-key property of the metaclass whose value kind is not ANY. */
	private void validateMarks(EModelElement elem, MetaClass scope) {
		for (Iterator iter = scope.getAllProperties().iterator(); iter.hasNext();) {
			MetaProperty def = (MetaProperty) iter.next();
			// Key properties and properties whose value kind is ANY are skipped.
			if (!Severity.KEY.equals(def.getSeverity()) && !def.hasValueKind(ReservedKeyword.ANY)) {
				validateMark(elem, scope, def);
			}
		}
	}

	private void validateMark(EModelElement elem, MetaClass scope, MetaProperty def) {
		MarkKind markKind = def.getMetaclass();
		if (MarkKind.UNKNOWN_MARK.equals(markKind)) {
			// Metamodel problems go to the manager's pending list and are not counted in
			// issueCounts.
			reporter.addPending(new MetamodelProblem(MetamodelProblemKind.UNKNOWN_MARK_DEFINITION, def));
			return;
		}
		Object value;
		try {
			value = validator.readMarkValue(elem, def);
		} catch (RuntimeException ex) {
			return;
		}
		ValidationResult status = validator.evaluate(value, def, new ElementContext(elem, validator));
		if (ValidationResult.INVALID_VALUE.equals(status)) {
			// An invalid PARENT mark is reported against the element's semantic parent.
			if (MarkKind.PARENT.equals(markKind)) {
				report(new InvalidParentProblem(elem, scope, ModelElementAccess.getSemanticElement(elem), def));
			} else {
				report(new InvalidValueProblem(elem, scope, markKind, def));
			}
		} else if (ValidationResult.NONUNIQUE_VALUES.equals(status)) {
			report(new NonUniqueProperty(elem, scope, markKind, def));
		} else if (ValidationResult.UNDERFLOW.equals(status)) {
			report(new TooFewProblem(elem, scope, markKind, def));
		} else if (ValidationResult.OVERFLOW.equals(status)) {
			report(new TooManyProblem(elem, scope, markKind, def));
		} else if (ValidationResult.INVALID_MARK_DEF.equals(status)) {
			// Any result not handled above reports nothing.
			reporter.addPending(new MetamodelProblem(MetamodelProblemKind.ILLEGAL_MARK_DEF_EXPRESSION, def));
		}
	}

	@Override
	public int processedCount() {
		// Counts every element that left the queue, including those classify skipped.
		return visited.size();
	}

	/** The number of problems of the severity found by this activation. */
	@Override
	public int estimateWork(Severity markSeverity) {
		// Zero for a severity under which nothing was reported.
		Integer count = (Integer) issueCounts.get(markSeverity);
		return count == null ? 0 : count.intValue();
	}

	/** The number of problems of every severity found by this activation. */
	@Override
	public int estimateSteps() {
		// Sums the counts of all categories; problems sent through addPending are not included.
		int total = 0;
		for (Iterator iter = issueCounts.values().iterator(); iter.hasNext();) {
			total += ((Integer) iter.next()).intValue();
		}
		return total;
	}
}
