/*
 * Base for wizard selection pages whose guidance text is shown in a browser view that may be
 * attached later. createControl creates the guidance builder and a one-column root, lets the
 * subclass fill the root through buildContent, then selects the node stored by setNode and marks
 * the page complete. Text set before a target exists is kept and pushed out once setTextTarget is
 * called.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.ui.browser.BrowserView;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.guidance.GuidanceHtmlBuilder;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.jface.wizard.WizardSelectionPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

abstract class BaseWizardPage extends WizardSelectionPage
implements TextTargetReceiver
{
	protected final Set pendingItems = new HashSet();
	protected GuidanceHtmlBuilder guidance;
	private IWizardNode node;
	private String text;
	protected BrowserView textTarget;

	public BaseWizardPage() {
		super("Wizard Page");
	}

	/*
	 * (non-Javadoc)
	 * @see com.jalroria.mma.ui.wizards.TextTargetReceiver#setTextTarget(com.jalroria.mma.ui.browser.BrowserView)
	 */
	@Override
	public void setTextTarget(BrowserView textTarget) {
		this.textTarget = textTarget;
		// Replays the stored text, so guidance set before the target arrived is not lost.
		setText(text);
	}
	
	protected void setNode(IWizardNode node) {
		this.node = node;
	}

	public void createControl(Composite parent) {
		getShell().setImage(Icons.WIZARD_ICON.getImage());
        guidance = new GuidanceHtmlBuilder();

        Composite root = new Composite(parent, SWT.NONE);
        root.setLayout(new GridLayout(1, false));
        root.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // Runs after guidance is created, so subclasses can use it while building their widgets.
        buildContent(root);
        
        setControl(root);
		// Uses the node that setNode stored earlier; if setNode was never called, the selected
		// node is null.
		setSelectedNode(node);
		setPageComplete(true);
	}

	protected abstract void buildContent(Composite root);
	
	protected void setText(String string) {
		text = string;
		if (textTarget != null) {
			textTarget.setText(text);
		}
	}
	
}
