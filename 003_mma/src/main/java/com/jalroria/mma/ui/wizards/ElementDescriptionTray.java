/*
 * Builds the browser view shown in the guidance tray and refills it with guideline documentation
 * whenever a selection arrives whose first element is a ModelNode. HelpTrayToggleListener opens
 * the tray and copies descriptionArea into GuidedWizardDialog, which hands it to pages so their
 * selection changes reach selectionChanged.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.ui.browser.BrowserView;
import com.jalroria.mma.ui.browser.BrowserViewFactory;
import com.jalroria.mma.ui.browser.GuidanceLinkListener;
import com.jalroria.mma.ui.common.CommonUi;

import org.eclipse.jface.dialogs.DialogTray;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Dialog tray of the GuidedWizardDialog that shows the guidance text of the
 * selected model node.
 */
public class ElementDescriptionTray extends DialogTray implements ISelectionChangedListener {

    /**
     * Public so the toggle listener can copy it after the tray opens; null until createContents
     * has run.
     */
    public BrowserView descriptionArea;

    protected Control createContents(Composite parent) {
        // Layout data for the browser view, with a width hint of 250 pixels; the container's
        // margins are zeroed so the view fills the tray.
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        gd.widthHint = 250;
        Composite container = new Composite(parent, SWT.NONE);
        final GridLayout gridLayout = new GridLayout();
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.marginLeft = 0;
        gridLayout.marginTop = 0;
        gridLayout.marginBottom = 0;
        gridLayout.marginRight = 0;
        container.setLayout(gridLayout);
        container.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, true));
        GuidanceLinkListener guidanceLinkListener = new GuidanceLinkListener();
        descriptionArea = BrowserViewFactory.createView(container, SWT.NONE, gd, guidanceLinkListener, null);
        return container;
    }

    private void showDescription(ModelNode node) {
        // Guards against calls made before createContents has created the view.
        if (descriptionArea != null) {
            // Display.getCurrent returns null off the UI thread, so this must run on the UI
            // thread; white is passed as the documentation's colour.
            String content = CommonUi.buildGuidelineDocumentation(
                    node, Display.getCurrent().getSystemColor(SWT.COLOR_WHITE), false);
            descriptionArea.setText(content);
        }
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event) {
        if (descriptionArea != null) {
            final IStructuredSelection structuredSelection = (IStructuredSelection) event.getSelection();
            Object firstElement = structuredSelection.getFirstElement();
            // Empty selections and non-ModelNode elements leave the current text unchanged.
            if (firstElement instanceof ModelNode) {
                showDescription((ModelNode) firstElement);
            }
        }
    }

}
