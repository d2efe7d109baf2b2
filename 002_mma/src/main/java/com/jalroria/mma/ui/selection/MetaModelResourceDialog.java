/*
 * Single-selection workspace resource dialog whose listing is narrowed by MetaModelResourceFilter
 * to metamodel files in open projects. createFilter wraps that filter in the dialog's own
 * ResourceFilter type and delegates each check to it.
 */
package com.jalroria.mma.ui.selection;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.FilteredResourcesSelectionDialog;

/**
 * Selects a metamodel resource from the workspace.
 */
public class MetaModelResourceDialog extends FilteredResourcesSelectionDialog {

    public MetaModelResourceDialog(Shell parent, IContainer container, int typeMask) {
        super(parent, false, container, typeMask);
        applyFilter();
        setImage(Icons.metaModelAgentIcon.getImage());
        setTitle("Open Metamodel Resource");
    }

    protected IStatus validateItem(Object item) {
        // Every listed item is accepted, so any file that passes the filter can be confirmed.
        return Status.OK_STATUS;
    }

    protected ItemsFilter createFilter() {
        final MetaModelResourceFilter filter = new MetaModelResourceFilter(this, this);
        return new ResourceFilter() {
            public boolean matchItem(Object item) { return filter.matchItem(item); }
            public boolean isConsistentItem(Object item) { return filter.isConsistentItem(item); }
            // MetaModelResourceFilter.matches returns true for any text, so the typed pattern does
            // not narrow the list.
            protected boolean matches(String text) { return filter.matches(text); }
        };
    }

    public boolean isDuplicateElement(Object element) {
        return true;
    }

}
