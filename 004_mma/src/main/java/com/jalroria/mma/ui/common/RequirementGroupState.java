package com.jalroria.mma.ui.common;

import com.jalroria.mma.business.rules.ActivationTarget;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.definition.Metaclass;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;

/**
 * Maintains the selection state of the rows offered for one nested requirement, and enables or disables
 * these rows and the rows of dependent groups as items get selected or deselected.
 */
class RequirementGroupState {

  /**
   * Passed on to rows, which record their items in owner.selected.
   */
  final NestedGroupComposite owner;

  /**
   * Rows of candidate items of this group.
   */
  private final Set rows;

  /** The requirement whose candidates this group shows. */
  private final ActivationTarget model;

  /**
   * How many items selected in current state.
   */
  private int selectedCount;

  /**
   * Groups whose rows are disabled while this group has a selection.
   */
  private final Set dependents;

  public RequirementGroupState(NestedGroupComposite owner, Composite parent, ActivationTarget
    requirement, MarkValidator propertyService) {

    this.owner = owner;

    // group selection state init
    this.selectedCount = 0;
    this.rows = new HashSet();
    this.dependents = new HashSet();

    // The model must be set before rows are built, because the NestedItemRow constructor reads
    // group.getModel().
    this.model = requirement;

    // add a row for each candidate item
    if (requirement.getDepth() > 0) {
      // Reached only when the minimum is above zero, so a requirement with minimum 0 shows no
      // rows.
      for (Iterator i = requirement.getCandidates().iterator(); i.hasNext();) {
        Metaclass col = (Metaclass) i.next();

        // read-only and embedded items are excluded
        if (!col.isReadOnlyFlag() && !col.isInterfaceFlag()) {
          rows.add(new NestedItemRow(owner, parent, this, propertyService, col));
        }
      }
    }

  }

  /**
   * Called by NestedGroupComposite once the dependents are linked.
   */
  void selectDefault() {
    // a single candidate and no dependents: select it by default
    if ((rows.size() == 1) && (dependents.size() == 0)) {
      // The default selection counts like a user click and can reach the maximum.
      NestedItemRow row = (NestedItemRow) (rows.iterator().next());
      row.select();
    }
  }

  /**
   * Add a requirement as dependent.
   *
   * @param requirement
   */
  public void addDependent(RequirementGroupState requirement) {
    // Held in a Set, so adding the same group twice has no effect.
    this.dependents.add(requirement);
  }

  /**
   * Count one more selected row and update the rows and the dependent groups.
   */

  public void select() {
    // With minimum 1 and maximum 2, the first select clears the markers and disables dependents,
    // and the second disables the unchecked rows.
    selectedCount++;
    if (selectedCount > 0) {
      // disable the rows of all dependent groups
      for (Iterator i = dependents.iterator(); i.hasNext();) {
        ((RequirementGroupState) (i.next())).setRowsEnabled(Boolean.valueOf(false));
      }
    }

    if (selectedCount >= model.getDepth()) {
      // requirement fulfilled: clear the markers
      for (Iterator i = rows.iterator(); i.hasNext();) {
        ((NestedItemRow) i.next()).updateIcon(Boolean.valueOf(true));
      }
    }

    if (selectedCount >= model.getLevel()) {
      // maximum reached: disable the unselected candidates
      for (Iterator i = rows.iterator(); i.hasNext();) {
        ((NestedItemRow) i.next()).setCheckEnabled(Boolean.valueOf(false));
      }
    }
  }

  /**
   * Count one less selected row and update the rows and the dependent groups.
   */
  public void deselect() {
    // With minimum 1, maximum 2 and two selected, going to 1 re-enables all rows. Going to 0 shows
    // the markers again and re-enables the dependents.
    selectedCount--;
    if (selectedCount == 0) {
      // activate all dependent requirement's columns one more
      for (Iterator i = dependents.iterator(); i.hasNext();) {
        ((RequirementGroupState) (i.next())).setRowsEnabled(Boolean.valueOf(true));
      }
    }

    if (selectedCount < model.getDepth()) {
      // requirement not fulfilled: show the markers
      for (Iterator i = rows.iterator(); i.hasNext();) {
        ((NestedItemRow) i.next()).updateIcon(Boolean.valueOf(false));
      }
    }

    // Checked boxes are left as they are by setCheckEnabled.
    if (selectedCount < model.getLevel()) {
      // enable all candidates for item selection
      for (Iterator i = rows.iterator(); i.hasNext();) {
        ((NestedItemRow) i.next()).setCheckEnabled(Boolean.valueOf(true));
      }
    }
  }

  /**
   * @param enabled whether enabling or disabling any check-boxes in rows of this group
   */
  public void setRowsEnabled(Boolean enabled) {
    for (Iterator i = rows.iterator(); i.hasNext();) {
      ((NestedItemRow) i.next()).setCheckEnabled(enabled);
    }
  }

  /**
   * @return the model
   */
  public ActivationTarget getModel() {
    return model;
  }

}
