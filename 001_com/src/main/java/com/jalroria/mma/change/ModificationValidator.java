package com.jalroria.mma.change;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.modelaccess.StereotypeUtil;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;
import com.jalroria.mma.ui.wizards.ChangeWizardSupport;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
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
import org.eclipse.gmf.runtime.notation.Shape;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.swt.widgets.Display;

/**
 * Accelerated model change event listener. Registers itself to EMF Transaction
 * and handles the notifications synchronously when the change is about to be
 * committed. Simple constraint checking is a good candidate for use in this
 * class, as the checks can force the rollback of the full transaction.
 */
public class ModificationValidator implements ResourceSetListener {
	/**
	 * Spy on all changes to any elements.
	 */
	public NotificationFilter getFilter() {
		return NotificationFilter.NOT_TOUCH;
	}

	public boolean isAggregatePrecommitListener() {
		return true;
	}

	public boolean isPostcommitOnly() {
		return false;
	}

	public boolean isPrecommitOnly() {
		return true;
	}

	/**
	 * Does nothing.
	 */
	public void resourceSetChanged(ResourceSetChangeEvent event) {
		// No post-commit action.
	}

	/**
	 * Validates added and moved elements and rolls back the transaction if the
	 * invalid modifications are not accepted.
	 */
	public Command transactionAboutToCommit(ResourceSetChangeEvent event)
			throws RollbackException {

		// Ignored transactions and filtered events skip validation and never roll back.
		if (ModelElementAccess.isMmaCommandEvent(event)
				|| !ReactFilter.allowsReaction(event)) {
			return null;
		}

		Set<ChangeRecord> changes = collectChanges(event.getNotifications());

		// validationMessage collects error texts. l counts every failing element, even past those
		// kept in the text.
		String validationMessage = "";
		int l = 0;
		// With the "prohibit_addition" preference off, the dialog offers Accept/Reject. With it
		// on, errors are only shown and the transaction is always rolled back.
		boolean returnOnFail = !MetaModelAgentPlugin.getDefault()
				.getPreferenceStore().getBoolean(
						"com.jalroria.mma.prohibit_addition");

		for (ChangeRecord change : changes) {
			EModelElement to = change.newOwner;
			EModelElement eme = change.element;

			// A change with no new owner is skipped; the other changes are still validated.
			if (to == null) {
				// the element has been added into blank space in a diagram
				// We don't handle this case atm.
				continue;
			}

			// Any DELETE record reaching this point ends validation for the whole transaction.
			if (ChangeKind.DELETE.equals(change.kind)) {
				// We don't handle delete atm.
				return null;
			}

			if (eme instanceof EModelElement) {
				if (ModelLabels.isPathmapResource(eme)) {
					// Element is in a dependency resource. No
					// validation.
					continue;
				}
			}

			if (ItemKindCategory.DIAGRAM.equals(ModelElementAccess
					.getItemKind(to).getCategory())) {
				// We should actually handle drop temp to diagram.
				continue;
			}

			// eme is already typed EModelElement, so this skips only a null element.
			if (!(eme instanceof EModelElement)) {
				continue;
			}

			EModelElement element = eme;

			if (StereotypeUtil.isProfileApplication(element)) {
				// No validation for types.
				continue;
			}
			if (UmlItemKinds.isAssociationKind(ModelElementAccess
					.getItemKind(element))) {
				// Associations are not validated atm.
				continue;
			}

			if (!ModelElementAccess.isNamespaceElement(to)) {
				// We don't support change to the model root atm.
				continue;
			}

			// Only direct ownership changes, or a relation placed into a packager, are validated.
			// Nested changes pass.
			if (!to.equals(ModelElementAccess.getOwnerElement(element))
					&& !isRelationIntoPackage(to, element)) {
				// Determine if this change is direct (more restricted), or
				// nested (e.g. add association).

				continue;
			}

			String action;
			// This validation is needed for checking if the element
			// dropped into profile is valid.
			switch (change.kind) {
			case MOVE:
				action = "moved";
				break;
			case ADD:
				action = "added";
				break;
			default:
				// deleted, etc.
				continue;
			}

			String errors = ChangeWizardSupport.getValidityMessage(to, element,
					action, returnOnFail);
			if (errors != null && !"".equals(errors)) {
				// Only the first 20 error texts go into the message, each followed by a blank
				// line.
				if (l < 20) {
					validationMessage += errors + "\n\n";
				}
				l++;
			}
		}

		if (validationMessage != null && !"".equals(validationMessage)) {

			if (l > 20) {
				validationMessage += "Plus "
						+ Integer.toString(l - 20)
						+ " other invalid modifications...";
			}
			InvalidModificationDialog dialog = new InvalidModificationDialog(
					returnOnFail, validationMessage);
			// syncExec blocks the committing thread until the user has answered on the UI thread,
			// so the decision is known before commit.
			Display.getDefault().syncExec(dialog);

			// Throwing RollbackException from this pre-commit hook undoes the whole transaction.
			if (dialog.isCancelled()) {
				String message;
				if (returnOnFail) {
					message = "Model modification cancelled";
				} else {
					message = "Model modification rejected";
				}
				throw new RollbackException(new Status(IStatus.ERROR,
						"com.jalroria.mma", message));
			}
		}

		return null;
	}

	/**
	 * Checks if this notification is about a new element added to the model.
	 * This is not handled by EMF as well, due to inconsistencies between GMF
	 * and EMF models. The added elements have Notation shapes as notifiers, but
	 * do not have value these shapes, instead they have the UML metaclass.
	 */
	private static boolean isNewElementNotification(Notification notification) {
		// A SET on a View whose new value has a handled item kind and no containing model counts
		// as a new element.
		if (Notification.SET == notification.getEventType()
				&& notification.getNewValue() instanceof EModelElement
				&& notification.getNotifier() instanceof View) {
			EModelElement eme = (EModelElement) notification.getNewValue();
			return !ItemKind.UNHANDLED_ITEM.equals(ModelElementAccess
					.getItemKind(eme))
					&& ModelElementAccess.getEditingDomain(eme) == null;
		}
		return false;
	}

	/**
	 * Checks if the element is a relation and the candidate owner is a
	 * packager.
	 */
	private static boolean isRelationIntoPackage(EModelElement packageCandidate,
			EModelElement elementCandidate) {
		return (ItemKindCategory.RELATION
				.equals(ModelElementAccess.getItemKind(elementCandidate)
						.getCategory()) && ItemKindCategory.PACKAGER
				.equals(ModelElementAccess.getItemKind(packageCandidate)
						.getCategory()));
	}

	/**
	 * Records are grouped per changed element. An opposite pair merges into a MOVE: DELETE from A
	 * then ADD to B gives MOVE A to B. ADD then DELETE keeps the ADD's new owner and takes the
	 * DELETE's old owner.
	 */
	private static void recordChange(Map<EModelElement, Set<ChangeRecord>> changes,
			ChangeKind kind, Object oldParent, Object parent,
			Object changedElement) {
		// Any exception, e.g. from converting an unsupported object, silently drops this change.
		try {
			EModelElement changed = toModelElement(changedElement);
			ChangeRecord cr = new ChangeRecord(kind, toModelElement(oldParent),
					toModelElement(parent), toModelElement(changedElement));
			Set<ChangeRecord> log = changes.get(changed);
			if (log != null) {
				for (ChangeRecord existingCr : new HashSet<ChangeRecord>(log)) {
					if (ChangeKind.ADD.equals(kind)
							&& ChangeKind.DELETE.equals(existingCr.kind)) {
						existingCr.kind = ChangeKind.MOVE;
						existingCr.newOwner = cr.newOwner;
					} else if (ChangeKind.DELETE.equals(kind)
							&& ChangeKind.ADD.equals(existingCr.kind)) {
						existingCr.kind = ChangeKind.MOVE;
						existingCr.oldOwner = cr.oldOwner;
					} else {
						log.add(cr);
					}
				}
			} else {
				Set<ChangeRecord> newLog = new HashSet<ChangeRecord>();
				newLog.add(cr);
				changes.put(changed, newLog);
			}
		} catch (Exception e) {
			// The change is ignored.
		}
	}

	/**
	 * Maps notifiers and values to model elements. Null stays null, a shape maps to its element,
	 * and an annotation maps to its containing element. Anything else throws.
	 */
	private static EModelElement toModelElement(Object object) {
		if (object == null) {
			return (EModelElement) object;
		}

		if (object instanceof Shape) {
			// Recursion lets the shape's element be resolved by the same rules.
			return toModelElement(((Node) object).getElement());
		}

		if (object instanceof EAnnotation) {
			EObject container = ((EAnnotation) object).eContainer();
			if (container instanceof EModelElement) {
				return (EModelElement) container;
			} else {
				throw new RuntimeException();
			}
		}

		if (object instanceof EModelElement) {
			return (EModelElement) object;
		}

		throw new RuntimeException();
	}

	private static Set<ChangeRecord> collectChanges(List<Notification> notifications)
			throws RollbackException {

		Map<EModelElement, Set<ChangeRecord>> changes = new HashMap<EModelElement, Set<ChangeRecord>>();

		// A GMF-only drop of a new element stops collection by rolling back the whole transaction
		// with an empty message, before any dialog appears.
		for (Notification notification : notifications) {
			// An ADD is recorded only from the notification whose notifier is the expected owner.
			// This way, one addition reported by several containers counts once.
			if (notification.getEventType() == Notification.ADD) {
				if (notification.getNewValue() instanceof EModelElement) {
					EModelElement addedElement = (EModelElement) notification
							.getNewValue();
					EModelElement newParent = ModelElementAccess
							.getOwnerElement(addedElement);
					EModelElement newDiagramParent = ModelElementAccess
							.getNearestPackage(newParent);

					// Packaged-owned relations are expected from their diagram owner. Inside a
					// component, when the element's class is a component relationship owner, they
					// are expected from the component itself.
					if (UmlItemKinds.isPackagedOwnedRelation(ModelElementAccess
							.getItemKind(addedElement))) {
						if (UmlItemKinds.COMPONENT.equals(ModelElementAccess
								.getItemKind(newParent))) {
							// We cannot rely on direct activation of
							// relationships between selected component
							// and components stereotyped from the
							// selected one, we must do this when the
							// owning components are selected.
							if (ToolAccessRegistry.getModelAccess()
									.isComponentRelationshipOwner(
											addedElement.eClass())) {
								if (notification.getNotifier().equals(newParent)) {
									recordChange(changes, ChangeKind.ADD,
											null, newParent, addedElement);
								}
								continue;
							} else {
								if (notification.getNotifier().equals(
										newDiagramParent)) {
									recordChange(changes, ChangeKind.ADD,
											null, newParent, addedElement);
								}
								continue;
							}
						} else {
							if (notification.getNotifier().equals(
									newDiagramParent)) {
								recordChange(changes, ChangeKind.ADD, null,
										newParent, addedElement);
							}
							continue;
						}
					} else {
						if (notification.getNotifier().equals(newParent)) {
							recordChange(changes, ChangeKind.ADD, null,
									newParent, addedElement);
						}
						continue;
					}
				}
				// ADDs whose value is not a model element are ignored.
				continue;
			} else if (notification.getEventType() == Notification.REMOVE) {
				// Every REMOVE is recorded as a DELETE from its notifier.
				recordChange(changes, ChangeKind.DELETE,
						notification.getNotifier(), null,
						notification.getOldValue());
			} else if (isNewElementNotification(notification)) {
				// A new element has been added to somewhere in the
				// model. Due to missing EMF links for GMF, this new element
				// does not eventually produce any events back to EMF, we
				// look only for these add events from GMF caused by
				// drag-n-drop.
				throw new RollbackException(new Status(IStatus.ERROR,
						"com.jalroria.mma", ""));
			}
		}

		// Flattens the per-element logs into one set. ChangeRecord does not override equals, so
		// every record stays distinct.
		Set<ChangeRecord> finalizedChanges = new HashSet<ChangeRecord>();
		for (Map.Entry<EModelElement, Set<ChangeRecord>> entry : changes.entrySet()) {
			finalizedChanges.addAll(entry.getValue());
		}

		return finalizedChanges;
	}
}
