/*
 * Checks each transaction just before it commits for additions and moves that break the metamodel,
 * and asks or warns the user. transactionAboutToCommit receives the transaction's notifications.
 * collectChanges turns ADD and REMOVE notifications into ModelChange records grouped by element,
 * using recordChange, which merges a removal and an addition of the same element into one MOVE.
 * resolveElement maps shapes and annotations to their model element. The remaining changes are
 * filtered and passed to ChangeWizardSupport for a validity message. The collected messages go to
 * a ValidationDialog run on the UI thread, and a rejection is thrown as a RollbackException, which
 * undoes the transaction.
 */
package com.jalroria.mma.business.automation;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.StereotypeUtil;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;
import com.jalroria.mma.ui.wizards.ChangeWizardSupport;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.NotificationFilter;
import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.emf.transaction.ResourceSetListener;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.swt.widgets.Display;

/**
 * This listener collect all the modifications in the model.
 * 
 * The modifications are then checked to be valid and the user is warned if a modification is
 * invalid.
 * 
 */
class ModelChangeValidator implements ResourceSetListener {

	/**
	 * NOT_TOUCH drops notifications that change nothing, such as setting a feature to the value it
	 * already has.
	 */
	public NotificationFilter getFilter() {
		return NotificationFilter.NOT_TOUCH;
	}

	/**
	 * As an aggregate precommit listener, it gets the notifications of nested commands together in
	 * one call at the outermost commit. Only then can an element removed and re-added in the same
	 * transaction be seen as a move.
	 */
	public boolean isAggregatePrecommitListener() {
		return true;
	}

	public boolean isPostcommitOnly() {
		return false;
	}

	/**
	 * Precommit only, because a listener can veto a commit by throwing RollbackException only at
	 * precommit time; resourceSetChanged is therefore left empty.
	 */
	public boolean isPrecommitOnly() {
		return true;
	}

	public void resourceSetChanged(ResourceSetChangeEvent event) {
	}

	public Command transactionAboutToCommit(ResourceSetChangeEvent event) throws RollbackException {
		// Events flagged by isMmaCommandEvent, and events that ReactCommandFilter declines, commit
		// without any check.
		if (!ModelElementAccess.isMmaCommandEvent(event)
				&& ReactCommandFilter.shouldReact(event)) {
			Set<ModelChange> changes = collectChanges(event.getNotifications());
			String message = "";
			int count = 0;
			// With the prohibit_addition preference off, the check is suspended and the dialog
			// lets the user accept an invalid change. With it on, the dialog only warns and the
			// change is always rolled back.
			final boolean isCheckSuspended = !(MetaModelAgentPlugin.getDefault()
					.getPreferenceStore()
					.getBoolean("com.jalroria.mma.prohibit_addition"));
			for (ModelChange change : changes) {
				EModelElement elementB = change.newParent;
				EModelElement elementA = change.element;
				// A delete or parentless change is skipped; the other changes are still validated.
				if (elementB == null || ChangeKind.DELETE.equals(change.changeKind)) {
					continue;
				}
				if (elementA instanceof EModelElement
						&& ModelElementAccess.isMetaModelConstraint(elementA)) {
					continue;
				}
				// After these filters, validation is reached only when the parent is a namespace
				// outside the diagram category and the element is neither a metamodel constraint,
				// a profile application nor an association.
				if (ItemKindCategory.DIAGRAM.equals(ModelElementAccess.getItemKind(elementB)
						.getCategory())) {
					continue;
				}
				if (!(elementA instanceof EModelElement)) {
					continue;
				}
				final EModelElement element = elementA;
				if (StereotypeUtil.isProfileApplication(element)) {
					continue;
				}
				if (UmlItemKinds.isAssociationKind(ModelElementAccess.getItemKind(element))) {
					continue;
				}
				if (!ModelElementAccess.isNamespaceElement(elementB)) {
					continue;
				}
				// Only changes whose new parent is the element's current semantic parent, or
				// relation-category elements placed into a packager, are validated; all other
				// changes pass unchecked.
				if (!elementB.equals(ModelElementAccess.getSemanticElement(element))
						&& !isRelationIntoPackage(elementB, element)) {
					continue;
				}
				String action;
				// DELETE has already been skipped above, and any other kind is ignored.
				switch (change.changeKind) {
				case ADD:
					action = "added";
					break;
				case MOVE:
					action = "moved";
					break;
				default:
					continue;
				}
				// A null or empty result means the change is valid.
				String validity = ChangeWizardSupport.getValidityMessage(elementB, element, action,
						isCheckSuspended);
				if (validity != null && !"".equals(validity)) {
					// add message
					if (count < 20) {
						message += validity + "\n\n";
					}
					count++;
				}
			}
			// No dialog is shown when no change produced a validity message.
			if (message != null && !"".equals(message)) {
				if (count > 20) {
					message += "Plus " + Integer.toString(count - 20)
							+ " other invalid modifications...";
				}
				final ValidationDialog dialog = new ValidationDialog(isCheckSuspended, message);
				// syncExec runs the dialog on the SWT UI thread and blocks this thread until it
				// returns, so isRejected can be read right afterwards.
				Display.getDefault().syncExec(dialog);
				// Throwing from the precommit callback rolls the transaction back; the two texts
				// differ only in whether the user chose the rollback or the enabled check forced
				// it.
				if (dialog.isRejected()) {
					String text;
					if (isCheckSuspended) {
						text = "Model modification cancelled";
					}
					else {
						text = "Model modification rejected";
					}
					throw new RollbackException(new Status(Status.ERROR, "com.jalroria.mma", text));
				}
			}
		}
		// No trigger command is appended to the transaction.
		return null;
	}

	/**
	 * True when a view is set to reference a handled element for which getEditingDomain returns
	 * null.
	 */
	private static boolean isNewUnparentedElement(Notification notification) {
		// Only a SET whose notifier is a view and whose new value is a model element qualifies; an
		// unhandled item kind, or an element that has an editing domain, gives false.
		if (Notification.SET == notification.getEventType()
				&& notification.getNewValue() instanceof EModelElement
				&& notification.getNotifier() instanceof View) {
			final EModelElement newElement = (EModelElement) notification.getNewValue();
			if (!ItemKind.UNHANDLED_ITEM.equals(ModelElementAccess.getItemKind(newElement))
					&& ModelElementAccess.getEditingDomain(newElement) == null)
				return true;
		}
		return false;
	}

	/**
	 * True only for a relation-category element under a packager-category parent;
	 * transactionAboutToCommit uses this to admit relations whose recorded parent is not their
	 * semantic parent.
	 */
	private static boolean isRelationIntoPackage(EModelElement elementB, EModelElement elementA) {
		if (ItemKindCategory.RELATION.equals(ModelElementAccess.getItemKind(elementA)
				.getCategory())
				&& ItemKindCategory.PACKAGER.equals(ModelElementAccess.getItemKind(elementB)
						.getCategory()))
			return true;
		return false;
	}

	/**
	 * Records one change under its resolved element and merges it with earlier changes of that
	 * element. A new ADD turns an earlier DELETE into a MOVE that takes the new parent, and a new
	 * DELETE turns an earlier ADD into a MOVE that takes the old parent. Any exception, for
	 * example resolveElement rejecting an unsupported object, drops the change without notice.
	 */
	private static void recordChange(final Map<EModelElement, Set<ModelChange>> map,
			ChangeKind changeKind, Object oldParent, Object newParent, Object element) {
		try {
			EModelElement resolvedElement = resolveElement(element);
			ModelChange resolvedChange = new ModelChange(changeKind, resolveElement(oldParent),
					resolveElement(newParent), resolveElement(element));
			Set<ModelChange> changes = map.get(resolvedElement);
			if (changes != null) {
				// The loop runs over a copy because its else branch adds to the set being walked.
				for (ModelChange change : new HashSet<ModelChange>(changes)) {
					if (ChangeKind.ADD.equals(changeKind)
							&& ChangeKind.DELETE.equals(change.changeKind)) {
						change.changeKind = ChangeKind.MOVE;
						change.newParent = resolvedChange.newParent;
					}
					else if (ChangeKind.DELETE.equals(changeKind)
							&& ChangeKind.ADD.equals(change.changeKind)) {
						change.changeKind = ChangeKind.MOVE;
						change.oldParent = resolvedChange.oldParent;
					}
					else
						changes.add(resolvedChange);
				}
			}
			else {
				changes = new HashSet<ModelChange>();
				changes.add(resolvedChange);
				map.put(resolvedElement, changes);
			}
		} catch (Exception exc) {}
	}

	/**
	 * Null stays null. A diagram shape resolves recursively to the element it shows, and an
	 * annotation resolves to the model element that contains it. Any other non-model object
	 * throws, so recordChange ignores it.
	 */
	private static EModelElement resolveElement(Object element) {
		if (element == null) return (EModelElement) element;
		if (element instanceof View && ToolAccessRegistry.getDiagramAccess().isShape((View) element))
			return resolveElement(((Node) element).getElement());
		if (element instanceof EAnnotation) {
			final EObject container = ((EAnnotation) element).eContainer();
			if (container instanceof EModelElement)
				return (EModelElement) container;
			else
				throw new RuntimeException();
		}
		if (element instanceof EModelElement)
			return (EModelElement) element;
		throw new RuntimeException();
	}

	/**
	 * @param notifications
	 * @return the set of {@link ModelChange} objects corresponding to the specified notification
	 *         list.
	 */
	private static Set<ModelChange> collectChanges(List<Notification> notifications)
			throws RollbackException {
		// Grouping by element lets a removal and an addition of the same element within one
		// transaction merge into a single move.
		final Map<EModelElement, Set<ModelChange>> map = new HashMap<EModelElement, Set<ModelChange>>();
		for (Notification notification : notifications) {
			if (notification.getEventType() == Notification.ADD) {
				if (notification.getNewValue() instanceof EModelElement) {
					final EModelElement newElement = (EModelElement) notification.getNewValue();
					// An addition counts only when the notifier is the expected owner. For most
					// elements that is the semantic parent. For package-owned relations it is the
					// nearest package, or the component itself when the relation is a component
					// relationship. Notifications from any other notifier are ignored.
					final EModelElement notifierSemanticParent = ModelElementAccess
							.getSemanticElement(newElement);
					final EModelElement nearestParent = ModelElementAccess
							.getNearestPackage(notifierSemanticParent);
					// Filter only allow/refuse relations ("in" package)
					if (UmlItemKinds.isPackagedOwnedRelation(ModelElementAccess
							.getItemKind(newElement))) {
						// If the element parent is a component...
						if (UmlItemKinds.COMPONENT.equals(ModelElementAccess
								.getItemKind(notifierSemanticParent))) {
							// and if the added element is a relation between
							// components elements...
							if (ToolAccessRegistry.getModelAccess()
									.isComponentRelationshipOwner(newElement.eClass())) {
								// ...the component is then the semantic parent
								if ((notification.getNotifier()).equals(notifierSemanticParent))
									recordChange(map, ChangeKind.ADD, null,
											notifierSemanticParent, newElement);
							}
							else {
								// ... the nearest package is the package
								// parent
								if (notification.getNotifier().equals(nearestParent)) {
									recordChange(map, ChangeKind.ADD, null,
											notifierSemanticParent, newElement);
								}
							}
						}
						// else, if the semantic parent is another package or
						// is in another package : the nearest package is the
						// elem's parent
						else {
							if (notification.getNotifier().equals(nearestParent)) {
								recordChange(map, ChangeKind.ADD, null, notifierSemanticParent,
										newElement);
							}
						}
					}
					else if (notification.getNotifier().equals(notifierSemanticParent)) {
						recordChange(map, ChangeKind.ADD, null, notifierSemanticParent, newElement);
					}
				}
			}
			else if (notification.getEventType() == Notification.REMOVE) {
				// element was deleted
				recordChange(map, ChangeKind.DELETE, notification.getNotifier(), null,
						notification.getOldValue());
			}
			else if (isNewUnparentedElement(notification)) {
				// A view pointing at a handled element without an editing domain aborts the whole
				// transaction, with an empty status message, before any change is validated.
				throw new RollbackException(new Status(Status.ERROR, "com.jalroria.mma",
						""));
			}
		}
		// Flattens the per-element sets; merged MOVE changes were updated in place, so each
		// appears once.
		final Set<ModelChange> changes = new HashSet<ModelChange>();
		for (Map.Entry<EModelElement, Set<ModelChange>> entry : map.entrySet()) {
			changes.addAll(entry.getValue());
		}
		return changes;
	}
}
