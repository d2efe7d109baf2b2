/*
 * Chart window counting the elements related to a selection, with a relation distance combo and an
 * outgoing or incoming direction choice. Applying the options runs RelatedElementsListener, which
 * stores the distance, asks elementsFor for the elements and calls refreshWith; a new element also
 * ends in refreshWith. refreshWith builds the chart through RelatedElementsBuilder under a
 * progress dialog and passes the result to updateChart with a property table menu item.
 */
package com.jalroria.mma.ui.views.chart.bar;

import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.views.navigation.ElementFilter;
import com.jalroria.mma.ui.views.chart.common.PropertyTableMenuItem;

import java.util.Collection;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

public class RelatedElementsBarChart extends BaseModelChart {

  public static final String title = "Related Elements Bar Chart";
  /**
   * Index into LEVEL_LABELS from the distance combo. Index i means distance i+1, and the last
   * index means unlimited distance.
   */
  protected int nestingIndex;
  /**
   * Only this button's state is read. The two radios share the Direction group, so selecting
   * Incoming clears it and means outgoing is false.
   */
  protected Button outgoingButton;
  private Button incomingButton;
  final ElementFilter relationView;

  public RelatedElementsBarChart(Shell shell,
                                 EModelElement element,
                                 Metaclass model,
                                 Collection elements,
                                 ElementFilter relationView) {
    super(shell, element, title, model, elements, relationView.getElement());
    this.relationView = relationView;
  }

  @Override
  public Composite createOptionsPanel(Composite parent) {
    Composite relationGroup = new Composite(parent, SWT.NONE);
    relationGroup.setLayoutData(new GridData(SWT.LEFT, GridData.FILL, false, true));
    GridLayout relationGroupLayout = new GridLayout(2, false);
    relationGroupLayout.marginHeight = 0;
    relationGroup.setLayout(relationGroupLayout);

    Combo relationDistanceCombo = addComboWithGroup(relationGroup, "Relation distance", "Level:",
        LEVEL_LABELS, 0, "The relation distance to be included");

    Group direction = new Group(relationGroup, SWT.NONE);
    direction.setLayoutData(new GridData(SWT.LEFT, GridData.FILL, false, true));
    direction.setLayout(new GridLayout(1, false));
    direction.setText("Direction");
    outgoingButton = new Button(direction, SWT.RADIO);
    incomingButton = new Button(direction, SWT.RADIO);
    outgoingButton.setText("Outgoing");
    outgoingButton.setSelection(true);
    incomingButton.setText("Incoming");
    // Outgoing is the starting direction.
    incomingButton.setSelection(false);

    setApplyListener(new RelatedElementsListener(this, relationDistanceCombo));
    return relationGroup;
  }

  /**
   * Returns the current elements for both directions; being protected, it lets a subclass supply
   * direction-specific elements.
   */
  protected Collection elementsFor(boolean outgoing) {
    return elements;
  }

  @Override
  protected void onElementChanged(EModelElement element) {
    refreshWith(element, ModelElementHelper.findRelatedFor(element, model, false));
  }

  /**
   * Stores element and elements first, because RelatedElementsBuilder reads chart.elements for its
   * count and its chart.
   */
  protected void refreshWith(EModelElement element, Collection elements) {
    this.element = element;
    this.elements = elements;
    ChartDataSet dataSet;
    // The direction is read from the Outgoing radio at build time, not stored.
    if (nestingIndex == LEVEL_LABELS.length - 1) {
      dataSet = new RelatedElementsBuilder(this, -1,
          outgoingButton.getSelection()).runWithProgress(shell);
    } else {
      dataSet = new RelatedElementsBuilder(this, nestingIndex + 1,
          outgoingButton.getSelection()).runWithProgress(shell);
    }
    // A null result, from a failure or a cancel, leaves the previous chart in place.
    if (dataSet != null) {
      updateChart(dataSet, new PropertyTableMenuItem(this));
    }
  }
}
