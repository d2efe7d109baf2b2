package com.jalroria.mma.ui.views.activation;

import com.jalroria.mma.business.activation.ActivationTracker;

import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Filters activations in the activations table depending on the editing domain of their owning model.
 */
class DomainFilter extends ViewerFilter {
    private final EditingDomain domain;

    /**
     * A null domain is allowed and means no filtering.
     */
    DomainFilter(EditingDomain domain) {
        this.domain = domain;
    }

    public boolean select(Viewer viewer, Object parentElement, Object element) {
        // With a null domain every activation is shown. Otherwise the element's domain must equal
        // this one, so elements with no domain are hidden.
        if (domain == null) {
            return true; // everything visible
        } else
            // only if editing domain is equal
            if (domain.equals(TransactionUtil.getEditingDomain(((ActivationTracker) element).getElement()))) {
                return true;
            } else {
                return false;
            }
    }

    /**
     * Returns the editing domain of the shown activations, or <code>null</code> if all are shown.
     */
    EditingDomain getDomain() {
        return domain;
    }
}
