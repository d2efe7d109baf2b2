package com.jalroria.mma.ui.editor;

import java.util.Iterator;
import java.util.Set;

import com.jalroria.mma.data.modelaccess.ModelAccessException;
import com.jalroria.mma.ui.common.ModelListener;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/**
 * Handles a click on the error label of an ErrorValueEditor.
 */
class ErrorClickListener implements MouseListener {

  final ErrorValueEditor owner;
  private final Exception error;
  private final EditorContext context;
  
  ErrorClickListener(ErrorValueEditor editor, Exception e, EditorContext context) {
    owner = editor;
    error = e;
    this.context = context;
  }

  public void mouseDoubleClick(MouseEvent e) {
  }

  /**
   * Only an ModelAccessException has an action. Every focus target receives it, in the set's
   * iteration order. Each target must be an ModelListener, or a ClassCastException is
   * thrown. Other exceptions are ignored.
   */
  public void mouseDown(MouseEvent e) {
    // Check errors and execute a proper action if it has one
    if (error instanceof ModelAccessException) {
      Set targets = context.getFocusTargets();
      Iterator iter = targets.iterator();
      while (iter.hasNext()) {
          ModelListener listener = (ModelListener) iter.next();
          listener.notifyChange((ModelAccessException) error);  
      }
    }
    return;
  }

  public void mouseUp(MouseEvent e) {
  }

}
