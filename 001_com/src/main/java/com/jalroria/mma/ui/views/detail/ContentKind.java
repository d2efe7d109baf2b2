package com.jalroria.mma.ui.views.detail;

/**
 * Written from its caller (ItemDetailToolTip): what the tooltip of a detail viewer shows (001's form
 * of 003's ui.views.context.ToolTipKind).
 */
enum ContentKind {
	NONE,
	PATH,
	PATH_WITH_METACLASS,
	LIST_WITH_METACLASS,
	DOCUMENTATION,
	GUIDANCE,
	TEXT,
	URL
}
