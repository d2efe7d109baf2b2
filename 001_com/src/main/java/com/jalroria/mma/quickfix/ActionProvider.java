/*
 * Turns a validation problem into a list of ActionItems, each pairing a ModelCommand with the
 * problem it would resolve. getActions picks one branch by the problem's runtime type. Each branch
 * builds commands directly or gets them from ActionBuilder, and wrap or wrapAll turns them into
 * ActionItems. The private helpers read the mark field rather than a parameter, so getActions
 * stores the mark before any helper runs.
 */
package com.jalroria.mma.quickfix;

import com.jalroria.mma.activation.ElementContext;
import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.description.ConstraintDescriber;
import com.jalroria.mma.description.DescriptionFormatter;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.problem.AmbiguousItemName;
import com.jalroria.mma.problem.AmbiguousItemProblem;
import com.jalroria.mma.problem.InvalidItem;
import com.jalroria.mma.problem.InvalidParentProblem;
import com.jalroria.mma.problem.InvalidValueProblem;
import com.jalroria.mma.problem.InvisibleItemProblem;
import com.jalroria.mma.problem.MultiValueProblem;
import com.jalroria.mma.problem.Problem;
import com.jalroria.mma.problem.TooManyProblem;
import com.jalroria.mma.problem.UnknownItemProblem;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.OrderedRelationship;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.command.AddCommand;
import com.jalroria.mma.ui.command.ChangePropertyCommand;
import com.jalroria.mma.ui.command.DeleteCommand;
import com.jalroria.mma.ui.command.LinkCommand;
import com.jalroria.mma.ui.command.ModelCommand;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

/**
 * Provides actions that can be taken as a response to marks.
 * 
 */
public class ActionProvider {

	private final Shell shell;

	/**
	 * Repository of the validator; handed to the builder's change actions and searched in
	 * createChildActions.
	 */
	private final MarkKindRegistry model;

	private final ActionBuilder builder;

	/**
	 * Replaced on every getActions call; every helper tags its ActionItems with whatever value it
	 * holds at that moment.
	 */
	private Problem mark;

	/**
	 * Constructs an action provider.
	 * 
	 * @param shell
	 *            the shell that will be the parent for newly created dialogs.
	 * @param validator
	 *            validator.
	 */
	public ActionProvider(Shell shell, MarkValidator validator) {
		this.shell = shell;
		model = validator.getRepository();
		// The builder receives the same repository as the model field, so both search the same
		// elements.
		builder = new ActionBuilder(shell, validator.getRepository(), validator);
	}

	/**
	 * Computes the actions that can resolve the given mark.
	 * 
	 * @param mark
	 *            mark.
	 * @return a list of possible actions.
	 */
	public List getActions(final Problem mark) {
		// Must come first, because each helper below reads this field to build its ActionItems.
		this.mark = mark;

		List result = null;
		// For most problems this is the element the actions change; for InvalidParentProblem it is
		// instead the child to delete, and the parent comes from the problem.
		EModelElement scope = mark.getElement();
		// An if/else chain, so only the first matching instanceof branch runs for a problem
		// object.
		if (mark instanceof UnknownItemProblem) {
			result = createDeleteActions(scope);
		} else if (mark instanceof InvisibleItemProblem) {
			EModelElement item = ((InvisibleItemProblem) mark).getContainer();
			result = new LinkedList();
			result.add(createAddReferenceAction(scope, item));
		} else if (mark instanceof InvalidItem) {
			InvalidItem debtMark = (InvalidItem) mark;
			EModelElement debt = debtMark.getItem();
			// An InvalidItem whose kind is neither CHILDREN nor REFERENCES leaves result null and
			// ends up with no actions.
			if (MarkKind.CHILDREN.equals(debtMark.getMarkKind())) {
				result = createDeleteElementActions(scope,
						debtMark.getScope(), debt);
			} else if (MarkKind.REFERENCES.equals(debtMark.getMarkKind())) {
				result = createRemoveReferenceAction(scope, debt);
			}
		} else if (mark instanceof InvalidParentProblem) {
			InvalidParentProblem debtMark = (InvalidParentProblem) mark;
			result = createDeleteElementActions(debtMark.getParent(),
					debtMark.getScope(), scope);
		} else if (mark instanceof MultiValueProblem) {
			MultiValueProblem m = (MultiValueProblem) mark;
			// A feature of any other type leaves result null.
			if (m.getFeature() instanceof OrderedRelationship) {
				result = createMarkActions(scope, m);
			} else if (m.getFeature() instanceof MetaProperty) {
				result = createValueCountActions(scope, m);
			}
		} else if (mark instanceof InvalidValueProblem) {
			InvalidValueProblem debtMark = (InvalidValueProblem) mark;
			// The feature is cast without a check, so a non-MetaProperty feature throws
			// ClassCastException here.
			MetaProperty property = (MetaProperty) debtMark.getFeature();
			result = createValueActions(scope, debtMark.getScope(), property);
		} else if (mark instanceof AmbiguousItemName) {
			AmbiguousItemName conflict = (AmbiguousItemName) mark;
			MetaProperty nameProperty = conflict.getScope().getProperty(
					UmlMarkRegistry.nameProperty);
			// When the metaclass has no name property, no rename or suppress action is offered.
			if (nameProperty != null) {
				result = createValueActions(scope, conflict.getScope(),
						nameProperty);
			}
		} else if (mark instanceof AmbiguousItemProblem) {
			AmbiguousItemProblem conflict = (AmbiguousItemProblem) mark;
			result = createDeleteAndSuppressActions(scope, conflict
					.getCandidates());
		}

		// Unhandled problem types and unmatched kinds arrive here, so callers always get a
		// non-null list.
		if (result == null) {
			result = new LinkedList();
		}
		return result;
	}

	private List createMarkActions(EModelElement scope,
			MultiValueProblem multiValueProblem) {

		MetaClass metaClass = ((OrderedRelationship) multiValueProblem
				.getFeature()).getTargetMetaclass();
		MarkKind kind = multiValueProblem.getKind();

		List result;
		// TooManyProblem offers ways to remove or relocate surplus elements; any other
		// multiplicity problem offers ways to add the missing ones.
		if (multiValueProblem instanceof TooManyProblem) {
			// This empty list survives only when the kind is neither CHILDREN nor REFERENCES.
			result = new LinkedList();
			if (MarkKind.CHILDREN.equals(kind)) {
				result = createChildActions(scope, metaClass);
			} else if (MarkKind.REFERENCES.equals(kind)) {
				result = createRemoveReferenceActions(scope, metaClass);
			}
		} else {
			if (MarkKind.CHILDREN.equals(kind)) {
				result = createAddAttributeActions(scope, metaClass);
			} else if (MarkKind.REFERENCES.equals(kind)) {
				result = createAddReferenceOfTypeActions(scope, metaClass);
			} else {
				result = new LinkedList();
			}
		}
		return result;
	}

	private List createValueCountActions(EModelElement scope,
			MultiValueProblem multiValueProblem) {

		MetaProperty feature = (MetaProperty) multiValueProblem.getFeature();
		List result = new LinkedList();
		// A single generic command; the new number of values is left to the command itself.
		ChangePropertyCommand command = new ChangePropertyCommand(shell,
				"Change the number of values of "
						+ feature.getMetaclass().getLabel() + " property.",
				scope, feature);
		result.add(new ActionItem(command, mark));
		return result;
	}

	private List createValueActions(EModelElement scope, MetaClass metaClass,
			MetaProperty property) {
		List result = new LinkedList();
		// Only single-valued properties get a concrete change suggestion; a multi-valued property
		// gets at most the suppress action.
		if (property.isSingleValued()) {
			ConstraintDescriber describer = new ConstraintDescriber(
					new DescriptionFormatter());
			String info = describer.describeValue(property, new ElementContext(
					scope));
			// Long descriptions are replaced by a generic phrase; for example, a 150-character
			// description becomes "a new valid value", while one of exactly 100 characters is
			// kept.
			if (info.length() > 100) {
				info = "a new valid value";
			}

			ChangePropertyCommand command = new ChangePropertyCommand(shell,
					"Change the '" + property.getMetaclass().getLabel()
							+ "' property to: " + info, scope, property);
			result.add(new ActionItem(command, mark));
		}
		// Null when suppression is not possible or prohibited; wrap then adds nothing.
		ModelCommand command = builder.createSuppressValidationAction(scope);
		result.addAll(wrap(command, mark));
		return result;
	}

	private List createDeleteActions(EModelElement debtElement) {
		List result = new LinkedList();
		EModelElement scope = ModelElementAccess.getOwnerElement(debtElement);
		DeleteCommand action = new DeleteCommand(shell,
				new StringBuilder().append("Delete ").append(
						ModelElementHelper.describeElement(debtElement)).append(
						" from the model").toString(), scope, debtElement,
				false);
		result.add(new ActionItem(action, mark));
		// Uses the owner's metaclass, because outside associations createChangeActions draws its
		// candidates from the owned parts of the metaclass it is given.
		MetaClass metaClass = ActivationManager.getDefaultManager().metaClassOf(scope);
		result.addAll(wrapAll(builder.createChangeActions(debtElement,
				metaClass, model), mark));
		// Unlike createDeleteElementActions, suppression here targets the offending element
		// itself, not its owner.
		ModelCommand command = builder.createSuppressValidationAction(debtElement);
		result.addAll(wrap(command, mark));
		return result;
	}

	private List createRemoveReferenceAction(EModelElement scope,
			EModelElement debtElement) {
		List result = new LinkedList();
		DeleteCommand deleteAction = new DeleteCommand(shell,
				new StringBuilder().append("Remove reference to ").append(
						ModelElementHelper.describeElement(debtElement)).append(
						" from ").append(ModelElementHelper.describeElement(scope))
						.toString(), scope, debtElement, true);
		result.add(new ActionItem(deleteAction, mark));
		return result;
	}

	private ActionItem createAddReferenceAction(EModelElement scope,
			EModelElement item) {
		LinkCommand action = new LinkCommand(
				shell,
				new StringBuilder().append("Add reference from ").append(
						ModelElementHelper.describeElement(scope)).append(" to ")
						.append(ModelElementHelper.describeElement(item))
						.toString(), scope, item);
		return new ActionItem(action, mark);
	}

	private List createRemoveReferenceActions(EModelElement scope,
			MetaClass debtMetaClass) {
		List result = new LinkedList();
		result.addAll(wrapAll(builder.createRemoveActions(scope,
				debtMetaClass), mark));
		return result;
	}

	private List createAddReferenceOfTypeActions(EModelElement scope,
			MetaClass metaClass) {
		List result = new LinkedList();
		// One AddCommand per class in getAncestorsAndSelf, the given metaclass included; the final
		// true argument distinguishes these reference additions from the child additions below,
		// which pass false.
		for (Iterator i = metaClass.getAncestorsAndSelf().iterator(); i
				.hasNext();) {
			MetaClass subClass = (MetaClass) i.next();
			AddCommand addAction = new AddCommand(shell,
					new StringBuilder().append("Add reference of type '")
							.append(subClass.getName()).append("' to ").append(
									ModelElementHelper.describeElement(scope))
							.toString(), scope, subClass, true);
			result.add(new ActionItem(addAction, mark));
		}
		return result;
	}

	private List createAddAttributeActions(EModelElement debtElement,
			MetaClass child) {
		List result = new LinkedList();

		// Uses getNonPrivateAncestors rather than getAncestorsAndSelf, so the set of offered child
		// classes can differ from the reference case.
		for (Iterator i = child.getNonPrivateAncestors().iterator(); i.hasNext();) {
			MetaClass descendentOfChild = (MetaClass) i.next();
			AddCommand addAction = new AddCommand(shell,
					new StringBuilder().append("Add a '").append(
							descendentOfChild.getName()).append("' to ")
							.append(ModelElementHelper.describeElement(debtElement))
							.toString(), debtElement, descendentOfChild, false);
			result.add(new ActionItem(addAction, mark));
		}

		return result;
	}

	/**
	 * scope is the owner the element is deleted from, and debtMetaClass supplies the candidate
	 * metaclasses for the change actions.
	 */
	private List createDeleteElementActions(EModelElement scope,
			MetaClass debtMetaClass, EModelElement debtElement) {
		List result = new LinkedList();

		DeleteCommand action = new DeleteCommand(shell,
				new StringBuilder().append("Delete ").append(
						ModelElementHelper.describeElement(debtElement)).append(
						" from the model").toString(), scope, debtElement, false);
		result.add(new ActionItem(action, mark));
		result.addAll(wrapAll(builder.createChangeActions(debtElement,
				debtMetaClass, model), mark));
		// With null as the fallback, move actions exist only when the builder can find a
		// classifier for the element.
		result.addAll(wrapAll(builder.createMoveActions(debtElement, null),
				mark));
		// Suppression is requested for the owner, not for the element being deleted.
		ModelCommand command = builder.createSuppressValidationAction(scope);
		result.addAll(wrap(command, mark));
		return result;
	}

	private List createChildActions(EModelElement scope, MetaClass metaClass) {
		List result = new LinkedList();

		result.addAll(wrapAll(builder.createDeleteActions(scope, metaClass),
				mark));
		result.addAll(wrapAll(builder.createChangeActionsForChildren(scope,
				metaClass, model), mark));
		// Elements of the metaclass are collected across the whole model and then filtered to
		// those directly owned by scope; each match contributes its own move actions.
		Set children = ModelElementHelper.collectElementsOf(model,
				metaClass);
		for (Iterator i = children.iterator(); i.hasNext();) {
			EModelElement child = (EModelElement) i.next();
			EModelElement others_scope = ModelElementAccess.getOwnerElement(child);
			// Called on scope, so an element with no owner simply fails the comparison.
			if (scope.equals(others_scope)) {
				result.addAll(wrapAll(builder.createMoveActions(child, null),
						mark));
			}
		}
		ModelCommand command = builder.createSuppressValidationAction(scope);
		result.addAll(wrap(command, mark));
		return result;
	}

	private List createDeleteAndSuppressActions(EModelElement debtElement,
			Set trouble) {
		List result = new LinkedList();
		EModelElement scope = ModelElementAccess.getOwnerElement(debtElement);
		DeleteCommand action = new DeleteCommand(shell,
				new StringBuilder().append("Delete ").append(
						ModelElementHelper.describeElement(debtElement)).append(
						" from the model").toString(), scope, debtElement, false);
		result.add(new ActionItem(action, mark));

		ModelCommand command = builder.createSuppressValidationAction(debtElement);
		result.addAll(wrap(command, mark));
		// A HashSet, so move commands from several forbidden classes are merged here whenever they
		// compare equal.
		Collection moveActions = new HashSet();
		for (Iterator i = trouble.iterator(); i.hasNext();) {
			MetaClass forbidden = (MetaClass) i.next();
			moveActions.addAll(builder.createMoveActions(debtElement, forbidden));
		}
		result.addAll(wrapAll(moveActions, mark));
		return result;
	}

	/**
	 * Returns a HashSet, so the order of the incoming commands is not carried into the caller's
	 * list; each command gets its own ActionItem tagged with the given mark.
	 */
	private Set wrapAll(Collection commands, Problem mark) {
		Set results = new HashSet();
		for (Iterator i = commands.iterator(); i.hasNext();) {
			ModelCommand command = (ModelCommand) i.next();
			results.add(new ActionItem(command, mark));
		}
		return results;
	}

	/**
	 * A null command yields an empty set, which lets callers addAll the result without a null
	 * check.
	 */
	private Set wrap(ModelCommand command, Problem mark) {
		Set results = new HashSet();
		if (command != null) {
			results.add(new ActionItem(command, mark));
		}
		return results;
	}

}
