/*
 * Lets a press on an error label pass its stored exception on. Only a ModelAccessException is
 * forwarded, and it goes to every ModelListener in the editor context. Other exception types,
 * mouse-up and double-click do nothing.
 */
package com.jalroria.mma.ui.attr;

import java.util.Set;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

import com.jalroria.mma.data.modelaccess.ModelAccessException;
import com.jalroria.mma.ui.common.ModelListener;

class ErrorClickListener implements MouseListener {

final ErrorEditor instance;
/**
 * The exception the label displays, kept so that a press can report it again.
 */
private final Exception e;
private final EditorContext context;

	ErrorClickListener(ErrorEditor instance, final Exception e, final EditorContext editorContext) {
		super();
		this.instance = instance;
		this.e = e;
		this.context = editorContext;
	}

	@Override
    public void mouseDown(final MouseEvent e1) {
        // Listeners are read from the context at press time, so listeners added after the label
        // was built also receive the exception.
        if (this.e instanceof ModelAccessException) {
            Set<ModelListener> listeners = context.getListeners();
            for (ModelListener modelListener : listeners) {
                modelListener.notifyChange((ModelAccessException) this.e);
            }
        }
    }

	@Override
    public void mouseUp(final MouseEvent e1) {
        // NO-OP
    }

	@Override
    public void mouseDoubleClick(final MouseEvent e1) {
        // NO-OP
    }

}
