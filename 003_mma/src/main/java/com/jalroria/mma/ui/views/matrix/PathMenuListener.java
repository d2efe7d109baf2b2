/*
 * Shows a context menu for a matrix table cell and blocks until the menu closes. The clicked cell
 * decides the entries. The label column offers trace tree and property table views of the row's
 * outgoing relations. A shortest-distance matrix offers the shortest paths and all paths between
 * row and column. A relation matrix offers the property table and explorer navigation for the
 * cell's relations, minus implicit ones. Each entry's action is a separate listener that holds the
 * data it needs.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;

import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.readonly.ElementRelation;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.ImageProvider;

final class PathMenuListener extends TableMouseListener {
    final MatrixPanel panel;
    PathMenuListener(MatrixPanel panel,Table table)
    {
        super(panel, table);
        this.panel=panel;
    }
    /**
     * Event coordinates are treated here as display coordinates, which must be converted before
     * findCell tests them against cell bounds.
     */
    @Override
    protected Point getEventPoint(Event event)
    {
        // converts display coordinates into table coordinates
        return this.table.toControl(event.x, event.y);
    }
    public void handleEvent(Event event)
    {
        MatrixCell mc=super.findCell(event);

        if (mc != null) {
            Menu m=null;
            if (mc.columnElement == null) { //Mode: Row Only
                m=new Menu(table);
                panel.addTraceTreeMenuItem(m, mc.rowElement, "Show outgoing(s) in Trace Tree View", true);
                panel.addModeMenuItem(m, mc.rowElement, "Show targets in Property Table View", true);

            } else if (panel.matrixModel instanceof ShortestDistanceMatrix) {
                // A cell with distance 0 gets no menu. The distance is passed as the path length
                // for the shortest-path entry, and -1 for the all-paths entry.
                int distance=panel.matrixModel.getDistance(mc.rowElement, mc.columnElement);
                if (distance > 0) {
                    m=new Menu(table);
                    this.addPathItem(m, mc, "Show shortest path(s) in Trace Tree View",
                            distance);
                    this.addPathItem(m, mc, "Show all path(s) in Trace Tree View", - 1);
                }
            } else if (panel.matrixModel instanceof RelationMatrix) {

                // Implicit relations are dropped; if none remain, no menu opens.
                Set relset=this.excludeRelations(panel.matrixModel.getPaths(mc.rowElement, mc.columnElement));

                if (relset.size() > 0) {
                    m=new Menu(table);
                    this.addPropertyTableItem(m, relset);
                    this.addNavigateItems(m, relset);
                }
            }
            if (m != null) {
                // The menu is placed at the raw event position, while findCell used the converted
                // point.
                m.setLocation(event.x, event.y);
                m.setVisible(true);
                // A nested event loop keeps this handler running until the menu is hidden or
                // disposed. The menu is then disposed here, since each click creates a new one.
                while (! m.isDisposed() && m.isVisible()) {
                    if (! this.table.getDisplay().readAndDispatch()) {
                        this.table.getDisplay().sleep();
                    }
                }
                m.dispose();
            }
        }
    }
    /**
     * Returns a new set holding the elements that are not ImplicitRelation instances; the input
     * set is left unchanged.
     */
    private Set excludeRelations(Set elements)
    {
        Set returnValue=new HashSet();
        Iterator iter=elements.iterator();

        while (iter.hasNext()) {
            EModelElement elt=(EModelElement)iter.next();
            if (! (elt instanceof com.jalroria.mma.data.modelaccess.readonly.ImplicitRelation)) {
                returnValue.add(elt);
            }
        }
        return returnValue;
    }
    /**
     * Builds a cascading navigation entry with one sub-item per relation. An ElementRelation is
     * replaced by its named element, so that sub-item reveals the element rather than the
     * relation.
     */
    private void addNavigateItems(Menu menu, Set relset)
    {
        MenuItem mi=new MenuItem(menu, SWT.CASCADE);
        mi.setText("Navigate to " + ToolAccessRegistry.getUIAccess().getExplorerViewName());
        mi.setImage(CommonUi.getExplorerKind().getImage());
        Menu m=new Menu(mi);

        mi.setMenu(m);
        Iterator iter=relset.iterator();
        while (iter.hasNext()) {
            EModelElement elt=(EModelElement)iter.next();
            if (elt instanceof ElementRelation) {
                elt=((ElementRelation)elt).getNamedElement();
            }
            this.addElementItem(m, elt);
        }
    }
    /**
     * Labels the item with the element's display name, followed by its metaclass name in
     * parentheses when ModelHelper finds one.
     */
    private void addElementItem(Menu menu, EModelElement element)
    {
        Metaclass meta=ModelHelper.findElement(element);
        MenuItem newItem = new MenuItem(menu, SWT.PUSH);
        newItem.setImage(ImageProvider.getModelImage(menu.getDisplay(), element));

        if (meta == null) {
            newItem.setText(ModelElementHelper.getDisplayName(element));

        } else {
            newItem.setText(ModelElementHelper.getDisplayName(element) + " (" + meta.getName() + ")");
        }
        newItem.addSelectionListener(new NavigateSelectionListener(this, element));
    }
    private void addPropertyTableItem(Menu menu, Set relationSet)
    {
        MenuItem mi=new MenuItem(menu, SWT.PUSH);
        mi.setText("Show in Property Table View");
        mi.setImage(Icons.PROPERTY_TABLE.getImage());
        mi.addSelectionListener(new PropertyTableSelectionListener(this, relationSet));
    }
    /**
     * The pathLength is carried by the selection listener and is used only once the item is
     * chosen.
     */
    private void addPathItem(Menu menu, MatrixCell mc, String serial, int pathLength)
    {
        MenuItem mi=new MenuItem(menu, SWT.PUSH);
        mi.setText(serial);
        mi.setImage(Icons.TRACE_TREE.getImage());
        mi.setEnabled(true);
        mi.addSelectionListener(new PathSelectionListener(this, pathLength, mc));
    }
}
