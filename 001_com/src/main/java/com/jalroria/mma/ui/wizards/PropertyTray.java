package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.metamodel.NamedElement2;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.browser.BrowserView;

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
 * Side tray that shows an HTML preview of the element selected in the wizard.
 */
class PropertyTray extends DialogTray implements ISelectionChangedListener {

    final HelpWizardDialog owner;

    PropertyTray(HelpWizardDialog owner) {
        this.owner = owner;
    }

    public BrowserView previewText;

    protected Control createContents(Composite parent) {
        final GridData layoutData2 = new GridData(SWT.FILL, SWT.FILL, true, true);
        // Fixes the browser width at 250. The zero margins let it fill the tray.
        layoutData2.widthHint = 250;
        final Composite wrapper = new Composite(parent, SWT.NONE);
        final GridLayout gridLayout = new GridLayout();
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.marginLeft = 0;
        gridLayout.marginTop = 0;
        gridLayout.marginBottom = 0;
        gridLayout.marginRight = 0;
        wrapper.setLayout(gridLayout);
        wrapper.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, true));
        // previewText exists only after this runs. The toggle listener reads it right after
        // opening the tray.
        previewText = DialogUtils.createBrowserArea(wrapper, SWT.NONE, layoutData2, new BrowserLocationListener(owner));
        return wrapper;
    }

    private void showPreview(NamedElement2 element) {
        if (previewText != null) {
            previewText.setText(DialogUtils.describeElement(element, Display.getCurrent().getSystemColor(SWT.COLOR_WHITE)));
        }
    }


    @Override
    public void selectionChanged(SelectionChangedEvent selection) {
        // Selections that arrive before the contents exist are ignored.
        if (previewText != null) {
            final IStructuredSelection structure = (IStructuredSelection) selection.getSelection();
            Object node = structure.getFirstElement();
            // Only a first element of type NamedElement2 updates the preview. Other selections
            // leave it unchanged.
            if (node instanceof NamedElement2) {
                showPreview((NamedElement2) node);
            }
        }
    }
}
