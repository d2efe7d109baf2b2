/*
 * Builds the "Show in Chart View" submenu for a set of selected elements. Without the extended
 * flag the submenu stays empty. With it, the submenu gets an element chart action, and classifier
 * or packager scopes also get a view chart, a related-elements submenu with one ChartTypeAction
 * per registered filter, and a relation chart. Child actions read the selection and scope back
 * through their parent-menu reference.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.elements.NamedElement2;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.views.detail.ElementFilter;
import com.jalroria.mma.ui.views.detail.ViewRegistry;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Shell;

public class ChartViewMenu extends MenuManager {

  final Set selection;
  final MetaClass scope;
  /**
   * Shared origin element passed to charts built from a table selection rather than from a single
   * model element.
   */
  static final NamedElement2 SELECTION_ORIGIN = new NamedElement2("Property Table Selection");

  ChartViewMenu(Shell shell, Set selection, MetaClass scope, boolean isExtended) {
    super("Show in Chart View", ImageRegistry.getInstance().chartIcon.getImageDescriptor(), null);
    this.selection = selection;
    this.scope = scope;
    if (isExtended) {
      this.add(new ElementChartAction(shell, selection));
      // scope must be non-null whenever isExtended is true, since its item kind is read here.
      ItemKindCategory category = scope.getItemKind().getCategory();
      if (ItemKindCategory.CLASSIFIER.equals(category) || ItemKindCategory.PACKAGER.equals(category)) {
        this.add(new ViewChartAction(this, shell, selection));
        MenuManager relatedElementViewManager = new RelationMenuManager(this, "Related Elements Bar Chart", null, new RelationChartFilter(this));
        relatedElementViewManager.add(new Separator());
        List filters = ViewRegistry.filters;
        for (Iterator iterator = filters.iterator(); iterator.hasNext();) {
          ElementFilter filter = (ElementFilter) iterator.next();
          relatedElementViewManager.add(new ChartTypeAction(this, shell, selection, filter));
        }
        add(relatedElementViewManager);
        add(new RelationChartAction(this, shell, selection));
      }
    }
  }

}
