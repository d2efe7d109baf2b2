/*
 * Menu action that opens the property table view on the accessible features of one model element,
 * which is fixed when the action is built.
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.ui.views.table.AccessibleFeaturesView;
import com.jalroria.mma.ui.views.table.PropertyTableView;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

final class AllFeaturesAction extends Action {
    EModelElement element;
    final PropertyTableAction owner;

    public AllFeaturesAction(PropertyTableAction a, EModelElement element) {
        super();
        this.owner = a;
        this.element = element;
        setText("All Accessible Features");
    }

    @Override
    public void run() {
        // Registering first makes the static view instance usable on the next line.
        PropertyTableView.registerView();

        PropertyTableView.instance.showContent(this.element, new AccessibleFeaturesView(this.element));
    }
}
