/*
 * Builds the starting layout of the MetaModelAgent perspective around the editor area. It creates
 * three folders, places views in them as tabs, and adds entries to the Show View and New menus.
 * Finally it passes the layout and the left folder to the tool adapter's UI access, which can add
 * tool-specific views. The guidance folder is placed relative to the explorer folder, so the
 * explorer folder must be created before it.
 */
package com.jalroria.mma.ui.perspectives;

import com.jalroria.mma.tooladapters.ToolAdapterRegistry;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Lays out the explorer, guidance and property folders of the perspective.
 */

public final class PerspectiveFactory implements IPerspectiveFactory
{

	/**
	 * Holds no state, so each layout built depends only on the page layout passed in.
	 */
	public PerspectiveFactory()
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IPerspectiveFactory#createInitialLayout(org.eclipse.ui.IPageLayout)
	 */
	public void createInitialLayout(IPageLayout layout)
	{
		// Puts the model creation wizard in the File > New menu while this perspective is active.
		layout.addNewWizardShortcut("com.jalroria.mma.wizards.NewModelWizard");
		
		// The ratio goes to the left side, so the explorer folder gets 25% of the width and the
		// editor area keeps 75%.
		IFolderLayout folderProjectTargets = layout.createFolder(
				"com.jalroria.mma.ui.perspectives.explorer", IPageLayout.LEFT,
				(float) 0.25, IPageLayout.ID_EDITOR_AREA);
		// With BOTTOM, the ratio stays with the reference part: the explorer keeps the top 70% and
		// the guidance folder gets the lower 30%.
		IFolderLayout folderIssues = layout.createFolder(
				"com.jalroria.mma.ui.perspectives.guidance",
				IPageLayout.BOTTOM, (float) 0.7,
				"com.jalroria.mma.ui.perspectives.explorer");
		// The editor area keeps 70% of its height and this folder takes the bottom 30%.
		IFolderLayout folderPropSumm = layout.createFolder(
				"com.jalroria.mma.ui.perspectives.properties",
				IPageLayout.BOTTOM, (float) 0.7, IPageLayout.ID_EDITOR_AREA);

		// Add views to the containers
		folderProjectTargets
				.addView("org.eclipse.ui.navigator.ProjectExplorer");
		// The guidance and activation views share the lower-left folder as tabs.
		folderIssues.addView("com.jalroria.mma.ui.views.guidance.GuidanceView");
		folderIssues.addView("com.jalroria.mma.ui.views.ActivationView");
		// The problem, property and summary views share the folder under the editor as tabs.
		folderPropSumm.addView("com.jalroria.mma.ui.views.problems.ProblemView");
		folderPropSumm.addView("com.jalroria.mma.ui.views.properties.PropertyView");
		folderPropSumm.addView("com.jalroria.mma.ui.views.SummaryView");

		// add showViewShortcuts
		layout.addShowViewShortcut("com.jalroria.mma.ui.views.ActivationView");
		layout.addShowViewShortcut("com.jalroria.mma.ui.views.problems.ProblemView");
		layout.addShowViewShortcut("com.jalroria.mma.ui.views.guidance.GuidanceView");
		layout.addShowViewShortcut("com.jalroria.mma.ui.views.properties.PropertyView");
		// The property table, trace and chart views are not placed in any folder, so these
		// shortcuts are their only entry in the Show View menu.
		layout.addShowViewShortcut("com.jalroria.mma.ui.views.PropertyTableView");
		layout.addShowViewShortcut("com.jalroria.mma.ui.views.TraceMatrixView");
		layout.addShowViewShortcut("com.jalroria.mma.ui.views.TraceTreeView");
		layout.addShowViewShortcut("com.jalroria.mma.ui.views.SummaryView");
		
		layout.addShowViewShortcut("com.jalroria.mma.ui.views.ChartView");
		layout.addShowViewShortcut(IPageLayout.ID_PROP_SHEET);
		layout.addNewWizardShortcut("com.jalroria.mma.wizards.NewModelWizard");

		// Lets the user reopen the project explorer from Show View after closing it.
		layout.addShowViewShortcut("org.eclipse.ui.navigator.ProjectExplorer");
		
		// Add specific views to the perspective if any
		ToolAdapterRegistry.getUIAccess().addToolSpecificViews(layout, folderProjectTargets);
	}

}
