package com.jalroria.mma.ui.views.table;

/**
 * What the property table shows: the elements related to selected items, or the elements of a
 * selected metaclass. Decides how the view follows the selection when linked.
 */
enum SelectionMode {
	ITEM_SELECTION,
	METACLASS_SELECTION
}
