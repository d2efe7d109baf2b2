package com.jalroria.mma.ui.actions;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.views.table.PropertyTableView;

import java.util.Set;

/**
 * Occurrence menu that shows the chosen elements or metaclasses in the Property Table View.
 */
public class ShowInPropertyTableMenu extends OccurrenceMenuManager {

    /** Constructor. */
    public ShowInPropertyTableMenu(IItemSelection selection) {
        super("Show in Property Table View",
            ImageRegistry.getInstance().propertyTableIcon.getImageDescriptor(),
            selection);
    }

    @Override
    protected void addItems(Set elements, MetaClass metaClass) {
        // Activating first makes sure the static instance is set before use.
        PropertyTableView.activateView();
        PropertyTableView.instance.showItemSelection(elements, metaClass);
    }

    @Override
    protected void showAll(Set metaClasses) {
        PropertyTableView.activateView();
        PropertyTableView.instance.showMetaclassSelection(metaClasses);
    }

    @Override
    protected boolean isListed(MetaClass metaClass) {
        // Every metaclass is listed, so direct occurrences include all referencing metaclasses.
        return true;
    }
}
