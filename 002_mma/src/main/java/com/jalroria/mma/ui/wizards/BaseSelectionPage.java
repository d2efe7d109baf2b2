package com.jalroria.mma.ui.wizards;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.jface.wizard.WizardSelectionPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import com.jalroria.mma.ui.html.HtmlBrowser;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.guidance.GuidancePageBuilder;

/**
 * Base Wizard Selection Page for MetamodelAgent
 */
abstract class BaseSelectionPage extends WizardSelectionPage implements SelectionListener2 {

	protected final Set visitedItems = new HashSet();
	protected HtmlBrowser statusLabel;
	/**
	 * Guidance metadata accessor.
	 */
	protected GuidancePageBuilder guidance;
	private IWizardNode node;
	private String statusMessage;

	public BaseSelectionPage() {
		super("Wizard Page");
	}
	
	/**
	 * Re-sends the last status text, so text set before a label existed is shown once one is
	 * attached.
	 */
	public void attachLabel(HtmlBrowser label) {
		statusLabel = label;
		setStatusText(statusMessage);
	}
	
	protected void setNode(IWizardNode node) {
		this.node = node;
	}



	/**
	 * Create the shell of the page, containing the guidance area and
	 * empty space for the page contents, which will then be provided 
	 * by derived classes.
	 */
	public void createControl(Composite parent) {
		Shell sh = getShell();
		sh.setImage(Icons.metaModelAgentIcon.getImage());
		
		// establish guidance
		guidance = new GuidancePageBuilder(parent.getShell());
		
		Composite container = new Composite(parent, SWT.NULL);
		container.setLayout(new GridLayout(1, false));
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		container.setLayoutData(gridData);
		
		buildContent(container);
				
		setControl(container);
		// Uses the node from setNode; subclasses must call it before the control is created.
		setSelectedNode(node);
		// Complete from the start; subclasses can still block Next through canFlipToNextPage.
		setPageComplete(true);
	}
	
	/**
	 * Create the page contents.
	 */
	protected abstract void buildContent(Composite container);
	
	/**
	 * Set text of the top label.
	 * @param text
	 */
	protected void setStatusText(String text) {
		// Stored even without a label so attachLabel can show it later.
		statusMessage = text;
		if (statusLabel != null) { statusLabel.setText(statusMessage); }
	}
	

	 

}
