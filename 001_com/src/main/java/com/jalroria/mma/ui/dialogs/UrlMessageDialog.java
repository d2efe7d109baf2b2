package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

/**
 * Information message dialog with the given message and buttons. Its custom area shows a URL in a
 * bordered, read-only text field inside a titled group, so the user can select and copy it. It is
 * parented to the shell from DialogUtils, and button 0 is the default.
 */
class UrlMessageDialog extends MessageDialog {
	private final String url;

	@Override
	protected Control createCustomArea(Composite parent) {
		Composite base = new Composite(parent, SWT.NONE);
		base.setLayout(new GridLayout(1, true));

		final Group group = new Group(base, SWT.SHADOW_ETCHED_IN);
		group.setText("URL to be pasted into a web browser");
		group.setLayout(new GridLayout(1, true));
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		final Text textInfo = new Text(group, SWT.BORDER);
		textInfo.setText(url);
		textInfo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// The field stays selectable while read-only, so the URL can still be copied.
		textInfo.setEditable(false);
		
		return base;
	}

	public UrlMessageDialog(String dialogMessage, String[] buttonLabels,
			String url) {
		super(DialogUtils.getShell(), "MetaModelAgent -  License Manager", 
				ImageRegistry.getInstance().dialogImage.getImage(),				
				dialogMessage, INFORMATION, buttonLabels, 0);
		// url is assigned after the super call; createCustomArea reads it only when the dialog is
		// opened, so it is set by then.
		this.url = url;
	}
}
