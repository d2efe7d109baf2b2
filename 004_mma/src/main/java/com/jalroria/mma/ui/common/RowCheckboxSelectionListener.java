package com.jalroria.mma.ui.common;

import com.jalroria.mma.data.definition.Metaclass;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

class RowCheckboxSelectionListener implements SelectionListener {

  /** The row this listener will control. */
  final NestedItemRow row;

  /** The requirement group this row belongs to. */
  private final RequirementGroupState group;

  /** The item whose row this checkbox belongs to. */
  private final Metaclass requirement;

  RowCheckboxSelectionListener(NestedItemRow row, RequirementGroupState group, Metaclass requirement) {
    this.row = row;
    this.group = group;
    this.requirement = requirement;
  }

  /**
   * The button already holds its new state here. Each toggle must pass through exactly once, or
   * the group's selectedCount drifts from the checked boxes.
   */
  public void widgetSelected(SelectionEvent event) {
    Button button = (Button) event.widget;
    if (button.getSelection()) {
      this.group.select();
      // record selection into owner
      row.owner.selected.add(requirement);
    } else {
      this.group.deselect();
      // remove deselection from owner
      row.owner.selected.remove(requirement);
    }
  }

  public void widgetDefaultSelected(SelectionEvent event) {
  }
}
