/*
 * Property table submenu. The base constructor first fills it with metaclass entries derived from
 * the selection; this constructor then appends a custom selection entry, an all-features entry for
 * a single classifier, and two further actions. Both callbacks register the view before using its
 * static instance.
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.table.PropertyTableView;

import java.util.Set;

import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Shell;

public class PropertyTableAction extends SelectionActionBase {
    public PropertyTableAction(Shell shell, IItemSelection itemSelection) {
        super(shell, "Show in Property Table View", Icons.propertyTableViewIcon.getImageDescriptor(),
              itemSelection);

        add(new CustomSelectionAction(this, itemSelection));
        add(new Separator());

        // All accessible features is offered only when exactly one item is selected and the source
        // item's kind belongs to the classifier category.
        if ((itemSelection.getSelectedItems().size() == 1)
            && (ItemKindCategory.CLASSIFIER
                .equals(ModelElementAccess.getItemKind(itemSelection.getSourceItem()).getCategory()))) {
            add(new AllFeaturesAction(this, itemSelection.getSourceItem()));
        }

        add(new ShowInvisibleClassifiersAction(itemSelection.getSelectedItems()));
        add(new InstantiatedMetaclassAction(itemSelection.getSelectedItems()));
    }

    @Override
    protected void applyToElements(Set elements, Metaclass filter) {
        PropertyTableView.registerView();
        PropertyTableView.instance.showItemSelection(elements, filter);
    }

    @Override
    protected void showAll(Set elements) {
        PropertyTableView.registerView();
        PropertyTableView.instance.showAllOccurrences(elements);
    }

    @Override
    protected boolean accepts(Metaclass modelItem) {
        // Every metaclass is accepted, so occurrence and target filtering in the base class never
        // drops anything for this menu.
        return true;
    }
}
