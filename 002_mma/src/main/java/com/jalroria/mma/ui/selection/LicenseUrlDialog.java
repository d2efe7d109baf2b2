/*
 * Information message dialog that also shows a URL in a read-only text field, so the user can
 * select and copy it instead of following a link. MessageDialog calls createCustomArea while
 * building its contents after construction, which is why url is already set when it is read there.
 */
package com.jalroria.mma.ui.selection;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Can be used to display one line of text together with an URL that the user may copy
 * and paste (as opposed to clicking on it).
 */
class LicenseUrlDialog extends MessageDialog {

    private final String url;

    protected Control createCustomArea(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(1, true));

        Group urlGroup = new Group(composite, SWT.SHADOW_ETCHED_IN);
        urlGroup.setText("URL to be pasted into a web browser");
        urlGroup.setLayout(new GridLayout(1, true));
        urlGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        Text urlText = new Text(urlGroup, SWT.BORDER);
        urlText.setText(url);
        urlText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        // The text stays selectable, so copying works while the value cannot be altered.
        urlText.setEditable(false);
        return composite;
    }

    public LicenseUrlDialog(Shell parentShell, String message, String[] labels, String url) {
        // The button at index 0 of labels becomes the default button.
        super(parentShell, "MetaModelAgent -  License Manager", Icons.metaModelAgentIcon.getImage(),
                message, MessageDialog.INFORMATION, labels, 0);
        this.url = url;
    }
}
