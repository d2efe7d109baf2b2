/*
 * New-wizard for creating a model. It holds a metamodel selection page and a model file page, and
 * Finish stays disabled, so the user moves on through Next. The workbench selection stored by init
 * is passed to the file page, so init must run before addPages. installTray takes over the
 * dialog's tray button to drive a guidance tray and exposes that tray's description area as
 * textTarget.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.ui.browser.BrowserView;
import com.jalroria.mma.ui.common.Icons;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewModelWizard
extends Wizard
implements INewWizard
{
    private ISelection selection;
    BrowserView textTarget;
    TextTargetReceiver targetPage;
    Set savedListeners = new HashSet();
    final Image trayImage = Icons.GUIDANCE_TRAY.getImage();
    ToolItem trayButton;
    Image savedTrayImage;
    ElementDescriptionTray tray = null;
    SelectionListener trayListener;
    
    @Override
	public void createPageControls(Composite pageContainer) {
    	super.createPageControls(pageContainer);
    	WizardDialog baseContainer = (WizardDialog) getContainer();
    	// Registers the page-change listener once page controls exist; getContainer is cast to
    	// WizardDialog, so the wizard must be shown in one.
    	baseContainer.addPageChangedListener(new WizardPageChangeListener(this, baseContainer));
    }
    
    @Override
	public boolean canFinish() {
    	// Always false, so Finish is never enabled by this wizard.
    	return false;
    }
   
    /**
     * Constructor for NewModelWizard.
     */
    public NewModelWizard() {
        super();
        setNeedsProgressMonitor(true);
    }
	
	/**
     * Adding the pages to the wizard.
     */

    public void addPages() {
    	// A null domain and null exclusion sets put the page in its full listing mode, with the
    	// search entry and banner.
    	addPage(new MetaModelSelectionPage(null, "Select a metamodel to base the new model upon.", null, null));
    	addPage(new ModelFileWizardPage(selection));
    }

    public boolean performFinish() {
    	return true;
    }

    /**
     * Stores the workbench selection for the model file page.
     * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
     */
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        this.selection = selection;
        setWindowTitle("MetaModelAgent - Create New Model");
    }

    /**
     * @see org.eclipse.jface.wizard.Wizard#isHelpAvailable()
     */
    @Override
	public boolean isHelpAvailable() {
        return false;
    }

	void installTray(WizardDialog dialog) {
			// Assumes the button bar's first child is a toolbar whose first item is the tray
			// button.
			ToolBar trayButtonBar = (ToolBar) 
					((Composite) dialog.buttonBar).getChildren()[0];
			trayButton = trayButtonBar.getItems()[0];
			savedTrayImage = trayButton.getImage();
			trayButton.setImage(trayImage);
			// The button's existing selection listeners are removed and kept in savedListeners, so
			// only the listener added below reacts to presses.
			Listener[] listeners = trayButton.getListeners(SWT.Selection);
			for (Listener listener : listeners) {
				trayButton.removeListener(SWT.Selection, listener);
				savedListeners.add(listener);
			}

			// A new tray is opened only if the dialog has none open.
			if (dialog.getTray() == null) {
				tray = new ElementDescriptionTray();
				dialog.openTray(tray);
			}
			textTarget = tray.descriptionArea;
			// Shown pressed because the tray is open.
			trayButton.setSelection(true);
			trayListener = new GuidanceTraySelectionListener(this, dialog);
			trayButton.addSelectionListener(trayListener);
     
    }
}
