package com.jalroria.mma.ui.dialog;

import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.ItemSelectorBase;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.browser.BrowserView;
import com.jalroria.mma.ui.wizards.ElementDescriptionTray;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * A base class for TrayDialog that can show a guidance tray.
 */

public abstract class GuidanceTrayDialog extends TrayDialog {

	protected ItemSelectorBase helpHost;

	protected BrowserView guidanceControl;
	/**
	 * The toggle treats null as meaning the guidance tray is closed.
	 */
	ElementDescriptionTray wizardTray;

	protected GuidanceTrayDialog (Shell parentShell) {
		super(parentShell);	
	}
	
	/**
	 * Create controls for guiding user.
	 */
	@Override
	protected Control createHelpControl(Composite parent) 
	{
		// The parent must use a GridLayout. The column count grows so the tool bar sits beside the
		// existing buttons instead of wrapping.
		final ToolBar toolbar = new ToolBar (parent, SWT.FLAT | SWT.NO_FOCUS);
		// increment number of columns in the layout
		final GridLayout parentLayout = (GridLayout) parent.getLayout ();
		parentLayout.numColumns++;
		toolbar.setLayoutData (new GridData(GridData.HORIZONTAL_ALIGN_END));

		CommonUi.setBusyCursor(toolbar);
		
		final ToolItem guidanceTrayToggle = new ToolItem (toolbar, SWT.CHECK);
		guidanceTrayToggle.setImage(Icons.GUIDANCE.getImage());
		guidanceTrayToggle.setToolTipText("Show guidance");
		// Each click either creates a fresh tray or drops the current one, then calls
		// onGuidanceToggled.
		guidanceTrayToggle.addSelectionListener(new GuidanceDialogToggle(this));
		
		return toolbar;
	}

	/**
	 * Called after the guidance tray has been opened or closed.
	 */
	protected abstract void onGuidanceToggled();

}
