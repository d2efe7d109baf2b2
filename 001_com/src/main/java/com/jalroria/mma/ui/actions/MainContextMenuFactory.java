/*
 * Contributes the top-level "MetaModelAgent" context menu. It reads the active window's selection,
 * converts it through ToolAccessRegistry's UI access into a list of items and an IItemSelection,
 * and fills the menu with submenus and actions built for that selection. The menu is always
 * contributed, under an expression that evaluates to true, but it holds entries only when at least
 * one item is selected.
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.actions.activation.ActivationMenu;
import com.jalroria.mma.ui.actions.chart.ChartViewMenu;
import com.jalroria.mma.ui.actions.matrix.TraceMatrixAction;
import com.jalroria.mma.ui.actions.trace.TraceMenu;
import com.jalroria.mma.ui.common.ImageRegistry;

import java.util.List;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.menus.ExtensionContributionFactory;
import org.eclipse.ui.menus.IContributionRoot;
import org.eclipse.ui.services.IServiceLocator;

/**
 * Contributes the main context menu of the plug-in.
 */
public class MainContextMenuFactory extends ExtensionContributionFactory {

	/**
	 * Creates context menu items   
	 */
	public void createContributionItems(IServiceLocator serviceLocator, IContributionRoot additions) {
		IStructuredSelection selection = (IStructuredSelection)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().getSelection();
		List selectedElements = ToolAccessRegistry.getUIAccess().getSelectedItems(selection);
		IItemSelection itemSelection = ToolAccessRegistry.getUIAccess().getSelection(selection);

		MenuManager menuManager = new MenuManager("MetaModelAgent", ImageRegistry.getDefault().defaultIcon.getImageDescriptor(), null);
		// MenuShowListener attaches a Show listener to the underlying SWT menu each time the menu
		// is about to appear.
		menuManager.addMenuListener(new MenuShowListener());
		
		// Every submenu and action is constructed here, so each one evaluates the selection in its
		// constructor when the contribution is created. The two separators split the entries into
		// three groups.
		if (!selectedElements.isEmpty()) {
			menuManager.add(new ActivationMenu(itemSelection));
			menuManager.add(new AddMenu(itemSelection));
			menuManager.add(new ChangeToMenu(itemSelection));
			menuManager.add(new SuppressValidationAction(itemSelection));
			menuManager.add(new Separator());
			menuManager.add(new ProblemViewMenu(itemSelection));
			menuManager.add(new ShowInPropertyTableMenu(itemSelection));			
			menuManager.add(new TraceMatrixAction(itemSelection));
			menuManager.add(new TraceMenu(itemSelection));
			menuManager.add(new ChartViewMenu(itemSelection));
			menuManager.add(new Separator());
			menuManager.add(new PublishDocumentationAction(itemSelection));
			menuManager.add(new PublishGuidelinesAction(itemSelection));
			menuManager.add(new UtilitiesMenu(itemSelection));
		}
		menuManager.setVisible(true);
	    additions.addContributionItem(menuManager, new AlwaysTrueExpression(this));
	}
}
