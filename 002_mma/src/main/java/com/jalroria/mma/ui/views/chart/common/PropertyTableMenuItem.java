/*
 * Adds a chart menu item that shows the model elements selected in a chart in the Property Table
 * View. openSelected, called with the current chart selection, enables the item only for a
 * non-empty selection and publishes the elements as the chart view's selection. showInView opens
 * the table for the elements, typed by the metaclass of one of them.
 */
package com.jalroria.mma.ui.views.chart.common;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.metamodel.UnknownItemKind;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.table.MarkedElementsTable;
import com.jalroria.mma.ui.views.table.PropertyTableView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public final class PropertyTableMenuItem implements ChartMenuContributor
  { public PropertyTableMenuItem(ChartPanel p)
      { this.chartPanel = p;
      }

    final ChartPanel chartPanel;

    private MenuItem menuItem;

    @Override
    public MenuItem createMenuItem(Menu m)
      { this.menuItem = new MenuItem(m, SWT.PUSH);

        menuItem.setImage(Icons.propertyTableViewIcon.getImage());
        menuItem.setText("Show in Property Table View");

        return menuItem;
      }

    @Override
    public void showInView(Set selection)
      { Set<EModelElement> elements = new HashSet<EModelElement>();

        // Entries that are not model elements are dropped.
        for (Object selectedItem : selection)
          { if (selectedItem instanceof EModelElement)
              { elements.add((EModelElement)selectedItem);
              }
          }
        PropertyTableView.open();

        // An empty selection opens the table with no items and no metaclass.
        if (elements.isEmpty())
          { PropertyTableView.instance.showItems(null, elements, null);
          }
        else
          { EModelElement element = elements.iterator().next();
            
            // Elements without an activation kind are shown through a marked-elements table;
            // otherwise the table uses the public metaclass of that kind.
            if (ActivationManager.getInstance().getKind(element) == null)
              { UnknownItemKind kind = ModelElementHelper.getKindOf(element);
                
                PropertyTableView.instance.showSource(null, new MarkedElementsTable(elements));
              }
            else
              { Metaclass itemKind = ActivationManager.getInstance().getKind(elements.iterator().next()).getPublicMetaclassOrSelf();
                
                PropertyTableView.instance.showItems(null, elements, itemKind);
              }
          }
      }

    @Override
    public void openSelected(Set s)
      { if (menuItem != null && !menuItem.isDisposed())
          { menuItem.setEnabled(!s.isEmpty());
          }
        // pass the selected elements on to the view
        List<EModelElement> selection = new ArrayList<EModelElement>();
        
        for (Object selectedItem : s)
          { if (selectedItem instanceof EModelElement)
              { selection.add((EModelElement)selectedItem);
              }
          }
        chartPanel.view.setSelectedItems(new HashSet<EModelElement>(selection));
      }
  }
