/*
 * Builds and runs the right-click popup menu of the matrix table. handleEvent hit-tests the event
 * into a MatrixCell and picks the menu by cell kind and by the type of the panel's matrixModel. A
 * row header gets trace-tree and property-table items, a DistanceMatrix cell gets path items, and
 * a RelationMatrix cell gets property-table, trace-matrix, explorer and diagram items. The private
 * helpers filter and expand the cell's path set and attach this package's listener classes,
 * passing this menu as owner. The listeners use that owner to reach matrixPanel and
 * expandElements.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.relation.DerivedRelation;
import com.jalroria.mma.data.modelaccess.relation.DiagramContent;
import com.jalroria.mma.data.modelaccess.relation.DiagramEdge;
import com.jalroria.mma.data.modelaccess.relation.ElementRelation;
import com.jalroria.mma.data.modelaccess.relation.ReferenceBase;
import com.jalroria.mma.data.modelaccess.relation.ViewElementRelation;
import com.jalroria.mma.data.modelaccess.relation.ViewHolder;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.views.matrix.calc.DistanceMatrix;
import com.jalroria.mma.ui.views.matrix.calc.RelationMatrix;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;

final class MatrixContextMenu extends MatrixCellListener {

  MatrixContextMenu(final MatrixPanel matrixPanel, final Table table) {
    super(matrixPanel, table);
    this.matrixPanel = matrixPanel;
  }

  @Override
  protected Point toPoint(final Event event) {
    return table.toControl(event.x, event.y);
  }

  @Override
  public void handleEvent(final Event event) {
    final MatrixCell cell = super.hitTest(event);
    if (cell != null) {
      // show popup menu
      Menu menu = null;
      // A cell with no column element is a row header. It gets its two items for the row element
      // whatever the model type is.
      if (cell.columnElement == null) {
        menu = new Menu(table);
        matrixPanel.addTraceTreeMenuItem(menu, cell.rowElement, "Show outgoing(s) in Trace Tree View", true);
        matrixPanel.addModeMenuItem(menu, cell.rowElement, "Show targets in Property Table View",
                                         true);
      } else if (matrixPanel.matrixModel instanceof DistanceMatrix) {
        // A zero or negative distance builds no menu, so nothing pops up. A positive count becomes
        // the limit of the shortest-path item, while -1 requests all paths.
        final int count = matrixPanel.matrixModel.getDistance(cell.rowElement, cell.columnElement);
        if (count > 0) {
          menu = new Menu(table);
          addPathItem(menu, cell, "Show shortest path(s) in Trace Tree View", count);
          addPathItem(menu, cell, "Show all path(s) in Trace Tree View", -1);
        }
      } else if (matrixPanel.matrixModel instanceof RelationMatrix) {
        // Only paths that survive filterMenuTargets count; when none remain, no menu is built.
        final Set set = filterMenuTargets(matrixPanel.matrixModel.getPaths(cell.rowElement, cell.columnElement));
        if (set.size() > 0) {
          menu = new Menu(table);
          addPropertyTableItem(menu, set);
          addExplorerSubmenu(menu, set);
          addDiagramMenu(menu, set);
        }
      }
      // Runs a nested event loop until the menu is hidden or disposed, so handleEvent returns only
      // after the user picks or dismisses. Item selection listeners fire from inside this loop,
      // before dispose.
      if (menu != null) {
        menu.setLocation(event.x, event.y);
        menu.setVisible(true);
        while (!menu.isDisposed() && menu.isVisible()) {
          if (!table.getDisplay().readAndDispatch()) {
            table.getDisplay().sleep();
          }
        }
        menu.dispose();
      }
    }
  }

  /**
   * Keeps every element that is not a ReferenceBase, plus ReferenceBase elements that are also
   * DiagramContent; all other references are dropped. Returns a new set and leaves the model's set
   * as it was.
   */
  private Set filterMenuTargets(final Set set) {
    final Set result = new HashSet();
    for (final Iterator iterator = set.iterator(); iterator.hasNext();) {
      final EModelElement element = (EModelElement) iterator.next();
      if (!(element instanceof ReferenceBase)) {
        result.add(element);
      } else if (element instanceof DiagramContent) {
        result.add(element);
      }
    }
    return result;
  }

  /**
   * Adds nothing when the set holds only DiagramContent. Otherwise it sorts the expanded elements
   * by name. Exactly one element gives a plain item; any other count gives a cascade with one
   * entry per element.
   */
  private void addExplorerSubmenu(final Menu menu, final Set set) {
    if (hasOtherElements(set)) {
      final List elements = ModelElementHelper.sortedByName(expandElements(set));
      if (elements.size() != 1) {
        final MenuItem item = new MenuItem(menu, SWT.CASCADE);
        item.setText("Show in " + ToolAccessRegistry.getUIAccess().getExplorerViewName());
        item.setImage(com.jalroria.mma.ui.common.CommonUi.getExplorerKind().getImage());
        final Menu submenu = new Menu(item);
        item.setMenu(submenu);
        for (final Iterator iterator = elements.iterator(); iterator.hasNext();) {
          final EModelElement element = (EModelElement) iterator.next();
          // An ElementRelation entry is labelled with, and reveals, its inner element.
          if (element instanceof ElementRelation) {
            addExplorerItem(submenu, ((ElementRelation) element).getInner());
            continue;
          }
          addExplorerItem(submenu, element);
        }
      } else {
        final EModelElement element = (EModelElement) elements.iterator().next();
        final MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText("Show in " + ToolAccessRegistry.getUIAccess().getExplorerViewName());
        item.setImage(com.jalroria.mma.ui.common.CommonUi.getExplorerKind().getImage());
        item.addSelectionListener(new ExplorerSelectListener(this, element));
      }
    }
  }

  /**
   * True when any element is not DiagramContent; false for an empty set or one made only of
   * DiagramContent. It gates both the explorer and the property-table items.
   */
  private boolean hasOtherElements(final Set set) {
    boolean found = false;
    for (final Iterator iterator = set.iterator(); iterator.hasNext();) {
      final EModelElement element = (EModelElement) iterator.next();
      if (!(element instanceof DiagramContent)) {
        found = true;
      }
    }
    return found;
  }

  /**
   * Adds a diagram entry only when some element of the raw set is a ViewHolder. The choice between
   * a single item and a cascade depends on the size of the expanded set. The cascade lists the raw
   * ViewHolder elements, while the single item casts the first raw element to ViewHolder for its
   * diagram image.
   */
  private void addDiagramMenu(final Menu menu, final Set set) {
    boolean found = false;
    for (final Iterator elementIterator = set.iterator(); elementIterator.hasNext();) {
      final EModelElement element = (EModelElement) elementIterator.next();
      if (element instanceof ViewHolder) {
        found = true;
      }
    }
    if (found) {
      if (expandElements(set).size() != 1) {
        final MenuItem item = new MenuItem(menu, SWT.CASCADE);
        item.setText("Show in Diagram Editor");
        final Menu submenu = new Menu(item);
        item.setMenu(submenu);
        for (final Iterator iterator = set.iterator(); iterator.hasNext();) {
          final EModelElement element = (EModelElement) iterator.next();
          if (element instanceof ViewHolder) {
            addDiagramItem(submenu, (ViewHolder) element);
          }
        }
      } else {
        final EModelElement element = (EModelElement) set.iterator().next();
        final MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText("Show in Diagram Editor");
        item.setImage(ImageProvider.getModelImage(menu.getDisplay(),
                                                   ((ViewHolder) element).getView().getDiagram()));
        item.addSelectionListener(new DiagramSelectListener(this, element));
      }
    }
  }

  /**
   * A DiagramContent view is labelled with itself and a ViewElementRelation with its inner
   * element; any other ViewHolder adds no entry. The listener still receives the ViewHolder, so
   * clicking opens its view.
   */
  private void addDiagramItem(final Menu menu, final ViewHolder view) {
    EModelElement element;
    if (view instanceof DiagramContent) {
      element = (DiagramContent) view;
    } else if (view instanceof ViewElementRelation) {
      element = ((ViewElementRelation) view).getInner();
    } else {
      return;
    }
    addMenuItem(menu, element, new DiagramNodeSelectListener(this, view));
  }

  private void addExplorerItem(final Menu menu, final EModelElement element) {
    addMenuItem(menu, element, new ExplorerElementSelectListener(this, element));
  }

  /**
   * The label is the element's display name. When getWrapper returns a metaclass, its name is
   * appended in parentheses, so name X with metaclass Y reads "X (Y)".
   */
  private void addMenuItem(final Menu menu, final EModelElement element,
      final SelectionListener listener) {
    final Metaclass wrapper = com.jalroria.mma.business.modelrules.ModelElementHelper.getWrapper(element);
    final MenuItem item = new MenuItem(menu, SWT.PUSH);
    item.setImage(ImageProvider.getModelImage(menu.getDisplay(), element));
    if (wrapper == null) {
      item.setText(ModelElementHelper.getDisplayName(element));
    } else {
      item.setText(ModelElementHelper.getDisplayName(element) + " (" + wrapper.getName() + ")");
    }
    item.addSelectionListener(listener);
  }

  /**
   * Adds neither item when the set holds only DiagramContent. The property-table item keeps the
   * raw set and expands it on click. The trace-matrix item appears only when the provider's
   * getElementCount is positive, and its rebuild empties the set unless every element is a
   * MultiRelation.
   */
  private void addPropertyTableItem(final Menu menu, final Set set) {
    if (hasOtherElements(set)) {
      final MenuItem item = new MenuItem(menu, SWT.PUSH);
      item.setText("Show in Property Table View");
      item.setImage(com.jalroria.mma.ui.common.Icons.propertyTableViewIcon.getImage());
      item.addSelectionListener(new PropertyTableSelectListener(this, set));
      final ConnectionSetProvider connectionSet = new ConnectionSetProvider(this, set);
      if (connectionSet.getElementCount() > 0) {
        final MenuItem traceItem = new MenuItem(menu, SWT.PUSH);
        traceItem.setText("Show in Trace Matrix View");
        traceItem.setImage(com.jalroria.mma.ui.common.Icons.propertyTableViewIcon.getImage());
        traceItem.addSelectionListener(new TraceMatrixSelectListener(this, connectionSet));
      }
    }
  }

  /**
   * limit becomes the path limit of ShowPathsSelectListener: the distance for the shortest-path
   * entry and -1 for the all-paths entry.
   */
  private void addPathItem(final Menu menu, final MatrixCell cell, final String text,
      final int limit) {
    final MenuItem item = new MenuItem(menu, SWT.PUSH);
    item.setText(text);
    item.setImage(com.jalroria.mma.ui.common.Icons.traceTreeViewIcon.getImage());
    item.setEnabled(true);
    item.addSelectionListener(new ShowPathsSelectListener(this, limit, cell));
  }

  /**
   * Flattens one level: a DerivedRelation becomes its relations, an ElementRelation its inner
   * element, a DiagramEdge its edge element, and anything else stays. Results merge in a HashSet,
   * so two relations with the same inner element count once. Callers use this size to choose
   * between a single item and a cascade.
   */
  final Set expandElements(final Set set) {
    final Set result = new HashSet();
    for (final Iterator iterator = set.iterator(); iterator.hasNext();) {
      final EModelElement element = (EModelElement) iterator.next();
      if (element instanceof DerivedRelation) {
        result.addAll(((DerivedRelation) element).getRelations());
      } else if (element instanceof ElementRelation) {
        result.add(((ElementRelation) element).getInner());
      } else if (element instanceof DiagramEdge) {
        result.add(((DiagramEdge) element).getEdgeElement());
      } else {
        result.add(element);
      }
    }
    return result;
  }

  /**
   * Reached by the listeners through owner; for example, ShowPathsSelectListener reads matrixModel
   * and scopeRoot from it.
   */
  final MatrixPanel matrixPanel;
}
