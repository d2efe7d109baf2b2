package com.jalroria.mma.ui.views.table;

/**
 * What the property table shows: the elements related to a model item selection, or the elements
 * of a metaclass selection. Linking follows the workbench selection in the same mode.
 */
enum SelectionMode {
    ITEM_SELECTION, METACLASS_SELECTION
}
