/*
 * Drives a workbench toolbar button with a pulldown. selectionChanged remembers a single selected
 * element and enables the button, run activates that element, and getMenu rebuilds the pulldown
 * from populateMenu on every call. The selected element is the only state shared between these
 * calls, and it is null whenever the selection is empty or holds several items.
 */
package com.jalroria.mma.ui.actions.activation;

import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.ActivationDialogs;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.wizards.ActivateWizard;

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

/** Shows the list of available meta model agents and let you activate one */
public class ActivationToolBarAction implements
		IWorkbenchWindowPulldownDelegate
{
	/**
	 * Set only by selectionChanged. A null value disables the action and leaves the pulldown
	 * empty.
	 */
	EModelElement selectedElement;

	/** The menu last returned by getMenu, disposed when replaced or when the delegate is disposed. */
	private Menu pulldownMenu;

	/**
	 * With no activation info for the element, run activates directly only when exactly one
	 * library is available; zero or several libraries make the button do nothing. With existing
	 * info, it passes the element and its registry's metamodel element to
	 * ActivationDialogs.activate.
	 */
	public void run(IAction action)
	{
		MarkKindRegistry repository = ActivationManager.getDefaultManager()
				.getInfoOf(this.selectedElement);
		if (repository == null)
		{
			List<EModelElement> libraries = ModelLabels
					.getLibraries(this.selectedElement);
			if (libraries.size() == 1)
			{
				EModelElement metaModel = (EModelElement) libraries.iterator()
						.next();
				ActivationDialogs.activateElement(this.selectedElement, metaModel, true);
			}
		}
		else
		{
			ActivationDialogs.activate(this.selectedElement, repository
					.getEcoreElement());
		}
	}

	/**
	 * Empty and multi-item selections are handled alike: both clear the element and disable the
	 * button, so run only ever works on one element.
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{
		List elements = ToolAccessRegistry.getUIAccess().getSelectedItems(selection);
		if (elements.isEmpty())
		{
			this.selectedElement = null;
			action.setEnabled(false);
		}
		else if (elements.size() > 1)
		{
			this.selectedElement = null;
			action.setEnabled(false);
		}
		else
		{
			this.selectedElement = (EModelElement) elements.iterator().next();
			action.setEnabled(true);
		}
	}

	public void dispose()
	{
		if (this.pulldownMenu != null)
		{
			this.pulldownMenu.dispose();
			this.pulldownMenu = null;
		}
	}

	public void init(IWorkbenchWindow window)
	{
	}

	/**
	 * The previous menu is disposed before a new one is created, so at most one pulldown stays
	 * alive. With no selected element, the returned menu is empty.
	 */
	public Menu getMenu(Control control)
	{
		if (this.pulldownMenu != null)
		{
			this.pulldownMenu.dispose();
		}
		Menu menu = new Menu(control);
		this.pulldownMenu = menu;
		if (this.selectedElement != null)
		{
			populateMenu(menu, this.selectedElement);
		}
		return menu;
	}

	/**
	 * Builds the same entries as the context menu's single-element layout, filling an SWT Menu
	 * through contribution items. Being static and taking the element as an argument, it does not
	 * use this delegate's state.
	 */
	public static void populateMenu(final Menu menu,
			final EModelElement selectedElement)
	{
		List availableAgents = ModelLabels.getLibraries(selectedElement);

		MarkValidator ecoreElementActivationProfile = ActivationManager
				.getDefaultManager().findProfile(selectedElement);
		EModelElement activeAgent = ecoreElementActivationProfile == null ? null
				: ecoreElementActivationProfile.getRepository()
						.getEcoreElement();

		if (!availableAgents.isEmpty())
		{
			for (Iterator iter = availableAgents.iterator(); iter.hasNext();)
			{
				EModelElement metaModel = (EModelElement) iter.next();
				ActionContributionItem contrItem = null;
				contrItem = new ActionContributionItem(
						new ElementActivationAction(metaModel, selectedElement));
				contrItem.fill(menu, -1);
				// An inactive element has a null activeAgent, so every entry is unchecked.
				if (metaModel.equals(activeAgent))
				{
					contrItem.getAction().setChecked(true);
				}
				else
				{
					contrItem.getAction().setChecked(false);
				}
			}
			// The separator appears only when at least one library entry was added.
			new MenuItem(menu, SWT.SEPARATOR);
		}

		ActionContributionItem contrItemIP = new ActionContributionItem(
				new InactivateSelectionAction(selectedElement));
		contrItemIP.fill(menu, -1);
		// Enabled state, text and image are set after fill, on the action held by the contribution
		// item.
		contrItemIP.getAction().setEnabled(activeAgent != null);
		contrItemIP.getAction().setText("Inactivate");
		contrItemIP.getAction().setImageDescriptor(
				ImageRegistry.getDefault().inactivateImage.getImageDescriptor());
		contrItemIP.getAction().setToolTipText(
				"Disable the MetaModelAgent functionality for this selection");

		// Inactivate all
		ActionContributionItem contrIA = new ActionContributionItem(
				new InactivateAllToolAction());
		boolean hasActiveElements = !ActivationManager.getDefaultManager()
				.getActive().isEmpty();
		contrIA.fill(menu, -1);
		// Enabled when something is active or when elements are pending.
		contrIA.getAction().setEnabled(
				hasActiveElements
						|| ActivationManager.getDefaultManager()
								.hasPendingElements());
		contrIA.getAction().setText("Inactivate All");
		contrIA.getAction().setImageDescriptor(
				ImageRegistry.getDefault().inactivateImage.getImageDescriptor());
		contrIA.getAction().setToolTipText(
				"Disable the MetaModelAgent functionality for all models");

		new MenuItem(menu, SWT.SEPARATOR);

		ActionContributionItem contrItemWiz = new ActionContributionItem(
				new ToolBarWizardAction(menu.getShell(), new ActivateWizard(
						selectedElement)));
		contrItemWiz.fill(menu, -1);
		contrItemWiz.getAction().setText("Guided Activation...");
		contrItemWiz.getAction().setToolTipText("");
	}

}
