/*
 * Scatter chart panel plotting, for each related element of the selected model element, how many
 * elements it reaches through outgoing references against how many reach it through incoming ones.
 * A model element change looks up the related items and rebuilds the chart. The options panel's
 * level combo feeds a listener that stores the chosen index and rebuilds the chart with the same
 * element set.
 */
package com.jalroria.mma.ui.views.chart.relations;

import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.views.chart.common.PropertyTableMenu;
import com.jalroria.mma.ui.views.context.ElementFilter;

import java.util.Collection;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class RelatedElementsChart extends StatisticsChartBase {
   public static String TITLE = "Related Elements Scatter Chart";
   private final Metaclass dataAccess;
   /**
    * Selected combo index, written by LevelSelectionListener; refresh translates it into a
    * traversal depth.
    */
   int level;
   /**
    * Related items last plotted, kept so a level change can replot them without looking them up
    * again.
    */
   Collection elements;
   private final ElementFilter viewSettings;

   public RelatedElementsChart(EModelElement element, Metaclass dataAccess, Collection elements, ElementFilter viewSettings) {
      super(TITLE, element, dataAccess, viewSettings.getSource());
      this.elements = elements;
      this.dataAccess = dataAccess;
      this.viewSettings = viewSettings;
   }

   @Override
   public Composite createOptionsPanel(Composite parent) {
      Composite panel = new Composite(parent, SWT.NONE);
      panel.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
      GridLayout layout = new GridLayout(2, false);
      layout.marginHeight = 0;
      panel.setLayout(layout);
      Combo levelCombo = this.addComboWithGroup(panel, "Relations distance", "Level:", LEVEL_LABELS, 0, "The relation distance to be included");
      this.setApplyListener(new LevelSelectionListener(this, levelCombo));
      return panel;
   }

   @Override
   protected void addFilterControls(Composite parent) {
   }

   /**
    * Looks up the related items of the new element, then replots them at the current level.
    */
   @Override
   protected void onElementChanged(EModelElement e) {
      Collection elts = ModelHelper.findRelatedItems(e, this.dataAccess);
      this.refresh(e, elts);
   }

   final void refresh(EModelElement e, Collection elts) {
      this.element = e;
      this.elements = elts;
      // the last level entry is passed on as -1
      if(this.level == LEVEL_LABELS.length - 1) {
         this.updateChart(new RelatedElementsData(elts, -1, this.viewSettings), new PropertyTableMenu(this));
      } else {
         // Any other index i becomes depth i plus one, so the first entry walks one reference
         // step.
         this.updateChart(new RelatedElementsData(elts, this.level + 1, this.viewSettings), new PropertyTableMenu(this));
      }

   }
}
