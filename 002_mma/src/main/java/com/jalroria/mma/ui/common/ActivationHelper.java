package com.jalroria.mma.ui.common;

import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.CheckerFactory;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.business.rules.ActivationJob;
import com.jalroria.mma.util.ErrorCode;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.lm.flexnet.manager.LicenseManager;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.tooladapters.UnloadedItem;
import com.jalroria.mma.ui.perspectives.PerspectiveSwitcher;
import com.jalroria.mma.ui.selection.ModelListDialog;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

/**
 * Performs the activation of elements and handling of user interaction during the
 * activation.
 */
public class ActivationHelper {

    /**
     * Set once the first activation has been completed.
     */
    private static boolean activationDone = false;

    /**
     * Main entry point for a new activation. The shell parameter is used as a parent
     * for dialogs.
     *
     * @param shell      The parent widget of possible error dialogs.
     * @param element    The model element to be activated
     * @param metaClass  The metamodel element describing element's metaclass
     * @param showDialog Controls dialog display during the activation
     * @return The activation represented by the returned object (or null).
     */
    public static ActivationTracker activate(Shell shell, EModelElement element, EModelElement metaClass,
                                      boolean showDialog) {

        // prepare for multiple activations (by intercepting and disabling refresh)
        ActivationManager.getInstance().setEnabled(false);

        // activate without a progress monitor from the caller
        ActivationTracker activation = activateResolved(shell, element, metaClass, null, showDialog);

        // all activations done, re-enable model events and refresh problem marks
        ActivationManager.getInstance().setEnabled(true);
        // The problem view is refreshed only after refresh is re-enabled. That way the marks cover
        // every activation made in this call, including child activations created through
        // activateAll.
        ActivationManager.getInstance().fireChanges();
        return activation;
    }

    /**
     * Perform the actual activation.
     */
    private static ActivationTracker activateResolved(Shell shell, EModelElement item, EModelElement metaItem,
                                               IProgressMonitor monitor, boolean showDialog) {
        // An unloaded metamodel reference is replaced by the loaded item. If loading fails,
        // resolveMetamodel has already warned the user, so null is returned without a further
        // message.
        if (ModelElementAccess.isUnresolvedProxy(metaItem)) {  // if the metamodel is unloaded
            metaItem = resolveMetamodel(item, metaItem);
            if (metaItem == null) // load failed, skip activation
                return null;
        }

        // Found the metamodel, continue with activation
        MetaModel library = ActivationManager.getInstance().getMetaObject(metaItem);
        if (library == null) // There is no metamodel so the activation is skipped
            return null;
        // Batch mode is switched on only around activateActivation. OperationCanceledException is
        // rethrown unchanged so callers can tell a cancel from a failure. Every other exception,
        // checked ones included, is wrapped in a RuntimeException.
        try {
            ModelElementAccess.setBypassTransactions(true);
            return activateActivation(shell, library, item, monitor, showDialog);
        } catch (OperationCanceledException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException("ActivationTracker error", e);
        } finally {
            ModelElementAccess.setBypassTransactions(false);
        }
    }

    /**
     * Activates the element without asking user
     *
     * @param shell   Parent for error dialogs
     * @param element Element to be activated
     * @return ActivationTracker or null
     */
    public static ActivationTracker activateAutomatically(Shell shell, EModelElement element) {
        EModelElement metaModelElement = null;
        List<EModelElement> libraries = ModelElementHelper.getLibraries(element);
        // Automatic activation needs exactly one connected library. With none, null is returned
        // without logging. With more than one, the ambiguity is logged and null is returned.
        int count = libraries.size();
        if (count == 1) {
            metaModelElement = libraries.iterator().next();
            if (ModelElementAccess.isUnresolvedProxy(metaModelElement)) {  //if the metamodel is unloaded
                metaModelElement = resolveMetamodel(element, metaModelElement);
                if (metaModelElement == null) { // load failed, skip automatic activation
                    MetaModelAgentPlugin.logError("Automatic activation of "
                            + ModelElementAccess.getItemKind(element).getLabel() + " '"
                            + ModelElementHelper.getDisplayName(element) + "' failed because the connected " +
                            "metamodel is unavailable.");
                    return null;
                }
            }
            // activate disables and re-enables refresh itself and refreshes the problem view, so
            // each automatic activation ends with refresh enabled.
            return activate(shell, element, metaModelElement, false);
        } else if (count > 1) // can not be resolved automatically
            MetaModelAgentPlugin.logError("Automatic activation of " + ModelElementAccess.getItemKind(element).getLabel()
                    + " '" + ModelElementHelper.getDisplayName(element)
                    + "' failed because there are " + count + " connected metamodels.");
        return null;
    }

    /**
     * Finds the metamodel referenced by the passed-in metamodel item.
     *
     * @param item      The model element in need of activation.
     * @param metaModel The metamodel reference.
     * @return The loaded metamodel or null if the metamodel is not found.
     */
    public static EModelElement resolveMetamodel(EModelElement item, EModelElement metaModel) {
        // try to load the referenced metamodel
        TransactionalEditingDomain container = ModelElementAccess.getEditingDomain(item);
        // The referenced metamodel is loaded using the container file of the element being
        // activated. A null result means it could not be loaded, and the user is warned before
        // null is returned.
        EModelElement metaItem = ToolAccessRegistry.getModelAccess().loadItem(container, metaModel);
        if (metaItem == null)
            CommonUi.showWarning("Unavailable metamodel", "The metamodel in '" +
                    UnloadedItem.getFileName(metaModel) + "' is not available." + "\nActivation of '" +
                    ModelElementHelper.getDisplayName(item) + "' is not perfomed.");
        return metaItem;
    }

    /**
     * Handles a non-meta activation. As the activation is selected, the metaclass must be found and finally the
     * activation is done.
     */
    private static ActivationTracker activateActivation(Shell shell, MetaModel library, EModelElement element,
                                                 IProgressMonitor monitor, boolean showDialog)
            throws InvocationTargetException, InterruptedException {
        ActivationTracker activation;
        // Licensing is checked before any activation is created. A refusal returns null without
        // deactivating anything, and showDialog is passed on to the check.
        if (!LicenseChecker.checkLicense(ActivationKind.ACTIVATION, library, element, showDialog)) {
            return null;
        }

        // kill evaluation license if someone has touched the current check
        if (LicenseManager.isEvaluation() && Icons.watermarkIcon.getImage() == null) {
            // WatermarkIcon.getImage returns null once its pixel checksum has failed to match. So
            // this branch is reached only with an evaluation license and a changed watermark
            // image.
            CommonUi.showError("Illegal modification of installation",
                    "An illegal modification of the installation has been made that prohibits the use of the EVALUATION license. " +
                            "\n\nThe current EVALUATION license cannot be used. Please contact Examplesoft for more information.");
            return null;
        }

        // create may return null. Then nothing is validated and null is returned at the end.
        activation = ActivationTracker.create(ActivationManager.getInstance(), library, element, false);
        if (activation != null) {
            MarkValidator validator = activation.getHandler();

            // find all applicable (not hiding the other ones) metaclasses
            Set<Metaclass> modelReferences = validator.findApplicableKinds(element);

            Metaclass metaClass = null;
            // A single applicable metaclass is used directly. Several are narrowed to the
            // compatible ones, and if more than one remains the user picks one. An empty set
            // leaves metaClass null.
            if (modelReferences.size() == 1) {
                metaClass = modelReferences.iterator().next();
            } else if (modelReferences.size() > 1) {
                Set<Metaclass> filteredSet = ModelHelper.filterByParent(validator, element, modelReferences);
                if (filteredSet.size() == 0) {
                    Dialogs.reportNoMatch(library, element);
                    metaClass = null;
                } else if (filteredSet.size() == 1) {
                    metaClass = filteredSet.iterator().next();
                } else if (filteredSet.size() > 1) {
                    ModelListDialog dialog = new ModelListDialog(shell,
                            "MetaModelAgent - Ambiguous Metamodel",
                            "Select a metaclass to use for " + ModelElementHelper.getDisplayName(element),
                            filteredSet);
                    metaClass = dialog.getSelectedModel();
                }
            }

            Set<ActivationTracker> moreActivations = null;
            if (metaClass == null) { // no metaclass found or selected - nothing to do
                // An empty applicable set is reported as an incomplete metamodel. A non-empty set
                // that still gave no metaclass (no compatible match, or no selection) is reported
                // as ambiguous. Either way, any existing activation of the element is removed.
                if (modelReferences.isEmpty()) {
                    Dialogs.reportMetamodelProblem("Incomplete metamodel", library, element);
                } else {
                    Dialogs.reportMetamodelProblem("Ambiguous metamodel", library, element);
                }
                ActivationManager.getInstance().deactivateFor(element);
                return null;
            } else {
                IRunnableWithProgress task;
                // With a monitor from the caller (batch activation), the task runs on this thread
                // inside the caller's progress. Errors roll back the problem refresh and propagate
                // so the batch can stop.
                if (monitor != null) { // use the monitor from caller
                    task = new ActivationTask(validator, metaClass, true);
                    try {
                        task.run(monitor);
                    } catch (InvocationTargetException e) {
                        // roll back problem refresh and re-throw the exception
                        ActivationManager.getInstance().refreshElements(activation);
                        throw e;
                    } catch (InterruptedException e) {
                        // roll back problem refresh and throw InterruptedException again
                        ActivationManager.getInstance().refreshElements(activation);
                        // A new InterruptedException is thrown, so the original message is not
                        // passed on.
                        throw new InterruptedException();
                    }
                    // activate the elements found during this activation
                    moreActivations = activateAll(shell, ((ActivationTask) task).getActivated());
                } else if (showDialog) {
                    // ---  standard activation
                    try {
                        task = new ActivationTask(validator, metaClass, false);
                        // Runs forked and cancelable. The dialog's Cancel arrives as
                        // InterruptedException, and a cancel seen by the task arrives as
                        // OperationCanceledException. Both roll back and return null.
                        new ProgressMonitorDialog(shell).run(true, true, task);

                        // successful - refresh problem pane
                        ActivationManager.getInstance().activate(activation);
                        moreActivations = activateAll(shell, ((ActivationTask) task).getActivated());
                    } catch (InvocationTargetException e) {
                        CommonUi.showErrorStatus(ErrorCode.ACTIVATION_FAILURE, e.getTargetException());
                        // roll back problem refresh and exit
                        ActivationManager.getInstance().refreshElements(activation);
                        return null;
                    } catch (InterruptedException e) { // thrown by Cancel Button
                        // roll back problem refresh and exit
                        ActivationManager.getInstance().refreshElements(activation);
                        return null;
                    } catch (OperationCanceledException e) { // thrown by monitor
                        // roll back problem refresh and exit
                        ActivationManager.getInstance().refreshElements(activation);
                        return null;
                    }
                } else { // no dialog, execute in this thread
                    // initialize reporter with properties from this activation
                    validator.setHandler(activation);
                    // ActivationTask passes the element's level as the fifth argument; this call
                    // passes 1000 for both values.
                    ActivationJob job1 = CheckerFactory.create(validator, element, metaClass, 1000, 1000, null);
                    job1.run();

                    // ensure that the problem view is updated with mark problems
                    ActivationManager.getInstance().activate(activation);
                    moreActivations = activateAll(shell, job1.getCollected());
                }
            } // activation succeeded, all elements have been validated

            // ensure that all child activations are attached to the returned activation
            for (ActivationTracker child : moreActivations) {
                activation.addActivationListener(child);
            }

            // The prompt is shown after every successful activation, not only the first.
            PerspectiveSwitcher.showPrompt(shell);
            if (!activationDone) {
                activationDone = true;
            }
        }
        return activation;
    }

    /**
     * Activates all passed-in model elements.
     *
     * @param shell    Error dialog parent
     * @param toActive Set with model elements that need activation.
     * @return Set with activations created (possibly empty).
     */
    private static Set activateAll(Shell shell, Set<EModelElement> toActive) {
        // Returns the shared immutable empty set, so callers may iterate the result but not add to
        // it.
        if (toActive.isEmpty())
            return Collections.EMPTY_SET;

        Set<ActivationTracker> result = new HashSet<ActivationTracker>();

        // Without a license, elements found during validation are not activated and an empty set
        // is returned.
        if (LicenseChecker.hasNonFreeLicense()) { // no license - no activation propagation
            for (EModelElement element : toActive) {
                // Each element is activated only if it has exactly one connected library. Elements
                // that fail are skipped silently here.
                ActivationTracker childActivation = activateAutomatically(shell, element);
                if (childActivation != null) {
                    result.add(childActivation);
                }
            }
        }

        return result;
    }

    /**
     * The map keys are the elements to activate and the values their metaclasses. All entries run
     * in one progress dialog, and successful activations are collected into newActivations.
     */
    public static void activateMapping(Shell shell, Map map) {
        Set newActivations = new HashSet();

        final ActivationBatchTask task = new ActivationBatchTask(map, shell, newActivations);
        ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
        // ---  standard activation
        try {
            // Refresh stays disabled for the whole batch, and the collected activations are
            // registered together afterwards.
            ActivationManager.getInstance().setEnabled(false);
            // run in the UI thread
            dialog.run(/*runInBackground=*/false, /*cancelable=*/true, task);

            ActivationManager.getInstance().setEnabled(true);
            for (Object created : newActivations) ActivationManager.getInstance().activate((ActivationTracker) created);
        } catch (InvocationTargetException e) {
            // Refresh is re-enabled after an error and after a cancel; an error still reaches the
            // final refresh.
            ActivationManager.getInstance().setEnabled(true);
            CommonUi.showErrorStatus(ErrorCode.ACTIVATION_FAILURE, e.getTargetException());
        } catch (InterruptedException ignored) {
            // thrown by Cancel Button, just exit
            ActivationManager.getInstance().setEnabled(true);
            return;
        } catch (OperationCanceledException e) {
            // thrown by monitor
            ActivationManager.getInstance().setEnabled(true);
            return;
        }
        // refresh problems in the end
        ActivationManager.getInstance().fireChanges();
    }

    /**
     * Perform the passed-in activation and refresh the problems at the end.
     *
     * @param shell      Parent shell for error dialogs and progress reporting.
     * @param toActivate Element to be activated
     * @param metaClass  Metaclass for the activated element
     */
    public static void activateSimple(Shell shell, EModelElement toActivate, EModelElement metaClass) {
        ActivationManager.getInstance().setEnabled(false);
        // A null monitor makes activateWithProgress ask the user through dialogs.
        activateWithProgress(shell, toActivate, metaClass, null);
        // now report refresh for this target
        ActivationManager.getInstance().fireChanges();
        ActivationManager.getInstance().setEnabled(true);
    }

    /**
     * Perform the passed-in activation, asking the user about replacing current activations.
     *
     * @param shell      Parent shell for error dialogs and progress reporting.
     * @param toActivate Element to be activated
     * @param metaClass  Metaclass for the activated element
     * @param monitor    Progress monitor for displaying progress; if null, dialogs are shown instead.
     * @return The activation created, or null if someone says no to activation.
     */
    static ActivationTracker activateWithProgress(Shell shell, EModelElement toActivate, EModelElement metaClass,
                                           IProgressMonitor monitor) {
        // load unloaded metastructure (e.g. when coming from automatic mapping activation)
        if (ModelElementAccess.isUnresolvedProxy(metaClass)) {
            // This loads without the warning dialog that resolveMetamodel shows. activateResolved
            // checks the result again.
            metaClass = ToolAccessRegistry.getModelAccess().loadItem(ModelElementAccess.getEditingDomain(toActivate),
                    metaClass);
        }
        final String phrase = "The " + ModelElementAccess.getItemKind(toActivate).getLabel() +
                " '" + ModelElementHelper.getDisplayName(toActivate) + "' is being activated.\n\n";

        // handle an existing activation covering the element
        ActivationTracker currentItemActivation = ActivationManager.getInstance().getActivationOf(toActivate);
        if (currentItemActivation != null) { // already activated
            // If the element holds the activation itself, a confirmed refresh deactivates it so it
            // can be activated again. Declining returns null with nothing changed.
            if (currentItemActivation.getElement().equals(toActivate)) { // the element itself is activated
                if (CommonUi.confirm("ActivationTracker",
                        phrase + "The element is already activated, refresh activation?")) {
                    ActivationManager.getInstance().deactivateActivation(currentItemActivation);
                } else { // nothing to do here
                    return null;
                }
            } else { // activated through another element
                // The covering activation belongs to another element. If the parent's activation
                // uses the same metaclass, the user confirms replacing that wider activation.
                // Otherwise the related elements are refreshed without asking. matchesElement
                // accepts a parent without activation.
                boolean matchParent =
                        matchesElement(ActivationManager.getInstance().getActivationOf(ModelElementAccess.getSemanticElement(toActivate)),
                                metaClass);
                if (matchParent) { // only report that the new activation will overwrite the current activation
                    if (!CommonUi.confirm("ActivationTracker", phrase + "The new activation will replace a current wider activation, continue activation?")) {
                        return null;
                    }
                    ActivationManager.getInstance().deactivateActivation(currentItemActivation);
                } else {
                    deactivateConflicting(toActivate);
                }
            }
        }

        // check if all children will be overridden
        Set<ActivationTracker> allUnder = findActivationsUnder(toActivate);
        // Only activations below the element that use the same metaclass are replaced; those with
        // another metaclass are kept.
        Set<ActivationTracker> conflicting = new HashSet<ActivationTracker>();

        for (ActivationTracker activation : allUnder) {
            if (matchesElement(activation, metaClass)) {
                conflicting.add(activation);
            }
        }

        if (!conflicting.isEmpty()) {
            if (!CommonUi.confirm("ActivationTracker", phrase + "The new activation will replace " +
                    conflicting.size() + " current narrower activation(s), continue activation?")) {
                return null;
            }
            // do the deactivation of all conflicting activations before the new activation
            for (ActivationTracker activation : conflicting) {
                // Each one is deactivated and detached from its parent before the new activation
                // is made, so no parent keeps a replaced child.
                ActivationManager.getInstance().deactivateActivation(activation);
                ActivationTracker parent = ActivationManager.getParentActivation(activation);
                if (parent != null) {
                    parent.removeActivationListener(activation);
                }
            }
        }
        // do the actual activation
        ActivationTracker newActivation = activateResolved(shell, toActivate, metaClass, monitor, monitor == null);
        // A successful activation is attached under the activation of its parent, if there is one.
        if (newActivation != null) { // successful activation must be linked below their parents
            ActivationTracker parentActivation = ActivationManager.getParentActivation(newActivation);
            if (parentActivation != null) {
                parentActivation.addActivationListener(newActivation);
            }
        }
        return newActivation;
    }

    /**
     * Checks if passed-in activation corresponds to the passed-in element.
     *
     * @param activation          ActivationTracker to be checked; can be null which returns always false.
     * @param targetMetaStructure Metamodel for examined element
     * @return True if the activation's metaitem is the same as the passed-in element.
     */
    private static boolean matchesElement(ActivationTracker activation, EModelElement targetMetaStructure) {
        if (activation != null) {
            // Compares the activation's metaclass element, not the activated element itself.
            if (activation.getDataModel().getElement().equals(targetMetaStructure)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Refreshes the activation state of the elements related to the passed-in element.
     *
     * @param toActivate Element about to be activated
     */
    private static void deactivateConflicting(EModelElement toActivate) {
        // Each returned element is refreshed with the arguments false and true; nothing is
        // deactivated directly here.
        Set<EModelElement> allParents = new HashSet<EModelElement>(ModelElementAccess.getContainmentPath(toActivate, false));
        for (EModelElement parent : allParents) {
            ActivationManager.getInstance().removeElement(parent, false, true);
        }
    }

    /**
     * Finds all activations underneath the passed-in element.
     *
     * @param item These elements are searched for activation.
     * @return Created set with generated ActivationTracker references. Empty when there are no activations beneath.
     */
    private static Set findActivationsUnder(EModelElement item) {
        Set<ActivationTracker> underAny = new HashSet<ActivationTracker>();
        // The activations are copied into a new set before iterating.
        Set<ActivationTracker> all = new HashSet<ActivationTracker>(ActivationManager.getInstance().getAllActivations());
        if (!all.isEmpty()) {
            ModelElementAccess.setBypassTransactions(true);
            // for all activations, find all their parent, trying to find passed-in item
            for (ActivationTracker activation : all) {
                EModelElement currentItem = activation.getElement();
                // The walk starts at the parent of the activated element. So an activation on item
                // itself is not counted; only strictly nested ones are.
                for (currentItem = ModelElementAccess.getSemanticElement(currentItem); currentItem != null;
                     currentItem = ModelElementAccess.getSemanticElement(currentItem)) {
                    if (item.equals(currentItem)) { // activation found - hit it
                        underAny.add(activation);
                        break;
                    }
                }
            }
            ModelElementAccess.setBypassTransactions(false);
        }
        return underAny;
    }

    /**
     * Inactivates all elements & their activations in the list.
     */
    public static void inactivate(Shell shell, Set elements) {
        // create task for all the items
        InactivationTask task = new InactivationTask(elements);
        ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
        try {
            // Runs on the UI thread. Errors and cancel are only printed, with no dialog.
            dialog.run(/*runInBackground=*/false, /*cancelable=*/true, task);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
