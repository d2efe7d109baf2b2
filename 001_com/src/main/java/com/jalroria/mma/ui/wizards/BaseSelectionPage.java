/*
 * Base for wizard selection pages whose subclasses fill in the body through buildPage and offer a
 * wizard node to open next. A title may be applied before the browser widget exists; it is kept
 * and pushed into the widget once onResult delivers it.
 */
package com.jalroria.mma.ui.wizards;

import java.util.HashSet;
import java.util.Set;

import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.browser.BrowserView;
import com.jalroria.mma.ui.views.guidance.GuidanceHtmlBuilder;

import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.jface.wizard.WizardSelectionPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

abstract class BaseSelectionPage
				extends WizardSelectionPage
				implements CompletionListener
{
	protected BrowserView titleText;
	protected GuidanceHtmlBuilder guidance;

	public BaseSelectionPage()
	{
		super( "Wizard Page");
	}

	protected final Set items = new HashSet();
	protected IWizardNode node;
	protected String title;

	@Override
	public void onResult( final BrowserView widget)
	{
		this.titleText = widget;
		// A title set earlier through applyTitle appears as soon as the widget arrives.
		applyTitle( title);
	}

	protected void setNode( IWizardNode node)
	{
		this.node = node;
	}

	public void createControl( Composite parent)
	{
		getShell().setImage( ImageRegistry.getInstance().mainIcon.getImage());
		// Created before buildPage so subclass code that builds the body can already use it.
		this.guidance = new GuidanceHtmlBuilder();

		Composite composite = new Composite( parent, SWT.NONE);
		composite.setLayout( new GridLayout( 1, false));
		composite.setLayoutData( new GridData( GridData.FILL, GridData.FILL, true, true));
		buildPage( composite);
		setControl( composite);
		// Runs after buildPage, so a node set through setNode while building is the one
		// preselected.
		setSelectedNode( this.node);
		setPageComplete( true);
	}

	protected abstract void buildPage( final Composite composite);

	protected void applyTitle( String title)
	{
		this.title = title;
		if( this.titleText != null)
		{
			this.titleText.setText( this.title);
		}
	}
}
