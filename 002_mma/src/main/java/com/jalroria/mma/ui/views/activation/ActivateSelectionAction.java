/*
 * Toolbar action of the activation view that lets the user pick loaded, not yet activated
 * top-level models and packages and activate them. collectUnactivatedModels walks the top-level
 * contents of every resource in the view's loaded editing domains and gathers root models and
 * packages that pass its exclusion checks. run then removes the roots of existing activations,
 * offers the rest in a checked selection dialog, and maps each chosen model to its single library.
 * It hands that mapping to ActivationHelper.activateMapping and updates the inactivate-all action.
 * When nothing is left to offer, a warning is shown instead of the dialog.
 */
package com.jalroria.mma.ui.views.activation;

import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.uml.ClassHierarchy;
import com.jalroria.mma.ui.common.ActivationHelper;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.dialogs.CheckedElementSelectionDialog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.Window;

/**
 * This <code>Action</code> supports to activate multiple models at once.
 */
class ActivateSelectionAction extends Action {
    /**
     * Owning view. It supplies the loaded domains, the existing activations, the shell for dialogs
     * and the inactivate-all action.
     */
    final ActivationTableView view;

    ActivateSelectionAction(ActivationTableView view) {
        super("Activate Loadad Models", Icons.startIcon.getImageDescriptor());
        this.view = view;

        setId("com.jalroria.mma.activation.activate.selection"); //$NON-NLS-1$
        setToolTipText("Activate a selection of loadad models");
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        // Candidates are root-level elements, so existing activations below are also compared by
        // their root element.
        Set allLoadedModels = collectUnactivatedModels();

        // remove the models that are already activated
        if (!allLoadedModels.isEmpty()) {
            Set allActivatedModels = new HashSet();

            for (Object rawActivation : view.getActivationsInLoadedDomains()) {
                ActivationTracker activation = (ActivationTracker) rawActivation;
                // An activation may sit on a nested element, and taking its root lets removeAll
                // match it against the root-level candidates. For example, an activation on a
                // package inside model M removes M from the offer.
                allActivatedModels.add(ModelElementHelper.getRootElement(activation.getElement()));
            }

            allLoadedModels.removeAll(allActivatedModels);

            // Second emptiness check: every candidate had an activation, so the same warning as
            // the outer else branch is shown.
            if (allLoadedModels.isEmpty()) {
                CommonUi.showWarning("Activate Models", "All loaded models are already activated.");
                return;
            }

            CheckedElementSelectionDialog dlg = new CheckedElementSelectionDialog(view.tableViewer.getTable().getShell(),
                    "Activate Open Models", "Select open model(s) to activate:",
                    allLoadedModels);

            // Cancelling the dialog activates nothing and leaves the action states as they were.
            if (dlg.open() == Window.OK) {
                // Keys are the chosen models and values are their library models; this map is all
                // that activateMapping receives.
                Map modelMapping = new HashMap();

                for (Object rawModel : dlg.getSelectedItems()) {
                    EModelElement modelInDomain = (EModelElement) rawModel;

                    // only elements with known ItemKind
                    if (!ItemKind.UNHANDLED_ITEM.equals(ModelElementAccess.getItemKind(modelInDomain))) {
                        List librarymodels = ModelElementHelper.getLibraries(modelInDomain);

                        // only models with exactly one library are mapped
                        if (librarymodels.size() == 1) {
                            // Models with zero or several libraries get no entry and no message.
                            // For example, if three models are chosen and one of them has two
                            // libraries, only two entries reach activateMapping.
                            modelMapping.put(modelInDomain, (EModelElement) librarymodels.get(0));
                        }
                    }
                }

                ActivationHelper.activateMapping(view.tableViewer.getTable().getShell(),
                        modelMapping);
                // New activations may now exist, so the inactivate-all action re-reads the table
                // row count to set its enabled state.
                view.inactivateAllAction.updateEnabled();
            }
        } else {
            CommonUi.showWarning("Activate Models", "All loaded models are already activated.");
        }
    }

    /**
     * Collects the top level models and packages of all resources loaded in the active editing domains.
     */
    private Set collectUnactivatedModels() {
        Set elements = new HashSet();

        for (Object rawDomain : view.getLoadedDomains()) {
            EditingDomain domain = (EditingDomain) rawDomain;

            for (Object rawResource : domain.getResourceSet().getResources()) {
                Resource resource = (Resource) rawResource;

                // Only the direct contents of each resource are scanned, so a package reaches the
                // candidates only if it is itself a resource root.
                for (Iterator it = resource.getContents().iterator(); it.hasNext();) {
                    EObject model = (EObject) it.next();

                    if (model instanceof EModelElement) {
                        EModelElement element = (EModelElement) model;
                        ItemKind itemKind = ModelElementAccess.getItemKind(element);

                        // only models and packages can be activated
                        if (UmlItemKinds.MODEL.equals(itemKind) || UmlItemKinds.PACKAGE.equals(itemKind)) {
                            // exclude any nested stuff
                            if (ModelElementAccess.getSemanticElement(element) == null) {
                                // Elements for which hasMmaStereotype reports true are never
                                // offered.
                                boolean isExcluded = ClassHierarchy.hasMmaStereotype(element,
                                        true);

                                // An element that ModelHelper.findElement resolves to non-null is
                                // skipped.
                                if (!isExcluded && ModelHelper.findElement(element) == null) {
                                    String modelName = ModelElementHelper.getDisplayName(element);

                                    // Standard metamodels are matched by display name, so a user
                                    // model with such a name is left out as well.
                                    if (!ActivationTableView.STANDARD_METAMODELS.contains(modelName)) {
                                        elements.add(model);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return elements;
    }
}
