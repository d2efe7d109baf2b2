/*
 * Interface that every matrix content implements. The abstract members supply the title, the
 * selected metaclass, the matched items, the matrix, refresh and a selection check. The default
 * methods forward ActivationSource's calls to them one to one.
 */
package com.jalroria.mma.ui.views.matrix.content;

import com.jalroria.mma.ui.views.matrix.MatrixDisplayMode;
import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import org.eclipse.emf.ecore.EModelElement;

public interface MatrixContent extends ActivationSource
{
    // 003's MatrixView takes an ActivationSource: its members under 001's names.
    default boolean isValid() { return isEnabled(); }

    default void rebuild() { refresh(); }

    default Object getTitle() { return getElements(); }

    default Object getActivation() { return getSelection(); }

    default int getElementCount() { return getItemCount(); }

    default MatrixDisplayMode getDisplayMode() { return getMode(); }

    default MatrixModel getMatrix() { return getTable(); }

    default String validateSelection(EModelElement item) { return getRejectionMessage(item); }

    public Object getElements();

    public Object getSelection();

    public MatrixModel getTable();

    public int getItemCount();

    public void refresh();

    /**
     * In both implementations, null means the item was accepted as the new selection; a string is
     * a message for the user.
     */
    public String getRejectionMessage(EModelElement item);

    boolean isSelectionBased();

    boolean isEnabled();

    MatrixDisplayMode getMode();
}
