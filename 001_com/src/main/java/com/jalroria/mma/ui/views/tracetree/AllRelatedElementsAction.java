/*
 * Menu action that opens the property table view and shows the given elements as a package table,
 * with the element currently held by the menu provider's presenter as the table's source.
 */
package com.jalroria.mma.ui.views.tracetree;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

import com.jalroria.mma.ui.views.table.PackageTable;
import com.jalroria.mma.ui.views.table.PropertyTableView;

final class AllRelatedElementsAction extends Action {

    private final Set elements;

    final RelatedMenuProvider relatedMenu;

    public AllRelatedElementsAction(RelatedMenuProvider relatedMenu, Set elements) {
        super("All related elements");
        this.relatedMenu = relatedMenu;
        this.elements = elements;
    }

    @Override
    public void run() {
        PropertyTableView.open();
        // The source element is read when the action runs, not when the action is built.
        EModelElement parent = relatedMenu.presenter.getElement();
        PropertyTableView.instance.showSource(parent, new PackageTable(elements));
    }
}
