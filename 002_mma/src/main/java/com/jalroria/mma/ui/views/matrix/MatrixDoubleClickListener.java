/*
 * Handles double-clicks on the connection matrix table by jumping to the element or diagram behind
 * the hit cell. A header cell with no target reveals the row element in the explorer. A crossing
 * cell, when options is a RelationMatrix, opens diagram views or the explorer. Which one depends
 * on how many relations join source and target and whether they are ViewHolders.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.relation.ViewHolder;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.views.matrix.calc.RelationMatrix;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;

final class MatrixDoubleClickListener extends MatrixCellListener {

  MatrixDoubleClickListener(final ConnectionMatrixView matrixPanel, final Table table) {
    super(matrixPanel, table);
    this.matrixPanel = matrixPanel;
  }

  @Override
  public void handleEvent(final Event event) {
    final MatrixCell cell = super.hitTest(event);
    if (cell != null) {
      if (cell.target == null) {
        // The row element is resolved through the panel's infoPanel first, and false is passed as
        // the explorer flag.
        ToolAccessRegistry.getUIAccess().selectItemInExplorer(matrixPanel.infoPanel.resolveElement(rowElement),
                                                               false);
      } else if (matrixPanel.options instanceof RelationMatrix) {
        final Set set = matrixPanel.options.getRelations(cell.source, cell.target);
        // Any count other than one, zero included, collects the views of all ViewHolder relations
        // and opens them together. Other relations are skipped, so an empty set is sent when none
        // qualify.
        if (set.size() != 1) {
          final Set diagrams = new HashSet();
          for (final Iterator iterator = set.iterator(); iterator.hasNext();) {
            final EModelElement element = (EModelElement) iterator.next();
            if (element instanceof ViewHolder) {
              diagrams.add(((ViewHolder) element).getView());
            }
          }
          ToolAccessRegistry.getUIAccess().selectInDiagramEditor(diagrams);
        } else {
          // A single relation opens its view when it is a ViewHolder. Otherwise the explorer
          // selects the element returned by unwrapElement.
          final EModelElement element = (EModelElement) set.iterator().next();
          if (element instanceof ViewHolder) {
            ToolAccessRegistry.getUIAccess().selectInDiagramEditor(Collections.singleton(((ViewHolder) element).getView()));
          } else {
            ToolAccessRegistry.getUIAccess().selectItemInExplorer(ModelElementHelper.unwrapElement(element),
                                                                   false);
          }
        }
      }
    }
  }

  final ConnectionMatrixView matrixPanel;
}
