package com.jalroria.mma.ui.common;

import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.util.HtmlUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

/**
 * A row of item in NestedGroupComposite.
 *
 */
class NestedItemRow {

  /**
   * The parent group.
   */
  final NestedGroupComposite owner;

  /** The group this row belongs to. */
  private final RequirementGroupState group;

  /** The item this row displays. */
  private final Metaclass element;

  /** The check-box button at leading part of this row. */
  private final Button checkbox;

  /**
   * Kind marker at the end of the row, switched by updateIcon.
   */
  private final Label iconLabel;

  /**
   * Construct a row with a check-button, an icon label, a link with the item name and a label marking
   * the requirement kind.
   *
   * @param parent The owning NestedGroupComposite.
   * @param composite The composite the row's widgets are created in.
   * @param group The group
   * @param col The item this row displays.
   */
  public NestedItemRow(NestedGroupComposite parent, Composite composite, RequirementGroupState group,
      MarkValidator propertyService, Metaclass col) {
    // Each row creates exactly four widgets in the four-column parent grid. Adding or removing one
    // shifts every following row.
    this.owner = parent;
    this.group = group;
    this.element = col;

    // check-button
    this.checkbox = new Button(composite, SWT.CHECK);
    GridData checkboxLayoutData = new GridData(SWT.LEFT, SWT.TOP, false, false);
    checkboxLayoutData.widthHint = 20;
    this.checkbox.setLayoutData(checkboxLayoutData);

    // label
    Label label = new Label(composite, SWT.SINGLE);
    label.setImage(ImageProvider.getElementImageOrDefault(composite.getDisplay(), this.element));
    label.setLayoutData(new GridData());

    // link
    final Link link = new Link(composite, SWT.SINGLE);
    // Link shows the text between <a> and </a> as a hyperlink, so the whole name is clickable.
    link.setText(HtmlUtils.escapeAmpersand(new StringBuilder().append("<a>").append(this.element.getName()).append("</a>").toString()));
    GridData linkGridData = new GridData();
    linkGridData.grabExcessHorizontalSpace = true;
    link.setLayoutData(linkGridData);
    // Listeners read the item back from the widget data.
    link.setData(this.element);
    link.addSelectionListener(new LinkSelectionListener(NestedItemRow.this));

    // marker for the requirement kind; cleared once the requirement is fulfilled
    iconLabel = new Label(composite, SWT.NONE);
    iconLabel.setImage(ImageProvider.getStatusIcon(group.getModel().getMarkKind()).getImage());
    iconLabel.setToolTipText(this.group.getModel().getPath());

    // check button event
    checkbox.setSelection(false);
    checkbox.setData(this.element);
    // SWT notifies listeners in the order they were added. The group count and the selected set
    // are therefore updated before parent.selectionListener runs.
    checkbox.addSelectionListener(new RowCheckboxSelectionListener(NestedItemRow.this, group, col));
    checkbox.addSelectionListener(parent.selectionListener);
    // Focusing the checkbox reports the item just like a link click does.
    checkbox.addFocusListener(new FocusSelectionListener(NestedItemRow.this));

  }

  /**
   * Enable or disable check-button on this row.
   *
   * @param enabled
   */
  public void setCheckEnabled(Boolean enabled) {
    // A checked box stays enabled so it can always be unchecked. At the maximum, only the
    // unchecked rows turn grey.
    if (!checkbox.getSelection()) {
      // can disable only if item didn't selected currently
      checkbox.setEnabled(enabled.booleanValue());
    }
  }

  /**
   * true clears the marker and false shows the requirement kind. Groups pass true once the minimum
   * is reached.
   */
  public void updateIcon(Boolean noneSelected) {
    if (noneSelected.booleanValue()) {
      // requirement fulfilled: clear the marker
      iconLabel.setImage(ImageProvider.getStatusIcon(null).getImage());
    } else {
      // requirement not fulfilled: show the requirement kind
      iconLabel.setImage(ImageProvider.getStatusIcon(group.getModel().getMarkKind()).getImage());
    }
  }

  /**
   * setSelection fires no SelectionEvent, so this updates the group count and the selected set by
   * hand, as RowCheckboxSelectionListener does. parent.selectionListener is not notified.
   */
  public void select() {
    // check selection button
    checkbox.setSelection(true);
    // update the group state
    group.select();
    // record the selected item
    owner.selected.add(element);
  }

}
