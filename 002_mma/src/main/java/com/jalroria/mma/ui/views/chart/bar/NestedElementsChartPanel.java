/*
 * Builds a bar chart of nested elements for a metaclass and adds an options group where the user
 * picks a nesting depth and whether inherited and unknown nested items are included. The combo and
 * both checkboxes are handed to a NestingSelectionListener, which is set as the apply listener.
 * The package-visible fields nestingDepth, includeInherited and includeUnknown hold the options.
 * onElementChanged looks up the related elements of the new element in the model. update then runs
 * a NestedChartBuilder, which receives this panel, under progress in the shell, and redraws the
 * chart only when data comes back.
 */
package com.jalroria.mma.ui.views.chart.bar;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.ui.common.PlatformInfo;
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

/**
 * The class provides a nested distribution and provides GUI interaction.
 */
public class NestedElementsChartPanel extends BaseModelChart {

   /**
    * Public, static and not final; it is passed to the superclass as the chart title.
    */
   public static String TITLE = "Nested Elements Bar Chart";

   /**
    * Holds the nesting combo index: the last index means unlimited depth (-1), and any other index
    * i means depth i + 1.
    */
   int nestingDepth;
   /**
    * Both start false, matching the two checkboxes, which are created unchecked.
    */
   boolean includeInherited;
   boolean includeUnknown;

   public NestedElementsChartPanel(Shell shell, EModelElement element, Metaclass eClass, Collection elements) {
      // eClass serves as both the model and the chart input.
      super(shell, element, TITLE, eClass, elements, eClass);
   }

   @Override
   public Composite createOptionsPanel(Composite parent) {
      Group content = new Group(parent, SWT.NONE);
      content.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
      content.setLayout(new GridLayout(1, false));
      content.setText("Content");

      Composite nestingComposite = new Composite(content, SWT.NONE);
      nestingComposite.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
      // Four columns with no margins; the same layout object is reused for unknownComposite below.
      GridLayout flatLayout = new GridLayout(4, false);
      flatLayout.marginHeight = 0;
      flatLayout.marginWidth = 0;
      nestingComposite.setLayout(flatLayout);
      // Starts at index 0, i.e. a depth of 1.
      Combo nestingCombo = addLabeledCombo(nestingComposite, "Nesting:", LEVEL_LABELS, 0, "The nesting depth to be included");
      // On GTK the combo gets a fixed width of 70.
      if (PlatformInfo.GTK.isCurrent()) {
         GridData fixedWidthData = new GridData();
         fixedWidthData.widthHint = 70;
         nestingCombo.setLayoutData(fixedWidthData);
      }
      Button inheritedBtn = addCheckbox(nestingComposite, "Inherited", false, "Include nested inherited elements");

      Composite unknownComposite = new Composite(content, SWT.NONE);
      unknownComposite.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
      unknownComposite.setLayout(flatLayout);
      Button unknownBtn = addCheckbox(unknownComposite, "Unknown items", false, "Include nested unknown elements");

      // The listener receives the combo and both checkboxes.
      setApplyListener(new NestingSelectionListener(this, nestingCombo, unknownBtn, inheritedBtn));

      // Returns nestingComposite, the combo's parent, not the content group.
      return nestingCombo.getParent();
   }

   @Override
   protected void onElementChanged(EModelElement newElement) {
      Collection elements = ModelElementHelper.findRelatedFor(newElement, model, false);
      update(newElement, elements);
   }

   final void update(EModelElement newElement, Collection elements) {
      // Element and elements are set before building because the builder is given this panel.
      element = newElement;
      this.elements = elements;
      ChartDataSet data;
      // For example, index 0 builds depth 1, and the last index builds with -1.
      if (nestingDepth == LEVEL_LABELS.length - 1) {
         // For example, with index 0 the builder gets depth 1, with index 2 it gets depth 3, and
         // with the last index it gets -1.
         data = new NestedChartBuilder(this, -1).runWithProgress(shell);
      } else {
         data = new NestedChartBuilder(this, nestingDepth + 1).runWithProgress(shell);
      }
      // A null result leaves the current chart as it is, although element and elements have
      // already changed.
      if (data != null) {
         updateChart(data, new PropertyTableMenuItem(this));
      }
   }

}
