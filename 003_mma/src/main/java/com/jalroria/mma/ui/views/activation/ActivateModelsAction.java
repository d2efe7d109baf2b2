/*
 * Toolbar action that lets the user pick root models from the editing domain shown in the
 * activation table that are not yet activated, and activates them. run first gathers candidates
 * through collectActivatableModels. It then drops the roots of activations already present in that
 * domain, shows the rest in a checked selection dialog and activates each chosen model against its
 * single library. Afterwards it asks the view's inactivate-all action to recompute its enabled
 * state, so the view's inactivateAllAction must exist before this runs.
 */
package com.jalroria.mma.ui.views.activation;

import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.uml.ClassHierarchy;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.common.ActivationDialogs;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.dialogs.CheckedElementSelectionDialog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.Dialog;

/**
 * The action for activating loaded models.
 */
class ActivateModelsAction extends Action {
    /**
     * Owning view, which supplies the loaded domains, the existing activations, the table shell
     * and the inactivate-all action.
     */
    final ActivationTableView view;

    ActivateModelsAction(ActivationTableView view, IToolBarManager tbm) {
        super("Activate loadad models", Icons.ACTIVATE.getImageDescriptor());
        this.view = view;
        this.setId("com.jalroria.mma.activation.activate.selection");
        // The action adds itself to the given toolbar, so constructing it is enough to make the
        // button appear.
        tbm.add(this);
    }

    @Override
    public void run() {
        // collect all models from all loaded domains:
        final Set models = collectActivatableModels();
        // An empty candidate set also occurs when the view filter has no domain, because
        // getLoadedDomains then returns nothing and this warning is shown.
        if (!models.isEmpty()) {
            // filter out already activated models:
            Set activatedModels = new HashSet();
            for (Iterator iterator = view.getActivationsInLoadedDomains().iterator(); iterator.hasNext();) {
                ActivationTracker activation = (ActivationTracker) iterator.next();
                // Activations may sit on nested elements, so each one is reduced to its root
                // element before it is compared with the candidate roots.
                activatedModels.add(ModelElementHelper.getRootElement(activation.getElement()));
            }
            models.removeAll(activatedModels);
            // For example, candidates {A, B} and activations rooted at A and B leave an empty set,
            // and the user is told that everything is already active.
            if (models.isEmpty()) {
                CommonUi.showWarning("Activate Models", "All loaded models are already activated.");
                return;
            }

            // open selection ui for remaining models to activate:
            CheckedElementSelectionDialog dialog = new CheckedElementSelectionDialog(view.tableViewer.getTable().getShell(),
                    "Activate Open Models", "Select open model(s) to activate:", models);
            if (dialog.open() == Dialog.OK) {
                Set selectedModels = dialog.getSelectedItems();
                for (Iterator iterator = selectedModels.iterator(); iterator.hasNext();) {
                    EModelElement modelElement = (EModelElement) iterator.next();
                    // Elements of unhandled kind are skipped silently, and so are elements with
                    // zero or several libraries. Only a single library gives one activation
                    // target.
                    if (!ItemKind.UNHANDLED_ITEM.equals(ModelElementAccess.getItemKind(modelElement))) {
                        List libraries = ModelElementHelper.getLibraries(modelElement);
                        if (libraries.size() == 1) {
                            ActivationDialogs.activate(modelElement, (EModelElement) libraries.get(0));
                        }
                    }
                }
                // Activations added above change the table content, so the inactivate-all button
                // may need to become enabled.
                view.inactivateAllAction.updateEnabled();
            }
        }
        else {
            CommonUi.showWarning("Activate Models", "There are no loaded models.");
        }
    }

    /**
     * Builds the candidate set by scanning only the top-level contents of each resource in every
     * loaded domain, so nested packages are never offered. A Model or Package is kept only when it
     * has no semantic element, carries no tool stereotype and is not found as a metaclass by
     * ModelHelper. Its display name must also not be one of the standard metamodel names.
     */
    private Set collectActivatableModels() {
        Set models = new HashSet();
        for (Iterator domainIterator = view.getLoadedDomains().iterator(); domainIterator.hasNext();) {
            EditingDomain domain = (EditingDomain) domainIterator.next();
            for (Iterator resourceIterator = domain.getResourceSet().getResources().iterator(); resourceIterator
                    .hasNext();) {
                Resource resource = (Resource) resourceIterator.next();
                for (Iterator contentIterator = resource.getContents().iterator(); contentIterator.hasNext();) {
                    EObject eObject = (EObject) contentIterator.next();
                    if (eObject instanceof EModelElement) {
                        EModelElement element = (EModelElement) eObject;
                        ItemKind itemKind = ModelElementAccess.getItemKind(element);
                        // only root models and packages are candidates:
                        if (UmlItemKinds.MODEL.equals(itemKind) || UmlItemKinds.PACKAGE.equals(itemKind)) {
                            // Elements that map to a separate semantic element are left out of the
                            // candidates.
                            if (ModelElementAccess.getSemanticElement(element) != null) {
                                continue;
                            }
                            if (!ClassHierarchy.hasMmaStereotype(element, true)) {
                                Metaclass metamodel = ModelHelper.findElement(element);
                                if (metamodel == null) {
                                    // skip the standard metamodels:
                                    String modelName = ModelElementHelper.getDisplayName(element);
                                    if (!ActivationTableView.STANDARD_METAMODELS.contains(modelName)) {
                                        models.add(eObject);
                                    }
                                }
                            }
                        }
                    }
                }
                Object eObject = null;
            }
        }
        return models;
    }
}
