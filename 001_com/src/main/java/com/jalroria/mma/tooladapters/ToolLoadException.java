/*
 * Checked exception whose only own member is serialVersionUID.
 */
package com.jalroria.mma.tooladapters;

public class ToolLoadException extends Exception {

	private static final long serialVersionUID = 1L;

}
