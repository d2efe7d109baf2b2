/*
 * Apply handler for the nesting options. On selection it copies the combo index as the nesting
 * depth and the states of the two check buttons into the panel's fields. It then re-runs the
 * panel's update for its current element and elements.
 */
package com.jalroria.mma.ui.views.chart.bar;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;

class NestingSelectionListener implements SelectionListener {

   final NestedElementsChartPanel owner;
   private final Combo nestingCombo;
   private final Button inheritedButton;
   private final Button unknownButton;

   NestingSelectionListener(NestedElementsChartPanel owner,
                            Combo nestingCombo,
                            Button inheritedButton,
                            Button unknownButton) {
      this.owner = owner;
      this.nestingCombo = nestingCombo;
      this.inheritedButton = inheritedButton;
      this.unknownButton = unknownButton;
   }

   public void widgetSelected(SelectionEvent e) {
      // The fields are written before update so the rebuilt chart uses the new settings; combo
      // index 0 gives depth 0.
      owner.nestingDepth = nestingCombo.getSelectionIndex();
      owner.includeInherited = inheritedButton.getSelection();
      owner.includeUnknown = unknownButton.getSelection();
      owner.update(owner.element, owner.elements);
   }
   
   public void widgetDefaultSelected(SelectionEvent e) {
   }

}
