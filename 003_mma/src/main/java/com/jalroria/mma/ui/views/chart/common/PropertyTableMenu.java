/*
 * Menu contributor that shows selected chart items in the property table view and forwards a
 * single opened element to the panel's view. showInView first reduces the selection with
 * collectElements, then presents it in one of three ways: as an empty set, as elements that have
 * no activation kind, or as a set typed by the public metaclass of its shared kind.
 */
package com.jalroria.mma.ui.views.chart.common;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.table.MarkedElementsTable;
import com.jalroria.mma.ui.views.table.PropertyTableView;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public final class PropertyTableMenu implements ChartMenuContributor{
  
  final ChartPanel panel;
  
  public PropertyTableMenu(ChartPanel panel) {
    super();
    this.panel = panel;
  }

  @Override
  public MenuItem createMenuItem(Menu menu) {
    MenuItem itemProperty = new MenuItem(menu, SWT.PUSH);
    itemProperty.setImage(Icons.PROPERTY_TABLE_VIEW.getImage());
    itemProperty.setText("Show in Property Table View");    
    return itemProperty;
  }

  @Override
  public void showInView(Set selected) {
    Set toShow = collectElements(selected);
    PropertyTableView.open();
    if (toShow.isEmpty()) {
      PropertyTableView.instance.showItems(null, toShow, null);
    } else if (ActivationManager.getInstance().getKind((EModelElement) toShow.iterator().next()) == null) {
      // element without a metaclass
      PropertyTableView.instance.showSource(null, new MarkedElementsTable(toShow));
    } else {
      // The first element's kind stands for all of them, since collectElements only keeps sets
      // whose elements share one kind.
      Metaclass type = ActivationManager.getInstance().getKind((EModelElement) toShow.iterator().next()).getPublicMetaclassOrSelf();
      PropertyTableView.instance.showItems(null, toShow, type);
    }    
  }

  @Override
  public void openSelected(Set selected) {
    // Only a one-item selection holding a model element is forwarded; panel.view is set once the
    // panel's layout has been built.
    if (selected.size() == 1 ) { 
      Object selection = selected.iterator().next();
      if (selection instanceof EModelElement) {
        panel.view.setSelectedElement((EModelElement) selection);
      }
    }
  }

  /**
   * All or nothing: any item that is not a model element, or any element whose kind differs from
   * the first one's, makes the result empty. Elements with no kind match each other, so two such
   * elements are both kept.
   */
  private Set collectElements(Set selected) {
    Metaclass dataType = null;
    Set elements = new HashSet();
    for (Object selectedObject : selected) {
      if (!(selectedObject instanceof EModelElement)) {
        return Collections.emptySet();
      }
      EModelElement element = (EModelElement) selectedObject;
      Metaclass currentType = ActivationManager.getInstance().getKind(element);
      if (elements.isEmpty()) { 
        dataType = currentType; 
      } else if (dataType == null ? currentType != null : !dataType.equals(currentType)) {
        return Collections.emptySet();
      }
      elements.add(element);
    }
    return elements;
  }

}
