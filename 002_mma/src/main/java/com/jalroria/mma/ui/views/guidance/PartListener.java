/*
 * Workbench part listener that shows a page describing another model view when that view is
 * opened, activated, brought to top or made visible. The other four events do nothing.
 */
package com.jalroria.mma.ui.views.guidance;

import com.jalroria.mma.ui.views.navigation.ModelViewPart;

import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;

final class PartListener implements IPartListener2 {

    final GuidanceView guidanceView;       

    PartListener (final GuidanceView guidanceView) {
        this.guidanceView = guidanceView;
    }

    private void updateGuidance(IWorkbenchPartReference partRef) {                
        // GuidanceView is itself a ModelViewPart, so this check keeps the view from describing
        // itself when it gains focus. getPart(false) does not restore the part, and an unrestored
        // part yields null, which fails the instanceof test.
        if (!guidanceView.equals(partRef.getPart(false))) {
            if (partRef.getPart(false) instanceof ModelViewPart) {
                guidanceView.setGuidanceText(guidanceView.guidanceBuilder.workbenchPartPage(partRef));
            }
        }
    }

    public void partActivated(IWorkbenchPartReference partRef) {
        updateGuidance(partRef);
    }

    public void partBroughtToTop(IWorkbenchPartReference partRef) {    
        updateGuidance(partRef);
    }

    public void partClosed(IWorkbenchPartReference partRef) {
        // Nothing to do
    }

    public void partDeactivated(IWorkbenchPartReference partRef) {
        // Nothing to do
    }

    public void partOpened(IWorkbenchPartReference partRef) {
        updateGuidance(partRef);
    }

    public void partHidden(IWorkbenchPartReference partRef) {
        // Nothing to do
    }

    public void partVisible(IWorkbenchPartReference partRef) {
        updateGuidance(partRef);
    }

    public void partInputChanged(IWorkbenchPartReference partRef) {
        // Nothing to do
    }
}
