package com.jalroria.mma.ui.views.context;

/**
 * What the tool tip of a viewer shows for an element: nothing, its path (with or without the
 * metaclass), a list with metaclasses, its documentation or guidance, a text or a URL.
 */
public enum ToolTipKind {
    NONE,
    PATH,
    PATH_WITH_METACLASS,
    LIST_WITH_METACLASS,
    DOCUMENTATION,
    GUIDANCE,
    TEXT,
    URL
}
