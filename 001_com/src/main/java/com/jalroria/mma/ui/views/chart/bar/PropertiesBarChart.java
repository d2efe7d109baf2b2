/*
 * Offers a bar chart of property values for elements of one metaclass. createChartPanel collects
 * the single-valued, non-text kinds into a sorted list and fills two combos with their labels, one
 * for bars and one for groups. It must run before showChart, which maps the combo selections back
 * to kinds by index. It then runs a PropertyValueDistributionBuilder and installs the result.
 * Changing the subject reloads the elements of the metaclass under the new subject before the
 * chart is redrawn.
 */
package com.jalroria.mma.ui.views.chart.bar;

import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.MetamodelUtils;
import com.jalroria.mma.ui.views.chart.common.PropertyTableMenuHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class PropertiesBarChart extends BarChartPanel {

  public static String LABEL = "Properties Bar Chart";
  Collection elements;
  final MetaClass metaclass;
  private Combo barCombo;
  private List kinds;
  private Combo groupCombo;
  private List labels;

  public PropertiesBarChart(EModelElement element, Collection elements, MetaClass metaclass) {
    super(LABEL, element, metaclass);
    this.elements = elements;
    this.metaclass = metaclass;
  }

  @Override
  public Composite createChartPanel(Composite parent) {
    Group control = new Group(parent, SWT.NONE);
    control.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
    control.setLayout(new GridLayout(2, false));
    control.setText("Content");
    Label bars = new Label(control, SWT.NONE);
    barCombo = new Combo(control, SWT.DROP_DOWN | SWT.READ_ONLY);
    Label group = new Label(control, SWT.NONE);
    groupCombo = new Combo(control, SWT.DROP_DOWN | SWT.READ_ONLY);
    kinds = new ArrayList();
    labels = new ArrayList();
    // With private ancestors, kinds come from the metaclass's feature kinds filtered by
    // cardinality. Otherwise they come from its own properties filtered by upper bound, and each
    // property contributes its metaclass as the kind.
    if (!metaclass.getPrivateAncestors().isEmpty()) {
      Collection allKinds = MetamodelUtils.getFeatureKinds(metaclass);
      for (Iterator it = allKinds.iterator(); it.hasNext();) {
        MarkKind kind = (MarkKind) it.next();
        // Only kinds with cardinality exactly 1 are kept; any other value, including many-valued
        // ones, is skipped.
        if (kind.getCardinality() != 1)
          continue;
        MarkType type = kind.getType();
        if (MarkType.TEXT.equals(type))
          continue;
        kinds.add(kind);
      }
      
    } else
      for (Iterator it = metaclass.getProperties().iterator(); it.hasNext();) {
        MetaProperty property = (MetaProperty) it.next();
        if (property.getUpperBound() != 1)
          continue;
        MarkType type = property.getMetaclass().getType();
        if (MarkType.TEXT.equals(type))
          continue;
        kinds.add(property.getMetaclass());
      }
    // kinds and labels stay in the same order, so a combo index is also an index into kinds.
    Collections.sort(kinds, new MarkKindLabelComparator(this));
    for (Iterator it = kinds.iterator(); it.hasNext();) {
      MarkKind k = (MarkKind) it.next();
      labels.add(k.getLabel());
    }

    barCombo.setItems((String[])labels.toArray(new String[labels.size()]));
    // At least one kind must be found, because labels.get(0) reads the first entry.
    barCombo.setText((String)labels.get(0));
    barCombo.select(0);
    if (labels.size() == 1)
      barCombo.setEnabled(false);
    bars.setText("Bars:");
    groupCombo.setItems((String[])labels.toArray(new String[labels.size()]));
    group.setText("Groups:");
    // With two or more kinds the group combo defaults to the second entry, so bars and groups
    // start out different. With a single kind both combos show it and are disabled.
    if (labels.size() > 1) {
      groupCombo.setText((String)labels.get(1));
      groupCombo.select(1);
    } else if (labels.size() == 1) {
      groupCombo.setText((String)labels.get(0));
      groupCombo.setEnabled(false);
      groupCombo.select(0);
    }
    setApplyListener(new ChartSortListener(this));
    return control;
  }

  @Override
  protected void onSubjectChanged(EModelElement element) {
    showChart(element, ModelElementHelper.findElementsOfType(element, metaclass));
  }

  private void showChart(EModelElement subject, Collection elements) {
    this.subject = subject;
    this.elements = elements;
    // Both combos always have a selection once createChartPanel has run, so these indices are
    // valid positions in kinds.
    final int selectionIndex = barCombo.getSelectionIndex();
    MarkKind kind = (MarkKind) kinds.get(selectionIndex);
    ChartModel t = null;
    if (labels.size() > 1) {
      final int groupSelect = groupCombo.getSelectionIndex();
      MarkKind groupKind = (MarkKind) kinds.get(groupSelect);
      // Choosing the same kind for bars and groups passes a null group. The single-kind branch
      // below passes the kind itself as the group instead.
      if (kind.equals(groupKind))
        t = (new PropertyValueDistributionBuilder(this, kind, null)).run();
      else
        t = (new PropertyValueDistributionBuilder(this, kind, groupKind)).run();
    } else
      t = (new PropertyValueDistributionBuilder(this, kind, kind)).run();
    // A null result leaves the current chart model in place.
    if (t != null)
      setChartModel(t, new PropertyTableMenuHandler(this));
  }
}
