/*
 * Builds the Activate context submenu from the receiver selection. When a target item is present
 * and both source and target carry an item-kind stereotype, the menu offers only the two metaclass
 * comparison actions. Otherwise a single handled element gets per-library activation checkboxes
 * plus inactivate, guided activation and validate or connect entries, several elements get a bulk
 * activation entry and inactivate entries, and anything else gets an empty placeholder. Enablement
 * of every entry is computed once, from ActivationManager state, while the menu is built.
 * addCompareActions is a static helper that adds the same comparison pair straight to an SWT menu.
 */
package com.jalroria.mma.ui.actions.activation;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.actions.EmptyMenuAction;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.wizards.ConnectMetaModelWizard;
import com.jalroria.mma.ui.wizards.GuidedActivationWizard;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Menu;

/**
 * Context menu for activation.
 * 
 */
public class ActivationMenu extends MenuManager {

    /**
     * Each branch that fills the menu returns early, so exactly one of the comparison,
     * single-element, multi-element or placeholder layouts is built.
     */
    public ActivationMenu(IItemSelection recieverSelection) {

        super("Activate", Icons.ACTIVATE.getImageDescriptor(), null);

        EModelElement targetItem = recieverSelection.getTargetItem();
        EModelElement sourceItem = recieverSelection.getSourceItem();
        // The target is checked for null first, so a selection without a second item falls through
        // to the ordinary activation entries.
        boolean metaClassComparisonEnabled = targetItem != null && ModelElementAccess.hasItemKindStereotype(sourceItem) &&
                ModelElementAccess.hasItemKindStereotype(targetItem);

        if (metaClassComparisonEnabled) {

            Action metaComparisonAction = new MetaclassComparison(recieverSelection.getSourceItem(),
                    recieverSelection.getTargetItem());
            metaComparisonAction.setEnabled(true);
            metaComparisonAction.setText("Compare Metaclasses (Beta stage)");
            metaComparisonAction.setToolTipText("Checks for overlaps in the two selected metaclasses.");
            add(metaComparisonAction);

            MetaclassGeneralizationTreeComparison metaTreeComparisonAction =
                new MetaclassGeneralizationTreeComparison(recieverSelection.getSourceItem(), recieverSelection
                        .getTargetItem());
            metaTreeComparisonAction.setEnabled(true);
            metaTreeComparisonAction.setText("Compare Metaclass Generalization Trees (Beta stage)");
            metaTreeComparisonAction
                    .setToolTipText("Checks for overlaps within the inheritance tree below and including the two selected metaclasses.");
            add(metaTreeComparisonAction);
            return;
        }

        Set selectedElements = recieverSelection.getSelectedItems();

        // A single element whose item kind is UNHANDLED_ITEM falls through to the placeholder, as
        // does an empty selection.
        if (selectedElements.size() == 1) {

            EModelElement selectedElement = (EModelElement) selectedElements.iterator().next();

            if (!ItemKind.UNHANDLED_ITEM.equals(ModelElementAccess.getItemKind(selectedElement))) {
                addElementActions(selectedElement);
                return;
            }

        } else if (selectedElements.size() > 1) {

            addMultiSelectionActions(selectedElements);
            return;
        }

        add(new EmptyMenuAction());
    }

    /**
     * Lays out one checkbox per connected library, then Inactivate, Inactivate All, a separator,
     * Guided Activation, and either metamodel validation or metamodel connection.
     */
    private void addElementActions(EModelElement element) {

        List libraries = ModelElementHelper.getLibraries(element);

        MarkValidator elementInfo = ActivationManager.getInstance().getElementInfo(element);
        // activation stays null when the manager holds no info for the element; that leaves every
        // library box unticked and disables Inactivate.
        EModelElement activation = null;
        if (elementInfo != null) {
            activation = elementInfo.getDataModel().getElement();
        }

        // The separator follows only a non-empty library list, so an element with no libraries
        // starts directly with Inactivate.
        if (!libraries.isEmpty()) {

            for (Iterator i = libraries.iterator(); i.hasNext();) {

                EModelElement library = (EModelElement) i.next();
                Action submenuItem = new ActivateElementAction(library, element);
                add(submenuItem);

                // library.equals(null) is false, so with no activation every box is unticked; at
                // most the one library equal to the activation is ticked.
                if (library.equals(activation)) {
                    submenuItem.setChecked(true);
                } else {
                    submenuItem.setChecked(false);
                }
            }
            add(new Separator());
        }

        Action inactivateAction = new InactivateElementAction(this, element);
        inactivateAction.setEnabled(activation != null);
        inactivateAction.setText("Inactivate");
        inactivateAction.setImageDescriptor(Icons.INACTIVATE.getImageDescriptor());
        inactivateAction.setToolTipText("Disable the MetaModelAgent functionality for this selection");
        add(inactivateAction);

        add(createInactivateAllAction());

        add(new Separator());

        Action guidedActivationAction = new OpenWizardAction(CommonUi.getActiveShell2(), new GuidedActivationWizard(
                element));
        guidedActivationAction.setText("Guided Activation...");
        guidedActivationAction.setImageDescriptor(Icons.GUIDED_ACTIVATION.getImageDescriptor());
        guidedActivationAction.setToolTipText("");
        add(guidedActivationAction);

        // Elements that already carry the MMA stereotype get Validate Metamodel, and all others
        // get Connect to Metamodel.
        if (ModelElementAccess.hasMmaStereotype(element, true)) {
            add(new ValidateMetamodelAction(element));
        } else {

            Action connectToMetamodelAction = new OpenWizardAction(CommonUi.getActiveShell2(),
                    new ConnectMetaModelWizard(element));

            ItemKind elementKind = ModelElementAccess.getItemKind(element);
            ItemKindCategory itemCategory = elementKind.getCategory();
            // Connecting is enabled only when the element's item kind falls in the PACKAGER
            // category; other kinds see the entry greyed out.
            connectToMetamodelAction.setEnabled(ItemKindCategory.PACKAGER.equals(itemCategory));
            connectToMetamodelAction.setText("Connect to Metamodel...");

            connectToMetamodelAction
                    .setToolTipText("Establish a connection to an available metamodel.");
            connectToMetamodelAction
                    .setImageDescriptor(Icons.CONNECT_METAMODEL.getImageDescriptor());

            add(connectToMetamodelAction);
        }
    }

    /**
     * Offers bulk activation only when every handled element has exactly one library. It then adds
     * Inactivate for the already activated elements, followed by Inactivate All.
     */
    private void addMultiSelectionActions(Set selectedElements) {

        Map candidateMap = new HashMap();
        // One handled element with zero or several libraries clears this flag and suppresses bulk
        // activation for the whole selection; unhandled elements neither clear it nor enter the
        // map. Example: elements with 1, 1 and 2 libraries give no bulk entry, while 1, 1 and an
        // unhandled item give a two-entry map.
        boolean allOneLibrary = true;
        for (Iterator i = selectedElements.iterator(); i.hasNext();) {

            EModelElement selectedElement = (EModelElement) i.next();

            if (!ItemKind.UNHANDLED_ITEM.equals(ModelElementAccess.getItemKind(selectedElement))) {

                List libraries = ModelElementHelper.getLibraries(selectedElement);
                int numberOfLibraries = libraries.size();
                if (numberOfLibraries == 1) {
                    candidateMap.put(selectedElement, libraries.iterator().next());
                } else {
                    allOneLibrary = false;
                }
            }
        }

        if (allOneLibrary) {
            // The map is empty when every selected element is unhandled, and then no bulk entry is
            // added.
            if (!candidateMap.isEmpty()) {
                add(new MetamodelActivateAction(candidateMap));
            }
        }

        // Every selected element is checked here, unhandled ones included; only those with
        // activation info go to the bulk inactivate action, and an empty set disables it.
        Set nonDefaultSelection = new HashSet();
        for (Iterator i = selectedElements.iterator(); i.hasNext();) {

            EModelElement element = (EModelElement) i.next();
            if (ActivationManager.getInstance().getElementInfo(element) != null) {
                nonDefaultSelection.add(element);
            }
        }

        Action inactivateAction = new InactivateElementsAction(this, nonDefaultSelection);
        inactivateAction.setEnabled(!nonDefaultSelection.isEmpty());
        inactivateAction.setText("Inactivate");
        inactivateAction.setImageDescriptor(Icons.INACTIVATE.getImageDescriptor());
        inactivateAction.setToolTipText("Disable the MetaModelAgent functionality for this selection");
        add(inactivateAction);

        add(createInactivateAllAction());

        add(new Separator());

    }

    /**
     * Inactivate All is enabled when any activation exists or the manager reports pending changes,
     * so it stays usable while changes are pending even with no activation recorded.
     */
    private Action createInactivateAllAction() {
        Action inactivateAllAction = new InactivateAllAction(this);
        boolean nonEmptyActivations = !ActivationManager.getInstance().getAllActivations().isEmpty();
        inactivateAllAction.setEnabled(nonEmptyActivations || ActivationManager.getInstance().hasPendingChanges());
        inactivateAllAction.setText("Inactivate All");
        inactivateAllAction.setImageDescriptor(Icons.INACTIVATE.getImageDescriptor());
        inactivateAllAction.setToolTipText("Disable the MetaModelAgent functionality for all models");
        return inactivateAllAction;
    }

    /**
     * Adds the two metaclass comparison items directly to an SWT menu when both elements carry an
     * item-kind stereotype, and returns true only in that case.
     */
    static boolean addCompareActions(Menu menu, EModelElement current, EModelElement previous) {

        boolean anyAdded = false;
        if (ModelElementAccess.hasItemKindStereotype(current)
                && ModelElementAccess.hasItemKindStereotype(previous)) {
            anyAdded = true;
            ActionContributionItem compareMetaItem = new ActionContributionItem(new MetaclassComparison(current, previous));
            // Index -1 appends the item. Text and enablement are set after fill; the contribution
            // item follows later action property changes, so the menu item still shows them.
            compareMetaItem.fill(menu, -1);
            compareMetaItem.getAction().setEnabled(true);
            compareMetaItem.getAction().setText("Compare Metaclasses (Beta stage)");
            compareMetaItem
                    .getAction()
                    .setToolTipText("Checks for overlaps in the two selected metaclasses.");

            ActionContributionItem compareMetaTreeItem = new ActionContributionItem(
                    new MetaclassGeneralizationTreeComparison(current, previous));
            compareMetaTreeItem.fill(menu, -1);
            compareMetaTreeItem.getAction().setEnabled(true);
            compareMetaTreeItem.getAction()
                    .setText("Compare Metaclass Generalization Trees (Beta stage)");
            compareMetaTreeItem.getAction().setToolTipText(
                "Checks for overlaps within the inheritance tree below and including the two selected metaclasses.");
        }
        return anyAdded;
    }
}
