package com.jalroria.mma.ui.common;

import com.jalroria.mma.business.rules.ActivationTarget;
import com.jalroria.mma.business.rules.MarkValidator;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * A composite showing a row with a check-button for each candidate item of the given mandatory nested
 * requirements.
 */
public class NestedGroupComposite extends Composite {

  /** A set of {@link ModelListener}. We will notify any selection event over this set of listener. */
  final Set listeners;

  /** A SelectionListener we hook to any row-leaf item we add here. In this way we will get selection event of the item. */
  final SelectionListener selectionListener;

  /** Contains any check-boxed item already selected. */
  final Set selected;

  /**
   * Computed once in the constructor from the given requirements.
   */
  private final Boolean standalone;

  /**
   * Construct the group composite and populate its rows of check-buttons.
   */
  public NestedGroupComposite(Composite parent, MarkValidator propertyService,
      Collection requirements, Set selected, Set itemSelectionListeners,
      SelectionListener checkButtonListener) {
    super(parent, SWT.NONE);

    // The sets are stored, not copied. Rows add to and remove from the caller's selected set and
    // notify the caller's listener set directly.
    this.listeners = itemSelectionListeners;
    this.selectionListener = checkButtonListener;
    this.selected = selected;

    GridData gridData = new GridData();

    setLayout(new GridLayout(1, false));

    // With no requirements no Group is created, and isStandalone stays true.
    if (!requirements.isEmpty()) {
      Group group = new Group(this, SWT.NONE);
      // The title lists the distinct candidates of all requirements. They come from a HashSet, so
      // their order is not fixed.
      group.setText("Mandatory nested " + joinRequirementNames(requirements) + " to be added");
      gridData.grabExcessHorizontalSpace = true;
      gridData.grabExcessVerticalSpace = false;
      gridData.horizontalAlignment = SWT.FILL;
      gridData.verticalAlignment = SWT.FILL;
      group.setLayoutData(gridData);
      group.setLayout(new GridLayout(1, false));

      // A requirement with minimum 0, or with only read-only or embedded candidates, adds no rows.
      // That can leave the group empty.
      populateRows(group, propertyService, requirements);
      if (group.getChildren().length == 0) {
        // hide empty groups
        group.setVisible(false);
      }
    }

    // standalone: no requirement depends on another one and none offers more than one candidate.
    boolean isStandalone = true;
    // One requirement with one candidate and no dependencies keeps true. A second candidate or any
    // dependency makes it false and stops the loop.
    for (Iterator i = requirements.iterator(); i.hasNext();) {
      ActivationTarget r = (ActivationTarget) i.next();
      if (r.getDependents().isEmpty()) {
        if (r.getCandidates().size() > 1) {
          isStandalone = false;
          break;
        }
      } else {
        isStandalone = false;
        break;
      }
    }
    this.standalone = isStandalone;
  }

  private String joinRequirementNames(Collection requirements) {
    Set names = new HashSet();
    for (ActivationTarget requirement : (Collection<ActivationTarget>) requirements) {
      names.addAll(requirement.getCandidates());
    }
    return (String) names.stream().map(String::valueOf).collect(Collectors.joining(" and "));
  }

  /**
   * @return whether no requirement has dependencies or more than one candidate
   */
  public boolean isStandalone() {
    return standalone.booleanValue();
  }

  /**
   * @param parent The parent composite of the rows.
   */
  private void populateRows(Composite parent, MarkValidator propertyService, Collection requirements) {
    // Four columns match the four widgets each NestedItemRow creates: checkbox, icon, link and
    // kind marker. This replaces the one-column layout set in the constructor.
    parent.setLayout(new GridLayout(4, false));

    // build RequirementGroupState objects
    Map groups = new HashMap();
    // All states must exist before dependencies are linked, because a dependency may refer to a
    // requirement later in the collection.
    for (Iterator i2 = requirements.iterator(); i2.hasNext();) {
      ActivationTarget r = (ActivationTarget) i2.next();
      groups.put(r, new RequirementGroupState(this, parent, r, propertyService));
    }

    // adjust dependency
    for (Iterator i2 = requirements.iterator(); i2.hasNext();) {
      ActivationTarget r = (ActivationTarget) i2.next();
      for (Iterator i3 = r.getDependents().iterator(); i3.hasNext();) {
        // Each dependency must itself be among the requirements so that its state is in groups.
        // Selecting in r then disables the rows of the dependency.
        ActivationTarget dependent = (ActivationTarget) i3.next();
        ((RequirementGroupState) groups.get(r)).addDependent((RequirementGroupState) groups.get(dependent));
      }
    }
    for (Iterator i2 = groups.values().iterator(); i2.hasNext();) {
      ((RequirementGroupState) i2.next()).selectDefault();
    }

  }


}
