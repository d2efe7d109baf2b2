/*
 * Builds the MetaModelAgent submenu of the workbench context menu from the active window's current
 * selection. The selection is converted to the tool's item selection, and each submenu or action
 * receives it in its constructor, so every entry works out its enabled state and children when the
 * menu is created. An empty selection contributes nothing. Elements lacking a wrapper switch most
 * entries to an empty selection, while the activation menu and suppress-validation action still
 * see the real one. The finished menu is registered under an AlwaysTrueExpression.
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.tooladapters.ToolAdapterRegistry;
import com.jalroria.mma.ui.actions.chart.ShowInChartAction;
import com.jalroria.mma.ui.actions.matrix.ShowInTraceMatrixAction;
import com.jalroria.mma.ui.common.Icons;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.menus.ExtensionContributionFactory;
import org.eclipse.ui.menus.IContributionRoot;
import org.eclipse.ui.services.IServiceLocator;

public class MainContextMenuFactory extends ExtensionContributionFactory {

    @Override
    public void createContributionItems(IServiceLocator locator,
            IContributionRoot root) {
        IWorkbenchWindow window = PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow();
        IStructuredSelection selection = (IStructuredSelection) window
                .getSelectionService().getSelection();
        Shell shell = window.getShell();
        IItemSelection itemSelection = ToolAdapterRegistry.getUIAccess()
                .getSelection(selection);
        // Kept aside because itemSelection may be replaced below.
        IItemSelection originalSelection = itemSelection;

        MenuManager rootMenu = new MenuManager("MetaModelAgent",
                Icons.metaModelAgentIcon.getImageDescriptor(), null);
        rootMenu.addMenuListener(new MenuShowListener());
        // Returning here skips addContributionItem, so an empty selection adds no MetaModelAgent
        // menu at all.
        if (itemSelection.getSelectedItems().isEmpty()) {
            return;
        }

        rootMenu.add(new com.jalroria.mma.ui.actions.activation.ActivationMenu(shell,
                itemSelection));

        // Elements without a wrapper get an empty selection for the following menus
        for (EModelElement e : (Set<EModelElement>) itemSelection.getSelectedItems()) {
            // One element is enough: in a selection of three where only the second lacks a
            // wrapper, every menu from AddActionMenu onward receives the empty selection.
            if (!ModelElementHelper.hasWrapper(e)) {
                itemSelection = new EmptyItemSelection(this);
            }
        }

        rootMenu.add(new AddActionMenu(shell, itemSelection));
        rootMenu.add(new ChangeToMenu(shell, itemSelection));
        // Uses the original selection, so validation can be suppressed even for elements without a
        // wrapper.
        rootMenu.add(new SuppressValidationAction(originalSelection));
        rootMenu.add(new Separator());
        rootMenu.add(new ShowInProblemViewMenu(itemSelection));
        rootMenu.add(new PropertyTableAction(shell, itemSelection));
        rootMenu.add(new ShowInTraceMatrixAction(shell, itemSelection));
        rootMenu.add(new com.jalroria.mma.ui.actions.view.ShowInViewMenu(shell,
                itemSelection));
        rootMenu.add(new ShowInChartAction(shell, itemSelection));

        rootMenu.add(new Separator());
        rootMenu.add(new PublishDocumentationAction(shell, itemSelection));
        rootMenu.add(new PublishGuidelinesAction(shell, itemSelection));

        rootMenu.setVisible(true);
        root.addContributionItem(rootMenu, new AlwaysTrueExpression(this));
    }

}
