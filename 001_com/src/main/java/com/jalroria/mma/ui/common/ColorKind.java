package com.jalroria.mma.ui.common;

/**
 * The kinds of text that the views colour apart: plain text, invalid items, metaclass names and
 * cells that do not apply.
 */
public enum ColorKind {
	COLOR_NORMAL, COLOR_INVALID, COLOR_METACLASS, COLOR_NOT_APPLICABLE
}
