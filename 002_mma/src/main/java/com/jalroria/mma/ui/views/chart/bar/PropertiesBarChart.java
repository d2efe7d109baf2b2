/*
 * Panel for a chart of property value distributions. Its options group offers the metaclass's
 * chartable mark kinds as bar and group criteria, and update turns the chosen pair into a
 * DistributionJob whose data set replaces the chart. kinds and labels are parallel lists in the
 * same label order, so a combo index picks the matching kind. Both Apply and element changes lead
 * to update, and elements holds the collection last charted, which the job and the listener read.
 */
package com.jalroria.mma.ui.views.chart.bar;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.ui.views.chart.common.PropertyTableMenuItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * The class provides a graphical visualization of property value distributions.
 */
public class PropertiesBarChart extends ChartStatisticsPanel {
   
   public static String TITLE = "Properties Bar Chart";
   final Metaclass model;
   private final Shell shell;
   /**
    * Replaced on each update; DistributionJob and PropertiesRefreshListener read it.
    */
   Collection elements;

   private Combo barCombo;
   /**
    * Chartable MarkKind values sorted by label; index i matches item i of both combos.
    */
   private List kinds;
   private Combo seriesCombo;
   private List labels;

   public PropertiesBarChart(Shell shell, EModelElement input, Collection elements, Metaclass c) {
      super(shell, TITLE, input, c);
      this.elements = elements;
      this.model = c;
      this.shell = shell;
   }

   @Override
   public Composite createOptionsPanel(Composite parent) {
      Group content = new Group(parent, SWT.NONE);
      content.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
      content.setLayout(new GridLayout(2, false));
      content.setText("Content");

      Label barLabel = new Label(content, SWT.NONE);
      barCombo = new Combo(content, SWT.DROP_DOWN | SWT.READ_ONLY);
      
      Label seriesLabel = new Label(content, SWT.NONE);
      seriesCombo = new Combo(content, SWT.DROP_DOWN | SWT.READ_ONLY);

      kinds = new ArrayList();
      labels = new ArrayList();
      // A metaclass with no public metaclasses uses its own property definitions; otherwise the
      // kinds come from ModelUtils. TEXT and CODE kinds are left out in both branches.
      if (model.getPublicMetaclasses().isEmpty()) {
         List propertyDefs =  model.getProperties();
         for (Object property : propertyDefs) {
            PropertyDefinition prop = (PropertyDefinition) property;
            MarkKind mKind = prop.getMarkKind();
            MarkType type = mKind.getType();
            if (!MarkType.TEXT.equals(type) && !MarkType.CODE.equals(type)) {
               kinds.add(mKind);
            }
         }
      } else {
         List elementNames = ModelUtils.getMarkKinds(model);
         for (Object name : elementNames) {
            MarkKind mKind = (MarkKind) name;
            MarkType type = mKind.getType();
            if (!MarkType.TEXT.equals(type) && !MarkType.CODE.equals(type)) {
               kinds.add(mKind);
            }
         }
      }

      // Sorting before labels are built keeps labels and kinds aligned by index.
      Collections.sort(kinds, new MarkKindLabelComparator(this));
      for (Object oKind : kinds) {
         MarkKind kind = (MarkKind) oKind;
         labels.add(kind.getLabel());         
      }

      // Use sorted labels list to populate the combo
      barCombo.setItems((String[]) labels.toArray(new String[labels.size()]));
      barCombo.setText((String) labels.get(0));
      barCombo.select(0);
      // A single kind leaves nothing to choose, so the bar combo is disabled.
      if (labels.size() == 1) {
      	barCombo.setEnabled(false);
      }
      barLabel.setText("Bars:");
      seriesCombo.setItems((String[]) labels.toArray(new String[labels.size()]));
      seriesLabel.setText("Groups:");
      // The series combo defaults to the second kind so that bars and groups differ; with one kind
      // it shows that kind and is disabled.
      if (labels.size() > 1) {
         seriesCombo.setText((String) labels.get(1));
         seriesCombo.select(1);
      } else if (labels.size() == 1) {
         seriesCombo.setText((String) labels.get(0));
         seriesCombo.setEnabled(false);
         seriesCombo.select(0);
      }
      // Add the handler
      setApplyListener(new PropertiesRefreshListener(this));

      return content;
   }

   @Override
   protected void onElementChanged(EModelElement newElement) {
      // Charts the elements that ModelElementHelper finds related to the new element for this
      // metaclass.
      Collection elements = ModelElementHelper.findRelatedFor(newElement, model, false);
      update(newElement, elements);
   }

   /**
    * Stores the element and collection, then maps the combo indices into kinds. Choosing the same
    * kind for bars and groups passes a null series kind, which gives one default series. With a
    * single kind, that kind is passed for both.
    */
   final void update(EModelElement newElement, Collection elements) {
      element = newElement;
      this.elements = elements;
      int barIndex = barCombo.getSelectionIndex();
      MarkKind barKind = (MarkKind) kinds.get(barIndex);
      ChartDataSet data = null;
      MarkKind groupKind = null;
      if (labels.size() > 1) {
         // We have separate axis and series criteria
         int groupIndex = seriesCombo.getSelectionIndex();
         groupKind = (MarkKind) kinds.get(groupIndex);
         if (barKind.equals(groupKind)) {
            data = new DistributionJob(this, barKind, null).runWithProgress(shell);
         } else {
            data = new DistributionJob(this, barKind, groupKind).runWithProgress(shell);
         }
      } else {
         // The same criterion for both axis and series
         data = new DistributionJob(this, barKind, barKind).runWithProgress(shell);
      }
      // Only a non-null data set replaces the chart; otherwise updateChart is not called.
      if (data != null) {
         updateChart(data, new PropertyTableMenuItem(this));
      }
   }

}
