package com.jalroria.mma.ui.selection;

import com.jalroria.mma.tooladapters.UnloadedItem;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.dialogs.FilteredResourcesSelectionDialog;

/**
 * Filter class for resource selector dialog: only accepts metamodel files in
 * open projects. The dialog's own ResourceFilter (visible only inside the dialog) asks it.
 */
class MetaModelResourceFilter {
    final MetaModelResourceDialog owner;

    MetaModelResourceFilter(MetaModelResourceDialog owner, FilteredResourcesSelectionDialog dialog) {
        this.owner = owner;
    }

    public boolean matchItem(Object item) {

        // Only files qualify; folders and projects are skipped.
        if (!(item instanceof IFile)) {
            return false;
        }
        if (!((IFile) item).getProject().isOpen()) {
            return false;
        }

        // A file whose location cannot be determined has no location URI and is skipped before the
        // path check.
        if (((IFile) item).getLocationURI() == null
                || !UnloadedItem.isMetaModelFile(null, ((IFile) item).getLocationURI().getPath())) {
            return false;
        }

        return true;
    }

    /**
     * Listed items are never treated as stale.
     */
    public boolean isConsistentItem(Object item) {
        return true;
    }

    /**
     * Whatever the user types, every file passing matchItem stays visible.
     */
    protected boolean matches(String text) {
        return true;
    };
}
