/*
 * Contributes the top-level MetaModelAgent context menu. The active window's selection is
 * converted into an IItemSelection by the tool's UI access, and every submenu and action below is
 * built from that one selection while contributions are created. Separators split the entries into
 * editing, viewing and analysis, and publishing groups.
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.actions.activation.ActivationMenu;
import com.jalroria.mma.ui.actions.chart.ChartViewMenu;
import com.jalroria.mma.ui.actions.matrix.ShowInTraceMatrixMenu;
import com.jalroria.mma.ui.actions.tracepaths.TraceTreeMenu;
import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.menus.ExtensionContributionFactory;
import org.eclipse.ui.menus.IContributionRoot;
import org.eclipse.ui.services.IServiceLocator;

/**
 * Factory for the main context menu items (contribution items). Show toplevel contribution items
 * and contribute with further submenus.
 */
public class MainContextMenuFactory extends ExtensionContributionFactory {
	@Override
	public void createContributionItems(final IServiceLocator serviceLocator, final IContributionRoot additions) {
		final ISelection sel = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().getSelection();

		// The cast assumes the workbench selection is a structured selection.
		final IItemSelection selection = ToolAccessRegistry.getUIAccess().getSelection((IStructuredSelection) sel);
		

		final MenuManager menuManager = new MenuManager("MetaModelAgent", Icons.MAIN_MENU.getImageDescriptor(), null);
		menuManager.addMenuListener(new ContextMenuListener());

		// With nothing selected the menu is still contributed, but it has no entries.
		if (!selection.getSelectedItems().isEmpty()) {
			//contribute all the menu items 
			menuManager.add(new ActivationMenu(selection));
			
			// AddRelationMenu and ChangeToMenu compute their entries in their constructors, so
			// their candidate lookups run here rather than when the submenu is opened.
			menuManager.add(new AddRelationMenu(selection));
			menuManager.add(new ChangeToMenu(selection));

			menuManager.add(new SuppressValidationAction(selection));
			
			menuManager.add(new Separator());

			menuManager.add(new ShowInProblemViewMenu(selection));
			menuManager.add(new ShowInPropertyTableAction(selection));

			menuManager.add(new ShowInTraceMatrixMenu(selection));

			menuManager.add(new TraceTreeMenu(selection));
			menuManager.add(new ChartViewMenu(selection));

			menuManager.add(new Separator());

			menuManager.add(new PublishDocumentationAction(selection));
			menuManager.add(new PublishGuidelinesAction(selection));
			menuManager.add(new UtilitiesMenu(selection));
		}

		menuManager.setVisible(true);

		AlwaysTrueExpression expression = new AlwaysTrueExpression(this);
		// The fully built menu is added as a single contribution item together with the expression
		// created above.
		additions.addContributionItem(menuManager, expression);
	}

}
