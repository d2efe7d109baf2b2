/*
 * Reacts after each committed transaction that Automater and ReactCommandFilter let through.
 * Deleted model elements are first deactivated or removed from the ActivationManager. Every
 * notification is then routed by the kind of its notifier, and the handlers queue automation
 * commands on one fresh ModelChangeProcessor: comments become documentation mark changes, meta
 * model constraints become suppression changes, other model elements go through
 * handleElementChange, and dynamic objects are scanned for the elements they hold. Remaining
 * notifiers, such as resources, go through both handleModelChange and handleFeatureChange. A batch
 * with more than ten in-model additions must first pass a license check in shouldActivate, and
 * only after routing is the queue processed and marked elements deleted.
 */
package com.jalroria.mma.business.automation;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.util.ErrorCode;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.StereotypeUtil;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.ActivationKind;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.LicenseCheck;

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
import org.eclipse.gmf.runtime.diagram.core.listener.NotificationUtil;
import org.eclipse.gmf.runtime.notation.BasicCompartment;
import org.eclipse.gmf.runtime.notation.DecorationNode;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.NamedStyle;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.Shape;

/**
 * Turns model change notifications into automation commands recorded on a
 * model change processor.
 */
class ModelChangeListener implements ResourceSetListener {

    /**
     * NOT_TOUCH drops touch notifications, which report no real value change, so only actual edits
     * reach this listener.
     */
    public NotificationFilter getFilter() {
        return NotificationFilter.NOT_TOUCH;
    }

    public boolean isAggregatePrecommitListener() {
        return true;
    }

    /**
     * As a post-commit listener it receives all notifications of a committed transaction in one
     * resourceSetChanged call, and transactionAboutToCommit adds no trigger command.
     */
    public boolean isPostcommitOnly() {
        return true;
    }

    public boolean isPrecommitOnly() {
        return false;
    }

    public void resourceSetChanged(ResourceSetChangeEvent event) {
        // Both gates must pass; when automation is disabled or the event is filtered out, neither
        // deletions nor any other notification are handled.
        if (Automater.isEnabled() && ReactCommandFilter.shouldReact(event)) {
            // Deleted elements are settled with the activation manager before processChanges
            // queues any command: active ones are deactivated, all others are removed from the
            // manager.
            for (Object object : NotificationUtil.getDeletedObjects(event)) {
                if (object instanceof EModelElement) {
                    EModelElement element = (EModelElement) object;
                    if (ActivationManager.getInstance().isActive(element)) {
                        ActivationManager.getInstance().deactivateFor(element);
                    } else {
                        ActivationManager.getInstance().removeElement(element, true, false);
                    }
                }
            }
            processChanges(event);
        }
    }

    public Command transactionAboutToCommit(ResourceSetChangeEvent event) {
        return null;
    }

    /**
     * One processor is built per event, so commands from separate transactions are never mixed; if
     * shouldActivate refuses, nothing is queued or processed.
     */
    private static void processChanges(ResourceSetChangeEvent event) {
        Collection notifs = event.getNotifications();
        if (!shouldActivate(notifs)) {
            return;
        }
        ModelChangeProcessor processor = new ModelChangeProcessor();
        for (Iterator it = notifs.iterator(); it.hasNext();) {
            Notification notification = (Notification) it.next();
            Object notifier = notification.getNotifier();
            // A node notifier is replaced by its diagram, so the branches below treat a change to
            // a diagram node as a change of the diagram itself.
            if (notifier instanceof Node) {
                notifier = ((Node) notifier).getDiagram();
            }
            // Branch order matters: comments and meta model constraints are themselves model
            // elements and would otherwise fall into handleElementChange.
            if ((notifier instanceof EModelElement)
                        && ModelElementAccess.isComment((EModelElement) notifier)) {
                // Whatever feature of a comment changed, it is reported as a documentation mark
                // change on the comment's semantic element.
                processor.recordChange(ModelElementAccess.getSemanticElement((EModelElement) notifier),
                       AutomationCommand.MARK_CHANGE, UmlMarkRegistry.documentationProperty.getName());
            } else if ((notifier instanceof EModelElement)
                       && ModelElementAccess.isMetaModelConstraint((EModelElement) notifier)) {
                handleSuppression(notification, processor);
            } else if (notifier instanceof EModelElement) {
                handleElementChange((EModelElement) notifier, notification, processor);
            } else if (notifier instanceof DynamicEObjectImpl) {
                // Look for model elements in the first slots of the dynamic object
                DynamicEObjectImpl dynamicObj = (DynamicEObjectImpl) notifier;
                // Each of the first eight slots that holds a model element gets a command built
                // from the notification's feature: the attribute name for attributes, and the
                // reference name or a stereotype application for references.
                for (int i = 0; i < 8; i++) {
                    // An exception from any slot read is swallowed, so the remaining slots are
                    // still checked.
                    try {
                        Object obj = dynamicObj.dynamicGet(i);
                        if (obj instanceof EModelElement) {
                            EModelElement element = (EModelElement) obj;
                            if (notification.getFeature() instanceof EAttribute) {
                                EAttribute prop = (EAttribute) notification.getFeature();
                                String propName = prop.getName();
                                processor.recordChange(element, AutomationCommand.MARK_CHANGE, propName);
                            } else if (notification.getFeature() instanceof EReference) {
                                EReference ref = (EReference) notification.getFeature();
                                String refName = ref.getName();
                                // For example, a reference named base_Class makes the slot element
                                // a stereotype application change instead of a mark change.
                                if (refName != null && refName.startsWith("base_")) {
                                    // Base reference of a stereotype application
                                    processor.addChange(element, AutomationCommand.STEREOTYPE_APPLICATION);
                                } else {
                                    // Mark related change
                                    processor.recordChange(element, AutomationCommand.MARK_CHANGE, refName);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Ignore
                    }
                }
                // A model element in the old value, such as the target a reference pointed to
                // before it was changed or cleared, is also queued as a stereotype application
                // change.
                if (notification.getOldValue() instanceof EModelElement) {
                    processor.addChange((EModelElement) notification.getOldValue(),
                                            AutomationCommand.STEREOTYPE_APPLICATION);
                }
            } else {
                // Notifiers that are neither model elements nor dynamic objects are passed to both
                // handlers; each one ignores the event types it does not handle.
                handleModelChange(notification, processor);
                handleFeatureChange(notification, processor);
            }
        }
        try {
            // The flag tells the processor whether isMmaCommandEvent holds for this event, and
            // deletions run only after the queue is processed; a runtime failure in either step is
            // logged as a revalidation failure instead of escaping the listener.
            processor.processQueue(ModelElementAccess.isMmaCommandEvent(event));
            processor.deleteMarkedElements();
        } catch (RuntimeException e) {
            CommonUi.logError(ErrorCode.REVALIDATION_FAILURE, e);
        }
    }

    /**
     * Counts CREATE, ADD and ADD_MANY notifications whose notifier lies in the model and collects
     * their root elements; once the count exceeds ten the answer comes from a license check,
     * otherwise it is true.
     */
    private static boolean shouldActivate(Collection events) {
        int count = 0;
        Set rootElements = new HashSet();
        for (Iterator it = events.iterator(); it.hasNext();) {
            Notification notification = (Notification) it.next();
            switch (notification.getEventType()) {
            case Notification.CREATE:
            case Notification.ADD:
            case Notification.ADD_MANY:
                if (notification.getNotifier() instanceof EModelElement) {
                    EModelElement notifier = (EModelElement) notification.getNotifier();
                    if (ModelHelper.isInModel(notifier)) {
                        count++;
                        EModelElement root = ModelHelper.findMetaInfo(notifier).getRootElement();
                        if (root != null) {
                            rootElements.add(root);
                        }
                    }
                }
                // Example: eleven in-model additions reach count 11 on the eleventh notification,
                // and the method returns the license result at once without reading the rest. The
                // check sits inside the addition cases, so other event types never trigger it.
                if (count > 10) {
                    // Check license for root elements
                    if (!rootElements.isEmpty()) {
                        // The root is taken from a HashSet, so when there are several roots, which
                        // one is checked is not fixed.
                        EModelElement rootElement = (EModelElement) rootElements.iterator().next();
                        com.jalroria.mma.data.definition.MetaModel dataModel = ModelHelper.findMetaInfo(rootElement).getDataModel();
                        return LicenseCheck.checkLicense(ActivationKind.ACTIVATION, dataModel,
                                                                            rootElement, true);
                    }
                    // Without any root element the batch is allowed.
                    return true;
                }
                break;
            default:
                break;
            }
        }
        // Ten or fewer in-model additions never need a license check.
        return true;
    }

    /**
     * Handles content changes of notifiers that are not model elements, such as resources.
     */
    private static void handleModelChange(Notification notification, ModelChangeProcessor processor) {
        Object oldValue = notification.getOldValue();
        switch (notification.getEventType()) {
        // An added model element that is not a meta model constraint is queued as ADDED when it is
        // a diagram, and as LOAD otherwise.
        case Notification.ADD:
            Object newValue = notification.getNewValue();
            if (newValue instanceof EModelElement) {
                EModelElement element = (EModelElement) newValue;
                if (!ModelElementAccess.isMetaModelConstraint(element)) {
                    if (ToolAccessRegistry.getDiagramAccess().isDiagram(element)) {
                        processor.addChange(element, AutomationCommand.ADDED);
                    } else {
                        processor.addChange(element, AutomationCommand.LOAD);
                    }
                }
            }
            break;
        case Notification.REMOVE:
            // Only a removed UML package with no semantic element is handled; its related
            // activations are deactivated and the change is fired right away instead of being
            // queued on the processor.
            if (oldValue instanceof org.eclipse.uml2.uml.Package) {
                EModelElement pkg = (EModelElement) oldValue;
                if (ModelElementAccess.getSemanticElement(pkg) == null) {
                    // Forgotten model
                    ModelHelper.deactivateRelated(pkg);
                    ActivationManager.getInstance().fireChanges();
                }
            }
            break;
        case Notification.REMOVE_MANY:
            // Clear or unload of resource
            if (oldValue instanceof List) {
                List values = (List) oldValue;
                for (Iterator it = values.iterator(); it.hasNext();) {
                    Object object = it.next();
                    if (object instanceof EModelElement) {
                        EModelElement element = (EModelElement) object;
                        // Each removed element falls into one of two cases: without a semantic
                        // element, every activation whose handler treats it as its top element
                        // gets UNLOAD_MODEL; with one but no related elements, the element itself
                        // gets UNLOAD_FRAGMENT. Elements that still have related elements are
                        // skipped.
                        if (ModelElementAccess.getSemanticElement(element) == null) {
                            // Find activations for forgotten models
                            Set activations = ActivationManager.getInstance().getAllActivations();
                            for (Iterator ait = activations.iterator(); ait.hasNext();) {
                                ActivationTracker activation = (ActivationTracker) ait.next();
                                MarkValidator handler = activation.getHandler();
                                // Activations without a handler are skipped.
                                if (handler != null && handler.isTopElement((EModelElement) object)) {
                                    // Model is unloaded
                                    processor.addChange(activation.getElement(),
                                                        AutomationCommand.UNLOAD_MODEL);
                                }
                            }
                        } else if (ModelElementAccess.getRelatedElements(element, false).isEmpty()) {
                            // Resource is unloaded
                            processor.addChange(element, AutomationCommand.UNLOAD_FRAGMENT);
                        }
                    }
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Handles moves, diagram removals and diagram style sheet changes.
     */
    private static void handleFeatureChange(Notification notification, ModelChangeProcessor processor) {
        Object oldValue = notification.getOldValue();
        switch (notification.getEventType()) {
        // An entry added to a diagram's stylesheet style is reported as a mark change on the
        // diagram with no value.
        case Notification.ADD: {
            // Diagram style sheets
            EModelElement stylesheetOwner = getStylesheetOwner(notification);
            if (stylesheetOwner != null) {
                processor.recordChange(stylesheetOwner, AutomationCommand.MARK_CHANGE, null);
            }
            break;
        }
        case Notification.REMOVE:
            // A removed diagram is reported as CHILD_REMOVED on its parent and is dropped from the
            // activation manager at once, not through the queue.
            if (oldValue instanceof EModelElement) {
                EModelElement element = (EModelElement) oldValue;
                if (ToolAccessRegistry.getDiagramAccess().isDiagram(element)) {
                    EModelElement diagramContainer = ToolAccessRegistry.getDiagramAccess().getDiagramParent(element);
                    processor.addChange(diagramContainer, AutomationCommand.CHILD_REMOVED);
                    ActivationManager.getInstance().removeElement(element, true, false);
                }
            } else {
                // Diagram style sheets
                EModelElement stylesheetOwner = getStylesheetOwner(notification);
                if (stylesheetOwner != null) {
                    processor.recordChange(stylesheetOwner, AutomationCommand.MARK_CHANGE, null);
                }
            }
            break;
        case Notification.SET:
            // A SET that replaces one model element with another is queued as MOVED on the old
            // element, with the new one as the value.
            if ((oldValue instanceof EModelElement) && (notification.getNewValue() instanceof EModelElement)) {
                // Moving of diagram element
                processor.recordChange((EModelElement) oldValue, AutomationCommand.MOVED,
                                                   notification.getNewValue());
            }
            break;
        default:
            break;
        }
    }

    /**
     * If a stylesheet container is returned, then it is changed.
     */
    private static EModelElement getStylesheetOwner(Notification notification) {
        // Diagram style sheets
        if (notification.getNotifier() instanceof NamedStyle) {
            // Only a NamedStyle named css_stylesheets that is directly contained in a diagram
            // qualifies; every other notifier yields null.
            NamedStyle changedStyle = (NamedStyle) notification.getNotifier();
            if ("css_stylesheets".equals(changedStyle.getName())) {
                EObject styleContainer = changedStyle.eContainer();
                if ((styleContainer instanceof EModelElement)
                        && ToolAccessRegistry.getDiagramAccess().isDiagram((EModelElement) styleContainer)) {
                    return (EModelElement) styleContainer;
                }
            }
        }
        return null;
    }

    /**
     * For constraint notifiers, an added model element is queued as SUPPRESSED and a removed one
     * as UNSUPPRESSED; other event types are ignored.
     */
    private static void handleSuppression(Notification notification, ModelChangeProcessor processor) {
        switch (notification.getEventType()) {
        case Notification.ADD: {
            if (notification.getNewValue() instanceof EModelElement) {
                processor.addChange((EModelElement) notification.getNewValue(), AutomationCommand.SUPPRESSED);
            }
            break;
        }
        case Notification.REMOVE: {
            Object oldValue = notification.getOldValue();
            if (oldValue instanceof EModelElement) {
                processor.addChange((EModelElement) oldValue, AutomationCommand.UNSUPPRESSED);
            }
            break;
        }
        default:
            break;
        }
    }

    /**
     * Records changes of a model element notifier, ignoring diagram edges, compartments,
     * shapes and decorations.
     */
    private static void handleElementChange(EModelElement element, Notification notification,
                                                            ModelChangeProcessor processor) {
        Object notifier = notification.getNotifier();
        if ((notification.getNotifier() instanceof Edge) || (notification.getNotifier() instanceof BasicCompartment)
                  || (notification.getNotifier() instanceof Shape) || (notification.getNotifier() instanceof DecorationNode)) {
            // Changes of edges, compartments, shapes and decorations are ignored
            return;
        }
        if ((notification.getOldValue() instanceof Edge) || (notification.getNewValue() instanceof Edge)) {
            // Connection related changes are ignored
            return;
        }
        switch (notification.getEventType()) {
        // CREATE queues the notifier itself as ADDED.
        case Notification.CREATE:
            processor.addChange(element, AutomationCommand.ADDED);
            break;
        case Notification.SET:
            // Attribute sets record the attribute name. Reference sets on a diagram-category
            // element become REFERENCE_CHANGE, and on other elements they become a mark change
            // that carries the new value.
            if (notification.getFeature() instanceof EAttribute) {
                String propName = ((EAttribute) notification.getFeature()).getName();
                processor.recordChange(element, AutomationCommand.MARK_CHANGE, propName);
            } else if (notification.getFeature() instanceof EReference) {
                if (ItemKindCategory.DIAGRAM.equals(ModelElementAccess.getItemKind(element).getCategory())) {
                    processor.addChange(element, AutomationCommand.REFERENCE_CHANGE);
                } else if (!(notifier instanceof Edge)) {
                    processor.recordChange(element, AutomationCommand.MARK_CHANGE, notification.getNewValue());
                }
            }
            break;
        case Notification.UNSET: {
            Object oldValue = notification.getOldValue();
            // Only an old value that is a model element is reported, and it is reported as
            // CHILD_REMOVED on that old element, not on the notifier.
            if (oldValue instanceof EModelElement) {
                processor.addChange((EModelElement) oldValue, AutomationCommand.CHILD_REMOVED);
            }
            break;
        }
        case Notification.ADD: {
            Object newValue = notification.getNewValue();
            if (newValue instanceof EModelElement) {
                // The break leaves the switch, so an added constraint produces no command at all.
                if (ModelElementAccess.isMetaModelConstraint((EModelElement) newValue)) {
                    break;
                }
            }
            // Additions are checked in a fixed order: diagram notifier, profile application, a new
            // element whose semantic element is the notifier, annotation owner, and finally a
            // plain mark change.
            if (ItemKindCategory.DIAGRAM.equals(ModelElementAccess.getItemKind(element).getCategory())) {
                processor.addChange(element, AutomationCommand.REFERENCE_CHANGE);
            } else if (newValue instanceof EModelElement) {
                EModelElement newElement = (EModelElement) newValue;
                if (StereotypeUtil.isProfileApplication(newElement)) {
                    // The notifier is queued, not the new profile application.
                    processor.addChange((EModelElement) notification.getNotifier(),
                                                    AutomationCommand.PROFILE_APPLICATION);
                } else if (element.equals(ModelElementAccess.getSemanticElement(newElement))) {
                    // Graph node is created
                    processor.addChange(newElement, AutomationCommand.ADDED);
                } else if (element instanceof EAnnotation) {
                    // A new element under an annotation contained in a model element is queued as
                    // ADDED; under an annotation with any other container it becomes a mark change
                    // of the annotation.
                    if (((EAnnotation) element).eContainer() instanceof EModelElement) {
                        processor.addChange(newElement, AutomationCommand.ADDED);
                    } else {
                        processor.recordChange(element, AutomationCommand.MARK_CHANGE, newElement);
                    }
                } else {
                    processor.recordChange(element, AutomationCommand.MARK_CHANGE, newElement);
                }
            } else if (element instanceof EAnnotation) {
                // Annotation details
                processor.recordChange(((EAnnotation) element).getEModelElement(),
                                            AutomationCommand.MARK_CHANGE, newValue);
            }
            break;
        }
        case Notification.REMOVE:
            // Only the removal of a model element with no new value counts as a child removal; for
            // annotations it is reported on the element that owns the annotation.
            if ((notification.getOldValue() instanceof EModelElement) && (notification.getNewValue() == null)) {
                EModelElement oldElement = (EModelElement) notification.getOldValue();
                if (element instanceof EAnnotation) {
                    // Annotation is removed from model element
                    processor.recordChange(((EAnnotation) element).getEModelElement(),
                                                    AutomationCommand.CHILD_REMOVED, oldElement);
                } else if (ItemKindCategory.DIAGRAM.equals(ModelElementAccess.getItemKind(element).getCategory())) {
                    // Diagram-category notifiers get REFERENCE_CHANGE whatever was removed.
                    processor.addChange(element, AutomationCommand.REFERENCE_CHANGE);
                } else if (oldElement.equals(ModelElementAccess.getSemanticElement(element))) {
                    // Graph node is removed
                } else if (StereotypeUtil.isProfileApplication(oldElement)) {
                    // Profile is unapplied
                    processor.recordChange((EModelElement) notification.getNotifier(),
                                               AutomationCommand.PROFILE_APPLICATION, oldElement);
                } else if (!(notifier instanceof Edge)) {
                    // Other removals are recorded on the notifier, with the removed element as the
                    // value.
                    processor.recordChange(element, AutomationCommand.CHILD_REMOVED, oldElement);
                }
            } else if (element instanceof EAnnotation) {
                // Annotation details
                processor.recordChange(((EAnnotation) element).getEModelElement(),
                                            AutomationCommand.MARK_CHANGE, notification.getNewValue());
            }
            break;
        case Notification.ADD_MANY: {
            Object newValue = notification.getNewValue();
            if (newValue instanceof EModelElement) {
                if (ModelElementAccess.isMetaModelConstraint((EModelElement) newValue)) {
                    break;
                }
            }
            // Unless the constraint check broke out above, the notifier gets OTHERS, and so does
            // the new value when it is a single model element.
            processor.addChange(element, AutomationCommand.OTHERS);
            if (newValue instanceof EModelElement) {
                processor.addChange((EModelElement) newValue, AutomationCommand.OTHERS);
            }
            break;
        }
        case Notification.REMOVING_ADAPTER:
            // The removal of an adapter is reported as OTHERS on the notifier.
            processor.addChange(element, AutomationCommand.OTHERS);
            break;
        case 31: // Custom event types, reported as stereotype changes
        case 32:
        case 33:
        case 5080:
        case 5081:
            // Each of the listed codes is recorded under the stereotypes property name.
            processor.recordChange(element, AutomationCommand.MARK_CHANGE,
                                        UmlMarkRegistry.stereotypesProperty.getName());
            break;
        default:
            break;
        }
    }

}
