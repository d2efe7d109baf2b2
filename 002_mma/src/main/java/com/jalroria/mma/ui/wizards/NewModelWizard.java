package com.jalroria.mma.ui.wizards;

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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

import com.jalroria.mma.ui.html.HtmlBrowser;
import com.jalroria.mma.ui.common.Icons;

/**
 * This is the New Model Wizard
 */
public class NewModelWizard extends Wizard implements INewWizard {


	/**
	 * HTML area shown in the dialog tray.
	 */
	HtmlBrowser statusLabel;
	SelectionListener2 pageCallback;
	Image previousImage;
	ToolItem trayButton;
	Set savedListeners = new HashSet();
	final Image trayImage = Icons.guidanceButtonIcon.getImage();
	TrayController tray = null;
	SelectionListener trayListener;
	
	/**
	 * Runs once the pages exist; the cast requires the wizard to be shown in a WizardDialog.
	 */
	public void createPageControls(Composite pageContainer) {
		super.createPageControls(pageContainer);
		// hack the dialog
		WizardDialog wd = (WizardDialog) getContainer();
		Shell shell = wd.getShell();
		// A fixed size that overrides what the pages would compute.
		shell.setSize(600, 500);
		wd.addPageChangedListener(new PageChangeListener(this, wd));
	}
		
	/**
	 * The wizard itself never finishes.
	 */
	public boolean canFinish() {
		// Always false, so Finish stays disabled; work is done by wizards reached through a page's
		// node.
		return false;
	}

	/**
	 * Constructor for NewModelWizard.
	 */
	public NewModelWizard() {
		super();
		setNeedsProgressMonitor(true);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	public void addPages() {
		addPage(new MetamodelSelectionPage(null, "Select a metamodel to base the new model upon.", null, null));
		// Gets whatever init stored, or null if init has not run yet.
		addPage(new ModelLocationPage(selection));
	}
	
	/**
	 * This method is called when 'Finish' button is pressed in
	 * the wizard. There is nothing to do here.
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	public boolean performFinish() {
			return true;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#isHelpAvailable()
	 */
	public boolean isHelpAvailable() {
		return false;
	}

	/**
	 * The selection in the workbench.
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	private ISelection selection;

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.selection = selection;
		setWindowTitle("MetaModelAgent - Create New Model");
	}
	

	/*
	 * Turns the first tool item of the button bar into a toggle that opens an HTML tray.
	 */
	
	final void installTray(WizardDialog wd) {
		Composite buttonBar = (Composite) wd.buttonBar;
		ToolBar toolBar = (ToolBar) buttonBar.getChildren()[0];
		trayButton = toolBar.getItems()[0];
		previousImage = trayButton.getImage();
		trayButton.setImage(trayImage);
		// Detaches the button's own actions, keeping them in savedListeners just as the old image
		// is kept in previousImage.
		Listener[] listeners = trayButton.getListeners(SWT.Selection);
		for (Listener listener : listeners) {
			trayButton.removeListener(SWT.Selection, listener);
			savedListeners.add(listener);
		}
		if (wd.getTray() == null) {
			tray = new TrayController();
			wd.openTray(tray);
		}
		// Read only after the tray is opened.
		statusLabel = tray.browser;
		// Shown pressed to match the open tray.
		trayButton.setSelection(true);
		trayListener = new TrayToggleListener(this, wd);
		trayButton.addSelectionListener(trayListener);
	}
	
	
}
