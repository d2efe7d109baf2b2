package com.jalroria.mma.ui.views.matrix.content;

import com.jalroria.mma.ui.views.matrix.MatrixDisplayMode;
import com.jalroria.mma.ui.views.matrix.MatrixModel;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Source of a matrix view: the selection it was built from, the matched elements and a table
 * model.
 */
public interface MatrixContent
{

    public Object getElements();

    public Object getSelection();

    public MatrixModel getTable();

    public int getItemCount();

    public void refresh();

    /**
     * The implementations here return null when they accept the item and rebuild, otherwise a
     * message to show.
     */
    public String getRejectionMessage(EModelElement item);

    boolean isSelectionBased();

    boolean isEnabled();

    MatrixDisplayMode getMode();
}
