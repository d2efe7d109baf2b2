package com.jalroria.mma.ui.common;

/**
 * The kinds of text that the views colour apart: plain text, invalid items, metaclass names,
 * cells that do not apply and tool tip text.
 */
public enum ColorKind {
	COLOR_NORMAL, COLOR_INVALID, COLOR_METACLASS, COLOR_NOT_APPLICABLE, COLOR_INFO_FOREGROUND
}
