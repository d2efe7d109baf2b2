/*
 * Builds scatter points with outgoing count on one axis and incoming count on the other for each
 * matrix element. A RelationMatrix is counted by traversals that start at each row and each
 * column; a ShortestDistanceMatrix is counted from its stored distances. Both paths fill an
 * element-to-ElementCounts map and then add one point per entry.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.traversal.ReferenceExpander;
import com.jalroria.mma.ui.views.chart.relations.ScatterData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class MatrixScatterChart extends ScatterData {
  /**
   * Depth or distance cap for counting; -1 means unlimited.
   */
  private final int limit;
  
  MatrixScatterChart(MatrixModel model, int limit) {
    super("Matrix to scatter chart", "Outgoing", "Incoming");
    this.limit = limit;
    if (model instanceof RelationMatrix) {
      countListEntries((RelationMatrix)model);
    } else if (model instanceof ShortestDistanceMatrix) {
      countMatrixEntries((ShortestDistanceMatrix)model);
    }
  }

  private void countListEntries(RelationMatrix matrix) {
    // One map is shared by both loops, so an element that is both row and column ends with both
    // counts in a single entry.
    final Map elementToCountData = new HashMap();
    final List rows = matrix.getRows();
    for (Iterator iter = rows.iterator(); iter.hasNext();) {
      EModelElement element = (EModelElement)iter.next();
      OutgoingCountVisitor visitor = new OutgoingCountVisitor(element, matrix, elementToCountData);
      ReferenceExpander expander = new ReferenceExpander(
          visitor, new PlaceholderDescriptor(this)
      );
      expander.collectReachable(element, limit);
    }
    final List columns = matrix.getColumns();
    for (Iterator iter = columns.iterator(); iter.hasNext();) {
      EModelElement element = (EModelElement)iter.next();
      IncomingCountVisitor visitor = new IncomingCountVisitor(element, matrix, elementToCountData);
      ReferenceExpander expander = new ReferenceExpander(
          visitor, new PlaceholderDescriptor(this)
      );
      expander.collectReachable(element, limit);
    }
    // Points come out in HashMap order, which is not the row or column order.
    Set entries = elementToCountData.entrySet();
    for (Iterator iter = entries.iterator(); iter.hasNext();) {
      Map.Entry entry = (Map.Entry)iter.next();
      addPoint((EModelElement)entry.getKey(), ((ElementCounts)entry.getValue()).outgoingCount, ((ElementCounts)entry.getValue()).incomingCount);
    }
  }

  private void countMatrixEntries(ShortestDistanceMatrix matrix) {
    final Map elementToCountData = new HashMap();
    final List rows = matrix.getRows();
    for (Iterator iter = rows.iterator(); iter.hasNext();) {
      EModelElement row = (EModelElement)iter.next();

      for (Iterator innerIter = matrix.getColumns().iterator(); innerIter.hasNext();) {
        EModelElement column = (EModelElement)innerIter.next();
        int distance = matrix.getStoredDistance(row, column);
        // Only reachable pairs within the limit count. With limit 2, distance(A,B)=1 and
        // distance(A,C)=3, A gets outgoing 1, B gets incoming 1, and C gets nothing. An element
        // with no qualifying pair gets no point.
        if (distance > 0 && (distance <= limit || limit == -1)) {
          ElementCounts counts = (ElementCounts)elementToCountData.get(row);
          if (counts == null) {
            counts = new ElementCounts();
            elementToCountData.put(row, counts);
          }
          ++counts.outgoingCount;
          
          counts = (ElementCounts)elementToCountData.get(column);
          if (counts == null) {
            counts = new ElementCounts();
            elementToCountData.put(column, counts);
          }         
          ++counts.incomingCount;
        }
      }      
    }
    Set entries = elementToCountData.entrySet();
    for (Iterator iter = entries.iterator(); iter.hasNext();) {
      Map.Entry entry = (Map.Entry)iter.next();
      addPoint((EModelElement)entry.getKey(), ((ElementCounts)entry.getValue()).outgoingCount, ((ElementCounts)entry.getValue()).incomingCount);
    }
  }

  @Override
  public String labelOf(Object value) {
    if (value instanceof EModelElement) {
      return ModelElementHelper.getDisplayName((EModelElement)value);
    }
    return "";
  }
}
