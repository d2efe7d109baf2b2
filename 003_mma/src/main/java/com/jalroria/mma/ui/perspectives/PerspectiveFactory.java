package com.jalroria.mma.ui.perspectives;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Creates the plug-in perspective upon user request.
 * The perspective adds views for the activation console, the property view and a guidance view showing
 * general information about the guidance.
 *
 */
public final class PerspectiveFactory implements IPerspectiveFactory
{
	/**
	 * Create the plug-in perspective.
	 */
	public void createInitialLayout(IPageLayout layout) 
	{
		layout.addNewWizardShortcut("com.jalroria.mma.wizards.NewModelWizard");
		
		// The explorer folder is created first because the guidance folder is placed relative to
		// its id. A ratio of 0.25 with LEFT gives the explorer the left quarter of the editor
		// area's space.
		IFolderLayout lPackageLayout = layout.createFolder("com.jalroria.mma.ui.perspectives.explorer",
										IPageLayout.LEFT, (float) 0.25,
										IPageLayout.ID_EDITOR_AREA);
		// view with additional information, placed together with the activation console
		IFolderLayout lCenterFolder = layout.createFolder("com.jalroria.mma.ui.perspectives.guidance",
										IPageLayout.BOTTOM, (float) 0.7,
										"com.jalroria.mma.ui.perspectives.explorer");
		
		// views for problems, property editing and summary
		IFolderLayout lPropertyFolder = layout.createFolder("com.jalroria.mma.ui.perspectives.properties",
										IPageLayout.BOTTOM, (float) 0.70,
										IPageLayout.ID_EDITOR_AREA);
				
		lPackageLayout.addView("org.eclipse.ui.navigator.ProjectExplorer"); 
		lCenterFolder.addView("com.jalroria.mma.ui.views.guidance.GuidanceView");
		lCenterFolder.addView("com.jalroria.mma.ui.views.ActivationView");
		
		lPropertyFolder.addView("com.jalroria.mma.ui.views.problems.ProblemView");
		lPropertyFolder.addView("com.jalroria.mma.ui.views.properties.PropertyView");
		lPropertyFolder.addView("com.jalroria.mma.ui.views.SummaryView");
		
		// views offered in the Show View menu
		layout.addShowViewShortcut("com.jalroria.mma.ui.views.ActivationView");
		layout.addShowViewShortcut("com.jalroria.mma.ui.views.problems.ProblemView");
		layout.addShowViewShortcut("com.jalroria.mma.ui.views.guidance.GuidanceView");
		layout.addShowViewShortcut("com.jalroria.mma.ui.views.properties.PropertyView");
		layout.addShowViewShortcut("com.jalroria.mma.ui.views.PropertyTableView");
		layout.addShowViewShortcut("com.jalroria.mma.ui.views.TraceMatrixView");
		layout.addShowViewShortcut("com.jalroria.mma.ui.views.SummaryView");
		// The standard Eclipse properties view is offered next to the plug-in's own PropertyView.
		layout.addShowViewShortcut("org.eclipse.ui.views.PropertySheet");
		
		layout.addNewWizardShortcut("com.jalroria.mma.wizards.NewModelWizard");
		layout.addShowViewShortcut("org.eclipse.ui.navigator.ProjectExplorer");
		
	    // Tool-specific views are added last and receive the explorer folder as well as the page
	    // layout.
	    ToolAccessRegistry.getUIAccess().addToolSpecificViews(layout, lPackageLayout);
	}
}
