/*
 * A dialog tray that shows guidance HTML for one model node in an embedded browser view. The
 * static createToggleBar adds a check tool item to a dialog's button area. Through
 * TrayToggleListener, that item opens and closes the tray and records the result in trayOpen. With
 * no target node, the tray reports itself disabled and the tool item is greyed out.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.ui.browser.BrowserView;
import com.jalroria.mma.ui.browser.BrowserViewFactory;
import com.jalroria.mma.ui.browser.GuidanceLinkListener;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.Icons;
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

public class GuidanceTray extends DialogTray
{
    /**
     * Builds the HTML guidance page for the target node.
     */
    protected final GuidanceHtmlBuilder guidance = new GuidanceHtmlBuilder();
    private final ModelNode target;
    private BrowserView panel;
    /**
     * Records whether the tray is shown. Only TrayToggleListener changes it, through setTrayOpen,
     * so the toggle knows whether to close or open.
     */
    private boolean trayOpen = false;

    public GuidanceTray(ModelNode target)
    {
        this.target = target;
    }

    @Override
    protected Control createContents(Composite parent)
    {
        // The browser fills the tray and asks for a width of 250 pixels, so the tray has a usable
        // width when it opens beside the dialog.
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.widthHint = 250;
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        // All margins are zeroed so the browser sits flush against the tray edges.
        gridLayout.marginLeft = gridLayout.marginTop = gridLayout.marginBottom = gridLayout.marginRight = 0;
        composite.setLayout(gridLayout);
        composite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, true));
        panel = BrowserViewFactory.createView(composite, SWT.NONE, data, new GuidanceLinkListener(), null);
        // The page is generated from the target each time the tray's contents are created, which
        // happens on every opening.
        panel.setText(guidance.pageFor(target));
        return composite;
    }

    public static Control createToggleBar(final org.eclipse.swt.widgets.Composite parent, TrayDialog parentDialog, GuidanceTray tray)
    {
        ToolBar toolbar = new ToolBar(parent, SWT.FLAT | SWT.NO_FOCUS);
        ((GridLayout) parent.getLayout()).numColumns++;
        toolbar.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
        CommonUi.setBusyCursor(toolbar);
        ToolItem item = new ToolItem(toolbar, SWT.CHECK);
        item.setImage(Icons.GUIDANCE.getImage());
        item.setToolTipText("Show guidance");
        item.addSelectionListener(new TrayToggleListener(tray, parentDialog));
        // The tool item stays usable only when the tray has a target. Otherwise clicking it would
        // open a tray with nothing to show.
        if (!tray.isEnabled()) {
            item.setEnabled(false);
        }
        return toolbar;
    }

    public void setTrayOpen(boolean val)
    {
        trayOpen = val;
    }

    public boolean isTrayOpen()
    {
        return trayOpen;
    }

    public boolean isEnabled()
    {
        if (target != null) {
            return true;
        }
        return false;
    }
}
