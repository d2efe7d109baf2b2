package com.jalroria.mma.ui.views.activation;

import com.jalroria.mma.business.activation.ActivationTracker;

import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * The EditingDomainFilter filters the activation list for the active editing domain.
 */
class EditingDomainFilter extends ViewerFilter {

    /**
     * Null disables filtering. ActivationTableView.getLoadedDomains ignores a null domain.
     */
    private final EditingDomain domain;

    /**
     * Creates a new EditingDomainFilter for the given domain.
     * 
     * @param ed the editing domain, or null to show everything
     */
    EditingDomainFilter(EditingDomain ed) {
        domain = ed;
    }

    @Override
    public boolean select(Viewer viewer, Object parentElement, Object element) {
        if (domain == null) {
            // undefined editing domain: show everything
            return true;
        }
        // Whenever a domain is set, rows whose element has no transactional editing domain are
        // hidden.
        if (domain.equals(TransactionUtil.getEditingDomain(((ActivationTracker) element).getElement()))) {
            return true;
        }
        return false;
    }

    EditingDomain getDomain() {
        return domain;
    }
}
