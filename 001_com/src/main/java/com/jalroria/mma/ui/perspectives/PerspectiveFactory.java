/*
 * Builds the initial layout of the plugin's perspective by placing three folders around the editor
 * area and filling them with the project explorer and plugin views. It also registers Show View
 * shortcuts, then lets the tool adapter registry add views for the active modeling tool, passing
 * the explorer folder so those views can be stacked into it.
 */
package com.jalroria.mma.ui.perspectives;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Creates the plugin's perspective. 
 */
public final class PerspectiveFactory implements IPerspectiveFactory {

    /**
     * The guidance folder is placed relative to the explorer folder by its string id, so the
     * explorer must be created first. Each ratio is the share kept by the part on the top or left
     * of the split: 0.25 with LEFT gives the explorer a quarter of the editor area's width, while
     * 0.7 with RIGHT leaves 70% to the reference, so guidance and properties each take 30%.
     */
    public void createInitialLayout(IPageLayout layout) {
          
        // Editor area.
        String editorArea = IPageLayout.ID_EDITOR_AREA;
        
        // Left side: project explorer.
        IFolderLayout explorer =  layout.createFolder("com.jalroria.mma.ui.perspectives.explorer", 
                          IPageLayout.LEFT, 0.25f, editorArea);
        	
        // Right side: guidance.
        IFolderLayout guidance = layout.createFolder("com.jalroria.mma.ui.perspectives.guidance", 
                IPageLayout.RIGHT, 0.7f, "com.jalroria.mma.ui.perspectives.explorer");
         
        // Right side: property sheet.
        IFolderLayout properties = layout.createFolder("com.jalroria.mma.ui.perspectives.properties", 
                IPageLayout.RIGHT, 0.7f, editorArea);
        
        explorer.addView(IPageLayout.ID_PROJECT_EXPLORER);
        guidance.addView("com.jalroria.mma.ui.views.guidance.GuidanceView");
        guidance.addView("com.jalroria.mma.ui.views.ActivationView");
        properties.addView("com.jalroria.mma.ui.views.problems.ProblemView");
        properties.addView("com.jalroria.mma.ui.views.properties.PropertyView");
         
        // Views in the Show View dialog (Window->Show View->Other).
        layout.addShowViewShortcut(IPageLayout.ID_PROJECT_EXPLORER);
        // PropertyTableView and TraceMatrixView get shortcuts but are not placed in any folder, so
        // they appear only when opened from Show View.
        layout.addShowViewShortcut("com.jalroria.mma.ui.views.ActivationView");
        layout.addShowViewShortcut("com.jalroria.mma.ui.views.problems.ProblemView");
        layout.addShowViewShortcut("com.jalroria.mma.ui.views.guidance.GuidanceView");
        layout.addShowViewShortcut("com.jalroria.mma.ui.views.properties.PropertyView");
        layout.addShowViewShortcut("com.jalroria.mma.ui.views.PropertyTableView");
        layout.addShowViewShortcut("com.jalroria.mma.ui.views.TraceMatrixView");
        
        // Add Tool/Modeler specific views.
        ToolAccessRegistry.getUIAccess().addToolSpecificViews(layout, explorer);
    }
}
