package com.jalroria.mma.ui.celleditors;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Gives a cell editor the element whose value it edits: the host's selected element.
 */
public interface ElementSelectionProvider {
    EModelElement getSelectedElement();
}
