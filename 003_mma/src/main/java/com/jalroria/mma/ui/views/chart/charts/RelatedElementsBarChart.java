/*
 * Chart panel that counts, for each element in its collection, the elements reachable within a
 * chosen relation distance and direction, grouped by metaclass. createOptionsPanel builds the
 * level combo and the Outgoing/Incoming radios and registers a RelatedDirectionListener. Both that
 * listener and onElementChanged end in rebuildChart. rebuildChart runs a RelatedChartBuilder under
 * a progress dialog and refreshes the chart only when a dataset comes back.
 */
package com.jalroria.mma.ui.views.chart.charts;

import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.views.chart.common.PropertyTableMenu;
import com.jalroria.mma.ui.views.context.ElementFilter;

import java.util.Collection;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

@SuppressWarnings("nls")
public class RelatedElementsBarChart extends ModelBoundChart {
  public static final String title = "Related Elements Bar Chart";

  /**
   * Index into LEVEL_LABELS, written by RelatedDirectionListener; it stays 0 until a level is
   * applied.
   */
  protected int selectedLevel;
  /**
   * Created in createOptionsPanel and read by rebuildChart, so the options panel must exist before
   * any rebuild.
   */
  protected Button outgoingButton;
  private Button incomingButton;
  final ElementFilter viewContext;

  public RelatedElementsBarChart( EModelElement element, Metaclass model
                                , Collection<EModelElement> elements, ElementFilter viewContext) {
    super(element, title, model, elements, viewContext.getSource());
    this.viewContext = viewContext;
  }

  @Override
  public Composite createOptionsPanel(Composite parent) {
    Composite configPanel = new Composite(parent, SWT.NONE);

    configPanel.setLayoutData (new GridData(SWT.LEFT, SWT.FILL, false, true));
    GridLayout configLayout = new GridLayout(2, false);
    configLayout.marginHeight = 0;
    configPanel.setLayout(configLayout);

    Combo relationLevelCombo = addComboWithGroup
      (configPanel, "Relation distance","Level:", LEVEL_LABELS,  0, "The relation distance to be included");

    Group directionPanel = new Group(configPanel, SWT.NONE);

    directionPanel.setLayoutData   (new GridData(SWT.LEFT, SWT.FILL, false, true));
    directionPanel.setLayout       (new GridLayout(1, false));
    directionPanel.setText         ("Direction");

    outgoingButton = new Button(directionPanel, SWT.RADIO);
    incomingButton = new Button(directionPanel, SWT.RADIO);

    outgoingButton.setText         ("Outgoing");
    // Outgoing starts selected, so rebuilds follow outgoing references until the user switches.
    outgoingButton.setSelection    (true);
    incomingButton.setText         ("Incoming");
    incomingButton.setSelection    (false);

    setApplyListener(new RelatedDirectionListener(this, relationLevelCombo));

    return configPanel;
  }

  /**
   * Returns the current elements whatever direction is requested; being protected, it can be
   * overridden to choose elements per direction.
   */
  protected Collection elementsFor(@SuppressWarnings("unused") boolean b) {
    return elements;
  }

  @Override
  protected void onElementChanged(EModelElement element) {
    rebuildChart(element, ModelHelper.findRelatedItems(element, model));
  }

  protected void rebuildChart(EModelElement element, Collection<EModelElement> related) {

    // These fields are set first because RelatedChartBuilder reads chart.elements for both its
    // work total and the model it builds.
    this.element = element;
    this.elements = related;

    ChartSeriesData dataset;

    // The last level label means unlimited distance (-1); otherwise index 0 gives distance 1,
    // index 1 gives distance 2, and so on.
    if (selectedLevel == LEVEL_LABELS.length - 1) {
      dataset = new RelatedChartBuilder(this, -1, outgoingButton.getSelection()).populate();
    } else {
      dataset = new RelatedChartBuilder(this, selectedLevel + 1, outgoingButton.getSelection()).populate();
    }
    // populate returns null after a failure, interruption or cancellation, and the chart then
    // keeps its previous content.
    if (dataset != null) {
      refreshChart(dataset, new PropertyTableMenu(this));
    }
  }
}
