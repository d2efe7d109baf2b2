package com.jalroria.mma.ui.views.matrix.sources;

import com.jalroria.mma.ui.views.matrix.MatrixDisplayMode;
import com.jalroria.mma.ui.views.matrix.calc.MatrixModel;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Manages a MatrixModel. The main thing is that the source knows how to
 * recalculate (refresh) the matrix. Each source has a key identifying it.
 */
public interface MatrixSource {

    /**
     * Returns null when the element is accepted, otherwise a message explaining why it was not.
     */
    public String checkElement(EModelElement umlItem);

    public void refresh();

    public Object getKey();

    public Object getSelection();

    public MatrixModel getMatrix();

    /**
     * Element-set sources count collected elements here, while other sources count matrix
     * relations.
     */
    public int getCount();

    public MatrixDisplayMode getMode();

    public boolean isActive();

    public boolean isDynamic();

}
