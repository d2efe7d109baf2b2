package com.jalroria.mma.ui.actions;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.table.PropertyTableView;

import java.util.Set;

/**
 * Action to show the selected element (and its occurrences, if any) in Property Table view.
 */
public class ShowInPropertyTableAction extends OccurrenceRelationMenu
{
    /**
     * Creates the action.
     * 
     * @param currentSelection The current selection.
     */
    public ShowInPropertyTableAction(IItemSelection currentSelection)
    {
        super("Show in Property Table View", Icons.PROPERTY_TABLE.getImageDescriptor(), currentSelection);
    }

    /** @see OccurrenceRelationMenu#applyToElement(Set, Metaclass) */
    @Override
    protected void applyToElement(Set elements, Metaclass currentKind)
    {
        // The view is shown first so that the static instance is set before it is used.
        PropertyTableView.open();
        PropertyTableView.instance.showSelection(elements, currentKind);
    }

    /** @see OccurrenceRelationMenu#showAllOccurrences(Set) */
    @Override
    protected void showAllOccurrences(Set elements)
    {
        // The view is shown first so that the static instance is set before it is used.
        PropertyTableView.open();
        PropertyTableView.instance.showMetaclassSelection(elements);
    }

    /** @see OccurrenceRelationMenu#isApplicable(Metaclass) */
    @Override
    protected boolean isApplicable(Metaclass currentKind)
    {
        // Property Table accepts every metaclass, so the menu entry is offered for every kind.
        return true;
    }
}
