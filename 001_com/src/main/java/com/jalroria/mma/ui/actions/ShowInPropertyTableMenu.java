/*
 * Sends occurrence menu choices to the property table view, showing the selected elements for one
 * metaclass or a whole set of metaclasses. Each metaclass is turned into the first kind that the
 * business ActivationManager reports for its Ecore element before it reaches the view.
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.views.table.PropertyTableView;

import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class ShowInPropertyTableMenu extends OccurrenceMenuManager {

    /** Constructor. */
    public ShowInPropertyTableMenu(IItemSelection selection) {
        super("Show in Property Table View",
            ImageRegistry.getInstance().propertyTableIcon.getImageDescriptor(),
            selection);
    }

    @Override
    protected void addItems(Set elements, MetaClass metaClass) {
        // The view is opened before its static instance is used.
        PropertyTableView.open();
        // 003's view takes the built metaclass with the same model element as 001's.
        PropertyTableView.instance.showSelection(elements, builtKind(metaClass));
    }

    @Override
    protected void showAll(Set metaClasses) {
        PropertyTableView.open();
        // Metaclasses that have no built kind map to null and are dropped by the filter, so the
        // view may get fewer entries than were listed, or none.
        PropertyTableView.instance.showMetaclassSelection((Set) metaClasses.stream().map(m -> builtKind((MetaClass) m)).filter(Objects::nonNull).collect(Collectors.toSet()));
    }

    @Override
    protected boolean isListed(MetaClass metaClass) {
        // Every metaclass is listed here, so ShowAllOccurrencesAction's isListed check always
        // passes for this menu.
        return true;
    }

    private static Metaclass builtKind(MetaClass metaClass) {
        // Only the first kind is used when several exist, and null is returned when there are
        // none.
        return (Metaclass) ActivationManager.getInstance().getKindsOf(metaClass.getEcoreElement()).stream().findFirst().orElse(null);
    }
}
