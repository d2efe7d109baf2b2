package com.jalroria.mma.ui.views.navigation;

/**
 * Written from its callers (ViewerToolTip): what a viewer's tool tip shows; 003's
 * ui.views.context.ToolTipKind plus the two matrix cell kinds.
 */
enum ToolTipKind {
	NONE,
	PATH,
	PATH_WITH_METACLASS,
	LIST_WITH_METACLASS,
	DOCUMENTATION,
	GUIDANCE,
	TEXT,
	URL,
	CELL_WITH_DISTANCE,
	CELL_WITH_LIST
}
