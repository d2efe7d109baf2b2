/*
 * A wizard node that keeps its RoleSelectionPage as selectionPage.
 */
package com.jalroria.mma.ui.wizards;

class RoleSelectorBinding extends AbstractWizardNode {
	final RoleSelectionPage selectionPage;

	RoleSelectorBinding(RoleSelectionPage page, final RoleSelectionPage selectionPage) {
		super(page);
		this.selectionPage = selectionPage;
	}
}
