/*
 * Drives a workbench toolbar button with a pulldown for activating the single selected model
 * element. selectionChanged stores the element and enables the button only for a one-element
 * selection. run() opens activation for the element's existing metamodel; without one it activates
 * automatically when exactly one library is connected, and logs a console message when there are
 * several. getMenu rebuilds the pulldown on each request through the static fillMenu, which
 * mirrors ActivationMenu's single-element layout with SWT items, and the delegate disposes the
 * last menu it created.
 */
package com.jalroria.mma.ui.actions.activation;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.ActivationDialogs;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;
import com.jalroria.mma.ui.wizards.GuidedActivationWizard;

import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate;

public class ActivationToolBarAction implements IWorkbenchWindowPulldownDelegate {

    /**
     * Holds the element of a one-element selection, or null otherwise; run and getMenu both read
     * it.
     */
    EModelElement selectedElement;

    /** The menu last returned by getMenu, disposed when replaced or when the delegate is disposed. */
    private Menu pulldownMenu;

    public void run(IAction action) {

        // When the manager finds a metamodel for the element, the dialog opens with that
        // metamodel's element, and no choice among libraries is made.
        MetaModel metaObject = ActivationManager.getInstance().findMetaObject(selectedElement);

        if (metaObject == null) {

            List libraries = ModelElementHelper.getLibraries(selectedElement);
            int libraryCount = libraries.size();

            // A single library is unambiguous, so it is activated automatically; with no libraries
            // nothing happens. With several, the console gets a message such as one ending in
            // "failed because there are 3 connected metamodels."
            if (libraryCount == 1) {

                EModelElement library = (EModelElement) libraries.iterator().next();
                ActivationDialogs.activateAutomatically(selectedElement, library, true);
            } else if (libraryCount > 1) {
                StringBuilder message = new StringBuilder();
                message.append("Automatic activation of ");
                message.append(ModelElementAccess.getItemKind(selectedElement).getLabel());
                message.append(" '");
                message.append(ModelElementHelper.getDisplayName(selectedElement));
                message.append("' failed because there are ");
                message.append(libraryCount);
                message.append(" connected metamodels.");
                MetaModelAgentPlugin.writeToConsole(message.toString());
            }
        } else {

            ActivationDialogs.activate(selectedElement, metaObject.getElement());
        }
    }

    public void selectionChanged(IAction action, ISelection selection) {

        List selectedElements = ToolAccessRegistry.getUIAccess().getSelectedItems(selection);

        // An empty or multi-element selection clears the stored element and disables the button,
        // so no stale element from an earlier selection is kept.
        if (selectedElements.isEmpty()) {
            selectedElement = null;
            action.setEnabled(false);
        } else if (selectedElements.size() > 1) {
            selectedElement = null;
            action.setEnabled(false);
        } else {
            selectedElement = (EModelElement) selectedElements.iterator().next();
            action.setEnabled(true);
        }
    }

    /**
     * Releases the last pulldown created by getMenu and clears the reference, so a later getMenu
     * does not dispose it again.
     */
    public void dispose() {
        if (pulldownMenu != null) {
            pulldownMenu.dispose();
            pulldownMenu = null;
        }
    }

    public void init(IWorkbenchWindow window) {
        // nothing to do
    }

    /**
     * Each request disposes the previous pulldown before creating a new one, so at most one menu
     * is alive; with no selected element the new menu is returned empty.
     */
    public Menu getMenu(Control parent) {

        if (pulldownMenu != null) {
            pulldownMenu.dispose();
        }
        Menu menu = new Menu(parent);
        pulldownMenu = menu;

        if (selectedElement != null) {
            fillMenu(menu, selectedElement);
        }

        return menu;
    }

    /**
     * Filling this submenu with all <code>MetaModel</code>s connected to the model containing this element. The
     * activation element of this activation is also checked.
     */
    public static void fillMenu(Menu menu, EModelElement element) {

        // Same layout as ActivationMenu.addElementActions, but items are filled into an SWT menu
        // directly and use the ownerless InactivateSelectionAction and InactivateAllMenuAction; no
        // validate or connect entries are added.
        List libraries = ModelElementHelper.getLibraries(element);

        MarkValidator elementInfo = ActivationManager.getInstance().getElementInfo(element);
        EModelElement activation = null;
        if (elementInfo != null) {
            activation = elementInfo.getDataModel().getElement();
        }

        if (!libraries.isEmpty()) {

            for (Iterator i = libraries.iterator(); i.hasNext();) {

                EModelElement library = (EModelElement) i.next();
                ActionContributionItem item = new ActionContributionItem(new ActivateElementAction(library, element));
                item.fill(menu, -1);

                // equals on a null activation is false, so no library is ticked when the element
                // has no activation info.
                if (library.equals(activation)) {
                    item.getAction().setChecked(true);
                } else {
                    item.getAction().setChecked(false);
                }
            }
            // The separator follows only a non-empty list of library items.
            new MenuItem(menu, SWT.SEPARATOR);
        }

        ActionContributionItem inactivateItem = new ActionContributionItem(new InactivateSelectionAction(element));
        inactivateItem.fill(menu, -1);
        inactivateItem.getAction().setEnabled(activation != null);
        inactivateItem.getAction().setText("Inactivate");
        inactivateItem.getAction().setImageDescriptor(Icons.INACTIVATE.getImageDescriptor());
        inactivateItem.getAction()
                .setToolTipText("Disable the MetaModelAgent functionality for this selection");

        // Enabled when any activation exists or the manager reports pending changes.
        ActionContributionItem inactivateAllItem = new ActionContributionItem(new InactivateAllMenuAction());
        boolean nonEmptyActivations = !ActivationManager.getInstance().getAllActivations().isEmpty();
        inactivateAllItem.fill(menu, -1);
        inactivateAllItem.getAction()
                .setEnabled(nonEmptyActivations || ActivationManager.getInstance().hasPendingChanges());
        inactivateAllItem.getAction().setText("Inactivate All");
        inactivateAllItem.getAction().setImageDescriptor(Icons.INACTIVATE.getImageDescriptor());
        inactivateAllItem.getAction()
                .setToolTipText("Disable the MetaModelAgent functionality for all models");

        new MenuItem(menu, SWT.SEPARATOR);

        // The wizard dialog is parented to the pulldown menu's shell, where ActivationMenu uses
        // the active shell.
        ActionContributionItem guidedActivationMenuAction = new ActionContributionItem(
                new GuidedActivationMenuItemAction(menu.getShell(), new GuidedActivationWizard(element)));
        guidedActivationMenuAction.fill(menu, -1);
        guidedActivationMenuAction.getAction().setText("Guided Activation...");
        guidedActivationMenuAction.getAction().setToolTipText("");
    }
}
