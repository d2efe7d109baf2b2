/*
 * Checks a metamodel registry and collects problem descriptions as formatted strings. validate()
 * walks every MetaClass, picks the interface, abstract or non-external concrete checks for it, and
 * always runs the final-class part check. It also removes each property type from a copy of the
 * registry's group items, so the group items left over are reported as unused enumerations. When
 * the registry description contains "@SIMULATION", a SimulationGenerator is run as well. Every
 * finding passes through the addProblem overloads into one shared set, so validate() must run
 * before getProblems() returns anything.
 */
package com.jalroria.mma.data.relation;

import com.jalroria.mma.business.relations.ProblemKind;
import com.jalroria.mma.business.relations.ComparisonResult;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.metamodel.AbstractRelationship;
import com.jalroria.mma.data.metamodel.MetaPackage;
import com.jalroria.mma.data.metamodel.GroupItem;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.NamedElement2;
import com.jalroria.mma.data.metamodel.NamedType;
import com.jalroria.mma.data.metamodel.OrderedRelationship;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

public class ModelValidator {

	/**
	 * Because this is a HashSet of strings, identical problem strings are kept only once and have
	 * no stable iteration order.
	 */
	private final Set problems = new HashSet();

	private final MarkKindRegistry model;

	private final Set classifiers;

	public ModelValidator(MarkKindRegistry model) {
		this.model = model;

		classifiers = model.getMetaClasses();
	}

	public void validate() {
		// Works on a new HashSet so removals here leave the registry's own collection untouched.
		Set temp = new HashSet(model.getGroupItems());

		for (Iterator i = classifiers.iterator(); i.hasNext();) {
			final MetaClass clzz = (MetaClass) i.next();

			// The branches exclude each other and are tried in order: an abstract interface only
			// gets the interface checks, and an external non-abstract class gets none of the
			// three.
			if (clzz.isInterface()) {
				checkInterfaceRealizations(clzz);
			} else if (clzz.isAbstract()) {
				checkAbstractLeaf(clzz);
			} else if (!clzz.isExternal()) {
				checkConcreteMetaClass(clzz);
			}

			checkPermitAll(clzz);

			List props = clzz.getProperties();

			for (Iterator j = props.iterator(); j.hasNext();) {
				MetaProperty property = (MetaProperty) j.next();

				NamedType type = property.getTypeElement();

				// Example: group items {A, B}, with one property typed A, leaves {B}, and B is
				// then reported as an unused enumeration.
				if (type != null && temp.contains(type)) {
					temp.remove(type);
				}
			}
		}

		for (Iterator i = temp.iterator(); i.hasNext();) {
			GroupItem enumeration = (GroupItem) i.next();
			addProblem(ProblemKind.UNUSED_ENUMERATION, enumeration);
		}

		// Do we have the SIMULATION-mark?
		final String simulationMark = "@SIMULATION";

		String modelMarks = model.getDescription();

		// The mark is searched as a plain substring anywhere in the description text.
		if (modelMarks.contains(simulationMark)) {
			SimulationGenerator generator = new SimulationGenerator();
			// INSTANTIATION is reported when generate returns true.
			if (generator.generate(model)) {
				addProblem(ProblemKind.INSTANTIATION, model);
			}
		}
	}

	public Set getProblems() {
		return problems;
	}

	public int getProblemCount() {
		return classifiers.size();
	}

	private void checkConcreteMetaClass(MetaClass clzz) {
		ItemKind kind = clzz.getItemKind();

		// A concrete class whose item kind is exactly ITEM is reported, and the remaining checks
		// still run for it.
		if (ItemKind.ITEM.equals(kind)) {
			addProblem(ProblemKind.CONCRETE_ITEM, clzz);
		}

		ItemKindCategory category = kind.getCategory();

		// A concrete class counts as unused only when it is not in the packager category, is not
		// an association or constraint kind, and has no compositors.
		if (!ItemKindCategory.PACKAGER.equals(category)
				&& !UmlItemKinds.isAssociationKind(kind)
				&& !UmlItemKinds.CONSTRAINT.equals(clzz.getItemKind())
				&& clzz.getCompositors().isEmpty()) {
			addProblem(ProblemKind.UNUSED_CONCRETE_META_CLASS, clzz);
		}

		checkCompositions(clzz, clzz.getOwnedParts());
		checkExternalCompositions(clzz);
		checkUserMarks(clzz);

		MarkKind mandatoryMarkKind = clzz.getItemKind().getMandatoryMarkKind();

		// For a MODEL-kind class that has model elements the mandatory-mark check is skipped;
		// otherwise it fails when the kind defines a mandatory mark and the class has no property
		// for it, and the mark's label is appended to the message.
		if ((!UmlItemKinds.MODEL.equals(clzz.getItemKind()) || clzz
				.getModelElements().isEmpty())
				&& mandatoryMarkKind != null
				&& clzz.getProperty(mandatoryMarkKind) == null) {
			addProblem(ProblemKind.UNDEFINED_MANDATORY_MARK_KIND, clzz,
					mandatoryMarkKind);
		}
	}

	private void checkUserMarks(MetaClass clzz) {
		// Runs only when the class has no stereotypes property; each property whose metaclass
		// category is not "Standard" is then reported against that metaclass.
		if (clzz.getProperty(UmlMarkRegistry.stereotypesProperty) == null) {
			SortedSet allProperties = clzz.getAllProperties();

			for (Iterator i = allProperties.iterator(); i.hasNext();) {
				MetaProperty property = (MetaProperty) i.next();

				if (!"Standard".equals(property.getMetaclass().getCategory())) {
					addProblem(ProblemKind.USER_DEFINED_MARK_WITHOUT_STEREOTYPE,
							clzz, property.getMetaclass());
				}
			}
		}
	}

	private void checkAbstractLeaf(MetaClass clzz) {
		// Reports the class when its ancestors-and-self list comes back empty.
		if (clzz.getAncestorsAndSelf().isEmpty()) {
			addProblem(ProblemKind.ABSTRACT_LEAF, clzz);
		}
	}

	private void checkInterfaceRealizations(MetaClass clzz) {
		Set nonPrivates = clzz.getNonPrivateAncestors();

		// One problem is added per non-private ancestor other than the class itself, but all of
		// them produce the same string, so the set ends up holding a single entry.
		for (Iterator i = nonPrivates.iterator(); i.hasNext();) {
			MetaClass ancestor = (MetaClass) i.next();

			if (ancestor != clzz) {
				addProblem(ProblemKind.PUBLIC_REALIZING_INTERFACE, clzz);
			}
		}

		Set privates = clzz.getPrivateAncestors();
		MetaClass defaultClass = null;

		for (Iterator i = privates.iterator(); i.hasNext();) {
			final MetaClass ancestor = (MetaClass) i.next();

			// The first default ancestor is remembered, and each later one adds MULTIPLE_DEFAULTS;
			// these identical strings also collapse to one.
			if (ancestor.isDefault()) {
				if (defaultClass == null) {
					defaultClass = ancestor;
				} else {
					addProblem(ProblemKind.MULTIPLE_DEFAULTS, clzz);
				}
			}
		}
	}

	private void checkCompositions(MetaClass clzz, List compositions) {
		boolean clzzRelationExists = false;

		// The shadowing analysis runs only when at least one of the given relations names this
		// class as its meta class.
		if (!compositions.isEmpty()) {
			for (Iterator i = compositions.iterator(); i.hasNext();) {
				OrderedRelationship relation = (OrderedRelationship) i.next();

				if (clzz.equals(relation.getMetaClass())) {
					clzzRelationExists = true;
				}
			}

			if (clzzRelationExists) {
				checkCompositionShadowing(clzz, compositions);
			}
		}
	}

	/**
	 * Expands each composition target into its non-interface ancestors and itself, each paired
	 * with its composition as a PendingItem. It then compares every ordered pair of these items,
	 * treating equal orders as possible ambiguity and differing orders as possible shadowing.
	 */
	private void checkCompositionShadowing(MetaClass owner, List compositions) {
		Set compositionMetaClasses = new HashSet();

		for (Iterator i = compositions.iterator(); i.hasNext();) {
			OrderedRelationship compositionLink = (OrderedRelationship) i
					.next();

			MetaClass target = compositionLink.getTargetMetaclass();
			// A composition without a target is reported and adds nothing to the comparison.
			if (target == null) {
				addProblem(ProblemKind.UNAVAILABLE_COMPOSITE_META_CLASS, owner);

				continue;
			}

			List ancestors = target.getAncestorsAndSelf();
			for (Iterator j = ancestors.iterator(); j.hasNext();) {
				MetaClass classifier = (MetaClass) j.next();

				if (!classifier.isInterface()) {
					PendingItem temp = new PendingItem(this);
					temp.classifier = classifier;
					temp.relation = compositionLink;

					compositionMetaClasses.add(temp);
				}
			}
		}

		// Maps each item to the items it has already been compared against as source, so that
		// equal-order pairs are judged only once.
		Map behaviour = new HashMap();

		for (Iterator i = compositionMetaClasses.iterator(); i.hasNext();) {
			PendingItem source = (PendingItem) i.next();
			behaviour.put(source, new HashSet());

			for (Iterator j = compositionMetaClasses.iterator(); j.hasNext();) {
				PendingItem target = (PendingItem) j.next();

				MetaClass testItem = source.classifier;
				MetaClass baseItem = target.classifier;

				// External classifiers and pairs with the same classifier are never compared.
				if (!testItem.isExternal() && !baseItem.isExternal()
						&& !testItem.equals(baseItem)) {
					ItemRelation relation = new ItemRelation(testItem, baseItem);
					ComparisonResult behaviourKind = relation.compare();

					// The order values decide the path: an equal order leads to the ambiguity
					// checks, and a smaller source order together with an unlimited source upper
					// bound leads to the shadow check.
					Integer first = Integer.valueOf(source.relation.getOrder());
					Integer second = Integer.valueOf(target.relation.getOrder());

					int upper = source.relation.getUpperBound();

					// Pairs with the same priority are only compared in one order
					if (first.compareTo(second) == 0) {
						// Example: with P and Q at the same order, the pass for P records Q; the
						// later pass for Q finds Q in P's set and skips. If the target has not yet
						// had its own pass, its set is null and the pair is compared.
						Set reversed = (Set) behaviour.get(target);

						if (reversed == null || !reversed.contains(source)) {
							Set tested = (Set) behaviour.get(source);
							tested.add(target);
						} else {
							continue;
						}

						// When the base is in the test item's ancestors, the result is reported as
						// is; in the reverse case the result is inverted and the roles are
						// swapped, so the first argument is always the class whose ancestors
						// contain the other.
						if (isDirectSupertypeOf(testItem, baseItem)) {
							reportGeneralizationShadow(behaviourKind, testItem,
									baseItem);
						} else if (isDirectSupertypeOf(baseItem, testItem)) {
							reportGeneralizationShadow(
									ItemRelation.invert(behaviourKind),
									baseItem, testItem);
						} else {
							boolean sameTarget = source.relation
									.equals(target.relation);

							// Both items come from the same composition, so the ambiguity is
							// reported on that composition's target rather than on the owner.
							if (sameTarget) {
								reportAmbiguity(behaviourKind, source.relation
										.getTargetMetaclass(), testItem,
										baseItem, sameTarget);
							} else {
								reportAmbiguity(behaviourKind, owner, testItem,
										baseItem, sameTarget);
							}
						}
					} else if ((first.compareTo(second) < 0) && upper == AbstractRelationship.UNLIMITED) {
						String message = "";

						// Only EQUALS and SUPERSETS mean the higher-priority item covers the lower
						// one; any other result adds nothing.
						switch (behaviourKind) {
						case EQUALS:
							message = "'" + describeElement(source.classifier)
									+ "' with higher priority completly shadows '"
									+ describeElement(target.classifier) + "'";
							addProblem(ProblemKind.COMPOSITION_SHADOW,
									owner, message);
							break;
						case SUPERSETS:
							message = "'" + describeElement(source.classifier)
									+ "' with higher priority completly shadows '"
									+ describeElement(target.classifier) + "'";
							addProblem(ProblemKind.COMPOSITION_SHADOW,
									owner, message);
							break;
						}
					}
				}
			}
		}
	}

	private void reportAmbiguity(ComparisonResult relation, MetaClass owner,
			MetaClass testItem, MetaClass baseItem, boolean sameRelation) {
		String message = "";

		// Any result not listed leaves the message empty, and nothing is reported.
		switch (relation) {
		case EQUALS:
			message = "'" + describeElement(testItem) + "' and '"
					+ describeElement(baseItem) + "' matches the same elements";
			break;
		case SUPERSETS:
			message = "'" + describeElement(baseItem)
					+ "' matches some of the elements also matched by '"
					+ describeElement(testItem) + "'";
			break;
		case SUBSETS:
			message = "'" + describeElement(testItem)
					+ "' matches some of the elements also matched by '"
					+ describeElement(baseItem) + "'";
			break;
		case SHARES:
			message = "'" + describeElement(testItem) + "' and '"
					+ describeElement(baseItem)
					+ "' partly matches the same elements";
			break;
		}

		if (!"".equals(message)) {
			// Items with different public concrete meta classes give a generalization ambiguity
			// (same composition) or a composition ambiguity (different compositions); items
			// sharing one give a realization ambiguity.
			if (!testItem.getPublicConcreteMetaClass().equals(
					baseItem.getPublicConcreteMetaClass())) {
				if (sameRelation) {
					addProblem(ProblemKind.GENERALIZATION_AMBIGUITY, owner,
							message);
				} else {
					addProblem(ProblemKind.COMPOSITION_AMBIGUOUTY, owner,
							message + " and have same priority");
				}
			} else {
				addProblem(ProblemKind.REALIZATION_AMBIGUOUTY, owner, message);
			}
		}
	}

	private void reportGeneralizationShadow(ComparisonResult relation,
			MetaClass testItem, MetaClass baseItem) {
		String message = "";

		// Only SUBSETS and EQUALS are reported, always against testItem, with baseItem named as
		// the subclass.
		switch (relation) {
		case SUBSETS:
			message = "Matches the same elements as subclass '"
					+ describeElement(baseItem) + "'";
			addProblem(ProblemKind.GENERALIZATION_SHADOW, testItem, message);
			break;
		case EQUALS:
			message = "Matches exactly the same elements as subclass '"
					+ describeElement(baseItem) + "'";
			addProblem(ProblemKind.GENERALIZATION_SHADOW, testItem, message);
			break;
		}
	}

	private void checkPermitAll(MetaClass clzz) {
		// For a final class, each owned or shared part whose meta class is the class itself is
		// reported, once per kind because the strings are identical.
		if (clzz.isFinal()) {
			for (Iterator i = clzz.getOwnedParts().iterator(); i.hasNext();) {
				OrderedRelationship compositor = (OrderedRelationship) i.next();

				if (compositor.getMetaClass().equals(clzz)) {
					addProblem(ProblemKind.PERMIT_ALL_COMPOSITE_SHADOWING,
							clzz);
				}
			}

			for (Iterator i = clzz.getSharedParts().iterator(); i.hasNext();) {
				OrderedRelationship compositor = (OrderedRelationship) i.next();

				if (compositor.getMetaClass().equals(clzz)) {
					addProblem(ProblemKind.PERMIT_ALL_SHARED_SHADOWING,
							clzz);
				}
			}
		}
	}

	private void checkExternalCompositions(MetaClass clzz) {
		for (Iterator i = clzz.getOwnedParts().iterator(); i.hasNext();) {
			OrderedRelationship compositor = (OrderedRelationship) i.next();

			// A part without a target metaclass is reported as unavailable and skipped.
			if (compositor.getTargetMetaclass() == null) {
				addProblem(ProblemKind.UNAVAILABLE_COMPOSITE_META_CLASS, clzz);

				continue;
			}

			List ancestorsAndSelf = compositor.getTargetMetaclass()
					.getAncestorsAndSelf();

			// Every external class among the part target's ancestors-and-self is reported, with
			// its qualified name as extra info.
			for (Iterator j = ancestorsAndSelf.iterator(); j.hasNext();) {
				MetaClass target = (MetaClass) j.next();

				if (target.isExternal()) {
					addProblem(ProblemKind.COMPOSITED_EXTERNAL, clzz,
							describeElement(target));
				}
			}
		}
	}

	private boolean isDirectSupertypeOf(MetaClass source, MetaClass target) {
		// Returns true when target is in source's ancestors-and-self list; since equal classifiers
		// are filtered out before the call, this means target is a proper ancestor of source.
		List ancestors = source.getAncestorsAndSelf();

		if (ancestors.contains(target)) {
			return true;
		}

		return false;
	}

	/**
	 * A top-level element yields its plain name. A nested one gets a prefix built recursively from
	 * its parents, joined to its name by "::".
	 */
	private static String describeElement(NamedElement2 element) {
		if (element.getParent() == null) {
			return element.getName();
		} else {
			return buildQualifiedPrefix(element);
		}
	}

	/**
	 * Called only for elements that have a parent; it joins the parent's description, "::" and the
	 * name. Example: class Foo in top-level package p gives "p" + "::" + "Foo" = "p::Foo". Element
	 * types not listed yield "".
	 */
	private static String buildQualifiedPrefix(NamedElement2 element) {
		NamedElement2 parent = element.getParent();

		if (parent == null) {
			return element.getName() + "::";
		} else if (element instanceof MetaPackage) {
			return describeElement(parent) + "::" + element.getName();
		} else if (element instanceof MetaClass) {
			MetaClass clzz = (MetaClass) element;
			return describeElement(parent) + "::" + clzz.getSimpleName();
		} else if (element instanceof GroupItem) {
			GroupItem item = (GroupItem) element;
			return describeElement(parent) + "::" + item.getName();
		} else {
			return "";
		}
	}

	static String formatKindTitle(ProblemKind kind) {
		// Capitalizes the first character of the handle message, so "unused enumeration" becomes
		// "Unused enumeration"; an empty message makes charAt throw.
		final String base = kind.getHandle().getMessage();
		return Character.toUpperCase(base.charAt(0)) + base.substring(1);
	}

	private void addProblem(ProblemKind kind, NamedElement2 element,
			String additionalInfo) {
		// Example with title T, message M and element p::Foo: no extra info gives "T: M:
		// 'p::Foo'", and extra info X gives "T: M in 'p::Foo': X".
		if (additionalInfo == null || additionalInfo.equals("")) {
			problems.add(formatKindTitle(kind) + ": " + kind.getMessage()
					+ ": '" + describeElement(element) + "'");
		} else {
			problems.add(formatKindTitle(kind) + ": " + kind.getMessage()
					+ " in '" + describeElement(element) + "': "
					+ additionalInfo);
		}
	}

	private void addProblem(ProblemKind kind, MetaClass clzz) {
		// The casts send each MetaClass overload to the NamedElement2 version, and an empty string
		// selects the shorter message format.
		addProblem(kind, (NamedElement2) clzz, "");
	}

	private void addProblem(ProblemKind kind, MetaClass clzz,
			String additionalInfo) {
		addProblem(kind, (NamedElement2) clzz, additionalInfo);
	}

	private void addProblem(ProblemKind kind, MetaClass clzz,
			MarkKind attribute) {
		// The mark kind reaches the message only as its label, used as extra info.
		addProblem(kind, (NamedElement2) clzz, attribute.getLabel());
	}

	private void addProblem(ProblemKind kind, GroupItem element) {
		addProblem(kind, element, "");
	}

	private void addProblem(ProblemKind kind, MarkKindRegistry element) {
		addProblem(kind, element, "");
	}

}
