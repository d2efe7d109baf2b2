/*
 * Provides the shared logic for an editor that shows one property value inside an
 * AttributeEditorPanel. Subclasses supply the widgets and value access through the abstract
 * methods, while this class picks the initial value, judges its validity, and sets enablement, the
 * status icon and the tooltip. setItem is the entry point: it shows or hides the editor, computes
 * a value with computeValue and adjustValue, pushes it into the widgets with setValueInternal, and
 * copies it into the context's reference with storeValue. It then optionally commits and runs
 * updateState. refreshState is the lighter path run after each edit, and the dirty flag is set and
 * cleared by the listener classes around commitValue.
 */
package com.jalroria.mma.ui.editor;

import com.jalroria.mma.business.rules.ValidationResult;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.business.problems.NonUniquePropertyValues;
import com.jalroria.mma.business.problems.TooManyValues;
import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.business.problems.TooFewValues;
import com.jalroria.mma.business.problems.InvalidPropertyValue;
import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.ModelException;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelAccessException;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.common.ColorScheme;
import com.jalroria.mma.ui.common.Dialogs;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.IconHolder;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.common.PlatformInfo;
import com.jalroria.mma.ui.common.TextMetrics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public abstract class AbstractValueEditor {

   protected final ColorScheme theme;
   protected final EditorContext context;

   protected final AttributeEditorPanel owner;
   protected final Composite parent;

   /**
    * Receives panelChanged(owner) from fireChanged after each focus-loss update.
    */
   private final EditorHost listenerHolder;

   /**
    * Currently shown definition, null until setItem gets a non-null argument; validate,
    * computeEnabled and describeAllowedValues dereference it, so they need setItem first.
    */
   protected PropertyDefinition item;

   /**
    * Width hint in pixels used by createTextField, createLabel and ListValueEditor's value area.
    */
   protected int textWidthHint = 150;

   /**
    * Package-private so TextModifyListener can set it on edits and EditorEventListener can clear
    * it after committing.
    */
   boolean dirty;

   /**
    * updateState runs many times on the same panel, so this keeps the image label to a single
    * ItemMouseListener.
    */
   private boolean mouseListenerAdded;

   protected AbstractValueEditor(Composite parent, ColorScheme theme, AttributeEditorPanel owner, EditorContext context, EditorHost listenerHolder) {
      this.owner = owner;
      this.parent = parent;
      this.theme = theme;
      this.context = context;
      this.listenerHolder = listenerHolder;
   }

   /**
    * A null definition hides the editor; with committed false the freshly computed value is
    * written to the model element straight away through commitValue.
    */
   public void setItem(PropertyDefinition aItem, boolean committed) {

      if (aItem == null) {
         setVisible(false);

         return;
      }

      setVisible(true);

      // Reselecting an equal definition only re-shows the editor, so a value the user has already
      // edited is not overwritten.
      if (aItem.equals(item)) {
         return;
      }

      item = aItem;

      // item was just assigned, so computeValue gets the same definition as both definition and
      // base.
      setValueInternal(computeValue(aItem, item, committed));
      // Runs after setValueInternal because getValue reads the subclass state that
      // setValueInternal just built.
      storeValue();

      if (!committed) {
         commitValue();
      }

      updateState();
   }

   /**
    * Unlike refreshState, this also recomputes enablement through computeEnabled, refreshes the
    * allowed-values popup and attaches the icon mouse listener.
    */
   protected void updateState() {

      MarkValidator model =  context.getBusinessModel();
      ElementContext service = context.getBusinessService();

      Object value = getValue();

      boolean isValid = model.isValid(value, item, service);

      RuleLevel severity = findErrorTarget();

      if (value instanceof EModelElement) {
         EModelElement el = (EModelElement) value;

         // An association-kind element whose metaclass belongs to a different owner model than the
         // validator's data model is treated as valid and gets no severity.
         if (UmlItemKinds.isAssociationKind(ModelElementAccess.getItemKind(el))) {
            if (!item.getMetaclass().getOwnerModel().equals(model.getDataModel())) {
               isValid = true;
               severity = null;
            }
         }
      }

      updateImage(severity);
      updateTooltip(severity);

      // Evaluated after the association override so that override also affects enablement.
      boolean isEnabled = computeEnabled(item, isValid);

      setEnabled(isEnabled);
      setVisible(true);
      ValuePopup.show(this, describeAllowedValues());

      IconHolder iconDescription = ImageProvider.getStatusIcon(severity);

      owner.getImageLabel().setImage(iconDescription.getImage());
      if (!mouseListenerAdded) {
         owner.getImageLabel().addMouseListener(new ItemMouseListener(this));
         mouseListenerAdded = true;
      }
   }

   protected Object getDefaultValue(PropertyDefinition definition, boolean committed) {
      return computeValue(definition, definition, committed);
   }

   /**
    * The value source depends on committed and on whether a context element exists. If committed
    * and there is no element, the reference's value is used when it already holds this mark kind,
    * else the model default. In the fixed-choice case the reference value is checked against base
    * and replaced by the model default when invalid; only committed input passes through
    * adjustValue first. All other cases return the reference value after adjustValue.
    */
   protected Object computeValue(PropertyDefinition definition, PropertyDefinition base, boolean committed) {
      Object result;

      MarkValidator model =  context.getBusinessModel();
      ElementContext service = context.getBusinessService();
      ItemProperties entry = context.getReference();

      MarkKind aKind = definition.getMarkKind();

      if (committed) {
         if (context.getElement() == null) {
            if (context.getReference().getMarkKeys().contains(aKind)) {
               result = context.getReference().getValue(aKind);
            } else {
               result = model.readMarkOrValue(definition, service);
            }
         } else if (owner.isMultipleFixed()) {
            Object defaultValue = entry.getValue(aKind);

            result = adjustValue(defaultValue, definition);

            if (!model.isValid(result, base, service)) {
               result = model.readMarkOrValue(definition, service);
            }
         } else {
            Object defaultValue = entry.getValue(aKind);

            result = adjustValue(defaultValue, definition);
         }
      } else {
         if (owner.isMultipleFixed()) {
            result = entry.getValue(aKind);

            if (!model.isValid(result, base, service)) {
               result = model.readMarkOrValue(definition, service);
            }
         } else {
            Object defaultValue = entry.getValue(aKind);

            result = adjustValue(defaultValue, definition);
         }
      }

      return result;
   }

   /**
    * The first matching rule wins. Read-only kinds are always disabled, and write-once kinds are
    * disabled once an element exists. Otherwise the editor is enabled for any of these: a fixed
    * choice list with a special value or more than one entry, a non-literal definition, an invalid
    * value (so it can be corrected), or a valid value-kind handle. Example: a literal, valid value
    * with one fixed choice and a plain handle stays disabled.
    */
   private Boolean computeEnabled(PropertyDefinition refItem, boolean isValid) {
      MarkKind kind = refItem.getMarkKind();

      boolean isReadOnlyElement = false;

      if (kind.isReadOnly()) {
         isReadOnlyElement = true;
      } else if (kind.isWriteOnce() && context.getElement() != null) {
         isReadOnlyElement = true;
      }

      boolean isEnabled = false;

      if (isReadOnlyElement) {
         // read-only marks stay disabled
      } else if (owner.isMultipleFixed() && (owner.hasSpecialValue() || owner.getValues().size() > 1)) {
         isEnabled = true;
      } else if (!refItem.isLiteral()) {
         isEnabled = true;
      } else if (!isValid) {
         isEnabled = true;
      } else if (ModelElementHelper.isValidValueKind(refItem.getHandle())) {
         isEnabled = true;
      }

      return isEnabled;
   }

   /**
    * Documentation text wins when present; otherwise a summary is built from the owner's fixed
    * values or metaclass set.
    */
   private String describeAllowedValues() {
      String explanation = item.getDocumentation();

      if (explanation != null) {
         return explanation;
      }

      explanation = " ";

      // Spliced into the sentences below, so a definition with Keyword.OTHER reads "The following
      // values are not allowed:".
      if (item.hasKind(Keyword.OTHER)) {
         explanation = " not ";
      }

      String title;

      if (owner.isMultipleFixed()) {
         if (owner.hasSpecialValue()) {
            title = "Most values are allowed";
         } else if (owner.isItemOnly()) {
            title = "Several kinds of elements are allowed";
         } else if (owner.getValues().size() > 8) {
            title = "Most values are allowed";
         } else if (owner.getValues().size() > 1) {
            title = "The following values are" + explanation + "allowed:";

            // Starts as a single space and becomes ", " after the first entry; values a, "" and b
            // give "The following values are allowed: a, (empty), b".
            String separator = " ";

            Iterator it = owner.getValues().iterator();

            while (it.hasNext()) {
               Object valueObject = it.next();
               String value = ModelElementAccess.toDisplayString(valueObject);

               if ("".equals(value)) {
                  value = "(empty)";
               }

               title = title + separator + value;

               separator = ", ";
            }
         } else if (owner.getItemSet().size() > 8) {
            title = "Several kinds of elements are allowed";
         } else if (owner.getItemSet().size() > 1) {
            title = "Instances of the following metaclasses are" + explanation + "allowed:";

            Iterator it = owner.getItemSet().iterator();

            String separator = " ";

            while (it.hasNext()) {
               title = title + separator + ((Metaclass) it.next()).getName();

               separator = ", ";
            }
         } else {
            if (owner.hasSpecialValue()) {
               title = context.getCache().describeValue(item, context.getBusinessService());
            } else {
               title = context.getCache().describeValue(item, context.getBusinessService());
            }
         }
      } else {
         title = context.getCache().describeValue(item, context.getBusinessService());
      }

      return title;
   }

   /**
    * Runs after each keystroke through TextModifyListener; it keeps the current value and only
    * re-derives severity, icon, tooltip and enablement.
    */
   protected void refreshState() {

      if (item == null) {
         return;
      }

      RuleLevel severity = findErrorTarget();

      updateImage(severity);
      updateTooltip(severity);

      IconHolder iconDescription = ImageProvider.getStatusIcon(severity);

      owner.getImageLabel().setImage(iconDescription.getImage());

      // These rules differ from computeEnabled: a multi-valued definition or any severity always
      // enables, and only a valid, literal, fixed-choice item without a special value and with at
      // most one choice is disabled.
      if (!item.isSingleValued()) {
         setEnabled(true);
      } else if (owner.isMultipleFixed() && (owner.hasSpecialValue() || owner.getValues().size() > 1)) {
         setEnabled(true);
      } else if (severity != null) {
         setEnabled(true);
      } else {
         if (owner.isMultipleFixed() && item.isLiteral()) {
            setEnabled(false);
         } else {
            setEnabled(true);
         }
      }

      // layout(true) discards cached sizes so a changed icon or control size is applied.
      parent.layout(true);
   }

   /**
    * The tooltip is cleared when there is no severity or validate finds no problem for the current
    * value.
    */
   private void updateTooltip(RuleLevel severity) {
      String text = "";

      if (severity != null) {
         Problem problem = validate(getValue());

         if (problem != null) {
            text = problem.getMessage();
         }
      }

      owner.getImageLabel().setToolTipText(text);
   }

   /**
    * Maps each failing ValidationResult to its Problem type built from the parent metaclass and
    * mark kind; any other state gives null.
    */
   public Problem validate(Object value) {
      PropertyDefinition refItem = item;
      ElementContext service = context.getBusinessService();

      MarkKind aKind = refItem.getMarkKind();

      ValidationResult state = context.getBusinessModel().validate(value, refItem, service);

      Problem problem;

      switch (state) {
         case INVALID_VALUE:
            problem = new InvalidPropertyValue(null, refItem.getParentMetaclass(), aKind, refItem);
            break;
         case NONUNIQUE_VALUES:
            problem = new NonUniquePropertyValues(null, refItem.getParentMetaclass(), aKind, refItem);
            break;
         case UNDERFLOW:
            problem = new TooFewValues(null, refItem.getParentMetaclass(), aKind, refItem);
            break;
         case OVERFLOW:
            problem = new TooManyValues(null, refItem.getParentMetaclass(), aKind, refItem);
            break;
         default:
            problem = null;
            break;
      }

      return problem;
   }

   /**
    * Returns null when the value is acceptable, else the item's handle as the severity to show. A
    * value listed among the owner's fixed choices is accepted before any validator call.
    */
   private RuleLevel findErrorTarget() {
      Object value = getValue();

      if (owner.isMultipleFixed() && owner.getValues().contains(value)) {
         return null;
      }

      MarkValidator model = context.getBusinessModel();

      Iterator<PropertyDefinition> it = owner.getMarks().iterator();

      // a value accepted by any mandatory mark counts as valid
      while (it.hasNext()) {
         PropertyDefinition member = it.next();

         if (RuleLevel.KEY.equals(member.getHandle())) {
            if (model.isValid(value, member, context.getBusinessService())) {
               return null;
            }
         }
      }

      if (model.isValid(value, item, context.getBusinessService())) {
         return null;
      }

      return item.getHandle();
   }

   /**
    * Rebuilds or fills the subclass widgets; afterwards getValue must return what storeValue and
    * commitValue should write.
    */
   protected abstract void setValueInternal(Object value);

   public abstract Object getValue();

   protected abstract void setEnabled(boolean enabled);

   protected abstract void updateImage(RuleLevel severity);

   protected abstract void setControlsVisible(boolean visible);

   protected abstract Control getControl();

   /**
    * Consulted only when the editor's widget is disposed, before a pending dirty value is
    * committed.
    */
   protected boolean shouldCommit() {
      return true;
   }

   /**
    * Writes to the model element only when the context is nested and not a new item; otherwise the
    * value lives only in the reference filled by storeValue. Errors are shown in dialogs and not
    * rethrown.
    */
   protected boolean commitValue() {

      boolean result = true;

      try {
         if (context.isNested() && !context.isNewItem()) {
            ModelElementAccess.setMarkValue(context.getElement(), item.getMarkKind(), getValue());
         }
      } catch (ModelException me) {
         CommonUi.showMetamodelError(context.getBusinessModel().getDataModel().getName(), me, "");

         result = true;
      } catch (ModelAccessException cwe) {
         CommonUi.showWarning("", cwe.getMessage());

         result = true;
      }

      return result;
   }

   protected void fireChanged() {
      listenerHolder.panelChanged(owner);
   }

   /**
    * Applies only while no element exists and the definition contains Keyword.PARENT_PREFIX;
    * literal definitions re-read their default, and the state is re-evaluated either way.
    */
   void refresh() {
      if (context.getElement() == null && item != null && item.containsValue(Keyword.PARENT_PREFIX)) {
         if (item.isLiteral()) {
            Object value = context.getBusinessModel().readMarkOrValue(item, context.getBusinessService());

            setValueInternal(value);

            storeValue();
         }

         updateState();
      }
   }

   /**
    * Replaces the current value with the model default, but only while no element exists.
    */
   void reloadDefault() {
      if (context.getElement() == null && item != null) {
         Object value = context.getBusinessModel().readMarkOrValue(item, context.getBusinessService());

         setValueInternal(value);

         storeValue();

         updateState();
      }
   }

   void setFocus() {
   }

   /**
    * Any exception, such as one from an already disposed widget, is swallowed so that showing or
    * hiding does not stop setItem.
    */
   private void setVisible(boolean value) {
      try {
         owner.setVisible(value);

         owner.getImageLabel().setVisible(value);

         setControlsVisible(value);
      } catch (Exception e) {
         // ignored
      }
   }

   PropertyDefinition getItem() {
      return item;
   }

   abstract boolean isEnabled();

   /**
    * The reference written here is what computeValue reads back, so each value change is mirrored
    * into it before validation or commit.
    */
   protected void storeValue() {
      if (item != null) {
         context.getReference().setValue(item.getMarkKind(), getValue());
      }
   }

   /**
    * update() paints pending damage at once instead of waiting for the event loop.
    */
   void relayout() {
      parent.layout();
      parent.redraw();
      parent.update();
   }

   protected void dispose() {
   }


   /**
    * Only new items whose handle is not a valid value kind are adjusted; all others return the
    * input unchanged. A literal without THIS or PARENT prefixes replaces the input with its
    * resolved value. A default that is neither valid nor the stereotype case falls back to the
    * model default only when that default is valid.
    */
   private Object adjustValue(Object inputValue, PropertyDefinition propertyDefinition) {

      Object result;

      if (context.isNewItem() && !ModelElementHelper.isValidValueKind(propertyDefinition.getHandle())) {
         if (propertyDefinition.isLiteral()
               && !propertyDefinition.containsValue(Keyword.THIS_PREFIX)
               && !propertyDefinition.containsValue(Keyword.PARENT_PREFIX)) {
            result = propertyDefinition.resolveValue(true);
         } else if (UmlMarkRegistry.stereotypesProperty.equals(propertyDefinition.getMarkKind())) {
            Object defaultValue = propertyDefinition.getDefaultValue();

            // For the stereotypes property, a default ending in Keyword.ANY is resolved and
            // merged: resolved entries first, then display strings of input entries not already
            // present. Example: resolved ["A"] and input displaying "B" and "A" gives ["A", "B"].
            if (defaultValue instanceof String && ((String) defaultValue).trim().endsWith(Keyword.ANY.getValue())) {
               defaultValue = propertyDefinition.resolveValue(true);

               if (defaultValue instanceof List && inputValue instanceof List) {
                  List merged = new ArrayList();

                  merged.addAll((List) defaultValue);

                  Iterator it = ((List) inputValue).iterator();

                  while (it.hasNext()) {
                     String nif = ModelElementAccess.toDisplayString(it.next());

                     if (!merged.contains(nif)) {
                        merged.add(nif);
                     }
                  }

                  result = merged;
               } else {
                  result = inputValue;
               }
            } else {
               result = inputValue;
            }
         } else if (context.getBusinessModel().isValid(inputValue, propertyDefinition, context.getBusinessService())) {
            result = inputValue;
         } else {
            Object defaultValue = context.getBusinessModel().readMarkOrValue(propertyDefinition, context.getBusinessService());

            if (context.getBusinessModel().isValid(defaultValue, propertyDefinition, context.getBusinessService())) {
               result = defaultValue;
            } else {
               result = inputValue; // neither value is valid; keep the input
            }
         }
      } else {
         result = inputValue;
      }

      return result;
   }

   /**
    * Returns true when the context has no metaclass set, or when some metaclass has all of its KEY
    * properties satisfied. The property of the given kind is checked against value, and the others
    * are checked against the element. A metaclass without KEY properties passes, and its loop
    * stops at the first failing property.
    */
   private boolean isValueAllowed(EModelElement element, MarkKind kind, Object value) {
      Set allowedItems = context.getItems();

      if (allowedItems == null) {
         return true;
      }

      ElementContext service = new ElementContext(element);

      Iterator it = allowedItems.iterator();

      while (it.hasNext()) {
         Metaclass item = (Metaclass) it.next();

         Iterator<PropertyDefinition> itBlocks = item.getAllPropertiesSorted().iterator();

         boolean isAllowed = true;

         while (itBlocks.hasNext()) {
            PropertyDefinition itemProperty = itBlocks.next();

            if (!RuleLevel.KEY.equals(itemProperty.getHandle())) {
               continue;
            }

            if (itemProperty.getMarkKind().equals(kind)) {
               isAllowed = context.getBusinessModel().isValid(value, itemProperty, service);
            } else {
               isAllowed = context.getBusinessModel().isMarkSatisfied(element, itemProperty);
            }

            if (!isAllowed) {
               break;
            }
         }

         if (isAllowed) {
            return true;
         }
      }

      return false;
   }



   //================ Widget Helpers ==================================================


   protected Button createEditButton(Composite parent) {
      return createButton(parent,
            Icons.editIcon.getImage(),
            null,
            "Open text editor");
   }

   protected Button createRemoveButton(Composite parent) {
      // The icon variant follows Dialogs.isLightOnDark so it contrasts with the theme.
      return createButton(parent,
            Dialogs.isLightOnDark() ? Icons.removeWhiteIcon.getImage() : Icons.removeBlackIcon.getImage(),
            null,
            "Remove the current element");
   }

   protected Button createDialogButton(Composite parent, String tooltip) {
      return createButton(parent,
            null,
            "...",
            tooltip);
   }

   /**
    * An image, when given, takes precedence over the caption text.
    */
   private Button createButton(Composite parent, Image image, String caption, String tooltip) {
      Button button = new Button(parent, SWT.PUSH);

      if (image == null) {
         button.setText(caption);
      } else {
         button.setImage(image);
      }

      GridData layoutData = new GridData(SWT.END, SWT.CENTER, false, false);

      // Outside GTK and Mac the button gets an explicit size: the width of "..." plus 13 pixels
      // and the line height plus 8.
      if (!PlatformInfo.GTK.isCurrent() && !PlatformInfo.MAC.isCurrent()) {
         layoutData.widthHint = TextMetrics.getInstance().measureText("...") + 13;
         layoutData.heightHint = TextMetrics.getInstance().getLineHeight() + 8;
      }

      button.setLayoutData(layoutData);
      button.setToolTipText(tooltip);

      return button;
   }

   /**
    * The field starts disabled; subclasses decide when to enable it.
    */
   protected final Text createTextField(Composite parent, boolean expandFirst) {

      Text textField = new Text(parent, SWT.BORDER | SWT.SINGLE);

      GridData layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
      layoutData.widthHint = textWidthHint;
      textField.setLayoutData(layoutData);

      textField.setEnabled(false);

      return textField;
   }

   /**
    * expandFirst adds a border to the wrapping frame, and the frame keeps at least the line height
    * plus 6 pixels. Only the inner label is returned, so the frame is reached through getParent().
    */
   protected final Label createLabel(Composite parent, boolean expandFirst) {
      Composite outerFrame = new Composite(parent, expandFirst ? SWT.BORDER : SWT.NONE);

      GridLayout layout2 = new GridLayout(1, false);
      layout2.marginWidth = 6;
      layout2.marginHeight = 0;
      GridData layoutData2 = new GridData(SWT.FILL, SWT.CENTER, true, true);
      layoutData2.widthHint = textWidthHint;
      layoutData2.minimumHeight = TextMetrics.getInstance().getLineHeight() + 6;
      outerFrame.setLayout(layout2);
      outerFrame.setLayoutData(layoutData2);

      Label label = new Label(outerFrame, SWT.NONE);
      GridData layoutData3 = new GridData(SWT.FILL, SWT.CENTER, true, true);
      layoutData3.widthHint = textWidthHint;
      label.setLayoutData(layoutData3);

      return label;
   }

   public void onHidden() {
   }

   /**
    * Colors the control itself and then every descendant depth-first; ListValueEditor uses it to
    * tint the whole value area.
    */
   protected static void setBackgroundRecursive(Control control, Color background) {

      control.setBackground(background);

      if (control instanceof Composite) {
         Composite composite = (Composite) control;

         Control[] subcontrols = composite.getChildren();

         for (int i = 0; i < subcontrols.length; i++) {
            Control subcontrol = subcontrols[i];

            setBackgroundRecursive(subcontrol, background);
         }
      }
   }
}
