/*
 * Shows the guidance page for one model node in a dialog tray, and builds a toolbar whose check
 * item opens and closes that tray. createContents creates the HTML builder, a margin-free
 * composite and a browser view, then loads the node's page into it. The tray keeps an open flag
 * that it never changes itself; GuidanceTrayToggle flips it after each open or close. When no node
 * was given, the toggle item is created disabled.
 */
package com.jalroria.mma.ui.dialog;

import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.browser.BrowserView;
import com.jalroria.mma.ui.browser.BrowserViewFactory;
import com.jalroria.mma.ui.browser.GuidanceLinkListener;
import com.jalroria.mma.ui.views.guidance.GuidanceHtmlBuilder;

import org.eclipse.jface.dialogs.DialogTray;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * A tray for showing guidance tips. Use "createTrayToolBar" to create a standalone tool bar.
 */
class GuidanceTray extends DialogTray 
{
	/**
	 * Null until createContents runs; a new builder is made each time contents are created.
	 */
	protected GuidanceHtmlBuilder guidance;
	private BrowserView guidanceControl;
	private final ModelNode element;
	/**
	 * Starts false and changes only through setOpen, so it is only as accurate as the caller that
	 * toggles the tray.
	 */
	private boolean open = false;
	
	GuidanceTray (final ModelNode element) {
		this.element = element;
	}
	
	protected Control createContents(Composite parent) 
	{
		// setup guidance engine
		guidance = new GuidanceHtmlBuilder();
		
		// The 250-pixel width hint is given to the browser view, not to the enclosing composite.
		final GridData guidanceGridData = new GridData (SWT.FILL, SWT.FILL, true, true);
		guidanceGridData.widthHint = 250;
		// specify enclosing composite
        final Composite rawGuidanceComposite = new Composite (parent, SWT.NONE);
        // Every margin is zero so the browser view sits flush against the composite's edges.
        final GridLayout compositeLayout = new GridLayout();
        compositeLayout.marginHeight = 0;
        compositeLayout.marginWidth = 0;
        compositeLayout.marginLeft = 0;
        compositeLayout.marginTop = 0;
        compositeLayout.marginBottom = 0;
        compositeLayout.marginRight = 0;
        rawGuidanceComposite.setLayout(compositeLayout);
        final GridData rawGuidanceGridData = new GridData (SWT.LEFT, SWT.TOP, true, true);
        rawGuidanceComposite.setLayoutData (rawGuidanceGridData);
		guidanceControl = BrowserViewFactory.createView(
			rawGuidanceComposite, SWT.NONE, guidanceGridData, 
				new GuidanceLinkListener(), null);

		// The page is set only after the view exists, and is built for the node given to the
		// constructor.
		guidanceControl.setText (guidance.pageFor(element));
		return rawGuidanceComposite;
	}
	
	protected static Control createTrayToolBar (Composite parent, final TrayDialog dialog, final GuidanceTray tray) 
	{
		final ToolBar toolbar = new ToolBar (parent, SWT.FLAT | SWT.NO_FOCUS);
		// increment number of columns in the layout
		final GridLayout parentLayout = (GridLayout) parent.getLayout ();
		// The toolbar takes a new cell in the parent's GridLayout; adding a column keeps it on the
		// same row as the existing controls instead of wrapping below.
		parentLayout.numColumns++;
		toolbar.setLayoutData (new GridData(GridData.HORIZONTAL_ALIGN_END));

		CommonUi.setBusyCursor(toolbar);
		
		final ToolItem guidanceTrayToggle = new ToolItem (toolbar, SWT.CHECK);
		guidanceTrayToggle.setImage(Icons.GUIDANCE.getImage());
		guidanceTrayToggle.setToolTipText("Show guidance");
		guidanceTrayToggle.addSelectionListener(new GuidanceTrayToggle(tray, dialog));
		// Without a node there is nothing to show, so the item stays visible but cannot be used.
		if (!tray.isEnabled ())
			guidanceTrayToggle.setEnabled (false);
		
		return toolbar;
	}
	
	public void setOpen(boolean open) {
		this.open = open;
	}

	public boolean isOpen() {
		return open;
	}

	public boolean isEnabled() {
		// Enabled exactly when a node was supplied.
		if (element != null)
			return true;
		return false;
	}
	
}
