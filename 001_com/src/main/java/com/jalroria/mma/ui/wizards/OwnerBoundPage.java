/*
 * Wizard node bound to its RoleSelectionPage owner, which is also passed to the superclass.
 */
package com.jalroria.mma.ui.wizards;

class OwnerBoundPage extends AbstractWizardNode {

    final RoleSelectionPage owner;

    OwnerBoundPage(RoleSelectionPage owner) {
        super(owner);
        this.owner = owner;
    }
}
