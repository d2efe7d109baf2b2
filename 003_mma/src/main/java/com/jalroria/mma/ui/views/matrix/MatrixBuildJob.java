/*
 * Fills a related-elements chart model from a matrix model up to a depth limit. A
 * ShortestDistanceMatrix is read from its stored distances, while a RelationMatrix is walked
 * element by element with a ReferenceExpander. Values are keyed by the chart data type of the far
 * element, and one bar is added per near element.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.traversal.ReferenceExpander;
import com.jalroria.mma.ui.views.chart.charts.RelatedElementsModel;
import com.jalroria.mma.ui.views.chart.common.ChartFormatter;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

/**
 * Fills the related elements chart model from a matrix model, following
 * relations up to the given depth.
 */
class MatrixBuildJob extends RelatedElementsModel {
  final MatrixModel model;

  MatrixBuildJob(MatrixModel model, int depth, boolean outgoing) {
    super("", null, depth, outgoing, null, new NullProgressMonitor());
    // Must be set before the entries are added, because MatrixElementVisitor reads owner.model
    // during the traversal.
    this.model = model;
    // Any other model type adds no entries, which leaves the chart empty.
    if (model instanceof RelationMatrix) {
      addListEntries((RelationMatrix)model);
    } else if (model instanceof ShortestDistanceMatrix) {
      addMatrixEntries((ShortestDistanceMatrix)model);
    }
  }

  private void addMatrixEntries(ShortestDistanceMatrix matrix) {
    final List rows = matrix.getRows();
    for (Iterator iter = rows.iterator(); iter.hasNext();) {
      EModelElement row = (EModelElement)iter.next();

      for (Iterator innerIter = matrix.getColumns().iterator(); innerIter.hasNext();) {
        EModelElement column = (EModelElement)innerIter.next();
        int distance = matrix.getStoredDistance(row, column);
        // Only reachable pairs within the inherited maxDepth count, and -1 means no limit. For
        // example, with maxDepth 2 a distance of 3 is skipped, while 0 or a negative value is
        // never counted.
        if (distance > 0 && (distance <= maxDepth || maxDepth == -1)) {
          // In the outgoing direction the row is the near element and the column is the far one;
          // otherwise the roles swap.
          if (outgoing) {
            final Object dataType = ChartFormatter.getDataType(column);
            addValue(dataType, row, column);
            addBar(row);
          } else {
            final Object dataType = ChartFormatter.getDataType(row);
            addValue(dataType, column, row);
            addBar(column);
          }
        }
      }      
    }
  }

  private void addListEntries(RelationMatrix matrix) {
    List endElements; 

    // Outgoing charts start from rows, incoming ones from columns.
    if (outgoing) {
      endElements = matrix.getRows();
    } else {
      endElements = matrix.getColumns();
    }
   
    for (Iterator iter = endElements.iterator(); iter.hasNext();) {
      EModelElement element = (EModelElement)iter.next();

      ReferenceExpander expander = new ReferenceExpander(
          new MatrixElementVisitor(this, element, outgoing),
          new TraceMatrixDescriptor(this)
      );

      // The visitor records a value for each element reached from the start, within maxDepth.
      expander.collectReachable(element, maxDepth);
      // Progress is reported once per start element, and its bar is added only after its values
      // are in.
      reportProgress();
      addBar(element);
    }
  }
}
