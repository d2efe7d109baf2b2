/*
 * Checks a model tree against item definitions in three passes. validate seeds a breadth-first
 * queue with the root element. processItem classifies each element it takes off the queue and
 * records the definition in the shared ValidationResults. Through validateContent,
 * handleUnclassified and followAssociation, it enqueues further elements, each with a definition
 * and a depth. After the queue is empty, the collected elements get mark and uniqueness checks,
 * and then the collected diagrams get reference checks. Every model problem passes through
 * addProblem, which also keeps the per-type counts read by the getters at the end.
 */
package com.jalroria.mma.business.modelrules;

import com.jalroria.mma.business.problems.AmbiguousClassificationProblem;
import com.jalroria.mma.business.problems.DefinitionProblemKind;
import com.jalroria.mma.business.problems.DuplicateNameProblem;
import com.jalroria.mma.business.problems.DuplicateRelationProblem;
import com.jalroria.mma.business.problems.GroupProblem;
import com.jalroria.mma.business.problems.GroupProblemKind;
import com.jalroria.mma.business.problems.InvalidMarkValueProblem;
import com.jalroria.mma.business.problems.InvalidParentProblem;
import com.jalroria.mma.business.problems.NonUniqueValuesProblem;
import com.jalroria.mma.business.problems.OverflowProblem;
import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.business.problems.RelativeMismatchProblem;
import com.jalroria.mma.business.problems.UnclassifiedProblem;
import com.jalroria.mma.business.problems.UnderflowProblem;
import com.jalroria.mma.business.problems.UnexpectedElementProblem;
import com.jalroria.mma.business.results.ValidationResults;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.LenientMarkKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.ProblemType;
import com.jalroria.mma.data.common.RelativeKind;
import com.jalroria.mma.data.definitions.ContentRule;
import com.jalroria.mma.data.definitions.ContentRuleGroup;
import com.jalroria.mma.data.definitions.DefinitionElement;
import com.jalroria.mma.data.definitions.DefinitionUtils;
import com.jalroria.mma.data.definitions.ItemDefinition;
import com.jalroria.mma.data.definitions.MarkDefinition;
import com.jalroria.mma.data.definitions.RelativeContentRule;
import com.jalroria.mma.data.modelaccess.ElementFilter;
import com.jalroria.mma.data.modelaccess.ModelAccess;
import com.jalroria.mma.data.modelaccess.ModelUtil;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkKinds;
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
import org.eclipse.emf.ecore.EModelElement;

class StandardParser extends AbstractParser {
	private final ValidationResults results;
	/**
	 * Stays true until an element is processed with a non-null definition, so only that element
	 * can trigger revalidateReferencingSiblings.
	 */
	private boolean firstItem = true;
	/**
	 * An element is added only after processItem returns, so it can still be re-enqueued while it
	 * is being processed. Ignored elements are added too.
	 */
	private final Set processed;
	/**
	 * Each element is in the queue at most once. pending keeps its latest definition and depth, so
	 * a later enqueue replaces those values without moving the element in the queue.
	 */
	private final Queue queue;
	private final Map pending;
	/**
	 * Classified elements whose marks and uniqueness are checked in the second pass of validate.
	 */
	private final Set elementsToValidate;
	private final Set diagrams;
	/**
	 * Counts per ProblemType of problems sent through addProblem. Definition problems are not
	 * counted here.
	 */
	private final Map problemCounts = new HashMap<>();
	private int ignoredCount = 0;

	StandardParser(ModelValidator validator, EModelElement element, ItemDefinition definition, int depth,
			int estimatedSize, IProgressMonitor monitor) {
		super(validator, element, definition, depth, estimatedSize, monitor);
		results = validator.getResults();
		// The sizes are capacity hints only. An estimate under 20 gives the diagrams set a
		// capacity of 0, which HashSet accepts.
		processed = new HashSet<>(estimatedSize * 5);
		queue = new LinkedList<>();
		pending = new HashMap<>();
		elementsToValidate = new HashSet<>(estimatedSize * 5);
		diagrams = new HashSet<>(estimatedSize / 20);
	}

	private void enqueue(EModelElement element, ItemDefinition definition, int depth) {
		if (!processed.contains(element)) {
			if (!pending.containsKey(element)) {
				queue.offer(element);
			}
			pending.put(element, new PendingItem(definition, depth));
		} else if (!UmlItemKinds.isAssociationKind(ModelAccess.getItemKind(element))) {
			MetaModelAgentPlugin.logWarning(new StringBuilder("Recursive model structure involving: ")
					.append(ModelUtil.getDisplayName(element)).toString());
		}
	}

	@Override
	protected void validate(EModelElement element, ItemDefinition definition, int depth) {
		enqueue(element, definition, depth);
		if (monitor != null) {
			monitor.subTask("Phase: Item classification");
		}
		// Processing can enqueue more elements, so the loop runs until nothing is waiting. Each
		// element uses the definition and depth from its latest enqueue.
		while (!queue.isEmpty()) {
			EModelElement next = (EModelElement) queue.poll();
			PendingItem item = (PendingItem) pending.remove(next);
			processItem(next, item.definition, item.depth);
			processed.add(next);
		}
		if (monitor != null) {
			monitor.subTask("Phase: Property validation");
		}
		// This pass runs only after classification is finished, so getDefinition returns each
		// element's final definition and validateUniqueness sees every element registered for a
		// definition.
		for (EModelElement target : (Set<EModelElement>) elementsToValidate) {
			ItemDefinition targetDefinition = validator.getResults().getDefinition(target);
			validateMarks(target, targetDefinition);
			validateUniqueness(target, targetDefinition);
		}
		if (monitor != null) {
			monitor.subTask("Phase: Diagram content validation");
		}
		for (EModelElement diagram : (Set<EModelElement>) diagrams) {
			validateDiagramContent(diagram, validator.getResults().getDefinition(diagram));
		}
	}

	private void processItem(EModelElement element, ItemDefinition definition, int depth) {
		ItemKind kind = ModelAccess.getItemKind(element);
		// Unhandled kinds, auxiliary elements and filtered elements are only counted as ignored.
		// They get no definition and their children are not visited.
		if (ItemKind.UNHANDLED_ITEM.equals(kind)) {
			ignoredCount++;
			return;
		}
		if (ModelAccess.isAuxiliary(element)) {
			ignoredCount++;
			return;
		}
		if (ElementFilter.isFiltered(element)) {
			ignoredCount++;
			return;
		}
		results.register(element, validator.getContext());
		// previous is read before setDefinition overwrites it. An element re-enqueued by
		// handleUnclassified comes back with previous null, so changed is true on its second pass.
		ItemDefinition previous = results.getDefinition(element);
		results.setDefinition(element, definition);
		visit(element);
		if (definition == null) {
			results.setUnclassified(element, true);
			handleUnclassified(element, depth);
		} else {
			// This is a reference comparison, so two distinct but equal definition objects count
			// as a change.
			boolean changed = previous != definition;
			if (firstItem) {
				if (changed && !definition.getReferencingDefinitions().isEmpty()) {
					revalidateReferencingSiblings(element, definition);
				}
				firstItem = false;
			}
			validator.notifyClassified(element, definition);
			// Elements at depth 0 or below are still classified and notified. They are checked
			// only if their definition changed, the definition requires validation, or they are
			// associations.
			if (depth > 0 || changed || DefinitionUtils.requiresValidation(definition)
					|| UmlItemKinds.isAssociationKind(kind)) {
				results.setUnclassified(element, false);
				elementsToValidate.add(element);
				// Opaque definitions and leaf item kinds stop the descent: their mark contents and
				// children are not matched, and nothing below them is enqueued.
				if (!definition.isOpaque() && !ItemKind.isLeaf(definition.getItemKind())) {
					validateMarkContents(element, definition, depth);
					validateChildren(element, definition, depth);
					if (ItemKindCategory.DIAGRAM.equals(kind.getCategory()) && !definition.isOpaque()) {
						diagrams.add(element);
					}
					if (UmlItemKinds.ASSOCIATION_END.equals(kind)) {
						followAssociation(element, definition, depth);
					}
				}
			}
		}
	}

	private void validateChildren(EModelElement element, ItemDefinition definition, int depth) {
		validateContent(element, definition, depth, ModelAccess.getChildren(element, Boolean.valueOf(true)),
				definition.getChildRules(), MarkKind.CHILDREN);
	}

	private void validateDiagramContent(EModelElement element, ItemDefinition definition) {
		// Depth 1 means matched references that the diagram owns are enqueued with depth 0.
		validateContent(element, definition, 1, ModelAccess.getReferences(element), definition.getReferenceRules(),
				MarkKind.REFERENCES);
	}

	private void validateUniqueness(EModelElement element, ItemDefinition definition) {
		if (definition.requiresUniqueNames()) {
			ItemKind kind = ModelAccess.getItemKind(element);
			if (ItemKindCategory.CLASSIFIER.equals(kind.getCategory())) {
				// looks for another element of the same definition bearing the same name
				Iterator iterator = results.getElements(definition).iterator();
				EModelElement other;
				do {
					if (!iterator.hasNext()) {
						return;
					}
					other = (EModelElement) iterator.next();
				} while (element.equals(other) || !ModelUtil.getName(element).equals(ModelUtil.getName(other)));
				addProblem(new DuplicateNameProblem(other, definition));
				addProblem(new DuplicateNameProblem(element, definition));
				return;
			}
			if (ItemKindCategory.RELATION.equals(kind.getCategory())) {
				// Relations are compared only with children of the same parent that have the same
				// definition. The first sibling whose RELATION_ENDS value is equal gives one
				// problem, reported on this element only.
				for (EModelElement sibling : (Set<EModelElement>) ModelAccess.getChildren(ModelAccess.getParent(element),
						Boolean.valueOf(false))) {
					if (!sibling.equals(element) && definition.equals(results.getDefinition(sibling))) {
						Object ends = ModelAccess.getMarkValue(element, (MarkKind) UmlMarkKinds.RELATION_ENDS);
						if (ends != null
								&& ends.equals(ModelAccess.getMarkValue(sibling, (MarkKind) UmlMarkKinds.RELATION_ENDS))) {
							addProblem(new DuplicateRelationProblem(element, definition));
							return;
						}
					}
				}
				return;
			}
		}
	}

	private void followAssociation(EModelElement element, ItemDefinition definition, int depth) {
		Object value = ModelAccess.getMarkValue(element, (MarkKind) UmlMarkKinds.OWNING_ASSOCIATION);
		if (value instanceof EModelElement) {
			EModelElement association = (EModelElement) value;
			if (UmlItemKinds.isAssociationKind(ModelAccess.getItemKind(association))) {
				MarkDefinition markDefinition = definition.getMarkDefinition(UmlMarkKinds.OWNING_ASSOCIATION);
				if (markDefinition != null && validator.isInScope(association)) {
					// The candidates are used only when the association has no definition yet. An
					// existing definition is enqueued unchanged, whether or not it is among the
					// candidates.
					Set candidates = ((ItemDefinition) markDefinition.getValueType()).getSpecializations();
					ItemDefinition current = results.getDefinition(association);
					if (current == null) {
						enqueue(association, validator.classify(association, candidates, false), depth - 1);
					} else if (candidates.contains(current)) {
						enqueue(association, current, depth - 1);
					} else {
						enqueue(association, current, depth - 1);
					}
				}
			}
		}
	}

	private void validateMarkContents(EModelElement element, ItemDefinition definition, int depth) {
		Set markRules = definition.getMarkContentRules();
		// Rules are grouped by mark kind so that all values of one mark are matched once against
		// every rule for that mark.
		Map rulesByKind = new HashMap<>();
		for (MarkDefinition markDefinition : (Set<MarkDefinition>) markRules) {
			MarkKind kind = markDefinition.getMarkKind();
			if (!rulesByKind.containsKey(kind)) {
				rulesByKind.put(kind, new ArrayList<>());
			}
			((List) rulesByKind.get(kind)).add(markDefinition);
		}
		for (Map.Entry entry : (Set<Map.Entry>) rulesByKind.entrySet()) {
			MarkKind kind = (MarkKind) entry.getKey();
			List values = ModelUtil.toList(ModelAccess.getMarkValue(element, kind));
			// An empty or missing mark value skips validateContent, so the minimum counts of these
			// rules are not checked here.
			if (values != null && !values.isEmpty()) {
				validateContent(element, definition, depth, values, (List) entry.getValue(), kind);
			}
		}
	}

	/**
	 * Reruns the reference checks of the parent's children whose definition is listed among the
	 * definitions referencing this element's new definition.
	 */
	private void revalidateReferencingSiblings(EModelElement element, ItemDefinition definition) {
		EModelElement parent = ModelAccess.getParent(element);
		if (parent != null) {
			for (EModelElement sibling : (Set<EModelElement>) ModelAccess.getChildren(parent, Boolean.valueOf(true))) {
				ItemDefinition siblingDefinition = results.getDefinition(sibling);
				if (definition.getReferencingDefinitions().contains(siblingDefinition)) {
					validateDiagramContent(sibling, siblingDefinition);
				}
			}
			return;
		}
	}

	private void handleUnclassified(EModelElement element, int depth) {
		ItemKind kind = ModelAccess.getItemKind(element);
		if (!ModelAccess.isExempt(element, false)) {
			switch (kind.getCategory()) {
				// Children of an unclassified packager are registered and reported recursively but
				// never enqueued, so they are not processed or counted as parsed.
				case PACKAGER:
					addProblem(new UnclassifiedProblem(element, validator.getDefinitionRoot()));
					for (EModelElement child : (Set<EModelElement>) ModelAccess.getChildren(element,
							Boolean.valueOf(false))) {
						results.register(child, validator.getContext());
						handleUnclassified(child, depth + 1);
					}
					break;
				case CLASSIFIER:
					{
						// With this preference off, an unclassified classifier is only reported.
						// No candidate search is made.
						if (!MetaModelAgentPlugin.getDefault().getPreferenceStore()
								.getBoolean("com.jalroria.mma.continue_validation")) {
							addProblem(new UnclassifiedProblem(element, validator.getDefinitionRoot()));
							break;
						}
						Set candidates = validator.findCandidateDefinitions(element);
						if (candidates.size() == 1) {
							// This re-enqueue works because processed does not yet contain the
							// element, so processItem runs again with the single candidate.
							enqueue(element, (ItemDefinition) candidates.iterator().next(), depth + 1);
							break;
						}
						if (candidates.size() == 0) {
							// With no candidate, the search descends only into classifier and
							// packager children, which are reported the same way.
							addProblem(new UnclassifiedProblem(element, validator.getDefinitionRoot()));
							for (EModelElement child : (Set<EModelElement>) ModelAccess.getChildren(element,
									Boolean.valueOf(false))) {
								ItemKindCategory category = ModelAccess.getItemKind(child).getCategory();
								if (!ItemKindCategory.CLASSIFIER.equals(category)
										&& !ItemKindCategory.PACKAGER.equals(category)) {
									continue;
								}
								results.register(child, validator.getContext());
								handleUnclassified(child, depth + 1);
							}
							break;
						}
						addProblem(new AmbiguousClassificationProblem(element, candidates));
						break;
					}
				default:
					addProblem(new UnclassifiedProblem(element, validator.getDefinitionRoot()));
					break;
			}
		}
	}

	/**
	 * Matches values against rules in list order. Each value is removed from remaining when a rule
	 * matches it, so a later rule cannot count it again. matches records per-rule counts,
	 * ruleGroups records which rule won each group, and whatever is left in remaining at the end
	 * is treated as unexpected.
	 */
	private void validateContent(EModelElement element, ItemDefinition definition, int depth, Collection values,
			List rules, MarkKind kind) {
		MatchCounter matches = new MatchCounter();
		List allRules = new ArrayList<>();
		Set remaining = new HashSet<>(values);
		Set openGroups = new HashSet<>();
		Set usedGroups = new HashSet<>();
		Map ruleGroups = new HashMap<>();
		for (ContentRule rule : (List<ContentRule>) rules) {
			allRules.add(rule);
		}
		for (ContentRule rule : (List<ContentRule>) rules) {
			ItemDefinition target = rule.getTargetDefinition();
			ContentRuleGroup group = rule.getGroup();
			// A group stays open until one of its rules matches something.
			if (group != null && !usedGroups.contains(group)) {
				openGroups.add(group);
			}
			if (rule instanceof RelativeContentRule) {
				// A parent rule matches only if the parent is among the values and classifies as
				// the target. In every other case it reports a mismatch.
				if (RelativeKind.PARENT.equals(((RelativeContentRule) rule).getRelativeKind())) {
					EModelElement parent = ModelAccess.getParent(element);
					if (remaining.contains(parent)) {
						List candidates = target.getCandidates();
						if (validator.classify(parent, candidates, true) != null) {
							remaining.remove(parent);
							matches.add(rule, parent);
						} else {
							addProblem(new RelativeMismatchProblem(element, definition, rule.getProblemType(), parent,
									false));
						}
					} else {
						addProblem(new RelativeMismatchProblem(element, definition, rule.getProblemType(), parent,
								false));
					}
				} else if (RelativeKind.SIBLING.equals(((RelativeContentRule) rule).getRelativeKind())) {
					for (EModelElement sibling : (Set<EModelElement>) ModelAccess
							.getChildren(ModelAccess.getParent(element), Boolean.valueOf(true))) {
						List candidates = target.getCandidates();
						// A sibling that classifies as the target but is not among the values, or
						// has already been matched, is reported as a mismatch.
						if (validator.classify(sibling, candidates, true) != null) {
							if (remaining.contains(sibling)) {
								remaining.remove(sibling);
								matches.add(rule, sibling);
								continue;
							}
							addProblem(new RelativeMismatchProblem(element, definition, rule.getProblemType(), sibling,
									true));
						}
					}
				}
			}
			// After any relative handling, the same rule also tries every value still unmatched.
			Iterator iterator = remaining.iterator();
			while (iterator.hasNext()) {
				EModelElement value = (EModelElement) iterator.next();
				boolean skipRecursion = false;
				if (target != null) {
					boolean isChildren = MarkKind.CHILDREN.equals(kind);
					// For child content, auxiliary values covered by the target's candidates are
					// dropped without being counted. Foreign children are counted but not
					// enqueued.
					if (isChildren && !rootElement.equals(value)) {
						if (ModelAccess.isAuxiliary(value)) {
							if (MarkKind.CHILDREN.equals(kind)) {
								validator.getContext().markAuxiliary(value);
							}
							if (ModelValidator.isCoveredBy(target.getCandidates(), value)) {
								iterator.remove();
								continue;
							}
						} else if (isForeignChild(element, value)) {
							skipRecursion = true;
						}
					}
					List candidates = target.getMatchCandidates(!isChildren);
					if (ModelAccess.isAuxiliary(value) && ModelValidator.isCoveredBy(candidates, value)) {
						iterator.remove();
						continue;
					}
					ItemDefinition match = validator.classify(value, candidates, !isChildren);
					if (match != null) {
						matches.add(rule, value);
						if (!skipRecursion) {
							// Only values this element parents or owns are enqueued, one level
							// deeper. Other matched values are counted only.
							if (element.equals(ModelAccess.getParent(value))) {
								enqueue(value, match, depth - 1);
							} else if (ModelAccess.getOwnedMembers(element).contains(value)) {
								enqueue(value, match, depth - 1);
							}
						}
						iterator.remove();
					}
				}
			}
			if (group != null && matches.count(rule) > 0) {
				// only one rule of a group may be matched
				if (usedGroups.contains(group)) {
					addProblem(new GroupProblem(element, definition, kind, group, GroupProblemKind.CONFLICT));
					continue;
				}
				usedGroups.add(group);
				openGroups.remove(group);
				ruleGroups.put(rule, group);
			}
		}
		for (ContentRuleGroup group : (Set<ContentRuleGroup>) openGroups) {
			boolean optional = false;
			// Example: group G with R1 and R2, both with minOccurs 1 and no matches. G stays open
			// and is reported unfulfilled once. If either rule had minOccurs 0, nothing would be
			// reported.
			for (ContentRule groupRule : (Set<ContentRule>) group.getRules()) {
				if (groupRule.getMinOccurs() == 0) {
					optional = true;
				}
			}
			if (!optional) {
				addProblem(new GroupProblem(element, definition, kind, group, GroupProblemKind.UNFULFILLED));
			}
		}
		for (ContentRule rule : (List<ContentRule>) allRules) {
			ContentRuleGroup group = rule.getGroup();
			// Grouped rules are checked only if they won their group, so R1 and R2 in the example
			// above give no extra underflow. Ungrouped rules are always checked.
			if (group != null && !group.equals(ruleGroups.get(rule))) {
				continue;
			}
			// Example: a rule with min 1 and max 2 matching three values fails the first test,
			// passes the second and reports an overflow. With zero matches it reports only an
			// underflow.
			if (matches.count(rule) < rule.getMinOccurs()) {
				addProblem(new UnderflowProblem(element, definition, kind, rule));
				continue;
			}
			if (matches.count(rule) > rule.getMaxOccurs()) {
				addProblem(new OverflowProblem(element, definition, kind, rule));
			}
		}
		for (EModelElement value : (Set<EModelElement>) remaining) {
			// Unmatched direct children are enqueued with no definition, so processItem treats
			// them as unclassified.
			if (MarkKind.CHILDREN.equals(kind) && element.equals(ModelAccess.getParent(value))) {
				enqueue(value, null, depth - 1);
			}
			// Lenient mark kinds allow leftover values without a problem.
			if (!(kind instanceof LenientMarkKind)) {
				addProblem(new UnexpectedElementProblem(element, definition, kind, value));
			}
		}
	}

	private void addDefinitionProblem(DefinitionProblemKind kind, DefinitionElement definition) {
		results.addDefinitionProblem(kind, definition);
	}

	private void addProblem(Problem problem) {
		// The monitor flag is passed along with the problem. The per-type count then rises by one.
		results.addProblem(problem, validator.getContext(), monitor != null);
		Integer count = (Integer) problemCounts.get(problem.getProblemType());
		if (count == null) {
			count = new Integer(0);
		}
		Integer newCount = count.intValue() + 1;
		problemCounts.put(problem.getProblemType(), newCount);
	}

	private void validateMark(EModelElement element, ItemDefinition definition, MarkDefinition markDefinition) {
		MarkKind kind = markDefinition.getMarkKind();
		if (MarkKind.UNKNOWN_MARK.equals(kind)) {
			addDefinitionProblem(DefinitionProblemKind.UNKNOWN_MARK_DEFINITION, markDefinition);
		} else {
			Object value;
			try {
				// Any RuntimeException from evaluation skips this mark without reporting a
				// problem.
				value = validator.evaluateMark(element, markDefinition);
			} catch (RuntimeException e) {
				// marks that cannot be evaluated are skipped
				return;
			}
			switch (validator.validateMarkValue(value, markDefinition, new MarkEvaluationContext(element, validator))) {
				case INVALID_VALUE:
					// A wrong parent is reported with the element's actual parent.
					if (MarkKind.PARENT.equals(kind)) {
						addProblem(new InvalidParentProblem(element, definition, ModelAccess.getParent(element),
								markDefinition));
						break;
					}
					addProblem(new InvalidMarkValueProblem(element, definition, kind, markDefinition));
					break;
				case NONUNIQUE_VALUES:
					addProblem(new NonUniqueValuesProblem(element, definition, kind, markDefinition));
					break;
				case UNDERFLOW:
					addProblem(new UnderflowProblem(element, definition, kind, markDefinition));
					break;
				case OVERFLOW:
					addProblem(new OverflowProblem(element, definition, kind, markDefinition));
					break;
				// An invalid mark definition is recorded against the definition and is not added
				// to problemCounts.
				case INVALID_MARK_DEF:
					addDefinitionProblem(DefinitionProblemKind.ILLEGAL_MARK_DEF_EXPRESSION, markDefinition);
					break;
				default:
					break;
			}
		}
	}

	private void validateMarks(EModelElement element, ItemDefinition definition) {
		for (MarkDefinition markDefinition : (Set<MarkDefinition>) definition.getMarkDefinitions()) {
			// Mark definitions whose problem type is UNCHECKED are never evaluated.
			if (!ProblemType.UNCHECKED.equals(markDefinition.getProblemType())) {
				validateMark(element, definition, markDefinition);
			}
		}
	}

	/**
	 * Includes ignored elements, since processed also receives those.
	 */
	@Override
	public int getParsedCount() {
		return processed.size();
	}

	@Override
	public int getProblemCount(ProblemType type) {
		Integer count = (Integer) problemCounts.get(type);
		if (count == null) {
			return 0;
		}
		return count;
	}

	@Override
	public int getTotalProblemCount() {
		// Sums the counts over every type from ProblemType.getAll. Definition problems are not
		// included.
		int total = 0;
		for (ProblemType type : (Set<ProblemType>) ProblemType.getAll()) {
			total += getProblemCount(type);
		}
		return total;
	}

	@Override
	public int getElementCount() {
		// Counts the whole tree from the root, independent of how many elements the traversal
		// reached.
		return ModelUtil.countElements(rootElement);
	}

	@Override
	public int getIgnoredCount() {
		return ignoredCount;
	}

	@Override
	public String getLabel() {
		return "Standard parser";
	}
}
