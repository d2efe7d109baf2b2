/*
 * Applies a new relation distance by storing the combo's index in the chart's level field and
 * rebuilding the whole chart for the chart's current element and element collection.
 */
package com.jalroria.mma.ui.views.chart.relations;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;

class LevelSelectionListener implements SelectionListener {
   final RelatedElementsChart owner;
   private final Combo levelCombo;

   LevelSelectionListener(RelatedElementsChart owner, Combo levelCombo) {
      this.owner = owner;
      this.levelCombo = levelCombo;
   }

   public void widgetDefaultSelected(SelectionEvent e) {
   }

   public void widgetSelected(SelectionEvent e) {
      // The raw index is stored here; refresh turns it into a traversal depth.
      this.owner.level = this.levelCombo.getSelectionIndex();
      this.owner.refresh(this.owner.element, this.owner.elements);
   }
}
