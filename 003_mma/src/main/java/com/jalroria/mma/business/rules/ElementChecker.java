/*
 * Checks a model subtree against metaclasses in three phases, all driven by activateRoot. The
 * first phase classifies queued elements breadth-first: each gets its kind in markStore and is
 * then either collected for validation or expanded. The second validates the properties and
 * relations of each collected element. The third checks diagram contents; any elements this queues
 * are then classified, and the new ones validated. Each queued element carries a hint and a
 * remaining depth, and visited stops an element being queued again. Problems go to markStore and
 * are counted per kind for the getters.
 */
package com.jalroria.mma.business.rules;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.problems.AmbiguousItem;
import com.jalroria.mma.business.problems.AmbiguousName;
import com.jalroria.mma.business.problems.AmbiguousRelation;
import com.jalroria.mma.business.problems.ElementProblem;
import com.jalroria.mma.business.problems.ExclusiveOrConflict;
import com.jalroria.mma.business.problems.ExclusiveOrKind;
import com.jalroria.mma.business.problems.InvalidMark;
import com.jalroria.mma.business.problems.InvalidParent;
import com.jalroria.mma.business.problems.InvalidPropertyValue;
import com.jalroria.mma.business.problems.InvisibleItem;
import com.jalroria.mma.business.problems.MetamodelProblemKind;
import com.jalroria.mma.business.problems.NonUniquePropertyValues;
import com.jalroria.mma.business.problems.TooFewValues;
import com.jalroria.mma.business.problems.TooManyValues;
import com.jalroria.mma.business.problems.UnknownItem;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MultiItemMarkKind;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.definition.ItemLink;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.definition.RelationEnd;
import com.jalroria.mma.data.definition.RelationGroup;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.ModelElementTracker;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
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

class ElementChecker extends ActivationTask
{

	/**
	 * Taken from ctx.getContext(); it holds each element's assigned metaclass and receives every
	 * recorded problem and definition error.
	 */
	private final ActivationManager markStore;

	/**
	 * Counts elements in the main validation phase; every 100th element reports 50 units of work
	 * and checks for cancellation.
	 */
	private int progressCounter = 0;

	/**
	 * True until the first element is classified with a non-null hint; only that element can
	 * trigger propagateToPeers.
	 */
	private boolean firstPass = true;

	/**
	 * Elements already classified, including those classifyElement skipped; enqueueElement will
	 * not queue them again, and getProcessedCount returns its size.
	 */
	private final Set visited;

	/**
	 * FIFO of elements waiting for classification; enqueueElement checks pendingInfo first, so an
	 * element is in here at most once at a time.
	 */
	private final Queue pending;

	/**
	 * Holds the hint and remaining depth for each queued element. If an element is queued again
	 * before it is visited, this entry is replaced and the element is not queued twice, so it runs
	 * once with the latest values.
	 */
	private final Map pendingInfo;

	/**
	 * Elements that classification chose for validation by validateMarks and checkRelation.
	 */
	private final Set propertyElements;

	/**
	 * Diagram elements whose node contents visitReferences checks in the third phase; the initial
	 * capacity is zero when batchSize is below 100.
	 */
	private final Set diagramElements;

	/**
	 * Maps problem.getKind() to an Integer count; recordProblem writes it and getIssueCount reads
	 * it.
	 */
	private final Map issueCounts = new HashMap();

	/**
	 * Elements that classifyElement skips; getCount reports them as suppressed.
	 */
	private int diagramCount = 0;

	ElementChecker(MarkValidator ctx, EModelElement root, Metaclass hint,
			int depth, int batchSize, IProgressMonitor pm)
	{
		super(ctx, root, hint, depth, batchSize, pm);
		markStore = ctx.getContext();
		visited = new HashSet(batchSize);
		pending = new LinkedList();
		pendingInfo = new HashMap();
		propertyElements = new HashSet(batchSize);
		diagramElements = new HashSet(batchSize / 100);
	}

	/**
	 * Handles three cases. If the element is still queued, only its hint and depth are replaced:
	 * queued with (K1, 3) and then (K2, 1), it is classified once with K2 and 1. If it is neither
	 * queued nor visited, it is queued. If it is already visited, nothing is queued, and a warning
	 * is logged unless it is an association.
	 */
	private void enqueueElement(EModelElement elem, Metaclass hint, int depth)
	{
		if (pendingInfo.containsKey(elem))
		{
			pendingInfo.put(elem, new PendingElement(hint, depth));
		}
		else if (!visited.contains(elem))
		{
			pending.offer(elem);
			pendingInfo.put(elem, new PendingElement(hint, depth));
		}
		else if (!UmlItemKinds.isAssociationKind(ModelElementAccess.getItemKind(elem)))
		{
			MetaModelAgentPlugin.logWarning(new StringBuilder("Recursive model structure involving: ").append(ModelElementHelper.getQualifiedName(elem)).toString());
		}
	}

	@Override
	protected void activateRoot(EModelElement startElement, Metaclass hint, int remainingDepth)
	{
		// The root goes through the same queue as every other element, so its hint and depth
		// travel in a PendingElement.
		enqueueElement(startElement, hint, remainingDepth);
		if (monitor != null)
		{
			monitor.setTaskName(new StringBuilder("Activating ").append(metaClass.getName()).append(": ").append(ModelElementHelper.getDisplayName(startElement)).toString());
			monitor.subTask("Phase: Item Classification");
		}
		// Drains the queue, which includes every element that classification queues in turn.
		classifyPending();
		if (monitor != null)
		{
			monitor.subTask("Phase: Property validation");
		}
		for (Iterator it = propertyElements.iterator(); it.hasNext(); )
		{
			EModelElement element = (EModelElement) it.next();
			// The hint is read back from the store, so each element is validated against the kind
			// classification gave it, not against the root hint.
			hint = context.getContext().getKind(element);
			validateMarks(element, hint);
			checkRelation(element, hint);
			if ((++progressCounter % 100) == 0 && monitor != null)
			{
				monitor.worked(50);
				if (monitor.isCanceled())
				{
					throw new OperationCanceledException();
				}
			}
		}
		if (monitor != null)
		{
			monitor.subTask("Phase: Diagram content validation");
		}
		// visitReferences can queue elements, so another classification round follows this loop.
		for (Iterator it2 = diagramElements.iterator(); it2.hasNext(); )
		{
			EModelElement element = (EModelElement) it2.next();
			visitReferences(element, context.getContext().getKind(element));
		}
		// Elements the diagrams queued are classified, and validated if collected, as above.
		Set validated = new HashSet(propertyElements);
		classifyPending();
		for (Iterator it = propertyElements.iterator(); it.hasNext(); )
		{
			EModelElement element = (EModelElement) it.next();
			if (!validated.contains(element))
			{
				hint = context.getContext().getKind(element);
				validateMarks(element, hint);
				checkRelation(element, hint);
			}
		}
	}

	/**
	 * Classifies the queued elements, each once with its latest hint and depth, until the queue is
	 * empty.
	 */
	private void classifyPending()
	{
		while (!pending.isEmpty())
		{
			EModelElement element = (EModelElement) pending.poll();
			// Never null here, because every queued element got an entry when it was offered.
			PendingElement info = (PendingElement) pendingInfo.remove(element);
			classifyElement(element, info.scope, info.depth);
			// Marked visited only after classification, so an element that queues itself while
			// being classified is queued again.
			visited.add(element);
		}
	}

	/**
	 * Skips unhandled kinds, unresolved proxies and tracked elements, counting each in
	 * diagramCount. Any other element is registered and given the hint as its kind. A null hint
	 * detaches the element and hands it to expandElement to find a kind. A non-null hint collects
	 * the element for validation when depth is above zero, the kind changed, the hint has a
	 * constraint value, or the element is an association. Example: depth 0, same kind as before,
	 * no constraint value, not an association, so the element is tagged but neither collected nor
	 * descended into.
	 */
	private void classifyElement(EModelElement elem, Metaclass hint, int depth)
	{
		Metaclass previous;
		boolean kindChanged;

		ItemKind itemKind = ModelElementAccess.getItemKind(elem);
		if (ItemKind.UNHANDLED_ITEM.equals(itemKind)) {
			diagramCount++;
		}
		else if (ModelElementAccess.isUnresolvedProxy(elem)) {
			diagramCount++;
		}
		else if (ModelElementTracker.isTracked(elem)) {
			diagramCount++;
		}
		else {
			markStore.registerElement(elem, context.getHandler());
			// Read before changeMetaClass, so kindChanged compares the old kind with the new one.
			previous = markStore.getKind(elem);
			markStore.changeMetaClass(elem, hint);
			countWork(elem);
			if (hint == null) {
				markStore.detachElement(elem, true);
				expandElement(elem, depth);
			}
			else {
				// Reference comparison, so only a different Metaclass instance counts as a change.
				kindChanged = previous != hint;

				// Only the first classified element may trigger re-checking of its peers
				if (firstPass)
				{
					if (kindChanged && !hint.getInheritedProperties().isEmpty()) {
						propagateToPeers(elem, hint);						
					}
					// Cleared even when no propagation ran.
					firstPass = false;
				}
				context.tagElementMarks(elem, hint);

				boolean hasMandatoryElems = depth > 0 || kindChanged || ModelUtils.hasConstraintValue(hint);
				boolean isAssociation = UmlItemKinds.isAssociationKind(itemKind);
				if (hasMandatoryElems || isAssociation) {
					markStore.detachElement(elem, false);
					propertyElements.add(elem);
					// Read-only hints and leaf item kinds are validated but not descended into, so
					// their marks, children and association ends are never queued.
					if (!hint.isReadOnlyFlag() && !ItemKind.isLeaf(hint.getItemKind()))
					{
						visitMarks(elem, hint, depth);
						visitChildren(elem, hint, depth);
						if (ItemKindCategory.DIAGRAM.equals(itemKind.getCategory()) && !hint.isReadOnlyFlag()) {
							diagramElements.add(elem);
						}
						if (UmlItemKinds.ASSOCIATION_END.equals(itemKind)) {
							followAssociationEnd(elem, hint, depth);
						}
					}
				}
			}
		}
	}

	/**
	 * Matches the element's related elements against the hint's owned parts as the CHILDREN mark.
	 */
	private void visitChildren(EModelElement elem, Metaclass hint, int depth)
	{
		checkMarks(elem, hint, depth, ModelElementAccess.getRelatedElements(elem, true), hint.getOwnedParts(), MarkKind.CHILDREN);
	}

	private void visitReferences(EModelElement elem, Metaclass parentHint)
	{
		// Depth is fixed at 1 here, so any element this queues through checkMarks gets a remaining
		// depth of 0.
		checkMarks(elem, parentHint, 1, ModelElementAccess.getDiagramNodeElements(elem), parentHint.getSharedParts(), MarkKind.REFERENCES);
	}

	/**
	 * Runs only for hints with the transient flag. For classifiers, the first other element of the
	 * same kind with an equal display name gives an AmbiguousName on both elements and ends the
	 * check. For relations, it compares against the elements related to the semantic element; a
	 * same-kind candidate with the same non-null targetRelation value gives an AmbiguousRelation
	 * on this element only.
	 */
	private void checkRelation(EModelElement elem, Metaclass hint)
	{
		if (hint.isTransientFlag()) {
			ItemKind itemKind = ModelElementAccess.getItemKind(elem);
			if (ItemKindCategory.CLASSIFIER.equals(itemKind.getCategory())) {
				// Classifiers of the same kind must not share a display name
				for (Iterator iter = markStore.getElementsOfKind(hint).iterator(); iter.hasNext(); )
				{
					EModelElement candidate = (EModelElement) iter.next();
					if (!elem.equals(candidate) && ModelElementHelper.getDisplayName(elem).equals(ModelElementHelper.getDisplayName(candidate)))
					{
						recordProblem(new AmbiguousName(candidate, hint));
						recordProblem(new AmbiguousName(elem, hint));
						return;
					}
				}
			}
			else if (ItemKindCategory.RELATION.equals(itemKind.getCategory())) {
				for (Iterator iter = ModelElementAccess.getRelatedElements(ModelElementAccess.getSemanticElement(elem), false).iterator(); iter.hasNext(); )
				{
					EModelElement candidate = (EModelElement) iter.next();
					if (!candidate.equals(elem) && hint.equals(markStore.getKind(candidate)))
					{
						Object targetValue = ModelElementAccess.getMarkValue(elem, UmlMarkRegistry.targetRelation);
						if (targetValue != null && targetValue.equals(ModelElementAccess.getMarkValue(candidate, UmlMarkRegistry.targetRelation)))
						{
							recordProblem(new AmbiguousRelation(elem, hint));
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Follows an association end to its association. Nothing happens unless the mark value is an
	 * association element, the hint defines the associationRelation property, and
	 * context.isSelfOrAncestor accepts the association. An association without a kind is queued
	 * with a kind that findMatchingKind picks from the private metaclasses of the property's
	 * owner. Otherwise it is queued again with its existing kind, one level shallower.
	 */
	private void followAssociationEnd(EModelElement end, Metaclass hint, int depth)
	{
		Object associationValue = ModelElementAccess.getMarkValue(end, UmlMarkRegistry.associationRelation);
		if (associationValue instanceof EModelElement) {
			EModelElement association = (EModelElement) associationValue;
			if (UmlItemKinds.isAssociationKind(ModelElementAccess.getItemKind(association))) {
				PropertyDefinition def = hint.getPropertyByKind(UmlMarkRegistry.associationRelation);
				if (def != null && context.isSelfOrAncestor(association)) {
					Set candidates = ((Metaclass) def.getOwner()).getPrivateMetaclasses();
					Metaclass existing = markStore.getKind(association);
					if (existing == null) {
						enqueueElement(association, context.findMatchingKind(association, candidates, false), depth - 1);
					}
					else if (candidates.contains(existing)) {
						enqueueElement(association, existing, depth - 1);
					}
					else {
						enqueueElement(association, existing, depth - 1);
					}
				}
			}
		}
	}

	/**
	 * Groups the reference definitions by mark kind, so that checkMarks sees all definitions for
	 * one mark together against that mark's full list of values.
	 */
	private void visitMarks(EModelElement elem, Metaclass hint, int depth)
	{
		Set definitions = hint.getReferenceSet();
		Map byMarkKind = new HashMap();
		for (Iterator iter = definitions.iterator(); iter.hasNext(); )
		{
			PropertyDefinition def = (PropertyDefinition) iter.next();
			MarkKind mark = def.getMarkKind();
			if (!byMarkKind.containsKey(mark))
			{
				byMarkKind.put(mark, new ArrayList());
			}
			((List) byMarkKind.get(mark)).add(def);
		}
		for (Iterator iter = byMarkKind.entrySet().iterator(); iter.hasNext(); )
		{
			Map.Entry entry = (Map.Entry) iter.next();
			MarkKind mark = (MarkKind) entry.getKey();
			List values = ModelElementHelper.toList(ModelElementAccess.getMarkValue(elem, mark));
			// Marks with no values are skipped, so lower bounds on such marks are not checked on
			// this path.
			if (values != null && !values.isEmpty())
			{
				checkMarks(elem, hint, depth, values, (List) entry.getValue(), mark);
			}
		}
	}

	/**
	 * Runs visitReferences on each element related to the semantic parent (which can include the
	 * element itself) whose kind is in the hint's inherited properties.
	 */
	private void propagateToPeers(EModelElement elem, Metaclass hint)
	{
		EModelElement parent = ModelElementAccess.getSemanticElement(elem);
		if (parent != null) {
			for (Iterator iterator = ModelElementAccess.getRelatedElements(parent, true).iterator(); iterator.hasNext(); )
			{
				EModelElement sibling = (EModelElement) iterator.next();
				Metaclass kind = markStore.getKind(sibling);
				if (hint.getInheritedProperties().contains(kind)) {
					visitReferences(sibling, kind);
				}
			}
		}
	}

	/**
	 * Looks for a kind for an element that has none, unless isConstrainedElement reports it as
	 * constrained. A packager is reported as unknown, and its related elements are registered and
	 * expanded recursively. Any category other than packager or classifier is only reported.
	 * Recursion is direct, not through the queue, so expanded children are not marked visited.
	 */
	private void expandElement(EModelElement elem, int depth)
	{
		ItemKind itemKind = ModelElementAccess.getItemKind(elem);
		if (!ModelElementAccess.isConstrainedElement(elem, false)) {
			switch (itemKind.getCategory())
			{
				case PACKAGER:
					recordProblem(new UnknownItem(elem, context.getDataModel()));
					for (Iterator iter = ModelElementAccess.getRelatedElements(elem, false).iterator(); iter.hasNext(); )
					{
						EModelElement child = (EModelElement) iter.next();
						markStore.registerElement(child, context.getHandler());
						expandElement(child, depth + 1);
					}
					return;
				case CLASSIFIER:
					// With the continue_validation preference off, an unclassified classifier is
					// just reported.
					if (!MetaModelAgentPlugin.getDefault().getPreferenceStore().getBoolean("com.jalroria.mma.continue_validation"))
					{
						recordProblem(new UnknownItem(elem, context.getDataModel()));
					}
					else {
						Set candidates = context.findApplicableKinds(elem);
						// Exactly one applicable kind queues the classifier for proper
						// classification. No kind reports it and expands its classifier and
						// packager children. Several kinds report an AmbiguousItem.
						if (candidates.size() == 1)
						{
							enqueueElement(elem, (Metaclass) candidates.iterator().next(), depth + 1);
						}
						else if (candidates.size() == 0)
						{
							recordProblem(new UnknownItem(elem, context.getDataModel()));
							for (Iterator iter = ModelElementAccess.getRelatedElements(elem, false).iterator(); iter.hasNext(); )
							{
								EModelElement child = (EModelElement) iter.next();
								ItemKindCategory c = ModelElementAccess.getItemKind(child).getCategory();
								if (ItemKindCategory.CLASSIFIER.equals(c) || ItemKindCategory.PACKAGER.equals(c))
								{

									markStore.registerElement(child, context.getHandler());
									expandElement(child, depth + 1);
								}
							}
						}
						else
						{
							recordProblem(new AmbiguousItem(elem, candidates));
						}
					}
					return;
				default:
					recordProblem(new UnknownItem(elem, context.getDataModel()));
					return;
			}
		}


	}

	/**
	 * Matches the items of one mark against its relation ends. Each item is claimed by the first
	 * end, in defs order, that accepts it; claimed items leave pendingItems and are counted per
	 * end in index. Then exclusive-or groups, multiplicity bounds and unclaimed items are checked.
	 * Every entry of defs must be a RelationEnd, or the casts fail.
	 */
	private void checkMarks(EModelElement elem, Metaclass hint, int depth, Collection items, List defs, MarkKind mark)
	{
		ElementSetIndex index = new ElementSetIndex();
		List relationEnds = new ArrayList();
		Set pendingItems = new HashSet(items);
		Set mandatoryGroups = new HashSet();
		Set resolvedGroups = new HashSet();
		Map exclusiveOrMap = new HashMap();
		for (Iterator iter = defs.iterator(); iter.hasNext(); )
		{
			RelationEnd relationEnd = (RelationEnd) iter.next();
			relationEnds.add(relationEnd);
		}
		for (Iterator iter = defs.iterator(); iter.hasNext(); )
		{
			RelationEnd end = (RelationEnd) iter.next();
			Metaclass targetKind = end.getChild();
			RelationGroup exGroup = end.getGroup();
			// A group starts out mandatory unless an earlier end has already resolved it.
			if (exGroup != null && !resolvedGroups.contains(exGroup))
			{
				mandatoryGroups.add(exGroup);
			}
			if (end instanceof ItemLink)
			{
				// A PARENT link needs the element's semantic parent to be among the items and to
				// match a leaf metaclass of the target; otherwise it gives an InvisibleItem.
				if (Keyword.PARENT.equals(((ItemLink) end).getState()))
				{
					EModelElement parent = ModelElementAccess.getSemanticElement(elem);
					if (pendingItems.contains(parent))
					{
						List scopes = targetKind.getLeafMetaclasses();
						Metaclass matchedKind = context.findMatchingKind(parent, scopes, true);
						if (matchedKind != null)
						{
							pendingItems.remove(parent);
							index.addElement(end, parent);
						}
						else
						{
							recordProblem(new InvisibleItem(elem, hint, end.getHandle(), parent, false));
						}
					}
					else
					{
						recordProblem(new InvisibleItem(elem, hint, end.getHandle(), parent, false));
					}
				}
				else
				{
					// A sibling that matches the target but is no longer pending (already claimed,
					// or not among the items) gives an InvisibleItem with the flag set to true.
					if (Keyword.SIBLINGS.equals(((ItemLink) end).getState()))
					{
						EModelElement parent = ModelElementAccess.getSemanticElement(elem);
						for (Iterator it = ModelElementAccess.getRelatedElements(parent, true).iterator(); it.hasNext(); )
						{
							EModelElement child = (EModelElement) it.next();
							List scopes2 = targetKind.getLeafMetaclasses();
							Metaclass matched = context.findMatchingKind(child, scopes2, true);
							if (matched != null)
							{
								if (pendingItems.contains(child))
								{
									pendingItems.remove(child);
									index.addElement(end, child);
								}
								else
								{
									recordProblem(new InvisibleItem(elem, hint, end.getHandle(), child, true));
								}
							}
						}
					}
				}
			}
			// Every end, ItemLinks included, also tries to claim whatever items are still pending.
			for (Iterator itx = pendingItems.iterator(); itx.hasNext(); )
			{
				EModelElement candidate = (EModelElement) itx.next();
				List previousKinds = null;
				boolean candidateOfSameKind = false;
				if (targetKind != null)
				{
					boolean check = MarkKind.CHILDREN.equals(mark);
					// Only for the CHILDREN mark, and never for the root element of this job.
					// Unresolved proxies are registered as fragments and dropped if a leaf
					// metaclass of the target contains them. Any other candidate that
					// collectDependent accepts is claimed but not queued.
					if (check && !this.element.equals(candidate))
					{
						if (ModelElementAccess.isUnresolvedProxy(candidate))
						{
							if (MarkKind.CHILDREN.equals(mark))
							{
								context.getHandler().registerFragment(candidate);
							}
							if (MarkValidator.containsKind(targetKind.getLeafMetaclasses(), candidate))
							{
								itx.remove();
								continue;
							}
						}
						else if (collectDependent(elem, candidate))
						{
							candidateOfSameKind = true;
						}
					}
					previousKinds = targetKind.getMetaclassesOf(!check);
					if (ModelElementAccess.isUnresolvedProxy(candidate) && MarkValidator.containsKind(previousKinds, candidate))
					{
						itx.remove();
						continue;
					}
					// A match claims the candidate. It is queued one level shallower only if this
					// element owns or imports it, so references to elements elsewhere are counted
					// but not descended into.
					Metaclass matchedKind = context.findMatchingKind(candidate, previousKinds, !check);
					if (matchedKind != null)
					{
						index.addElement(end, candidate);
						if (!candidateOfSameKind)
						{
							if (elem.equals(ModelElementAccess.getSemanticElement(candidate)))
							{
								enqueueElement(candidate, matchedKind, depth - 1);
							}
							else if (ModelElementAccess.getImportedElements(elem, false).contains(candidate)) {
								enqueueElement(candidate, matchedKind, depth - 1);
							}
						}
						itx.remove();
					}
				}
			}
			// The first end of a group that claims any items resolves that group. A later end of
			// the same group that also claims items gives a CONFLICT and is skipped. Example: ends
			// E1 and E2 in group G each claim one item, so E1 resolves G and E2 is reported.
			if (exGroup != null)
			{
				int entryCount = index.countElements(end);
				if (entryCount > 0)
				{
					if (resolvedGroups.contains(exGroup))
					{
						recordProblem(new ExclusiveOrConflict(elem, hint, mark, exGroup, ExclusiveOrKind.CONFLICT));
						continue;
					}
					resolvedGroups.add(exGroup);
					mandatoryGroups.remove(exGroup);
					exclusiveOrMap.put(end, exGroup);
				}
			}
		}
		for (Iterator itx2 = mandatoryGroups.iterator(); itx2.hasNext(); )
		{
			RelationGroup exGroup = (RelationGroup) itx2.next();
			boolean hasOptionalPath = false;
			Set paths = exGroup.getRelations();
			for (Iterator itPaths = paths.iterator(); itPaths.hasNext(); )
			{
				ItemLink path = (ItemLink) itPaths.next();
				// One optional path is enough to excuse an unresolved group.
				if (path.getLowerBound() == 0)
				{
					hasOptionalPath = true;
				}
			}
			if (!hasOptionalPath)
			{
				recordProblem(new ExclusiveOrConflict(elem, hint, mark, exGroup, ExclusiveOrKind.UNFULFILLED));
			}
		}
		for (Iterator ite = relationEnds.iterator(); ite.hasNext(); )
		{
			RelationEnd end = (RelationEnd) ite.next();
			RelationGroup exGroup = end.getGroup();
			// Bounds are checked for ungrouped ends, and for a grouped end only if it is the end
			// that resolved its group. Example: lower 1, upper 3; 0 items gives TooFewValues and 4
			// gives TooManyValues.
			if (exGroup == null || exGroup.equals(exclusiveOrMap.get(end)))
			{
				int numiItems = index.countElements(end);
				int lower = end.getLowerBound();
				if (numiItems < lower)
				{
					recordProblem(new TooFewValues(elem, hint, mark, end));
				}
				else
				{
					int upper = end.getUpperBound();
					if (numiItems > upper)
					{
						recordProblem(new TooManyValues(elem, hint, mark, end));
					}
				}
			}
		}
		for (Iterator ite = pendingItems.iterator(); ite.hasNext(); )
		{
			EModelElement item = (EModelElement) ite.next();
			// An unclaimed child owned by this element is queued with a null hint, so
			// classifyElement sends it to expandElement.
			if (MarkKind.CHILDREN.equals(mark) && elem.equals(ModelElementAccess.getSemanticElement(item)))
			{
				enqueueElement(item, null, depth - 1);
			}
			if (!(mark instanceof MultiItemMarkKind))
			{
				recordProblem(new InvalidMark(elem, hint, mark, item));
			}
		}
	}

	/**
	 * Definition errors go to markStore but are not counted in issueCounts.
	 */
	private void reportDefinitionError(MetamodelProblemKind issueKind, ModelNode def)
	{
		markStore.addDependency(issueKind, def);
	}

	/**
	 * Tells markStore whether a monitor is present, then increments the count for this problem's
	 * kind; the first problem of a kind stores 1.
	 */
	private void recordProblem(ElementProblem problem)
	{
		markStore.applyPending(problem, context.getHandler(), monitor != null);
		Integer currentCount = (Integer) issueCounts.get(problem.getKind());
		if (currentCount == null)
		{
			currentCount = new Integer(0);
		}
		Integer newCount = new Integer(currentCount.intValue() + 1);
		issueCounts.put(problem.getKind(), newCount);
	}

	private void validateMark(EModelElement elem, Metaclass hint, PropertyDefinition def)
	{
		MarkKind markKind = def.getMarkKind();
		if (MarkKind.UNKNOWN_MARK.equals(markKind)) {
			reportDefinitionError(MetamodelProblemKind.UNKNOWN_MARK_DEFINITION, def);
		}
		else {
			Object markValue = null;
			try {
				// An exception while reading the value skips this property without recording a
				// problem.
				markValue = context.readMarkValue(elem, def);
			}
			catch (RuntimeException ex) {
				return;
			}
			ValidationResult status = context.validate(markValue, def, new ElementContext(elem, context));

			// Results that match none of the checked statuses record nothing.
			if (status.equals(ValidationResult.INVALID_VALUE))
			{
				// An invalid PARENT value is reported against the semantic parent as an
				// InvalidParent.
				if (MarkKind.PARENT.equals(markKind))
				{
					recordProblem(new InvalidParent(elem, hint, ModelElementAccess.getSemanticElement(elem), def));
				}
				else
				{
					recordProblem(new InvalidPropertyValue(elem, hint, markKind, def));
				}
			}
			else if (status.equals(ValidationResult.NONUNIQUE_VALUES))
			{
				recordProblem(new NonUniquePropertyValues(elem, hint, markKind, def));
			}
			else if (status.equals(ValidationResult.UNDERFLOW))
			{
				recordProblem(new TooFewValues(elem, hint, markKind, def));
			}
			else if (status.equals(ValidationResult.OVERFLOW))
			{
				recordProblem(new TooManyValues(elem, hint, markKind, def));
			}
			else if (status.equals(ValidationResult.INVALID_MARK_DEF))
			{
				reportDefinitionError(MetamodelProblemKind.ILLEGAL_MARK_DEF_EXPRESSION, def);
			}
		}
	}

	private void validateMarks(EModelElement elem, Metaclass hint)
	{
		Set properties = hint.getVisibleProperties();
		for (Iterator iter = properties.iterator(); iter.hasNext(); )
		{
			PropertyDefinition def = (PropertyDefinition) iter.next();
			// Properties whose handle equals RuleLevel.KEY are not validated here.
			if (!RuleLevel.KEY.equals(def.getHandle()))
			{
				validateMark(elem, hint, def);
			}
		}
	}

	@Override
	public int getProcessedCount()
	{
		// Counts skipped elements too, because classifyPending adds every polled element to
		// visited.
		return visited.size();
	}

	@Override
	public int getIssueCount(RuleLevel handle)
	{
		Integer result = (Integer) issueCounts.get(handle);
		if (result == null)
		{
			return 0;
		}
		return result.intValue();
	}

	@Override
	public int getTotalIssueCount()
	{
		int result = 0;
		// Sums only the levels from getAllLevels, so counts stored under any other key are left
		// out.
		for (Iterator iter = RuleLevel.getAllLevels().iterator(); iter.hasNext(); )
		{
			RuleLevel handle = (RuleLevel) iter.next();
			result += getIssueCount(handle);
		}
		return result;
	}

	@Override
	public int getItemCount()
	{
		// Counts the visible children of this job's root element, not the elements processed.
		return ModelElementHelper.countVisibleChildren(this.element);
	}

	@Override
	public int getCount()
	{
		return diagramCount;
	}
}
