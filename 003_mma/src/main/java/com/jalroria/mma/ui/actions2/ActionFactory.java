/*
 * Builds the list of quick-fix actions offered to the user for one validation problem. The
 * constructor captures the dialog shell, the validator, the validator's data model and the
 * problem. getActions dispatches on the problem's runtime type to private add* helpers, and each
 * helper appends ready-made action objects to the shared actions field. Several helpers are
 * chained: for instance, the derived-element case adds a delete action, then a retyping wizard,
 * then move options, then a suppress option. getActions appends to that field and returns it, so
 * results accumulate if it is called more than once on the same instance.
 */
package com.jalroria.mma.ui.actions2;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.problems.AmbiguousItem;
import com.jalroria.mma.business.problems.AmbiguousName;
import com.jalroria.mma.business.problems.InvalidMark;
import com.jalroria.mma.business.problems.InvalidParent;
import com.jalroria.mma.business.problems.InvalidPropertyValue;
import com.jalroria.mma.business.problems.InvisibleItem;
import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.business.problems.PropertyValueCount;
import com.jalroria.mma.business.problems.TooManyValues;
import com.jalroria.mma.business.problems.UnknownItem;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.ItemLink;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

public class ActionFactory {

	/**
	 * Taken from controller.getDataModel() at construction; collectLinkedItems looks up existing
	 * items in this model.
	 */
	private final MetaModel model;

	private final MarkValidator controller;

	private final Shell shell;

	private final Problem selection;

	/**
	 * Raw list; the order in which helpers add actions is the order the caller receives them.
	 */
	private final List actions = new ArrayList();

	public ActionFactory(final Shell shell, final MarkValidator controller, final Problem selection) {
		this.shell = shell;
		this.controller = controller;
		this.model = controller.getDataModel();
		this.selection = selection;
	}

	/**
	 * Only the first matching instanceof branch runs. A problem of none of these types, or an
	 * InvalidMark whose kind is neither CHILDREN nor REFERENCES, yields an empty list. The
	 * internal list itself is returned, not a copy.
	 */
	public List getActions() {
		final EModelElement uml = this.selection.getModelElement();
		// Unknown item: delete its semantic element, offer retyping scoped by that element's kind,
		// and offer suppression.
		if (this.selection instanceof UnknownItem) {
			addSelfActions(uml);
		} else if (this.selection instanceof InvisibleItem) {
			// Invisible item: the only fix is adding the element to its host.
			final InvisibleItem invisible = (InvisibleItem) this.selection;
			final EModelElement container = invisible.getHostElement();
			addOpenAction(uml, container);
		} else if (this.selection instanceof InvalidMark) {
			final InvalidMark mark = (InvalidMark) selection;
			final EModelElement container = mark.getTargetElement();
			// For a CHILDREN mark the target element plays the container role for delete, retype
			// and move options; a REFERENCES mark only offers unlinking from the target.
			if (MarkKind.CHILDREN.equals(mark.getMarkKind())) {
				addDerivedActions(uml, mark.getUmlElement(), container);
			} else if (MarkKind.REFERENCES.equals(mark.getMarkKind())) {
				addRemoveReferenceAction(uml, container);
			}
		} else if (this.selection instanceof InvalidParent) {
			final InvalidParent problem = (InvalidParent) this.selection;
			// The argument order differs from the InvalidMark case: the parent fills the first
			// (uml) slot and the selected element fills the container slot, so retyping and move
			// options are computed for the selected element.
			addDerivedActions(problem.getParent(), problem.getUmlElement(), uml);
		} else if (this.selection instanceof PropertyValueCount) {
			final PropertyValueCount problem = (PropertyValueCount) this.selection;
			// ItemLink properties are counts of linked or child items, fixed by adding or removing
			// items; plain PropertyDefinition properties are fixed by editing the value.
			if (problem.getProperty() instanceof ItemLink) {
				addMarkActions(uml, problem);
			} else if (problem.getProperty() instanceof PropertyDefinition) {
				addReferenceAction(uml, problem);
			}
		} else if (this.selection instanceof InvalidPropertyValue) {
			final InvalidPropertyValue problem = (InvalidPropertyValue) this.selection;
			// Cast assumes the problem's property is a PropertyDefinition; any other type throws
			// ClassCastException here.
			final PropertyDefinition reference = (PropertyDefinition) problem.getProperty();
			addItemAction(uml, problem.getUmlElement(), reference);
		} else if (this.selection instanceof AmbiguousName) {
			final AmbiguousName problem = (AmbiguousName) this.selection;
			// The name property is looked up on the problem's metaclass; when none exists, no fix
			// is offered.
			final PropertyDefinition nameDefn = problem.getUmlElement().getPropertyByKind(UmlMarkRegistry.nameProperty);
			if (nameDefn != null) {
				addItemAction(uml, problem.getUmlElement(), nameDefn);
			}
		} else if (this.selection instanceof AmbiguousItem) {
			final AmbiguousItem ambiguity = (AmbiguousItem) this.selection;
			// The candidate set is passed on as the parent kinds for the move options.
			final Set candidates = ambiguity.getCandidates();
			addChildrenActions(uml, candidates);
		}
		return this.actions;

	}

	/**
	 * TooManyValues leads to removal fixes, either deleting selected children or removing elements
	 * from the diagram. Any other PropertyValueCount is treated as too few values and leads to
	 * creating a new child or linking an existing element.
	 */
	private void addMarkActions(final EModelElement uml, final PropertyValueCount problem) {
		final Metaclass metaclass = ((ItemLink) problem.getProperty()).getChild();
		final MarkKind markKind = problem.getMarkKind();
		if (problem instanceof TooManyValues) {
			if (MarkKind.CHILDREN.equals(markKind)) {
				addDependentActions(uml, metaclass);
			} else if (MarkKind.REFERENCES.equals(markKind)) {
				addDiagramRemoval(uml, metaclass);
			}
		} else {
			if (MarkKind.CHILDREN.equals(markKind)) {
				addChildAction(uml, metaclass);
			} else if (MarkKind.REFERENCES.equals(markKind)) {
				addAssociationAction(uml, metaclass);
			}
		}
	}


	private void addReferenceAction(final EModelElement uml, final PropertyValueCount problem) {
		final PropertyDefinition roleMap = (PropertyDefinition) problem.getProperty();
		final ChangePropertyAction eventAction = new ChangePropertyAction(this.shell, this.selection, uml, roleMap);
		this.actions.add(eventAction);
	}

	/**
	 * Adds a value editor for the given property, followed by the suppress option.
	 */
	private void addItemAction(final EModelElement uml, final Metaclass metaclass, final PropertyDefinition nameDefn) {
		final ChangePropertyAction eventAction = new ChangePropertyAction(this.shell, this.selection, uml, nameDefn);
		this.actions.add(eventAction);
		addSuppressAction(uml);
	}

	private void addSelfActions(final EModelElement uml) {
		// The delete action receives both the semantic element and the selected element. The
		// retyping candidates come from the kind ActivationManager reports for the semantic
		// element.
		final EModelElement semantic = ModelElementAccess.getSemanticElement(uml);
		final DeleteElementAction deleteAction = new DeleteElementAction(this.shell, this.selection, semantic, uml);
		this.actions.add(deleteAction);
		addRelatedAction(uml, ActivationManager.getInstance().getKind(semantic), this.model);
		addSuppressAction(uml);
	}

	private void addRemoveReferenceAction(final EModelElement uml, final EModelElement container) {
		final RemoveReferenceAction associateAction = new RemoveReferenceAction(this.shell, this.selection, uml, container);
		this.actions.add(associateAction);
	}

	private void addOpenAction(final EModelElement uml, final EModelElement container) {
		final AddElementAction createAction = new AddElementAction(this.shell, this.selection, uml, container);
		this.actions.add(createAction);
	}

	/**
	 * Order of the resulting list: delete, retype wizard, move options (null parents, so
	 * findSubjects supplies them), suppress.
	 */
	private void addDerivedActions(final EModelElement uml, final Metaclass metaclass, final EModelElement container) {
		final DeleteElementAction deleteAction = new DeleteElementAction(this.shell, this.selection, uml, container);
		this.actions.add(deleteAction);
		addRelatedAction(container, metaclass, this.model);
		addFilteredActions(container, null);
		addSuppressAction(uml);
	}

	/**
	 * Modifies internal <i>actions</i> list.
	 */
	private void addRelatedAction(final EModelElement uml, final Metaclass subject, final MetaModel model) {
		// A candidate metaclass is skipped if it is private, is the element's current metaclass,
		// has the public flag or the interface flag set, or is incompatible with the element. The
		// wizard is added only if at least one metaclass survives these filters.
		final Metaclass myClass = ModelHelper.findElement(uml);
		final Set all = collectElements(subject, uml);
		final Set relatable = new HashSet();
		for (final Object element : all) {
			final Metaclass metaclass = (Metaclass) element;
			if (metaclass.isPrivate()) {
				continue;
			}
			if (metaclass.equals(myClass)) {
				continue;
			}
			if (metaclass.isPublicFlag()) {
				continue;
			}
			if (metaclass.isInterfaceFlag()) {
				continue;
			}
			if (!ModelHelper.isCompatibleWith(metaclass, uml)) {
				continue;
			}
			relatable.add(metaclass);
		}
		if (!relatable.isEmpty()) {
			this.actions.add(new ChangeWizardAction(this.shell, this.selection, uml, relatable));
		}
	}

	/**
	 * Offers deleting selected dependents and suppression first. It then computes candidate new
	 * parents: every existing item of every compositor metaclass of the child kind, excluding uml
	 * itself. With exactly one candidate, the dependents move straight to it; with several, the
	 * user picks among the parent kinds; with none, no move is offered.
	 */
	private void addDependentActions(final EModelElement uml, final Metaclass metaclass) {
		addSelectAction(uml, metaclass);
		addSuppressAction(uml);
		final Set parents = metaclass.getCompositors();
		final Set candidates = new HashSet();
		for (final Iterator iter2 = parents.iterator(); iter2.hasNext();) {
			final Metaclass parent = (Metaclass) iter2.next();
			final Set elements = ModelHelper.collectLinkedItems(this.model, parent);
			candidates.addAll(elements);
		}
		candidates.remove(uml);
		final Set dependents = filterRelated(uml, metaclass);
		if (candidates.size() != 0) {
			if (candidates.size() == 1) {
				final EModelElement parent = (EModelElement) candidates.iterator().next();
				final MoveSelectedAction actionToTarget = new MoveSelectedAction(this.shell, this.selection, dependents, parent);
				this.actions.add(actionToTarget);
			} else {
				final MoveSelectedToParentAction actionToParent = new MoveSelectedToParentAction(this.shell, this.selection, dependents, parents, uml);
				this.actions.add(actionToParent);
			}
		}
	}

	/**
	 * A null or empty parents set is replaced by findSubjects, and move options are computed only
	 * for packages or classifiers. Because && binds tighter than ||, the early exit fires when
	 * there are no candidates at all, or when the current parent's kind already fits and fewer
	 * than two candidates exist. Example: current kind fits and one candidate gives nothing;
	 * current kind does not fit and one candidate gives a direct MoveElementAction; two or more
	 * give MoveToNewParentAction.
	 */
	private void addFilteredActions(final EModelElement uml, Set parents) {
		if (parents == null || parents.isEmpty()) {
			parents = findSubjects(this.shell, uml);
		}
		if (!parents.isEmpty() && ModelElementHelper.isPackageOrClassifier(uml)) {
			final Set parentKinds = new HashSet();
			for (final Iterator iter = parents.iterator(); iter.hasNext();) {
				final Metaclass kind = (Metaclass) iter.next();
				// Parent kinds are the union of compositors of every applicable kind.
				parentKinds.addAll(kind.getCompositors());
			}
			Metaclass parentKind = null;
			final EModelElement umlParent = ModelElementAccess.getSemanticElement(uml);
			if (umlParent != null) {
				parentKind = ModelHelper.findElement(umlParent);
			}
			final Set candidates = new HashSet();
			for (final Iterator iter = parentKinds.iterator(); iter.hasNext();) {
				final Metaclass kind = (Metaclass) iter.next();
				final Set elements = ModelHelper.collectLinkedItems(this.model, kind);
				candidates.addAll(elements);
			}
			final int candidatesSize = candidates.size();
			// Nothing to offer when the current parent already fits and there is no alternative
			if (parentKinds.contains(parentKind) && candidatesSize < 2 || candidatesSize == 0) {
				return;
			}
			if (candidatesSize == 1) {
				final EModelElement parent = (EModelElement) candidates.iterator().next();
				final MoveElementAction elementAction = new MoveElementAction(this.shell, this.selection, uml, parent);
				this.actions.add(elementAction);
				return;
			} else {
				final MoveToNewParentAction projectAction = new MoveToNewParentAction(this.shell, this.selection, uml, parentKinds);
				this.actions.add(projectAction);
			}
		}

	}

	/**
	 * Only packagers, classifiers and diagrams get applicable kinds from the validator. All other
	 * categories get the immutable empty set, which callers must not modify.
	 */
	protected Set findSubjects(final Shell shell, final EModelElement uml) {
		final ItemKindCategory itemCategory = ModelElementAccess.getItemKind(uml).getCategory();
		if (ItemKindCategory.PACKAGER.equals(itemCategory) || ItemKindCategory.CLASSIFIER.equals(itemCategory) || ItemKindCategory.DIAGRAM.equals(itemCategory)) {
			return this.controller.findApplicableKinds(uml);
		}
		return Collections.EMPTY_SET;
	}

	private void addChildrenActions(final EModelElement uml, final Set kinds) {
		final EModelElement semantic = ModelElementAccess.getSemanticElement(uml);
		final DeleteElementAction deleteAction = new DeleteElementAction(this.shell, this.selection, semantic, uml);
		this.actions.add(deleteAction);
		addSuppressAction(uml);
		addFilteredActions(uml, kinds);
	}

	private void addChildAction(final EModelElement host, final Metaclass metaclass) {
		final AddNewElementAction newAction = new AddNewElementAction(this.shell, this.selection, host, metaclass);
		this.actions.add(newAction);
	}

	private void addAssociationAction(final EModelElement uml, final Metaclass kind) {
		final AddExistingElementAction addAction = new AddExistingElementAction(this.shell, this.selection, uml, kind);
		this.actions.add(addAction);
	}

	private void addDiagramRemoval(final EModelElement uml, final Metaclass metaclass) {
		addRemoveFromDiagramAction(uml, metaclass);
	}

	/**
	 * Starts from the container's children of the metaclass's item kind, then keeps only those
	 * that resolveMatches accepts. No action is added when nothing matches.
	 */
	private void addRemoveFromDiagramAction(final EModelElement container, final Metaclass metaclass) {
		final Set itemKinds = new HashSet();
		itemKinds.add(metaclass.getItemKind());
		final Set all = ModelElementHelper.getChildrenOfKinds(container, itemKinds);
		final Set matching = resolveMatches(metaclass, all);
		if (!matching.isEmpty()) {
			final RemoveFromDiagramAction action = new RemoveFromDiagramAction(this.shell, this.selection, container, matching);
			this.actions.add(action);
		}
	}

	private void addSelectAction(final EModelElement host, final Metaclass metaclass) {
		// The delete-selected action is offered only when at least one dependent exists.
		final Set dependents = filterRelated(host, metaclass);
		if (!dependents.isEmpty()) {
			final DeleteSelectedAction deleteAction = new DeleteSelectedAction(this.shell, this.selection, dependents);
			this.actions.add(deleteAction);
		}
	}

	/**
	 * Keeps an element if the validator finds any leaf metaclass applicable to it; repeated hits
	 * collapse in the set. A metaclass with no leaves matches nothing.
	 */
	private Set resolveMatches(final Metaclass metaclass, final Set all) {
		final Set matches = new HashSet();
		for (final Iterator iter = all.iterator(); iter.hasNext();) {
			final EModelElement uml = (EModelElement) iter.next();
			final List leafs = metaclass.getLeafMetaclasses();
			for (final Iterator iter2 = leafs.iterator(); iter2.hasNext();) {
				final Metaclass leaf = (Metaclass) iter2.next();
				if (this.controller.isKindApplicable(uml, leaf)) {
					matches.add(uml);
				}
			}
		}
		return matches;
	}

	/**
	 * Find children of 'parent' that match this.metaclass or its leafs linked
	 * with parent by reference.
	 */
	protected Set filterRelated(final EModelElement parent, final Metaclass metaclass) {
		// Steps: every item of the metaclass in the model, narrowed by resolveMatches, then kept
		// only when its semantic owner equals parent.
		final Set all = ModelHelper.collectLinkedItems(this.model, metaclass);
		final Set matches = resolveMatches(metaclass, all);
		final Set related = new HashSet();
		for (final Iterator iter = matches.iterator(); iter.hasNext();) {
			final EModelElement reference = (EModelElement) iter.next();
			if (matchesOwner(parent, reference)) {
				related.add(reference);
			}
		}
		return related;
	}

	private void addSuppressAction(final EModelElement uml) {
		// Offered only for namespaces, and only while the prohibit_addition preference is false.
		// JFace's getBoolean also returns false when the key is unset.
		if (ModelElementAccess.isNamespace(uml)) {
			if (!MetaModelAgentPlugin.getDefault().getPreferenceStore().getBoolean("com.jalroria.mma.prohibit_addition")) {
				final SuppressValidationAction suppressAction = new SuppressValidationAction(this.shell, this.selection, uml);
				this.actions.add(suppressAction);
			}
		}
	}

	private boolean matchesOwner(final EModelElement uml, final EModelElement reference) {
		// An element with no semantic owner never matches.
		final EModelElement umlParent = ModelElementAccess.getSemanticElement(reference);
		if (umlParent == null) {
			return false;
		}
		if (umlParent.equals(uml)) {
			return true;
		}
		return false;
	}

	private Set collectElements(final Metaclass restraint, final EModelElement relator) {
		final Set metaclasses = new HashSet();
		// For association-kind elements, candidates start as the subclasses of the owner of the
		// first end's association-relation property, and the subclasses of each later end are
		// removed. Example: owner subclass sets {X, Y, Z} then {Y} give {X, Z}. Ends with no kind
		// or no such property are skipped and do not count as first.
		if (UmlItemKinds.isAssociationKind(ModelElementAccess.getItemKind(relator))) {
			final Collection related = ModelElementAccess.getLinkedElements(relator);
			// Subclasses of the first linked end, minus those of the following ends
			boolean first = true;
			for (final Iterator iter = related.iterator(); iter.hasNext();) {
				final EModelElement uml = (EModelElement) iter.next();
				final Metaclass metaclass = ActivationManager.getInstance().getKind(uml);
				if (metaclass == null) {
					continue;
				}
				final PropertyDefinition relation = metaclass.getPropertyByKind(UmlMarkRegistry.associationRelation);
				final Metaclass parent = relation == null ? null : (Metaclass) relation.getOwner();
				if (parent == null) {
					continue;
				}
				final Set leafs = parent.getSubclasses();
				if (first) {
					first = false;
					metaclasses.addAll(leafs);
				} else {
					metaclasses.removeAll(leafs);
				}
			}
			return metaclasses;
		} else {
			// Otherwise, candidates are the subclasses of the child metaclass of each owned part
			// of restraint. A null restraint gives an empty set, and owned parts are cast to
			// ItemLink.
			if (restraint != null) {
				for (final Iterator iter = restraint.getOwnedParts().iterator(); iter.hasNext();) {
					final ItemLink reference = (ItemLink) iter.next();
					final Metaclass metaclass = reference.getChild();
					metaclasses.addAll(metaclass.getSubclasses());
				}
			}
			return metaclasses;
		}
	}
}
