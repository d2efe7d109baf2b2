/*
 * Wizard dialog whose help control is replaced by a guidance toggle that opens an
 * ElementDescriptionTray. tray and descriptionArea are package fields written by
 * HelpTrayToggleListener. syncDescription hands the current descriptionArea, or null when the tray
 * is closed, to pages that implement TextTargetReceiver. It runs after each Back and Next so the
 * page on screen writes to the visible tray.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.ui.browser.BrowserView;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class GuidedWizardDialog extends WizardDialog {

    ElementDescriptionTray tray;
    BrowserView descriptionArea;

    /**
     * Passing null when the tray is closed tells the page to stop writing to the browser view.
     */
    final void syncDescription(IWizardPage child) {
        if (child instanceof TextTargetReceiver) {
            ((TextTargetReceiver) child).setTextTarget(descriptionArea);
        }
    }

    @Override
    protected void backPressed() {
        // super runs first so getCurrentPage returns the page just navigated to.
        super.backPressed();
        syncDescription(getCurrentPage());
    }

    @Override
    protected void nextPressed() {
        super.nextPressed();
        syncDescription(getCurrentPage());
    }

    public GuidedWizardDialog(Shell shell, IWizard wizard) {
        super(shell, wizard);
    }

    protected Control createHelpControl(Composite parent) {
        ToolBar bar = new ToolBar(parent, SWT.FLAT | SWT.NO_FOCUS);
        final GridLayout gridLayout = (GridLayout) parent.getLayout();
        // The parent's GridLayout gets an extra column so the toolbar has its own cell.
        gridLayout.numColumns++;
        GridData helpLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
        bar.setLayoutData(helpLayoutData);
        CommonUi.setBusyCursor(bar);
        // A CHECK item stays pressed while the tray is open; the listener does the opening and
        // closing.
        ToolItem item = new ToolItem(bar, SWT.CHECK);
        Image image = Icons.GUIDANCE.getImage();
        item.setImage(image);
        item.setToolTipText("Show guidance");
        item.addSelectionListener(new HelpTrayToggleListener(this));
        return bar;
    }
}
