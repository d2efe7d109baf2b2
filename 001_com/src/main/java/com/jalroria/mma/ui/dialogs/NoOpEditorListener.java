/*
 * Editor listener whose apply ignores every editor state change.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.ui.attribute.EditorListener;
import com.jalroria.mma.ui.attribute.EditorState;

class NoOpEditorListener implements EditorListener {
	@Override
	public void apply(EditorState state) {
	}
}
