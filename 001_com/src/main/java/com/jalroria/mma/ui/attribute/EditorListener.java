/*
 * Callback interface whose implementations receive an EditorState through apply.
 */
package com.jalroria.mma.ui.attribute;

public interface EditorListener {

	void apply(EditorState state);

}
