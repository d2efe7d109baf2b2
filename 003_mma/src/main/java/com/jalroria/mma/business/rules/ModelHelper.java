/*
 * Static helpers that map model elements to metaclass definitions and rule data, all through the
 * ActivationManager singleton. Most lookups ask the manager for an element's Metaclass or
 * MarkValidator and, when none is found, retry on the element's semantic element. buildViolations
 * compares an element's existing children with a metaclass's part links and yields
 * ActivationTarget entries carrying a message and lower/upper differences. collectCandidates,
 * listPossibleItems, findReachable, findAvailableTargets and isInPartition build on it, and
 * filterPresent flattens its results into sets of allowed metaclasses. Other helpers read slot
 * values and bounds from a slot's defining feature, load stereotypes named by a metaclass
 * property, react to a loaded model and deactivate activations below an element.
 */
package com.jalroria.mma.business.rules;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.ItemLink;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.definition.Named;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.definition.RelationGroup;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.StereotypeUtil;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.UndefinedPropertyException;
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

public class ModelHelper {

	/**
	 * Unwraps the element before asking the manager for its metaclass and returns the manager's
	 * answer unchanged, which may be null.
	 */
	public static Metaclass findElement(EModelElement element) {
		ActivationManager manager = ActivationManager.getInstance();
		return manager.getKind(ModelElementHelper.unwrapElement(element));
	}

	/**
	 * Gathers every element the manager has registered under any metaclass from
	 * rootMetaclass.getMetaclassesOf(false). The result is a set, so an element reached through
	 * two metaclasses appears once. A null metaModel gives an empty set.
	 */
	public static Set collectLinkedItems(MetaModel metaModel, Metaclass rootMetaclass) {
		if (metaModel == null)
			return new HashSet();

		Collection privateMetaclasses = rootMetaclass.getMetaclassesOf(false);
		Set result = new HashSet();
		Iterator metaclassIs = privateMetaclasses.iterator();
		while (metaclassIs.hasNext()) {
			Metaclass label = (Metaclass) metaclassIs.next();
			Collection elements = ActivationManager.getInstance().getElementsOfKind(label);
			result.addAll(elements);
		}
		return result;
	}

	/**
	 * When the item has no kind of its own, this recurses on its semantic element, and keeps doing
	 * so until a kind is found (true) or the chain reaches null (false).
	 */
	public static boolean isInModel(EModelElement item) {
		if (item == null)
			return false;
		if (ActivationManager.getInstance().getKind(item) != null)
			return true;
		return isInModel(ModelElementAccess.getSemanticElement(item));
	}

	/**
	 * Same fallback chain as isInModel: the first element in the semantic chain that has a kind
	 * supplies the owner model, and null is returned if the chain ends first.
	 */
	public static MetaModel findOwner(EModelElement item) {
		if (item == null)
			return null;
		Metaclass metaclass = ActivationManager.getInstance().getKind(item);
		if (metaclass == null)
			return findOwner(ModelElementAccess.getSemanticElement(item));
		return metaclass.getOwnerModel();
	}

	/**
	 * Uses findElement, which unwraps the item first, then falls back to the semantic element like
	 * isInModel. An element is editable unless the first metaclass found carries the read-only
	 * flag.
	 */
	public static boolean isEditable(EModelElement item) {
		if (item == null)
			return false;
		Metaclass metaclass = findElement(item);
		if (metaclass == null)
			return isEditable(ModelElementAccess.getSemanticElement(item));
		if (metaclass.isReadOnlyFlag())
			return false;
		return true;
	}

	/**
	 * Both an activation tracker and a kind are required on the target itself; there is no
	 * semantic fallback here. The breadth scales with the target's references, e.g. 4 references
	 * give 4 * 5 = 20, while the depth is fixed at 1000. The result reports only whether the
	 * checker was started.
	 */
	public static boolean validate(EModelElement target) {
		if (target == null)
			return false;
		ActivationTracker tracker = ActivationManager.getInstance().getActivationOf(target);
		Metaclass metaclass = ActivationManager.getInstance().getKind(target);
		if (tracker != null && metaclass != null) {
			int depth = 1000;
			int breadth = ModelElementAccess.countReferences(target) * 5;
			CheckerFactory.create(tracker.getHandler(), target, metaclass, depth, breadth, null).run();
			return true;
		}
		return false;
	}

	/**
	 * Falls back recursively through semantic elements and returns null when no element in the
	 * chain has element info.
	 */
	public static MarkValidator findMetaInfo(EModelElement item) {
		MarkValidator result = ActivationManager.getInstance().getElementInfo(item);
		if (result == null && ModelElementAccess.getSemanticElement(item) != null) {
			result = findMetaInfo(ModelElementAccess.getSemanticElement(item));
		}
		return result;
	}

	/**
	 * Returns a RuleLevel only for an unmet rule. It returns null for an unknown element, a
	 * metaclass without a property for markKind, and a mark the validator reports as satisfied. A
	 * non-null result is therefore the level of the rule the element currently breaks.
	 */
	public static RuleLevel getMarkValue(EModelElement target, MarkKind markKind) {
		MarkValidator elementInfo = ActivationManager.getInstance().getElementInfo(target);
		Metaclass metaclass = ActivationManager.getInstance().getKind(target);
		if (elementInfo == null || metaclass == null)
			return null;
		PropertyDefinition property = metaclass.getPropertyByKind(markKind);
		if (property == null)
			return null;
		if (elementInfo.isMarkSatisfied(target, property))
			return null;
		return property.getHandle();
	}

	/**
	 * The element must have element info of its own. priority is passed as allLinks, so true
	 * counts all related elements against owned parts and false counts owned elements against
	 * shared parts. The early returns give an empty HashSet; otherwise the result is
	 * buildViolations' list of ActivationTarget.
	 */
	public static Collection collectCandidates(EModelElement parent, EModelElement context, boolean priority) {
		if (parent == null)
			return new HashSet();

		if (ActivationManager.getInstance().getElementInfo(parent) == null)
			return new HashSet();

		Metaclass metaclass = ActivationManager.getInstance().getKind(parent);
		return buildViolations(parent, metaclass, context, priority);
	}

	/**
	 * Works only when the target has exactly two linked elements: it intersects the kinds each end
	 * allows and keeps those the target's validator accepts. Any other link count returns an empty
	 * list. findMetaInfo(target) is called only when the intersection is non-empty, and it then
	 * has to find a validator.
	 */
	public static List findCommonTargets(EModelElement target) {
		Collection links = ModelElementAccess.getLinkedElements(target);
		List result = new ArrayList();
		if (links.size() == 2) {
			Iterator iter = links.iterator();
			Set sourceKinds = collectSourceKinds((EModelElement) iter.next());
			sourceKinds.retainAll(collectSourceKinds((EModelElement) iter.next()));
			Iterator sIter = sourceKinds.iterator();
			while (sIter.hasNext()) {
				Metaclass next = (Metaclass) sIter.next();
				if (findMetaInfo(target).isKindApplicable(target, next)) {
					result.add(next);
				}
			}
			return result;
		}
		return result;
	}

	/**
	 * Starts from the end's semantic element. A known kind gives a one-element set. Otherwise
	 * kinds are inferred from the validator of the element referenced by the end's association
	 * mark and narrowed by filterByParent. For every type of each kind that defines an
	 * association-relation property, the private metaclasses of that property's owner are added.
	 * Note that the type lookup uses the end itself, not its semantic element.
	 */
	private static Set collectSourceKinds(EModelElement target) {
		EModelElement target1 = ModelElementAccess.getSemanticElement(target);
		Set result = new HashSet();
		Metaclass kind = findElement(target1);
		Set kinds;
		if (kind == null) {
			MarkValidator validator = findMetaInfoFromType(target);
			if (validator == null) {
				kinds = new HashSet();
			} else {
				kinds = validator.findApplicableKinds(target1);
				kinds = filterByParent(validator, target1, kinds);
			}
		} else {
			kinds = new HashSet();
			kinds.add(kind);
		}
		Iterator iter = kinds.iterator();
		while (iter.hasNext()) {
			Metaclass metaclass = (Metaclass) iter.next();
			Set types = ModelUtils.collectTypes(metaclass);
			Iterator types2 = types.iterator();
			while (types2.hasNext()) {
				Metaclass metaclass2 = (Metaclass) types2.next();
				PropertyDefinition property = metaclass2.getPropertyByKind(UmlMarkRegistry.associationRelation);
				if (property != null) {
					Named owner = property.getOwner();
					if (owner instanceof Metaclass) {
						result.addAll(((Metaclass) owner).getPrivateMetaclasses());
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns the validator of whatever the association-relation mark points to. It returns null
	 * when that value is not a model element.
	 */
	private static MarkValidator findMetaInfoFromType(EModelElement item) {
		Object typeObj = ModelElementAccess.getMarkValue(item, UmlMarkRegistry.associationRelation);
		if (typeObj instanceof EModelElement)
			return findMetaInfo((EModelElement) typeObj);
		return null;
	}

	/**
	 * isInModel may succeed through the semantic chain, but the kind and element info are read
	 * from related itself. The element counts as linked only if its own kind is among the
	 * metaclass's leaf metaclasses.
	 */
	public static boolean isLinkedTo(EModelElement related, Metaclass metaclass) {
		if (!isInModel(related))
			return false;
		Metaclass kind = ActivationManager.getInstance().getKind(related);
		if (ActivationManager.getInstance().getElementInfo(related) == null)
			return false;
		return metaclass.getLeafMetaclasses().contains(kind);
	}

	/**
	 * Keeps the metaclasses from result that may sit under the parent's semantic element. A
	 * metaclass with no compositors is kept only when there is no semantic element, i.e. at top
	 * level. Otherwise it is kept if the validator accepts the semantic element for any metaclass
	 * of its first compositor.
	 */
	public static Set filterByParent(MarkValidator validator, EModelElement parent, Set result) {
		EModelElement target = ModelElementAccess.getSemanticElement(parent);
		Set allowed = new HashSet();
		Iterator rIter = result.iterator();
		while (rIter.hasNext()) {
			Metaclass metaclass = (Metaclass) rIter.next();
			Set compositors = metaclass.getCompositors();
			if (compositors.size() == 0) {
				if (target == null)
					allowed.add(metaclass);
				continue;
			}
			// only the first compositor is considered
			Iterator comp = compositors.iterator();
			// "First" is whatever the compositor set's iterator yields first, so the choice
			// follows that set's iteration order.
			if (comp.hasNext()) {
				Metaclass parentClass = (Metaclass) comp.next();
				Iterator parents = parentClass.getMetaclassesOf(false).iterator();
				while (parents.hasNext()) {
					Metaclass owner = (Metaclass) parents.next();
					if (validator.isKindApplicable(target, owner))
						allowed.add(metaclass);
				}
			}
		}
		return allowed;
	}

	/**
	 * Finds the part constraints shared by every concrete child kind of parent. parent counts as a
	 * child kind itself unless it is realizing or private. Each kind is run through
	 * buildViolations without a parent, so every existing-element count is zero. With no child
	 * kinds the result is empty.
	 */
	public static List listPossibleItems(MarkValidator validator, Metaclass parent) {
		Set targets = new HashSet();
		List violations = new ArrayList();
		Set childKinds = parent.getPublicMetaclasses();
		if (!parent.isRealizingFlag() && !parent.isPrivate())
			childKinds.add(parent);

		Iterator iter = childKinds.iterator();
		boolean first = true;
		while (iter.hasNext()) {
			Metaclass metaclass = (Metaclass) iter.next();
			// The first kind seeds both targets and violations. targets never shrinks, so every
			// later kind is compared against the full first set.
			List found = buildViolations(null, metaclass, null, true);
			if (first) {
				targets.addAll(found);
				violations.addAll(found);
				first = false;
			} else {
				Iterator tIter = targets.iterator();
				while (tIter.hasNext()) {
					ActivationTarget target = (ActivationTarget) tIter.next();
					boolean delete = true;
					// A target with depth 0 is always kept. A target with another depth survives
					// only if this kind also has a positive-depth target for the same target
					// class. Example: kind A yields X(depth 1) and Y(depth 0), and kind B yields
					// only X(depth 1); both stay, but if B lacked X, X would be dropped.
					if (target.getDepth() != 0) {
						Iterator fIter = found.iterator();
						while (fIter.hasNext()) {
							ActivationTarget foundTarget = (ActivationTarget) fIter.next();
							if (foundTarget.getDepth() <= 0)
								continue;
							if (target.getTargetClass().equals(foundTarget.getTargetClass()))
								delete = false;
						}
					} else {
						delete = false;
					}
					if (delete)
						violations.remove(target);
				}
			}
		}
		return violations;
	}

	/**
	 * Counts existing elements against each part link of the metaclass and returns an
	 * ActivationTarget for each link whose count breaks its bounds. Targets are then wired to the
	 * targets of other links in the same relation group. Without a parent, nothing exists yet, so
	 * every link reports its full lower bound.
	 */
	public static List buildViolations(EModelElement parent, Metaclass metaclass, EModelElement related,
			boolean allLinks) {
		if (metaclass == null)
			return new ArrayList();

		Set itemElements = null;
		if (parent == null) {
			itemElements = new HashSet();
		} else {
			if (allLinks)
				itemElements = ModelElementAccess.getRelatedElements(parent, Boolean.valueOf(true));
			else
				itemElements = ModelElementAccess.getOwnedElements(parent);
		}

		// The related element is left out of the counts.
		itemElements.remove(related);
		List parts = null;
		if (allLinks)
			parts = metaclass.getOwnedParts();
		else
			parts = metaclass.getSharedParts();

		List updated = new ArrayList(parts);
		List candidates = new ArrayList();
		Map matching = new HashMap();
		Iterator iter = updated.iterator();
		while (iter.hasNext()) {
			ItemLink link = (ItemLink) iter.next();
			int count = 0;
			Iterator links = itemElements.iterator();
			while (links.hasNext()) {
				EModelElement otherItem = (EModelElement) links.next();
				// A model element belonging to another metamodel cannot be matched by kind here,
				// so the parent's validator decides whether it fits the link's child. All other
				// elements go through isLinkedTo.
				if (isOtherModel(otherItem, metaclass.getOwnerModel())) {
					MarkValidator owner = ActivationManager.getInstance().getElementInfo(parent);
					if (owner != null && owner.isKindApplicable(otherItem, link.getChild()))
						++count;
					continue;
				}
				if (isLinkedTo(otherItem, link.getChild()))
					++count;
			}
			matching.put(link, Integer.valueOf(count));
		}

		Map targetLinks = new HashMap();
		Map relatedLinks = new HashMap();
		Iterator linkIter = updated.iterator();
		while (linkIter.hasNext()) {
			ItemLink link = (ItemLink) linkIter.next();
			// Links in a relation group act as alternatives: if any other member of the group
			// already has a matching element, this link gets no target at all. matching holds
			// counts only for links in parts, so every group member has to be one of them.
			boolean isSingle = true;
			RelationGroup group = link.getGroup();
			if (group != null) {
				Set relations = new HashSet(group.getRelations());
				relations.remove(link);
				relatedLinks.put(link, relations);
				Iterator ritr = relations.iterator();
				while (ritr.hasNext()) {
					ItemLink related2 = (ItemLink) ritr.next();
					int relCount = ((Integer) matching.get(related2)).intValue();
					if (relCount > 0)
						isSingle = false;
				}
			} else {
				relatedLinks.put(link, new HashSet());
			}
			if (isSingle) {
				int count = ((Integer) matching.get(link)).intValue();
				Metaclass label = link.getChild();
				int min = link.getLowerBound();
				int max = link.getUpperBound();
				// Example: bounds 1..3 with no existing elements gives diffMin 1 and diffMax 3, so
				// "At least 1 ... must be added". Bounds 2..2 give "Exactly 2". Bounds 0..1 with 3
				// existing give diffMax -2 and "2 ... more than expected already exist". A count
				// within bounds leaves the message empty.
				int diffMin = min - count;
				int diffMax = max - count;
				String message = "";
				if (diffMin > 0) {
					if (min == max)
						message = "Exactly " + String.valueOf(diffMin) + " " + label.getName() + " must be added";
					else
						message = "At least " + String.valueOf(diffMin) + " " + label.getName() + " must be added";
				} else if (diffMax < 0) {
					message = String.valueOf(count - max) + " " + label.getName()
							+ " more than expected already exist";
				}
				Metaclass ownerMetaclass = findElement(parent);
				ActivationTarget violation = new ActivationTarget(ownerMetaclass, link, message, diffMin, diffMax);
				// Whether an entry with an empty message still counts as a violation is decided by
				// ActivationTarget.isEmpty. Only non-empty entries are returned and registered in
				// targetLinks.
				if (!violation.isEmpty()) {
					candidates.add(violation);
					targetLinks.put(link, violation);
				}
			}
		}

		// Runs as a separate pass because a sibling's target may be created after this link's. A
		// sibling that got no target contributes null to addDependent.
		linkIter = updated.iterator();
		while (linkIter.hasNext()) {
			ItemLink link = (ItemLink) linkIter.next();
			Iterator grIter = ((Set) relatedLinks.get(link)).iterator();
			while (grIter.hasNext()) {
				ItemLink group2 = (ItemLink) grIter.next();
				ActivationTarget linked = (ActivationTarget) targetLinks.get(link);
				if (linked != null)
					linked.addDependent((ActivationTarget) targetLinks.get(group2));
			}
		}

		return candidates;
	}

	/**
	 * True only for an element of MODEL item kind that has a kind owned by a different metamodel.
	 * A model element without any kind yields false and is then counted through isLinkedTo.
	 */
	private static boolean isOtherModel(EModelElement associated, MetaModel expected) {
		if (UmlItemKinds.MODEL.equals(ModelElementAccess.getItemKind(associated))) {
			Metaclass associatedKind = ActivationManager.getInstance().getKind(associated);
			if (associatedKind == null)
				return false;
			if (!associatedKind.getOwnerModel().equals(expected))
				return true;
		}
		return false;
	}

	/**
	 * Starts from what the effective owner may hold (related elements against owned parts),
	 * reduced to kinds allowed for the target. If the target has no kind the result is empty. A
	 * read-only metaclass accepts all of these kinds. Otherwise a kind must also appear among the
	 * target's own shared-part candidates, have a valid custom name and lack the public flag.
	 */
	public static Set findReachable(EModelElement target) {
		EModelElement parent = ModelElementHelper.getEffectiveOwner(target);
		Collection found = collectCandidates(parent, null, true);
		found = filterPresent(target, found);
		Set result = new HashSet();
		Metaclass metaclass = ActivationManager.getInstance().getKind(target);
		if (metaclass == null)
			return result;
		boolean allAllowed = metaclass.isReadOnlyFlag();
		Collection children = null;
		if (!allAllowed) {
			children = collectCandidates(target, null, false);
			children = filterPresent(target, children);
			Iterator cIter = found.iterator();
			while (cIter.hasNext()) {
				Metaclass next = (Metaclass) cIter.next();
				if (children.contains(next)) {
					if (!next.hasValidCustomName() || next.isPublicFlag()) {
						continue;
					}
					result.add(next);
				}
			}
		} else {
			result.addAll(found);
		}
		return result;
	}

	/**
	 * Returns an immutable empty set for an unknown or read-only kind. A leaf kind takes its
	 * candidates from the element referenced by the root-element mark, adding region-level targets
	 * when that root is a state machine. A non-leaf kind uses its own shared-part candidates. Only
	 * kinds with a valid custom name and without the public flag are kept. A leaf whose root mark
	 * is not a model element gives an empty mutable set.
	 */
	public static Set findAvailableTargets(EModelElement target) {
		Metaclass metaclass = ActivationManager.getInstance().getKind(target);
		if (metaclass == null)
			return Collections.emptySet();
		if (metaclass.isReadOnlyFlag())
			return Collections.emptySet();
		if (ItemKind.isLeaf(metaclass.getItemKind())) {
			Set result = new HashSet();
			Object rootObj = ModelElementAccess.getMarkValue(target, UmlMarkRegistry.rootElementRelation);
			if (rootObj instanceof EModelElement) {
				EModelElement root = (EModelElement) rootObj;
				Collection found = collectCandidates(root, null, true);
				found = filterPresent(target, found);
				Iterator iter = found.iterator();
				while (iter.hasNext()) {
					Metaclass metaclass2 = (Metaclass) iter.next();
					if (!metaclass2.hasValidCustomName() || metaclass2.isPublicFlag())
						continue;
					result.add(metaclass2);
				}
				if (UmlItemKinds.isStateMachine(ModelElementAccess.getItemKind(root)))
					addStateMachineTargets(result, target, root);
				return result;
			}
			return result;
		}
		Collection children = collectCandidates(target, null, false);
		children = filterPresent(target, children);
		Iterator cIter = children.iterator();
		Set result = new HashSet();
		while (cIter.hasNext()) {
			Metaclass next = (Metaclass) cIter.next();
			if (next.hasValidCustomName() && !next.isPublicFlag())
				result.add(next);
		}
		return result;
	}

	/**
	 * Walks from the state machine's metaclass to its REGION candidates, then to what each region
	 * kind may contain. The same filterPresent and name/public filter used by the callers is
	 * applied to those items. listPossibleItems works without an element, so existing children are
	 * not counted at either level.
	 */
	private static void addStateMachineTargets(Set result, EModelElement target, EModelElement root) {
		Metaclass mClass = ActivationManager.getInstance().getKind(root);
		MarkValidator validator = ActivationManager.getInstance().getElementInfo(root);
		List regionTargets = listPossibleItems(validator, mClass);
		Iterator regIter = regionTargets.iterator();
		while (regIter.hasNext()) {
			ActivationTarget activationTarget = (ActivationTarget) regIter.next();
			Iterator candidateIs = activationTarget.getCandidates().iterator();
			while (candidateIs.hasNext()) {
				Metaclass candidate = (Metaclass) candidateIs.next();
				if (!UmlItemKinds.REGION.equals(candidate.getItemKind()))
					continue;
				Collection regionTargets2 = listPossibleItems(validator, candidate);
				regionTargets2 = filterPresent(target, regionTargets2);
				Iterator iterator = regionTargets2.iterator();
				while (iterator.hasNext()) {
					Metaclass metaclass = (Metaclass) iterator.next();
					if (!metaclass.hasValidCustomName() || metaclass.isPublicFlag())
						continue;
					result.add(metaclass);
				}
			}
		}
	}

	/**
	 * Every item must be an ActivationTarget. Only targets with level greater than zero
	 * contribute, and their candidate metaclasses are kept when isAllowedKind accepts them for the
	 * target.
	 */
	private static Set filterPresent(EModelElement target, Collection found) {
		Set result = new HashSet();
		Iterator iter = found.iterator();
		while (iter.hasNext()) {
			ActivationTarget activation = (ActivationTarget) iter.next();
			if (activation.getLevel() > 0) {
				Set candidateSet = activation.getCandidates();
				Iterator done = candidateSet.iterator();
				while (done.hasNext()) {
					Metaclass next = (Metaclass) done.next();
					if (isAllowedKind(target, next))
						result.add(next);
				}
			}
		}
		return result;
	}

	private static boolean isAllowedKind(EModelElement target, Metaclass metaclass) {
		if (metaclass.isPrivate())
			return false;
		ItemKind childKind = metaclass.getItemKind();
		if (!ItemKind.isLeaf(ModelElementAccess.getItemKind(target))) {
			// Categories other than PACKAGER and CLASSIFIER fall through the switch to the
			// instance-specification test.
			switch (childKind.getCategory()) {
			case PACKAGER:
			case CLASSIFIER:
				return true;
			}
			if (UmlItemKinds.INSTANCE_SPECIFICATION.equals(childKind))
				return true;
			return false;
		}
		// leaf targets only accept behavior nodes
		if (ItemKindCategory.BEHAVIOR_NODE.equals(childKind.getCategory())) {
			return true;
		}
		return false;
	}

	/**
	 * Applies only to an instance-value property on a slot metaclass that carries SOME, INSTANCE
	 * or ANY. In that case the value becomes the default-value mark of the slot's defining
	 * feature, which may itself be null. In every other case, including a defining feature that is
	 * not a model element, source is returned unchanged.
	 */
	public static Object resolveSlotValue(PropertyDefinition prop, ItemProperties slot, Object source) {
		if (!UmlItemKinds.SLOT.equals(prop.getMetaclass().getItemKind()))
			return source;
		if (!UmlMarkRegistry.instanceValueMark.equals(prop.getMarkKind()))
			return source;
		if (prop.hasKind(Keyword.SOME) || prop.hasKind(Keyword.INSTANCE) || prop.hasKind(Keyword.ANY)) {
			Object defTarget = slot.getValue(UmlMarkRegistry.definingFeatureProperty);
			if (defTarget instanceof EModelElement)
				source = ModelElementAccess.getMarkValue((EModelElement) defTarget, UmlMarkRegistry.defaultValueMark);
		}
		return source;
	}

	/**
	 * Handles three mark kinds specially: the metaclass kind returns the element's Metaclass, the
	 * metamodel kind returns its owner model or "" when there is none, and the name mark falls
	 * back to the display name for an unresolved proxy. An UndefinedPropertyException is turned
	 * into "" only for the name mark; for every other mark it propagates.
	 */
	public static Object getRawValue(EModelElement element, MarkKind metaInfo) {
		if (Metaclass.METACLASS_KIND.equals(metaInfo))
			return findElement(element);
		if (MetaModel.METAMODEL_KIND.equals(metaInfo)) {
			Metaclass metaclass = findElement(element);
			if (metaclass == null)
				return "";
			return metaclass.getOwnerModel();
		}
		if (UmlMarkRegistry.nameProperty.equals(metaInfo)) {
			try {
				Object result = ModelElementAccess.getMarkValue(element, metaInfo);
				if (result == null && ModelElementAccess.isUnresolvedProxy(element)) {
					result = ModelElementHelper.getDisplayName(element);
				}
				return result;
			} catch (UndefinedPropertyException e) {
				return "";
			}
		}
		return ModelElementAccess.getMarkValue(element, metaInfo);
	}

	/**
	 * A unique property always answers true. For an instance-value property on a slot, the answer
	 * is the boolean form of the defining feature's ordered mark. In any other case it is false.
	 */
	public static boolean isReadOnlySlot(PropertyDefinition prop, ItemProperties slot) {
		if (prop.isUnique())
			return true;
		if (!UmlItemKinds.SLOT.equals(prop.getMetaclass().getItemKind()))
			return false;
		if (!UmlMarkRegistry.instanceValueMark.equals(prop.getMarkKind()))
			return false;
		Object defTarget = slot.getValue(UmlMarkRegistry.definingFeatureProperty);
		if (defTarget instanceof EModelElement)
			return ModelElementAccess.toBoolean(
					ModelElementAccess.getMarkValue((EModelElement) defTarget, UmlMarkRegistry.orderedProperty));
		return false;
	}

	/**
	 * A read-only property always answers true. For an instance-value property on a slot, the
	 * answer is the boolean form of the defining feature's unique mark. In any other case it is
	 * false.
	 */
	public static boolean isRequiredSlot(PropertyDefinition prop, ItemProperties slot) {
		if (prop.isReadOnly())
			return true;
		if (!UmlItemKinds.SLOT.equals(prop.getMetaclass().getItemKind()))
			return false;
		if (!UmlMarkRegistry.instanceValueMark.equals(prop.getMarkKind()))
			return false;
		Object defTarget = slot.getValue(UmlMarkRegistry.definingFeatureProperty);
		if (defTarget instanceof EModelElement)
			return ModelElementAccess.toBoolean(
					ModelElementAccess.getMarkValue((EModelElement) defTarget, UmlMarkRegistry.uniqueProperty));
		return false;
	}

	/**
	 * For an instance-value slot, the result is the smaller of the defining feature's upper value
	 * and the property's own bound. Example: with a property bound of 5, a feature upper of "3"
	 * gives 3, while "*" becomes 10000 and is capped to 5.
	 */
	public static int getUpperBound(PropertyDefinition prop, ItemProperties slot) {
		if (!UmlItemKinds.SLOT.equals(prop.getMetaclass().getItemKind()))
			return prop.getUpperBound();
		if (!UmlMarkRegistry.instanceValueMark.equals(prop.getMarkKind()))
			return prop.getUpperBound();
		Object defTarget = slot.getValue(UmlMarkRegistry.definingFeatureProperty);
		if (defTarget instanceof EModelElement) {
			String upperValue = ModelElementAccess.toDisplayString(
					ModelElementAccess.getMarkValue((EModelElement) defTarget, UmlMarkRegistry.upperProperty));
			int upper;
			// "*" or an unparsable value counts as unbounded
			if ("*".equals(upperValue))
				upper = 10000;
			else
				try {
					upper = Integer.parseInt(upperValue);
				} catch (NumberFormatException e) {
					upper = 10000;
				}
			if (upper > prop.getUpperBound())
				return prop.getUpperBound();
			else
				return upper;
		}
		return prop.getUpperBound();
	}

	/**
	 * For the defining-feature mark, this returns the first property-kind element related to the
	 * parent's classifier whose display name equals name, or null if there is none. Enumeration
	 * marks are parsed from the name, and anything else gets the name string back.
	 */
	public static Object findByName(ElementContext context, MarkKind featureKind, String name) {
		if (UmlMarkRegistry.definingFeatureProperty.equals(featureKind)) {
			EModelElement classEl = (EModelElement) context.getParentMarkValue(UmlMarkRegistry.classifierRelation);
			Iterator children = ModelElementAccess.getRelatedElements(classEl, Boolean.valueOf(true)).iterator();
			while (children.hasNext()) {
				EModelElement next = (EModelElement) children.next();
				if (UmlItemKinds.isProperty(ModelElementAccess.getItemKind(next))
						&& ModelElementHelper.getDisplayName(next).equals(name))
					return next;
			}
			return null;
		}
		if (MarkType.ENUMERATION.equals(featureKind.getType()))
			return ModelElementAccess.parseMarkValue(featureKind, name);
		return name;
	}

	/**
	 * A null property never blocks. A property whose rule level passes isValidValueKind always
	 * blocks. Read-only or write-once marks never block, and non-literal properties always do. For
	 * the remaining literals, the change is blocked exactly when the source's validator reports
	 * the mark as unsatisfied, which requires findMetaInfo(source) to find one.
	 */
	public static boolean isChangeBlocked(EModelElement source, PropertyDefinition property) {
		if (property == null)
			return false;
		if (isValidValueKind(property.getHandle()))
			return true;
		MarkKind kind = property.getMarkKind();
		if (kind.isReadOnly() || kind.isWriteOnce())
			return false;
		if (!property.isLiteral())
			return true;
		MarkValidator validator = findMetaInfo(source);
		return !validator.isMarkSatisfied(source, property);
	}

	/**
	 * With the force-valid preference set, only RECOMMENDATION and INFO return true. With it
	 * unset, every level except KEY returns true, including null. KEY returns false in both modes.
	 */
	public static boolean isValidValueKind(RuleLevel kind) {
		boolean forcedValid = MetaModelAgentPlugin.getDefault().getPreferenceStore()
				.getBoolean("com.jalroria.mma.force_valid_values");
		if (forcedValid) {
			if (RuleLevel.RECOMMENDATION.equals(kind))
				return true;
			if (RuleLevel.INFO.equals(kind))
				return true;
		} else {
			if (RuleLevel.KEY.equals(kind))
				return false;
			return true;
		}
		return false;
	}

	/**
	 * Flattens the level > 0 violations into the public form of their leaf metaclasses. Interface
	 * leaves are skipped, and root leaves too when include is true, since && binds tighter than
	 * ||. A target with a kind never gets its own public metaclass back. A target without a kind
	 * gets a leaf when the validator accepts it or, failing that, when isCompatibleWith does.
	 */
	public static Set collectTargets(Collection violations, EModelElement target, boolean include) {
		Set result = new HashSet();
		Metaclass kind = ActivationManager.getInstance().getKind(target);
		MarkValidator findMetaInfo = ActivationManager.getInstance().findElementInfo(target);
		if (violations != null && findMetaInfo != null) {
			Iterator incIter = violations.iterator();
			while (incIter.hasNext()) {
				ActivationTarget violation = (ActivationTarget) incIter.next();
				if (violation.getLevel() > 0) {
					Iterator leafIter = violation.getTargetClass().getLeafMetaclasses().iterator();
					while (leafIter.hasNext()) {
						Metaclass leaf = (Metaclass) leafIter.next();
						if (leaf.isInterfaceFlag() || include && leaf.isRootFlag())
							continue;
						Metaclass publicLeaf = leaf.getPublicMetaclassOrSelf();
						if (kind == null && findMetaInfo.isKindApplicable(target, publicLeaf))
							result.add(publicLeaf);
						else if (isCompatibleWith(publicLeaf, target)
								&& (kind == null || !publicLeaf.equals(kind.getPublicMetaclassOrSelf())))
							result.add(publicLeaf);
					}
				}
			}
		}
		return result;
	}

	/**
	 * The item kinds must be compatible first. If the metaclass's kind has a controlling mark, the
	 * target's element info must satisfy the metaclass's property for that mark, so
	 * findElementInfo must return a value there.
	 */
	public static boolean isCompatibleWith(Metaclass metaclass, EModelElement target) {
		if (!UmlItemKinds.isCompatible(metaclass.getItemKind(), ModelElementAccess.getItemKind(target)))
			return false;
		MarkKind controllingMarkInfo = metaclass.getItemKind().getControllingMarkKind();
		if (controllingMarkInfo == null)
			return true;
		return ActivationManager.getInstance().findElementInfo(target).isMarkSatisfied(target,
				metaclass.getPropertyByKind(controllingMarkInfo));
	}

	/**
	 * Builds text such as "the K 'n'" for a named element. An element with an empty display name
	 * is described through its target element as "the K to 'm'". K is the metaclass name, or the
	 * item kind label when the element has no metaclass.
	 */
	public static String describeElement(EModelElement target) {
		String name = ModelElementHelper.getDisplayName(target);
		if ("".equals(name)) {
			EModelElement targetElement = ModelElementHelper.getTargetElement(target);
			name = " to '" + ModelElementHelper.getDisplayName(targetElement) + "'";
		} else
			name = " '" + name + "'";
		Metaclass label = findElement(target);
		if (label == null)
			return "the " + ModelElementAccess.getItemKind(target).getLabel() + name;
		return "the " + label.getName() + name;
	}

	/**
	 * A null element is only logged. The resource URI is registered before any check runs. If the
	 * semantic element is in the model, a checker runs with depth 1 and breadth 1000, unless the
	 * element has a single library, in which case auto-activation is offered. If the element has a
	 * kind but its semantic element is not in the model, neither branch runs.
	 */
	public static void modelLoaded(EModelElement element, URI resourceUri) {
		if (element == null) {
			MetaModelAgentPlugin.log("Model could not be loaded: " + resourceUri.path());
			return;
		}

		ResourceUriRegistry.registerUri(element, resourceUri);

		EModelElement target = ModelElementAccess.getSemanticElement(element);
		if (target != null && isInModel(target)) {
			EModelElement owner = ModelElementHelper.getSingleLibrary(element);
			if (owner == null)
				CheckerFactory.create(ActivationManager.getInstance().getElementInfo(target), target,
						findElement(target), 1, 1000, null).run();
			else
				ActivationPrompt.autoActivate(element);
		} else if (!isInModel(element)) {
			// For an element that is not in the model, auto-activation is offered when the manager
			// cannot resolve it; otherwise the checker runs on the semantic element.
			Object activator = ActivationManager.getInstance().resolveElement(element);
			if (activator == null)
				ActivationPrompt.autoActivate(element);
			else
				CheckerFactory.create(ActivationManager.getInstance().getElementInfo(target), target,
						findElement(target), 1, 1000, null).run();
		}
	}

	/**
	 * Picks the preference key for library or non-library activation.
	 */
	static String activationKey(boolean library) {
		if (library)
			return "com.jalroria.mma.open_library_activation";
		return "com.jalroria.mma.open_activation";
	}

	/**
	 * The editing domain comes from the root element of the owner model's accessor when there is
	 * one, otherwise from the metaclass's own element. Without a domain the list is empty. A
	 * realizing metaclass with no public metaclasses also yields an empty list, and for the
	 * intersection the order follows the first child's list.
	 */
	public static List findStereotypes(Metaclass metaclass) {
		TransactionalEditingDomain domain;
		if (ActivationManager.getAccessor(ModelUtils.toOwnerModel(metaclass)) == null) {
			domain = ModelElementAccess.getEditingDomain(metaclass.getElement());
		} else {
			domain = ModelElementAccess
					.getEditingDomain(ActivationManager.getAccessor(ModelUtils.toOwnerModel(metaclass)).getRootElement());
		}
		if (domain == null)
			return new ArrayList();

		if (metaclass.isRealizingFlag()) {
			// an abstract metaclass only offers the stereotypes shared by all its public metaclasses
			List stereotypes = null;
			Iterator children = metaclass.getPublicMetaclasses().iterator();
			boolean first = true;
			while (children.hasNext()) {
				Metaclass next = (Metaclass) children.next();
				if (first) {
					stereotypes = loadStereotypes(domain, next);
					first = false;
				} else {
					stereotypes.retainAll(loadStereotypes(domain, next));
				}
			}
			if (stereotypes == null)
				return new ArrayList();
			return stereotypes;
		}
		return loadStereotypes(domain, metaclass);
	}

	/**
	 * Only a stereotype property at KEY level is read. Its default value is split on commas and
	 * each part is trimmed, so "P::A, P::B" is looked up as "P::A" and "P::B". Names that resolve
	 * to nothing are skipped.
	 */
	private static List loadStereotypes(TransactionalEditingDomain domain, Metaclass metaclass) {
		List stereotypes = new ArrayList();
		PropertyDefinition stereoProp = metaclass.getPropertyByKind(UmlMarkRegistry.stereotypesProperty);
		if (stereoProp == null || !RuleLevel.KEY.equals(stereoProp.getHandle()))
			return stereotypes;
		String[] stereoNames = stereoProp.getDefaultValue().split(",");
		for (String name : stereoNames) {
			Stereotype next = ProfileLookup.getStereotype(metaclass, domain, name.trim());
			if (next != null)
				stereotypes.add(next);
		}
		return stereotypes;
	}

	/**
	 * The name is split at the first "::", so "P::S::T" looks for stereotype "S::T" in profile
	 * "P". A name without "::" returns null without logging. A missing profile or stereotype is
	 * logged before null is returned.
	 */
	static Stereotype resolveStereotype(TransactionalEditingDomain domain, String name) {
		Stereotype stereotype = null;
		int pos = name.indexOf("::");
		if (pos > -1) {
			String profileName = name.substring(0, pos);
			String stereotypeName = name.substring(pos + 2);
			Profile profile = ToolAccessRegistry.getModelAccess().getProfile(domain, profileName);
			if (profile == null) {
				MetaModelAgentPlugin.log("Could not find the '" + profileName + "' profile");
				return null;
			}
			stereotype = StereotypeUtil.findStereotype(profile, stereotypeName);
			if (stereotype == null) {
				MetaModelAgentPlugin.log(
						"Could not find the '" + profileName + "::" + stereotypeName + "' stereotype");
				return null;
			}
		}
		return stereotype;
	}

	/**
	 * Collects candidates of level > 0 violations that are not private, not public-flagged, not
	 * interfaces and that have a valid custom name.
	 */
	public static Set collectUsableItems(Collection violations) {
		Set items = new HashSet();
		Iterator iter = violations.iterator();
		while (iter.hasNext()) {
			ActivationTarget candidateInfo = (ActivationTarget) iter.next();
			if (candidateInfo.getLevel() > 0) {
				Set candidates = candidateInfo.getCandidates();
				Iterator cIter = candidates.iterator();
				while (cIter.hasNext()) {
					Metaclass metaclass = (Metaclass) cIter.next();
					if (metaclass.isPrivate() || metaclass.isPublicFlag() || metaclass.isInterfaceFlag())
						continue;
					if (metaclass.hasValidCustomName())
						items.add(metaclass);
				}
			}
		}
		return items;
	}

	public static List findRelatedItems(EModelElement element, Metaclass metaclass) {
		// The public metaclasses are copied into a new set before the metaclass itself is added,
		// so the set returned by getPublicMetaclasses is left as it was.
		Set allKinds = new HashSet(metaclass.getPublicMetaclasses());
		allKinds.add(metaclass);
		return findMatchingElements(element, allKinds);
	}

	/**
	 * Merges the matches of all elements through a set, so duplicates across elements collapse and
	 * the list order is not fixed.
	 */
	public static List collectRelatedFor(Set elements, Metaclass metaClass) {
		Set result = new HashSet();
		Set kinds = new HashSet();
		kinds.addAll(metaClass.getPublicMetaclasses());
		kinds.add(metaClass);
		Iterator eIter = elements.iterator();
		while (eIter.hasNext()) {
			EModelElement element = (EModelElement) eIter.next();
			result.addAll(findMatchingElements(element, kinds));
		}
		return new ArrayList(result);
	}

	/**
	 * With no element, returns every registered element of the given kinds. Otherwise the kinds
	 * decide which neighbours to scan: bidirected connection kinds add referencing elements that
	 * are themselves bidirected connections, and any other kind adds the element's imported
	 * elements. Registered elements of each kind found among those neighbours are returned.
	 */
	public static List findMatchingElements(EModelElement element, Set kinds) {
		List result = new ArrayList();
		if (element == null) {
			Iterator mIter = kinds.iterator();
			while (mIter.hasNext()) {
				Metaclass metaclass = (Metaclass) mIter.next();
				Collection elements = ActivationManager.getInstance().getElementsOfKind(metaclass);
				result.addAll(elements);
			}
			return result;
		}
		Iterator kIter = kinds.iterator();
		boolean outgoing = false;
		boolean incoming = false;
		while (kIter.hasNext()) {
			Metaclass next = (Metaclass) kIter.next();
			if (UmlItemKinds.isBidirectedConnection(next.getItemKind())) {
				incoming = true;
			} else {
				outgoing = true;
			}
		}
		Set connections = new HashSet();
		if (outgoing)
			connections = ModelElementAccess.getImportedElements(element, false);
		if (incoming) {
			Iterator refs = ModelElementAccess.getReferencingElements(element).iterator();
			while (refs.hasNext()) {
				EModelElement ref = (EModelElement) refs.next();
				if (UmlItemKinds.isBidirectedConnection(ModelElementAccess.getItemKind(ref)))
					connections.add(ref);
			}
		}
		kIter = kinds.iterator();
		while (kIter.hasNext()) {
			Metaclass metaclass = (Metaclass) kIter.next();
			Collection elements = ActivationManager.getInstance().getElementsOfKind(metaclass);
			Iterator lIter = elements.iterator();
			while (lIter.hasNext()) {
				EModelElement linked = (EModelElement) lIter.next();
				if (connections.contains(linked))
					result.add(linked);
			}
		}
		return result;
	}

	/**
	 * An activity partition is judged by its semantic element. Any other element matches when one
	 * of its candidate targets (related elements against owned parts) lists mClass.
	 */
	public static boolean isInPartition(EModelElement target, Metaclass mClass) {
		if (UmlItemKinds.ACTIVITY_PARTITION.equals(ModelElementAccess.getItemKind(target))) {
			EModelElement semantic = ModelElementAccess.getSemanticElement(target);
			if (isInPartition(semantic, mClass))
				return true;
			return false;
		}
		Collection violations = collectCandidates(target, null, true);
		Iterator iter = violations.iterator();
		while (iter.hasNext()) {
			ActivationTarget ats = (ActivationTarget) iter.next();
			if (ats.getCandidates().contains(mClass))
				return true;
		}
		return false;
	}

	/**
	 * Activations whose element lies at or below target, as judged by isAncestorOrSelf, are
	 * collected first and deactivated in a second loop. Deactivation therefore never runs while
	 * the manager's activation set is being iterated.
	 */
	public static void deactivateRelated(EModelElement target) {
		Set removeActivations = new HashSet();
		Set activations = ActivationManager.getInstance().getAllActivations();
		Iterator iter = activations.iterator();
		while (iter.hasNext()) {
			ActivationTracker activation = (ActivationTracker) iter.next();
			if (ModelElementHelper.isAncestorOrSelf(target, activation.getElement()))
				removeActivations.add(activation);
		}
		iter = removeActivations.iterator();
		while (iter.hasNext()) {
			ActivationTracker activation = (ActivationTracker) iter.next();
			ActivationManager.getInstance().deactivateActivation(activation);
		}
	}
}
