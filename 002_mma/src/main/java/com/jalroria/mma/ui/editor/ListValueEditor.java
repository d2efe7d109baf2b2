/*
 * Edits list-valued marks through a bordered value area and a "..." select button in a two-column
 * container. setValueInternal disposes the area's children and builds a text, element or
 * multi-value view from the value's shape, keeping the list in values for getValue. setEnabled
 * only records a flag and changes the button tooltip, so the button stays usable for viewing.
 * setItem attaches a fresh ButtonSelectionListener each time a new definition loads.
 */
package com.jalroria.mma.ui.editor;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.ui.common.ColorScheme;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

class ListValueEditor extends AbstractValueEditor {

   /**
    * Owns the value area and button; dispose() disposes it and thus both.
    */
   final Composite container;
   private final Composite valueArea;
   private final Button selectButton;
   /**
    * Replaced by each setValueInternal call, so getControl and setControlsVisible act on the
    * latest view.
    */
   private ValueView valueControl;

   boolean editable = false;
   /**
    * Holds the list passed to setValueInternal as given, or a new empty list for non-list values.
    */
   List values;
   private ButtonSelectionListener selectionListener = null;

   ListValueEditor(Composite parent, ColorScheme theme, AttributeEditorPanel owner, EditorContext context, EditorHost listenerHolder) {
      super(parent, theme, owner, context, listenerHolder);

      container = new Composite(parent, SWT.NONE);
      final GridData gridLayoutData = new GridData(SWT.FILL, SWT.CENTER, true, true);
      container.setLayoutData(gridLayoutData);
      GridLayout containerLayout = new GridLayout(2, false);
      containerLayout.marginWidth = 0;
      containerLayout.marginHeight = 0;
      container.setLayout(containerLayout);

      valueArea = new Composite(container, SWT.BORDER);
      GridData layoutData = new GridData(SWT.FILL, SWT.CENTER, true, true);
      layoutData.widthHint = textWidthHint;
      valueArea.setLayoutData(layoutData);
      GridLayout layout = new GridLayout(2, false);
      layout.marginWidth = 0;
      layout.marginHeight = 0;
      valueArea.setLayout(layout);
      valueArea.setBackground(theme.getBackground());

      // Placeholder empty text view shown before any item is set.
      valueControl = new TextValueView(this, valueArea, "");

      selectButton = createDialogButton(container, "Select valid elements");

      // Gives the value area the alternate background before any validation has run.
      updateImage(null);
   }

   @Override
   public void setValueInternal(Object value) {
      // Old views are disposed first so the new view is the only child of the value area.
      Control[] controls = valueArea.getChildren();

      for (int i = 0; i < controls.length; i++) {
         controls[i].dispose();
      }

      if (value instanceof List) {
         // Composite mark types always get a MultiValueView sized one less than the list, for
         // example 2 for a 3-entry list.
         if (MarkType.COMPOSITE.equals(owner.getMarkKind().getType())) {
            valueControl = new MultiValueView(this, valueArea, ((List) value).size() - 1);

            values = (List) value;
         } else if (value instanceof List) {
            // A single entry becomes an ElementValueView for an element of a handled kind, a text
            // view for strings and for elements with a null or unhandled kind, and a
            // MultiValueView of size 1 otherwise.
            if (((List) value).size() == 1) {
               Object entry = ((List) value).get(0);

               if (entry instanceof EModelElement) {
                  ItemKind itemKind = ModelElementAccess.getItemKind((EModelElement) entry);

                  if (itemKind == null || ItemKind.UNHANDLED_ITEM.equals(itemKind)) {
                     String listElementString = ModelElementAccess.toDisplayString(entry);

                     valueControl = new TextValueView(this, valueArea, listElementString);
                  } else {
                     valueControl = new ElementValueView(this, valueArea, (EModelElement) entry);
                  }
               } else if (entry instanceof String) {
                  valueControl = new TextValueView(this, valueArea, (String) entry);
               } else {
                  valueControl = new MultiValueView(this, valueArea, ((List) value).size());
               }
            } else {
               valueControl = new MultiValueView(this, valueArea, ((List) value).size());
            }

            values = (List) value;
         } else {
            String listElementString = ModelElementAccess.toDisplayString(value);

            valueControl = new TextValueView(this, valueArea, listElementString);
            values = new ArrayList();
         }
      } else {
         // A map shows as empty text; map and scalar values leave getValue returning an empty list
         // even when the text shows a value.
         if (value instanceof Map) {
            valueControl = new TextValueView(this, valueArea, "");
            values = new ArrayList();
         } else {
            String valueString = "";

            valueString = ModelElementAccess.toDisplayString(value);

            valueControl = new TextValueView(this, valueArea, valueString);
            values = new ArrayList();
         }
      }

      valueArea.layout(true);
      valueArea.redraw();

      // Re-evaluates state so the new widgets get the current background and enablement.
      updateState();
   }

   @Override
   public void setEnabled(boolean editable) {

      this.editable = editable;

      String markName = owner.getMarkKind().getLabel();

      if (editable) {
         selectButton.setToolTipText(new StringBuilder().append("Edit ").append(markName).append(" values").toString());
      } else {
         selectButton.setToolTipText(new StringBuilder().append("View ").append(markName).append(" values (not editable)").toString());
      }
   }

   @Override
   public boolean isEnabled() {
      if (selectButton != null) {
         return editable;
      }

      return false;
   }

   @Override
   protected void updateImage(RuleLevel severity) {
      if (severity == null) {
         setBackgroundRecursive(valueArea, theme.getAlternateBackground());
      } else {
         setBackgroundRecursive(valueArea, theme.getMarkColor(severity));
      }
   }


   @Override
   protected void setControlsVisible(boolean visible) {

      valueControl.setVisible(visible);

      if (selectButton != null) {
         selectButton.setVisible(visible);
      }
   }

   @Override
   protected void dispose() {
      container.dispose();

      super.dispose();
   }

   @Override
   public Object getValue() {
      return values;
   }

   @Override
   public void setFocus() {
      selectButton.setFocus();
   }

   @Override
   public void setItem(PropertyDefinition aItem, boolean committed) {
      if (aItem != null && !aItem.equals(item)) {
         super.setItem(aItem, committed);

         if (selectButton != null) {
            if (selectionListener != null) {
               selectButton.removeSelectionListener(selectionListener);
            }

            selectionListener = new ButtonSelectionListener(this);
            selectButton.addSelectionListener(selectionListener);
         }
      } else {
         super.setItem(aItem, committed);
      }
   }

   @Override
   public void relayout() {
   }

   @Override
   protected Control getControl() {
      return valueControl.getControl();
   }
}
