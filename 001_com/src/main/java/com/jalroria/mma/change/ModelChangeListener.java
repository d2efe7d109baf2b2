/*
 * Reacts after each committed transaction on an EMF editing domain by turning its batch of model
 * notifications into change records. resourceSetChanged runs only while the static switch in
 * ModelListenerRegistry is on and ReactFilter accepts the event. It first deactivates or unbinds
 * deleted model elements through the default ActivationManager, then passes the event to
 * processChangeEvent. That method can veto large batches through shouldProcessNotifications, then
 * routes each notification by the kind of its notifier to the collect helpers, which all feed one
 * ChangeTracker created per event. The tracker is committed and then asked to delete marked
 * elements, in that order, and runtime failures are shown in an error dialog.
 */
package com.jalroria.mma.change;

import com.jalroria.mma.business.automation.AutomationCommand;
import com.jalroria.mma.engine.binding.Activation;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.StereotypeUtil;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.util.ErrorCode;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.LicenseCheck;
import com.jalroria.mma.ui.common.ActivationKind;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.transaction.NotificationFilter;
import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.emf.transaction.ResourceSetListener;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.diagram.core.listener.NotificationUtil;
import org.eclipse.gmf.runtime.notation.NamedStyle;
import org.eclipse.gmf.runtime.notation.Node;

/**
 * This class is listening to changes on model elements 
 * for reacting on changes
 */
public class ModelChangeListener implements ResourceSetListener {

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.emf.transaction.ResourceSetListener#getFilter()
	 */
	public NotificationFilter getFilter() {
		// NOT_TOUCH passes only notifications that really change state, so a set to an equal value
		// never reaches this listener.
		return NotificationFilter.NOT_TOUCH;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.emf.transaction.ResourceSetListener#isAggregatePrecommitListener()
	 */
	public boolean isAggregatePrecommitListener() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.emf.transaction.ResourceSetListener#isPostcommitOnly()
	 */
	public boolean isPostcommitOnly() {
		// Postcommit-only tells the editing domain to skip transactionAboutToCommit, so all
		// reaction happens in resourceSetChanged after the transaction has committed.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.emf.transaction.ResourceSetListener#isPrecommitOnly()
	 */
	public boolean isPrecommitOnly() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.emf.transaction.ResourceSetListener#resourceSetChanged(org.eclipse.emf.transaction.ResourceSetChangeEvent)
	 */
	public void resourceSetChanged(ResourceSetChangeEvent event) {
		// When setActivated(false) has suspended listening, the whole event is dropped, including
		// the handling of deleted elements.
		if (ModelListenerRegistry.isActivated() && ReactFilter.allowsReaction(event)) {
			// Deleted objects that are not model elements are skipped; deleted model elements are
			// handled here, before processChangeEvent walks the same notifications.
			for (Object o : NotificationUtil.getDeletedObjects(event)) {
				if (o instanceof EModelElement) {
					EModelElement emodel = (EModelElement) o;
					// An active element goes through tryDeactivate; an inactive one is unbound
					// directly, with the same true,false flags used elsewhere in this class.
					if (ActivationManager.getDefaultManager().isActive(emodel)) {
						ActivationManager.getDefaultManager().tryDeactivate(emodel);
					} else {
						ActivationManager.getDefaultManager().unbind(emodel, true, false);
					}
				}
			}
			processChangeEvent(event);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.emf.transaction.ResourceSetListener#transactionAboutToCommit(org.eclipse.emf.transaction.ResourceSetChangeEvent)
	 */
	public Command transactionAboutToCommit(ResourceSetChangeEvent event) {
		return null;
	}

	/*
	 * Process a change in the model
	 */
	private static void processChangeEvent(ResourceSetChangeEvent event) {
		final Collection notifications = event.getNotifications();
		// A false result drops the whole event, and nothing is recorded or committed.
		if (!shouldProcessNotifications(notifications)) {
			return;
		}

		// One tracker collects every record for this event and is committed once, after the loop.
		final ChangeTracker changeTracker = new ChangeTracker();

		for (Object notification : notifications) {
			Object notifier = ((Notification) notification).getNotifier();
			// A change on a diagram node is attributed to the node's diagram, so it is then routed
			// by the diagram's kind.
			if (notifier instanceof Node) {
				notifier = ((Node) notifier).getDiagram();
			}
			// Branch order matters: the comment and constraint checks must come before the generic
			// model element branch, which would otherwise catch them. A comment change becomes a
			// documentation mark change on the comment's owner.
			if (notifier instanceof EModelElement && ModelElementAccess.isComment((EModelElement) notifier)) {
				EModelElement container = ModelElementAccess.getOwnerElement((EModelElement) notifier);
				changeTracker.notifyChange(container, AutomationCommand.MARK_CHANGE, UmlMarkRegistry.documentationProperty.getName());
			} else if (notifier instanceof EModelElement && ModelElementAccess.isMetaModelConstraint((EModelElement) notifier)) {
				collectSuppressionChanges((Notification) notification, changeTracker);
			} else if (notifier instanceof EModelElement) {
				collectElementChanges((EModelElement) notifier, (Notification) notification, changeTracker);
			} else if (notifier instanceof DynamicEObjectImpl) {
				DynamicEObjectImpl deo = (DynamicEObjectImpl) notifier;
				// Probes the first eight dynamic slots for model elements. Each element found gets
				// the changed attribute's name as a mark change, or a stereotype application
				// record when the feature is a reference whose name starts with base_.
				for (int k = 0; k < 8; k++) {
					// Any exception from reading a slot is swallowed and the next index is tried,
					// so slots that cannot be read add nothing.
					try {
						Object on = deo.dynamicGet(k);
						if (on instanceof EModelElement) {
							EModelElement emodel = (EModelElement) on;
							if (((Notification) notification).getFeature() instanceof EAttribute) {
								String attribute = ((EAttribute) ((Notification) notification).getFeature()).getName();
								changeTracker.notifyChange(emodel, AutomationCommand.MARK_CHANGE, attribute);
							} else if (((Notification) notification).getFeature() instanceof EReference) {
								String attribute = ((EReference) ((Notification) notification).getFeature()).getName();
								if (attribute != null && attribute.startsWith("base_")) {
									changeTracker.recordChange(emodel, AutomationCommand.STEREOTYPE_APPLICATION);
								} else {
									changeTracker.notifyChange(emodel, AutomationCommand.MARK_CHANGE, attribute);
								}
							}
						}
					} catch (Exception e) {
						// ignored
					}
				}
				// A model element held in the old value also gets a stereotype application record.
				if (((Notification) notification).getOldValue() instanceof EModelElement) {
					EModelElement on = (EModelElement) (((Notification) notification).getOldValue());
					changeTracker.recordChange(on, AutomationCommand.STEREOTYPE_APPLICATION);
				}
			} else {
				// Notifiers that are not model elements go through both helpers in this order;
				// each helper acts only on its own event types.
				collectNotificationChanges((Notification) notification, changeTracker);
				collectContainmentChanges((Notification) notification, changeTracker);
			}
		}
		try {
			// The isMmaCommandEvent result for the whole event is passed to commit;
			// deleteMarkedElements runs only after commit returns normally.
			changeTracker.commit(ModelElementAccess.isMmaCommandEvent(event));
			changeTracker.deleteMarkedElements();
		} catch (RuntimeException re) {
			// A runtime failure in either step is shown as a revalidation failure and is not
			// rethrown.
			DialogUtils.showError(ErrorCode.REVALIDATION_FAILURE, re);
		}
	}

	/*
	 * Filter the notification: true, if the interpretation of that 
	 * notification is not inadequately slow  
	 */
	private static boolean shouldProcessNotifications(final Collection notifications) {
		// Only CREATE, ADD and ADD_MANY notifications whose model element notifier has a
		// classifier are counted. Example: in a batch with 11 of them the license check runs on
		// the eleventh, and a batch with 10 never triggers it.
		final int threshold = 10;
		int subtreeMessages = 0;
		// Holds the distinct roots of the counted elements. Only the first root the HashSet
		// iterator returns is used, so which root is used is unspecified when there are several.
		final Set subtreeRoots = new HashSet();
		for (final Iterator itr = notifications.iterator(); itr.hasNext();) {
			final Notification notification = (Notification) itr.next();
			switch (notification.getEventType()) {
			case Notification.CREATE:
			case Notification.ADD:
			case Notification.ADD_MANY:
				if (notification.getNotifier() instanceof EModelElement) {
					final EModelElement emodel = (EModelElement) notification.getNotifier();
					if (ModelElementHelper.hasClassifier(emodel)) {
						subtreeMessages++;
						final EModelElement root = ModelElementHelper.findValueChecker(emodel).getRootElement();
						if (root != null) {
							subtreeRoots.add(root);
						}
					}
				}
				break;
			default:
				break;
			}
			// The test is inside the loop and returns at once, so notifications after the one that
			// crosses the threshold are never examined.
			if (subtreeMessages > threshold) {
				if (!subtreeRoots.isEmpty()) {
					final EModelElement root = (EModelElement) subtreeRoots.iterator().next();
					// The license check asks about the metaobject of the root's repository, and
					// its answer decides whether the whole event is processed.
					return LicenseCheck.checkLicense(
							ActivationKind.ACTIVATION, 
							com.jalroria.mma.business.activation.ActivationManager.getInstance().getMetaObject(ModelElementHelper.findValueChecker(root).getRepository().getEcoreElement()), 
							root, true);
				} else {
					// Past the threshold with no root found, processing is allowed.
					return true;
				}
			}
		}
		return true;
	}

	/*
	 * Examine the notification changes 
	 */
	private static void collectNotificationChanges(Notification notification, ChangeTracker changeTracker) {
		EModelElement container;
		final Object oldValue = notification.getOldValue();
		// Only ADD, REMOVE and REMOVE_MANY are handled; other event types record nothing.
		switch (notification.getEventType()) {
		case Notification.ADD:
			final Object newValue = notification.getNewValue();
			// Added constraint elements are skipped; an added diagram is recorded as ADDED and any
			// other model element as LOAD.
			if (newValue instanceof EModelElement) {
				EModelElement element = (EModelElement) newValue;
				if (!ModelElementAccess.isMetaModelConstraint(element)) {
					if (ToolAccessRegistry.getDiagramAccess().isDiagram(element)) {
						changeTracker.recordChange(element, AutomationCommand.ADDED);
					} else {
						changeTracker.recordChange(element, AutomationCommand.LOAD);
					}
				}
			}
			break;

		case Notification.REMOVE:
			// A removed package that no longer has an owner gets its matching fragments removed
			// and observers refreshed directly, with no tracker record.
			if (oldValue instanceof org.eclipse.uml2.uml.Package) {
				final EModelElement element = (EModelElement) oldValue;
				container = ModelElementAccess.getOwnerElement(element);
				if (container == null) {
					ModelElementHelper.removeMatchingFragments(element);
					ActivationManager.getDefaultManager().refreshObservers();
				}
			}
			break;

		case Notification.REMOVE_MANY:
			// The old value is used only when it is a List.
			if (oldValue instanceof List) {
				for (Object obj : (List) oldValue) {
					if (obj instanceof EModelElement) {
						EModelElement element = (EModelElement) obj;
						container = ModelElementAccess.getOwnerElement(element);
						// An element without an owner makes each active activation whose profile
						// treats it as a root element record UNLOAD_MODEL. An owned element with
						// no related elements (queried with FALSE) records UNLOAD_FRAGMENT.
						if (container == null) {
							for (Activation activation : (Set<Activation>) ActivationManager.getDefaultManager().getActive()) {
								final MarkValidator profile = activation.getProfile();
								if (profile != null && profile.isRootElement((EModelElement) obj)) {
									changeTracker.recordChange(activation.getElement(), AutomationCommand.UNLOAD_MODEL);
								}
							}
						} else if (ModelElementAccess.getRelatedElements(element, Boolean.FALSE).isEmpty()) {
							changeTracker.recordChange(element, AutomationCommand.UNLOAD_FRAGMENT);
						}
					}
				}
			}
			break;
		}
	}

	/*
	 * Examine the element add/removals in the model
	 */
	private static void collectContainmentChanges(Notification notification, ChangeTracker changeTracker) {
		Object oldValue = notification.getOldValue();
		switch (notification.getEventType()) {
		// A SET that replaces one model element with another reports MOVED on the old value, with
		// the new value as payload.
		case Notification.SET:
			if ((oldValue instanceof EModelElement) && (notification.getNewValue() instanceof EModelElement)) {
				changeTracker.notifyChange((EModelElement) oldValue, AutomationCommand.MOVED,
						notification.getNewValue());
			}
			break;
		case Notification.ADD:
			// On ADD, and on REMOVE of a value that is not a model element, a change to a
			// diagram's css_stylesheets style becomes a mark change with no payload on that
			// diagram.
			EModelElement owner = getDiagramOwner(notification);
			if (owner != null) {
				changeTracker.notifyChange(owner, AutomationCommand.MARK_CHANGE, null);
			}
			break;
		case Notification.REMOVE:
			if (oldValue instanceof EModelElement) {
				EModelElement emodel = (EModelElement) oldValue;
				// A removed diagram records CHILD_REMOVED on its parent, and then its binding is
				// dropped.
				if (ToolAccessRegistry.getDiagramAccess().isDiagram(emodel)) {
					changeTracker.recordChange(ToolAccessRegistry.getDiagramAccess().getDiagramParent(emodel),
							AutomationCommand.CHILD_REMOVED);
					ActivationManager.getDefaultManager().unbind(emodel, true, false);
				}
			} else {
				owner = getDiagramOwner(notification);
				if (owner != null) {
					changeTracker.notifyChange(owner, AutomationCommand.MARK_CHANGE, null);
				}
			}
			break;
		default:
			break;
		}
	}

	/*
	 * Find the diagram in that feature is changed
	 */
	private static EModelElement getDiagramOwner(Notification notification) {
		// Returns a diagram only when the notifier is a NamedStyle named css_stylesheets whose
		// direct container is a diagram; otherwise returns null, which callers treat as nothing to
		// report.
		if (notification.getNotifier() instanceof NamedStyle) {
			final NamedStyle style = (NamedStyle) notification.getNotifier();
			if ("css_stylesheets".equals(style.getName())) {
				EObject owner = style.eContainer();
				if (owner instanceof EModelElement && ToolAccessRegistry.getDiagramAccess().isDiagram((EModelElement) owner)) {
					return (EModelElement) owner;
				}
			}
		}
		return null;
	}

	/*
	 * Examine the changes on suppression elements
	 */
	private static void collectSuppressionChanges(Notification notification, ChangeTracker changeTracker) {
		// Adding an element to a constraint records SUPPRESSED on the added element, and removing
		// one records UNSUPPRESSED on the removed element; other event types are ignored.
		switch (notification.getEventType()) {
		case Notification.ADD:
			if (notification.getNewValue() instanceof EModelElement) {
				changeTracker.recordChange((EModelElement) notification.getNewValue(), AutomationCommand.SUPPRESSED);
			}
			break;
		case Notification.REMOVE:
			final Object oldValue = notification.getOldValue();
			if (oldValue instanceof EModelElement) {
				changeTracker.recordChange((EModelElement) oldValue, AutomationCommand.UNSUPPRESSED);
			}
			break;
		}
	}

	/*
	 * Examine the changes received on element-level
	 */
	private static void collectElementChanges(EModelElement emodel, Notification notification, ChangeTracker changeTracker) {
		Object attribute;
		switch (notification.getEventType()) {
		case Notification.CREATE:
			// CREATE records the notifier itself as ADDED.
			changeTracker.recordChange(emodel, AutomationCommand.ADDED);
			break;
		case Notification.ADD_MANY:
			// A constraint element as the new value is skipped with nothing recorded. Otherwise
			// the notifier, and the new value when it is a model element, both get OTHERS.
			if (notification.getNewValue() instanceof EModelElement && ModelElementAccess.isMetaModelConstraint((EModelElement) notification.getNewValue())) {
				// suppression elements are not reported here
				break;
			}
			changeTracker.recordChange(emodel, AutomationCommand.OTHERS);
			if (notification.getNewValue() instanceof EModelElement) {
				changeTracker.recordChange((EModelElement) notification.getNewValue(), AutomationCommand.OTHERS);
			}
			break;
		case Notification.REMOVING_ADAPTER:
			changeTracker.recordChange(emodel, AutomationCommand.OTHERS);
			break;
		case Notification.SET:
			// An attribute SET reports the attribute name as a mark change. A reference SET
			// records REFERENCE_CHANGE on a diagram-category element; on any other element the new
			// value is passed as the mark change payload.
			if (notification.getFeature() instanceof EAttribute) {
				attribute = ((EAttribute) notification.getFeature()).getName();
				changeTracker.notifyChange(emodel, AutomationCommand.MARK_CHANGE, attribute);
				break;
			} else if (notification.getFeature() instanceof EReference) {
				if (ItemKindCategory.DIAGRAM.equals(ModelElementAccess.getItemKind(emodel).getCategory())) {
					changeTracker.recordChange(emodel, AutomationCommand.REFERENCE_CHANGE);
				} else {
					changeTracker.notifyChange(emodel, AutomationCommand.MARK_CHANGE, notification.getNewValue());
				}
			}
			break;
		case Notification.UNSET:
			// UNSET records CHILD_REMOVED on the element that was unset, not on the notifier.
			if (notification.getOldValue() instanceof EModelElement) {
				changeTracker.recordChange((EModelElement) notification.getOldValue(), AutomationCommand.CHILD_REMOVED);
			}
			break;

		case Notification.ADD:
			if (notification.getNewValue() instanceof EModelElement && ModelElementAccess.isMetaModelConstraint((EModelElement) notification.getNewValue())) {
				// suppression elements are not reported here
				break;
			}
			// On ADD, a diagram-category notifier gets REFERENCE_CHANGE before the new value is
			// examined.
			if (ItemKindCategory.DIAGRAM.equals(ModelElementAccess.getItemKind(emodel).getCategory())) {
				changeTracker.recordChange(emodel, AutomationCommand.REFERENCE_CHANGE);
			} else if (notification.getNewValue() instanceof EModelElement) {
				final EModelElement element = (EModelElement) notification.getNewValue();
				// A new profile application records PROFILE_APPLICATION on the notifier. A new
				// value owned by the notifier is recorded as ADDED, as is one added to an
				// annotation attached to a model element; anything else is a mark change on the
				// notifier that carries the element.
				if (StereotypeUtil.isProfileApplication(element)) {
					changeTracker.recordChange((EModelElement) notification.getNotifier(),
							AutomationCommand.PROFILE_APPLICATION);
				} else if (emodel.equals(ModelElementAccess.getOwnerElement(element))) {
					changeTracker.recordChange(element, AutomationCommand.ADDED);
				} else if (emodel instanceof EAnnotation) {
					final EAnnotation a = (EAnnotation) emodel;
					if (a.eContainer() instanceof EModelElement) {
						changeTracker.recordChange(element, AutomationCommand.ADDED);
					} else {
						changeTracker.notifyChange(emodel, AutomationCommand.MARK_CHANGE, element);
					}
				} else {
					changeTracker.notifyChange(emodel, AutomationCommand.MARK_CHANGE, element);
				}
			} else if (emodel instanceof EAnnotation) {
				changeTracker.notifyChange(((EAnnotation) emodel).getEModelElement(), AutomationCommand.MARK_CHANGE,
						notification.getNewValue());
			}
			break;
		case Notification.REMOVE:
			// This branch needs a model element old value and a null new value; it ends with
			// break, so the annotation fallback below runs only for other removals.
			if ((notification.getOldValue() instanceof EModelElement) && (notification.getNewValue() == null)) {
				EModelElement old = (EModelElement) notification.getOldValue();
				if (emodel instanceof EAnnotation) {
					changeTracker.notifyChange(((EAnnotation) emodel).getEModelElement(),
							AutomationCommand.CHILD_REMOVED, old);
				} else if (ItemKindCategory.DIAGRAM.equals(ModelElementAccess.getItemKind(emodel).getCategory())) {
					changeTracker.recordChange(emodel, AutomationCommand.REFERENCE_CHANGE);
				} else {
					// Removing the notifier's own owner from it records nothing. Removing a
					// profile application reports PROFILE_APPLICATION on the notifier with the
					// removed value; any other removal is CHILD_REMOVED on the notifier.
					if (old.equals(ModelElementAccess.getOwnerElement(emodel))) {
						// removed value is the element's own container: nothing to record
					} else if (StereotypeUtil.isProfileApplication(old)) {
						changeTracker.notifyChange((EModelElement) notification.getNotifier(),
								AutomationCommand.PROFILE_APPLICATION, old);
					} else {
						changeTracker.notifyChange(emodel, AutomationCommand.CHILD_REMOVED, old);
					}
				}
				break;
			}
			// Removals that missed the branch above report only for annotations, as a mark change
			// on the annotated element whose payload may be null.
			if (emodel instanceof EAnnotation) {
				changeTracker.notifyChange(((EAnnotation) emodel).getEModelElement(), AutomationCommand.MARK_CHANGE,
						notification.getNewValue());
			}
			break;
		// These five custom event types are all handled alike, as a mark change named after the
		// stereotypes property.
		case 31:
			changeTracker.notifyChange(emodel, AutomationCommand.MARK_CHANGE, UmlMarkRegistry.stereotypesProperty.getName());
			break;
		case 32:
			changeTracker.notifyChange(emodel, AutomationCommand.MARK_CHANGE, UmlMarkRegistry.stereotypesProperty.getName());
			break;
		case 33:
			changeTracker.notifyChange(emodel, AutomationCommand.MARK_CHANGE, UmlMarkRegistry.stereotypesProperty.getName());
			break;
		case 5080:
			changeTracker.notifyChange(emodel, AutomationCommand.MARK_CHANGE, UmlMarkRegistry.stereotypesProperty.getName());
			break;
		case 5081:
			changeTracker.notifyChange(emodel, AutomationCommand.MARK_CHANGE, UmlMarkRegistry.stereotypesProperty.getName());
			break;
		// Any other event type, such as MOVE or RESOLVE, records nothing.
		default:
			break;
		}
	}
}
