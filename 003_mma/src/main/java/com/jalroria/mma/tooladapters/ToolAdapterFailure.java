/*
 * Checked exception with no fields beyond serialVersionUID; only its type carries meaning.
 */
package com.jalroria.mma.tooladapters;

public class ToolAdapterFailure extends Exception {

	private static final long serialVersionUID = 1L;

}
