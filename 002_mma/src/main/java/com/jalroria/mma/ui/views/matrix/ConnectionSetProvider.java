/*
 * Gathers the relations held inside the selected matrix cells as an element set source. rebuild
 * fills elements from each MultiRelation's getRelations, and both the constructor and
 * validateSelection call it. getActivation and getTitle read the target and the source of the
 * first cell.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.relation.MultiRelation;
import com.jalroria.mma.ui.views.matrix.sources.ElementSetSource;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class ConnectionSetProvider extends ElementSetSource {

  ConnectionSetProvider(final MatrixContextMenu owner, final Set elements) {
    this.owner = owner;
    this.cellElements = elements;
    rebuild();
  }

  @Override
  public String validateSelection(final EModelElement element) {
    rebuild();
    return "";
  }

  @Override
  public void rebuild() {
    elements = new HashSet();
    for (final Iterator cells = cellElements.iterator(); cells.hasNext();) {
      final EModelElement cell = (EModelElement) cells.next();
      if (!(cell instanceof MultiRelation)) {
        elements.clear();
        return;
      }
      final MultiRelation multiple = (MultiRelation) cell;
      elements.addAll(multiple.getRelations());
    }
  }

  @Override
  public Object getActivation() {
    final MultiRelation mr = (MultiRelation) cellElements.iterator().next();
    return mr.getTarget();
  }

  @Override
  public Object getTitle() {
    final MultiRelation mr = (MultiRelation) cellElements.iterator().next();
    return mr.getSource();
  }

  final MatrixContextMenu owner;
  private final Set cellElements;
}
