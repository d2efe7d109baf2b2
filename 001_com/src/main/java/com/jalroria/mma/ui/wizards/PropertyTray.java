/*
 * Dialog tray with a browser view that previews guideline documentation. As a selection listener
 * it takes the first selected element and, for a metaclass or property, renders the built node's
 * documentation on a white background.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.metamodel.NamedElement2;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.ui.browser.BrowserViewFactory;
import com.jalroria.mma.ui.browser.GuidanceLinkListener;
import com.jalroria.mma.ui.common.CommonUi;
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

class PropertyTray extends DialogTray implements ISelectionChangedListener {

    final GuidedWizardDialog owner; // 001's HelpWizardDialog

    PropertyTray(GuidedWizardDialog owner) {
        this.owner = owner;
    }

    /**
     * Null until createContents runs; TrayToggleListener reads it after opening the tray.
     */
    public BrowserView previewText;

    protected Control createContents(Composite parent) {
        final GridData layoutData2 = new GridData(SWT.FILL, SWT.FILL, true, true);
        layoutData2.widthHint = 250;
        final Composite wrapper = new Composite(parent, SWT.NONE);
        final GridLayout gridLayout = new GridLayout();
        // All margins are zero so the browser fills the tray; the grid data asks for a width of
        // 250 pixels.
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.marginLeft = 0;
        gridLayout.marginTop = 0;
        gridLayout.marginBottom = 0;
        gridLayout.marginRight = 0;
        wrapper.setLayout(gridLayout);
        wrapper.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, true));
        previewText = BrowserViewFactory.createView(wrapper, SWT.NONE, layoutData2, new GuidanceLinkListener(), null);
        return wrapper;
    }

    private void showPreview(NamedElement2 element) {
        // 003's guideline text, of the built metaclass or property with 001's element's model element and mark.
        final ModelNode node = element instanceof MetaClass ? GuidanceTextListener.builtKind((MetaClass) element)
            : element instanceof MetaProperty ? GuidanceTextListener.builtProperty((MetaProperty) element) : null;
        // Other element kinds give no node and leave the preview unchanged. Display.getCurrent is
        // non-null only on the UI thread, so this must run there.
        if (previewText != null && node != null) {
            previewText.setText(CommonUi.buildGuidelineDocumentation(node, Display.getCurrent().getSystemColor(SWT.COLOR_WHITE), false));
        }
    }


    @Override
    public void selectionChanged(SelectionChangedEvent selection) {
        // Before the tray contents exist nothing happens. After that only the first element of the
        // structured selection is previewed, and anything that is not a NamedElement2 is ignored.
        if (previewText != null) {
            final IStructuredSelection structure = (IStructuredSelection) selection.getSelection();
            Object node = structure.getFirstElement();
            if (node instanceof NamedElement2) {
                showPreview((NamedElement2) node);
            }
        }
    }
}
