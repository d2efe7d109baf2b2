package com.jalroria.mma.quickfix;

import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.OrderedRelationship;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;
import com.jalroria.mma.ui.command.DeleteCommand;
import com.jalroria.mma.ui.command.MoveCommand;
import com.jalroria.mma.ui.command.RefreshCommand;
import com.jalroria.mma.ui.command.UnsetCommand;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

/**
 * Subroutines for the construction of actions. Does not call any ActionItem
 * constructor.
 * 
 */
class ActionBuilder {

	private final Shell shell;

	private final MarkValidator validator;

	private final MarkKindRegistry model;

	/**
	 * Constructs an action builder.
	 * 
	 * @param shell
	 *            the shell that will be the parent for newly created dialogs.
	 * @param model
	 *            The current model.
	 * @param validator
	 *            current validator.
	 */
	ActionBuilder(Shell shell, MarkKindRegistry model, MarkValidator validator) {
		this.validator = validator;
		this.model = model;
		this.shell = shell;
	}

	/**
	 * Suppress validation of element. Change validation level for element.
	 * 
	 * @param item
	 *            item to be changed
	 * @return suppress command, or null if suppression is not possible or
	 *         prohibited by the preferences
	 */
	RefreshCommand createSuppressValidationAction(EModelElement item) {
		// Suppression is offered only when model access allows it for this element and the
		// "prohibit_addition" preference is false. Otherwise callers get null and must allow for
		// it.
		if (ModelElementAccess.isNamespace(item)
				&& !MetaModelAgentPlugin.getDefault().getPreferenceStore()
						.getBoolean("com.jalroria.mma.prohibit_addition")) {
			return new RefreshCommand(shell, new StringBuilder().append(
					"Suppress Validation for ").append(
					ModelElementHelper.describeElement(item)).toString(), item);
		}
		return null;
	}

	/**
	 * Create actions that change the metaclass of an element. For
	 * associations the candidates are taken from the type of the first
	 * association end, minus those of the other ends; otherwise they come from
	 * the owned parts of the given metaclass.
	 * 
	 * @param droppedItem
	 *            element to be changed
	 * @param droppedItemMetaClass
	 *            metaclass whose owned parts supply the candidates
	 * @param model
	 *            model
	 * @return list of change commands
	 */
	Collection createChangeActions(EModelElement droppedItem,
			MetaClass droppedItemMetaClass, MarkKindRegistry model) {
		List result = new LinkedList();
		// A set, so a metaclass contributed by several association ends or owned parts is offered
		// only once.
		Set candidates = new HashSet();
		// The element's current metaclass is filtered out below, so no action changes an element
		// to the metaclass it already has.
		MetaClass oldMetaClass = ModelElementHelper
				.findClassifier(droppedItem);
		if (UmlItemKinds.isAssociationKind(ModelElementAccess.getItemKind(droppedItem))) {
			Collection associationEnds = ModelElementAccess.getLinkedElements(droppedItem);
			Iterator iterator = associationEnds.iterator();
			// The first end with a resolved type seeds the candidates, and every later end removes
			// its own ancestors. For example, a first end giving {P, Q, R} and a second giving {Q}
			// leaves {P, R}.
			boolean firstTimeThrough = true;
			while (iterator.hasNext()) {
				EModelElement associationEnd = (EModelElement) iterator.next();
				MetaClass endMetaClass = ActivationManager.getDefaultManager()
						.metaClassOf(associationEnd);
				// The labelled block lets the seeding end skip removeAll. The break leaves only
				// this block, not the while loop.
				endMetaClass: {
					// Ends with no metaclass, no association property, or whose association property
					// has no type element, are skipped and do not count as the first end.
					if (endMetaClass != null) {
						MetaProperty typeProperty = endMetaClass
								.getProperty(UmlMarkRegistry.associationRelation);
						MetaClass type = typeProperty == null ? null : (MetaClass) typeProperty
								.getTypeElement();
						if (type != null) {
							Set ancestors = type.getNonPrivateAncestors();
							if (firstTimeThrough) {
								candidates.addAll(ancestors);
								firstTimeThrough = false;
								break endMetaClass;
							}
							candidates.removeAll(ancestors);
						}
					}
				}
			}
		} else if (droppedItemMetaClass != null) {
			// The candidates are the union of the non-private ancestors of every owned part's
			// target metaclass.
			Iterator i = droppedItemMetaClass.getOwnedParts().iterator();
			while (i.hasNext()) {
				OrderedRelationship ref = (OrderedRelationship) i.next();
				MetaClass childType = ref.getTargetMetaclass();
				Set ancestors = childType.getNonPrivateAncestors();
				candidates.addAll(ancestors);
			}
		}
		for (Iterator i = candidates.iterator(); i.hasNext();) {
			MetaClass candidate = (MetaClass) i.next();
			// A candidate must be non-private, writable, not external, different from the current
			// metaclass and compatible with the element.
			if (!candidate.isPrivate() && !candidate.equals(oldMetaClass)
					&& !candidate.isReadOnly() && !candidate.isExternal()
					&& ModelElementHelper.isCompatibleWith(candidate,droppedItem)) {
				result
						.add(new UnsetCommand(
								shell,
								new StringBuilder().append("Change ")
										.append(ModelElementHelper.describeElement(droppedItem))
										.append(" to a ").append(
												candidate.getName()).toString(),
								droppedItem, candidate));
			}
		}

		return result;
	}

	/**
	 * Create change actions for each instance of metaclass inside scope.
	 * 
	 * @param scope
	 *            scope to search for metaclass-elements
	 * @param metaClass
	 *            metaclass to look for
	 * @param model
	 *            model to be searched
	 * @return list of commands which change the elements inside scope to
	 *         another metaclass
	 */
	Collection createChangeActionsForChildren(EModelElement scope,
			MetaClass metaClass, MarkKindRegistry model) {
		List result = new LinkedList();
		// Instances are gathered from the whole registry and then narrowed to those whose direct
		// owner is scope.
		Set children = ModelElementHelper.collectElementsOf(model, metaClass);

		for (Iterator i = children.iterator(); i.hasNext();) {
			EModelElement element = (EModelElement) i.next();
			if (isOwnedBy(scope, element)) {

				Collection candidateActions = createChangeActions(
						element, metaClass, model);
				result.addAll(candidateActions);
			}

		}
		return result;
	}

	/**
	 * Create delete actions for each instance of metaclass inside scope.
	 * 
	 * @param scope
	 *            scope to search for debted elements
	 * @param debtMetaClass
	 *            metaclass to look for
	 * @return list of commands which deletes (from scope) element of metaclass
	 */
	Collection createDeleteActions(EModelElement scope,
			MetaClass debtMetaClass) {
		List result = new LinkedList();
		// Only instances owned directly by scope get a delete command. Deeper descendants are not
		// included.
		Set debts = ModelElementHelper.collectElementsOf(model, debtMetaClass);

		for (Iterator i = debts.iterator(); i.hasNext();) {
			EModelElement debtElement = (EModelElement) i.next();
			if (isOwnedBy(scope, debtElement)) {
				DeleteCommand action = new DeleteCommand(shell,
						new StringBuilder().append("Delete ").append(
								ModelElementHelper.describeElement(debtElement))
								.toString(), scope, debtElement, false);
				result.add(action);
			}
		}
		return result;
	}

	/**
	 * Create move actions for each instance of metaclass inside scope.
	 * 
	 * @param scope
	 *            scope to search for elements
	 * @param metaClassToMove
	 *            metaclass to look for
	 * @return list of commands
	 */
	Collection createMoveActions(EModelElement scope, MetaClass metaClassToMove) {
		List result = new LinkedList();
		// The scope's own classifier takes precedence. metaClassToMove is used only when no
		// classifier is found.
		MetaClass metaClass = ModelElementHelper.findClassifier(scope);
		if (metaClass == null)
			metaClass = metaClassToMove;
		// An element that is not a container, or that has no metaclass, yields an empty list.
		if (metaClass == null || !com.jalroria.mma.data.modelaccess.ModelElementHelper.isPackageOrClassifier(scope))
			return result;
		Collection allowedParents = metaClass.getCompositors();
		for (Iterator i = allowedParents.iterator(); i.hasNext();) {
			MetaClass metaClassOfParent = (MetaClass) i.next();
			MetaClass metaClassOfSituation = null;
			EModelElement situation = ModelElementAccess.getOwnerElement(scope);
			if (situation != null)
				metaClassOfSituation = ModelElementHelper.findClassifier(situation);
			Set candidates = ModelElementHelper.collectElementsOf(model,
					metaClassOfParent);
			int candidateCount = candidates.size();
			// For the current owner's metaclass, at least two instances are needed, since one of
			// them can be the owner itself. A metaclass with no instances is always skipped.
			if ((metaClassOfParent.equals(metaClassOfSituation) && candidateCount < 2)
					|| (candidateCount == 0))
				continue;
			else if (candidateCount == 1) {
				EModelElement newParent = (EModelElement) candidates.iterator()
						.next();
				MoveCommand moveAction = new MoveCommand(shell,
						new StringBuilder().append("Move ").append(
								ModelElementHelper.describeElement(scope))
								.append(" to ").append(
										ModelElementHelper.describeElement(newParent))
								.toString(), scope, newParent);
				result.add(moveAction);
			} else {
				MoveCommand moveAction = new MoveCommand(shell,
						new StringBuilder().append("Move ").append(
								ModelElementHelper.describeElement(scope))
								.append(" to a ").append(
										metaClassOfParent.getName()).toString(),
						scope, metaClassOfParent);
				result.add(moveAction);
			}

		}
		return result;
	}

	/**
	 * Create remove actions for scope.
	 * 
	 * @param scope
	 *            element whose references are examined.
	 * @param classifierAndPropertyOfProblem
	 *            metaClass of mark which needs to be removed.
	 * @return list of commands which needs to be removed to match problem.
	 */
	Collection createRemoveActions(EModelElement scope,
			MetaClass classifierAndPropertyOfProblem) {
		List result = new LinkedList();
		Set reference_types = new HashSet();
		// Only references of the problem metaclass's item kind are examined. Of those, only ones
		// the validator finds applicable get a removal.
		reference_types.add(classifierAndPropertyOfProblem.getItemKind());
		for (Iterator i = ModelLabels.retainKindsIn(scope, reference_types).iterator(); i
				.hasNext();) {
			EModelElement remove = (EModelElement) i.next();
			if (validator.isApplicable(remove, classifierAndPropertyOfProblem)) {
				DeleteCommand deleteAction = new DeleteCommand(shell,
						new StringBuilder().append("Remove ").append(
								ModelElementHelper.describeElement(remove))
								.append(" from ").append(
										ModelElementHelper.describeElement(scope))
								.toString(), scope, remove, true);
				result.add(deleteAction);
			}
		}
		return result;
	}

	private boolean isOwnedBy(EModelElement scope, EModelElement element) {
		EModelElement foundOwner = ModelElementAccess.getOwnerElement(element);
		// An element with no owner never counts as owned, even when scope is null.
		if (foundOwner == null)
			return false;
		if (foundOwner.equals(scope))
			return true;
		return false;
	}
}
