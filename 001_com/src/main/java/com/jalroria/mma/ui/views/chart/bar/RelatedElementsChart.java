/*
 * Offers a bar chart of related elements. The panel has a combo for the relation distance and
 * radio buttons for the direction. When the subject changes, the elements of the scope type under
 * the new subject are reloaded. A ChartCalculationTask then runs with the selected distance and
 * direction, and its model is installed when it returns one.
 */
package com.jalroria.mma.ui.views.chart.bar;

import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.ui.views.chart.common.PropertyTableMenuHandler;
import com.jalroria.mma.ui.views.detail.ElementFilter;

import java.util.Collection;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class RelatedElementsChart extends ChartPageBase {

  public static final String LABEL = "Related Elements Bar Chart";
  /**
   * This is the index of the chosen distance entry and starts at 0. The code here only reads it;
   * the apply listener holds the combo it comes from.
   */
  int selectedLevel;
  private Button outgoingButton;
  private Button incomingButton;
  final ElementFilter parentView;

  public RelatedElementsChart(EModelElement subject, MetaClass metaclass, Collection elements, ElementFilter parentView) {
    super(subject, LABEL, metaclass, elements, parentView.getContext());
    this.parentView = parentView;
  }

  @Override
  public Composite createChartPanel(Composite parent) {
    Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
    GridLayout layout = new GridLayout(2, false);
    layout.marginHeight = 0;
    composite.setLayout(layout);
    // Entry 0 is preselected, which matches the starting value of selectedLevel.
    Combo depth = createComboGroup(composite, "Relation distance", "Level:", CHOICES, 0, "The relation distance to be included");
    Group directionGroup = new Group(composite, SWT.NONE);
    directionGroup.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
    directionGroup.setLayout(new GridLayout(1, false));
    directionGroup.setText("Direction");
    outgoingButton = new Button(directionGroup, SWT.RADIO);
    incomingButton = new Button(directionGroup, SWT.RADIO);
    outgoingButton.setText("Outgoing");
    // The two buttons are SWT radio buttons in one group, so only the outgoing button is read and
    // false means incoming.
    outgoingButton.setSelection(true);
    incomingButton.setText("Incoming");
    incomingButton.setSelection(false);
    setApplyListener(new ComboSelectionListener(this, depth));
    return composite;
  }

  @Override
  protected void onSubjectChanged(EModelElement element) {
    showRelated(element, ModelElementHelper.findElementsOfType(element, scope));
  }

  private void showRelated(EModelElement subject, Collection elements) {
    this.subject = subject;
    this.elements = elements;
    ChartModel t;
    // the last choice stands for an unlimited distance
    if (selectedLevel == CHOICES.length - 1) {
      // Entry 0 becomes distance 1, entry 1 becomes distance 2, and so on.
      t = (new ChartCalculationTask(this, -1, outgoingButton.getSelection())).run();
    } else {
      t = (new ChartCalculationTask(this, selectedLevel + 1, outgoingButton.getSelection())).run();
    }
    // A null result from the task leaves the chart that is currently shown.
    if (t != null)
      setChartModel(t, new PropertyTableMenuHandler(this));
  }
}
