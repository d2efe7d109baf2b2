/*
 * Builds a property editor for a model element from metamodel definitions. With no metaclass the
 * constructor shows a single message; otherwise it gathers the public metaclasses, fills an
 * ItemProperties with each property's value (defaults when there is no element, the element's
 * marks otherwise), then buildRows creates one MarkFieldEditor per mark kind, buildGroups lays
 * them out in captioned groups by category, and the RowChangeHandler binds them to the
 * best-matching metaclass. The rows map and metaClass are shared with RowChangeHandler, which
 * reads and writes them directly. findMetaClass reads context, so it is usable only after the
 * constructor has created it.
 */
package com.jalroria.mma.ui.attr;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.description.ConstraintDescriber;
import com.jalroria.mma.business.description.LabelFormatter;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.UnavailablePropertyException;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * UI panel with the whole dynamically built editor. Handles initialization of previous element with validation to
 * a metamodel.
 */
public class MetaModelPropertyPanel extends Composite
{
   /**
    * Multiplier for row grids: boolean rows get 9 grid columns per unit and other rows 3, e.g. a
    * value of 2 gives 18 and 6.
    */
   private final int columns;
   /**
    * A color this panel creates in the constructor and disposes in widgetDisposed; it is painted
    * on every label, group and row container.
    */
   private final Color background;
   /**
    * System colors are not created here and so are not disposed; red is used for build errors and
    * blue for informational messages.
    */
   private final Color foreground = getDisplay().getSystemColor(SWT.COLOR_RED);
   private final Color messageColor = getDisplay().getSystemColor(SWT.COLOR_BLUE);
   // Metaclass
   final Set metaClasses;
   /**
    * Null in the same no-metaclass case; row building, findMetaClass and RowChangeHandler read
    * values, validation and the element through it.
    */
   final EditorContext context;
   private final RowChangeHandler rowHandler;
   // Map<MarkKind, MarkFieldEditor>
   Map rows = new HashMap();
   /**
    * The metaclass in effect: the constructor may swap it for a findMetaClass result, and
    * RowChangeHandler overwrites it on each applied choice.
    */
   Metaclass metaClass;
   /**
    * Kinds that never get a row; null means none are excluded.
    */
   private final Set excludedKinds;

   public MetaModelPropertyPanel(Composite parent, boolean editable, int columnCount, ElementContext constraintChecker,
      Set excludedKinds, EModelElement element, Metaclass metaClass, MarkValidator valueFactory, RGB rgb,
      ItemProperties values, Set extraKinds)
   {
      super(parent, SWT.NONE);
      columns = columnCount;
      // Without an RGB a copy of the current background is made, so background is always a color
      // this panel created and may dispose.
      if (rgb == null)
      {
         background = new Color(parent.getDisplay(), getBackground().getRGB());
      }
      else
      {
         background = new Color(parent.getDisplay(), rgb);
      }
      setBackground(background);
      this.metaClass = metaClass;
      this.excludedKinds = excludedKinds;
      addDisposeListener(new DisposeHandler(this));
      // Without a metaclass the panel only shows a message, leaving context, rowHandler and
      // metaClasses null.
      if (metaClass == null)
      {
         Label message = new Label(this, SWT.LEFT | SWT.WRAP);
         message.setForeground(messageColor);
         // hasMetaModel is false for a null element or for one ActivationManager reports no
         // referencing elements for.
         if (!hasMetaModel(element))
         {
            message.setText("MetaModelAgent is not activated for the "
               + ModelElementAccess.getItemKind(element).getLabel() + " "
               + ModelElementHelper.getDisplayName(element) + ".");
         }
         else
         {
            message.setText("Unidentified " + ModelElementAccess.getItemKind(element).getLabel() + ".");
         }
         message.setBackground(background);
         rowHandler = null;
         context = null;
         // A FillLayout lets the single wrapping label take the panel's full area.
         setLayout(new FillLayout());
         metaClasses = null;
         return;
      }

      // Rows come from the public metaclasses of the public holder; a private holder contributes
      // only its public metaclasses, not itself.
      Metaclass holder = metaClass.getPublicMetaclassOrSelf();
      metaClasses = holder.getPublicMetaclasses();
      if (!holder.isPrivate())
      {
         metaClasses.add(holder);
      }
      // A store is created for the metaclass's item kind when none is given, so defaults and
      // element values have somewhere to go.
      if (values == null)
      {
         values = new ItemProperties(metaClass.getItemKind());
      }
      Metaclass targetMetaClass = ActivationManager.getInstance().getKind(element);
      // True for an existing element whose activated kind differs from this metaclass, including
      // when ActivationManager returns no kind for it.
      Boolean multiflag = Boolean.valueOf(element != null && !metaClass.equals(targetMetaClass));
      final ConstraintDescriber briefDescriber = new ConstraintDescriber(new LabelFormatter(true));
      context = new EditorContext(valueFactory, constraintChecker, metaClasses, metaClass.getItemKind(), element,
         editable, values, multiflag.booleanValue(),
         true, briefDescriber, extraKinds);
      rowHandler = new RowChangeHandler(this);
      setLayout(new GridLayout(1, false));
      // An empty set shows the incomplete-metamodel message instead of any rows.
      if (!metaClasses.isEmpty())
      {
         if (element == null)
         {
            // With no element and allowStereotypes true, findMetaClass returns a derived-flag
            // metaclass as soon as it reaches one.
            this.metaClass = findMetaClass(true, null);
            SortedSet properties = this.metaClass.getAllPropertiesSorted();
            for (Iterator propertyIterator = properties.iterator(); propertyIterator.hasNext();)
            {
               PropertyDefinition property = (PropertyDefinition) propertyIterator.next();
               try
               {
                  // Values supplied by the caller are kept; only missing ones get the validator's
                  // default.
                  if (values.getValue(property.getMarkKind()) == null)
                  {
                     Object value = valueFactory.readMarkOrValue(property, constraintChecker);
                     values.setValue(property.getMarkKind(), value);
                  }
               }
               catch (Exception ex)
               {
                  // Any failure while reading a default stops the build, which leaves rows empty.
                  showMessage("Error in metamodel: Invalid property definition");
                  return;
               }
            }
         }
         else
         {
            // A private metaclass is swapped for the findMetaClass choice before its properties
            // are read.
            if (this.metaClass.isPrivate())
            {
               this.metaClass = findMetaClass(true, null);
            }
            SortedSet properties = this.metaClass.getAllPropertiesSorted();
            for (Iterator propertyIterator = properties.iterator(); propertyIterator.hasNext();)
            {
               PropertyDefinition property = (PropertyDefinition) propertyIterator.next();
               Object value = null;
               try
               {
                  Object newValue = ModelElementAccess.getMarkValue(element, property.getMarkKind());
                  value = newValue;
               }
               catch (Exception ex)
               {
                  // An unavailable mark falls back to the validator's default; any other failure
                  // is stored as the exception object itself as that kind's value.
                  if (ex instanceof UnavailablePropertyException)
                  {
                     final Object literal = valueFactory.readMarkOrValue(property, constraintChecker);
                     value = literal;
                  }
                  else
                  {
                     value = ex;
                  }
               }
               values.setValue(property.getMarkKind(), value);
            }
         }
         try
         {
            buildRows(context.getElement(), editable);
            // No rows means every kind was skipped, excluded or read-only without an element; the
            // omit_marks preference picks the wording.
            if (rows.isEmpty())
            {
               boolean noneListed = MetaModelAgentPlugin.getDefault().getPreferenceStore().getBoolean("com.jalroria.mma.omit_marks");
               if (noneListed)
               {
                  showMessage("No editable significant properties according to the current metamodel");
               }
               else
               {
                  showMessage("No significant properties according to the current metamodel");
               }
               return;
            }
            // refreshAll runs only after the groups have built every row's widgets, binding the
            // rows to the findMetaClass choice.
            buildGroups();
            rowHandler.refreshAll();
         }
         catch (Exception ex)
         {
            // Any failure while building rows or groups discards all children built so far and
            // shows the cause in red instead.
            ex.printStackTrace();
            // Reset the panel
            Control[] children = getChildren();
            for (int i = 0; i < children.length; i++)
            {
               children[i].dispose();
            }
            Label errorLabel = new Label(this, SWT.SHADOW_IN);
            errorLabel.setText("There is an error and the view cannot be showed.");
            errorLabel.setForeground(foreground);
            errorLabel.setBackground(background);
            Label messageLabel = new Label(this, SWT.SHADOW_IN);
            messageLabel.setText("Cause: " + ex.getMessage());
            messageLabel.setForeground(foreground);
            messageLabel.setBackground(background);
         }
      }
      else
      {
         showMessage("Incomplete metamodel: No available metaclass");
      }
   }

   /**
    * True only for a non-null element that ActivationManager reports at least one referencing
    * element for.
    */
   private boolean hasMetaModel(EModelElement element)
   {
      if (element != null)
      {
         Collection metaClasses = ActivationManager.getInstance().getReferencingElements(element);
         return (metaClasses != null && !metaClasses.isEmpty());
      }
      return false;
   }

   /**
    * Appends a blue label with the text wrapped in parentheses, e.g. "x" becomes "(x)".
    */
   private void showMessage(String message)
   {
      Label messageLabel = new Label(this, SWT.SHADOW_IN);
      messageLabel.setText("(" + message + ")");
      messageLabel.setForeground(messageColor);
      messageLabel.setBackground(background);
   }

   /**
    * Creates at most one MarkFieldEditor per mark kind across all metaclasses, so a kind defined
    * by several metaclasses shares one row. initValue then runs once for each metaclass that
    * defines a kind with a row.
    */
   private void buildRows(EModelElement element, boolean editable)
   {
      // A fresh map drops rows from any earlier call.
      rows = new HashMap();
      // Kinds in this set get no row; it always holds MarkKind.PARENT.
      Set optionals = visibleKinds(context);
      Iterator tableIterator = metaClasses.iterator();
      while (tableIterator.hasNext())
      {
         Metaclass handler = (Metaclass) tableIterator.next();
         SortedSet allProperties = handler.getAllPropertiesSorted();
         Iterator allPropertiesIterator = allProperties.iterator();
         while (allPropertiesIterator.hasNext())
         {
            PropertyDefinition property = (PropertyDefinition) allPropertiesIterator.next();
            MarkKind markKind = property.getMarkKind();
            if (optionals.contains(markKind))
            {
               continue;
            }
            MarkFieldEditor editor = (MarkFieldEditor) rows.get(markKind);
            // A row is made the first time a kind is seen unless it is read-only with no element
            // or is listed in excludedKinds; a refused kind is refused for every metaclass.
            if (editor == null && (context.getElement() != null || !markKind.isReadOnly())
               && (excludedKinds == null || !excludedKinds.contains(markKind)))
            {
               editor = new MarkFieldEditor(markKind, editable, true);
               rows.put(markKind, editor);
            }
            if (editor != null)
            {
               // collectValues hands the editor every distinct definition of the kind when the
               // metaclasses disagree.
               editor.initValue(property, markKind, collectValues(markKind, editor));
            }
         }
      }
   }

   /**
    * Gathers the distinct definitions of markKind across the metaclasses, by equals. The result is
    * empty with a single metaclass or when all definitions are equal, e.g. two metaclasses with
    * equal definitions yield one entry, which is then cleared.
    */
   private Set collectValues(MarkKind markKind, MarkFieldEditor editor)
   {
      Set values = new HashSet();
      if (editor != null && metaClasses.size() > 1)
      {
         Iterator metaClassIterator = metaClasses.iterator();
         while (metaClassIterator.hasNext())
         {
            Metaclass handler = (Metaclass) metaClassIterator.next();
            values.add(handler.getPropertyByKind(markKind));
         }
      }
      // Metaclasses without the kind add null, which is dropped here.
      values.remove(null);
      if (values.size() == 1)
      {
         values.clear();
      }
      return values;
   }

   /**
    * Returns the kinds buildRows must skip. With omit_marks off this is just PARENT. With it on, a
    * kind is also skipped when each of its definitions is a literal whose handle fails
    * ModelHelper.isValidValueKind and whose current value passes the business check; one
    * definition landing in invalids keeps the kind's row.
    */
   private Set visibleKinds(EditorContext editorContext)
   {
      Set kinds = new HashSet();
      Set invalids = new HashSet();
      boolean omit = MetaModelAgentPlugin.getDefault().getPreferenceStore().getBoolean("com.jalroria.mma.omit_marks");
      if (omit)
      {
         Iterator metaClassIterator = metaClasses.iterator();
         while (metaClassIterator.hasNext())
         {
            Metaclass handler = (Metaclass) metaClassIterator.next();
            SortedSet allProperties = handler.getAllPropertiesSorted();
            Iterator allPropertiesIterator = allProperties.iterator();
            while (allPropertiesIterator.hasNext())
            {
               PropertyDefinition property = (PropertyDefinition) allPropertiesIterator.next();
               kinds.add(property.getMarkKind());
               if (property.isLiteral())
               {
                  if (!ModelHelper.isValidValueKind(property.getHandle()))
                  {
                     Object markValue = editorContext.getAccessor().getValue(property.getMarkKind());
                     boolean valid = editorContext.getBusinessContext().isValid(markValue, property,
                        editorContext.getParentProvider());
                     if (!Boolean.valueOf(valid).booleanValue())
                     {
                        invalids.add(property.getMarkKind());
                     }
                  }
                  else
                  {
                     invalids.add(property.getMarkKind());
                  }
               }
               else
               {
                  invalids.add(property.getMarkKind());
               }
            }
         }
         kinds.removeAll(invalids);
      }
      // PARENT never gets a row, whatever the preference.
      kinds.add(MarkKind.PARENT);
      return kinds;
   }

   /**
    * Makes one group per category of the row kinds, in CategoryComparator order. The documentation
    * kind is kept out of every category and gets its own "Documentation" group last; UNKNOWN_MARK
    * rows are placed in no group.
    */
   private void buildGroups()
   {
      Set categories = new HashSet();
      Set kinds = rows.keySet();
      // Set inside the category loop, so it ends true whenever the documentation kind has a row
      // and at least one category exists.
      Boolean includeUmlDocumentation = Boolean.valueOf(false);
      Iterator iterator = kinds.iterator();
      while (iterator.hasNext())
      {
         MarkKind categoryAttr = (MarkKind) iterator.next();
         categories.add(categoryAttr.getCategory());
      }
      List sortedCategories = new ArrayList(categories);
      Collections.sort(sortedCategories, new CategoryComparator());
      iterator = sortedCategories.iterator();
      while (iterator.hasNext())
      {
         String category = (String) iterator.next();
         List groupAttrs = new ArrayList();
         Iterator attrIterator = kinds.iterator();
         while (attrIterator.hasNext())
         {
            MarkKind kind = (MarkKind) attrIterator.next();
            if (UmlMarkRegistry.documentationProperty.equals(kind))
            {
               includeUmlDocumentation = Boolean.valueOf(true);
            }
            else if (!MarkKind.UNKNOWN_MARK.equals(kind) && kind.getCategory().equals(category))
            {
               groupAttrs.add(kind);
            }
         }
         // The standard group uses MarkKind.order and gridEqual false, which puts other rows ahead
         // of boolean rows.
         if (category.equals("UML standard"))
         {
            Collections.sort(groupAttrs, new OrderComparator(this));
            addGroup(category + " properties", groupAttrs, false);
         }
         else
         {
            Collections.sort(groupAttrs, new LabelComparator(this));
            addGroup(category + " properties", groupAttrs, true);
         }
      }
      if (includeUmlDocumentation.booleanValue())
      {
         List groupAttrs = new ArrayList();
         groupAttrs.add(UmlMarkRegistry.documentationProperty);
         addGroup("Documentation", groupAttrs, false);
      }
   }

   /**
    * Calls refresh on each row's current editor, in map order.
    */
   public void refreshRows()
   {
      Iterator iterator = rows.values().iterator();
      while (iterator.hasNext())
      {
         MarkFieldEditor row = (MarkFieldEditor) iterator.next();
         row.getCurrentEditor().refresh();
      }
   }

   /**
    * Calls reloadValue on each row's current editor, in map order.
    */
   public void resetRows()
   {
      Iterator iterator = rows.values().iterator();
      while (iterator.hasNext())
      {
         MarkFieldEditor row = (MarkFieldEditor) iterator.next();
         row.getCurrentEditor().reloadValue();
      }
   }

   /**
    * Builds one captioned Group that fills the panel width and grows vertically when it holds a
    * TEXT row. Rows are split into boolean, TEXT and other sections: with gridEqual booleans come
    * first, otherwise other rows do, and TEXT rows always come last.
    */
   private void addGroup(String caption, List group, boolean gridEqual)
   {
      Boolean streching = Boolean.valueOf(false);
      for (int row = 0; row < group.size(); row++)
      {
         MarkKind kind = (MarkKind) group.get(row);
         MarkType type = kind.getType();
         if (MarkType.TEXT.equals(type))
         {
            streching = Boolean.valueOf(true);
            break;
         }
      }
      GridData gd1 = new GridData();
      Group composite = new Group(this, SWT.SHADOW_NONE);
      composite.setText(caption);
      composite.setBackground(background);
      gd1.grabExcessHorizontalSpace = true;
      gd1.horizontalAlignment = SWT.FILL;
      gd1.verticalAlignment = SWT.FILL;
      GridLayout layout;
      // A caption equal to the documentation kind's label gets a two-column grid that always grows
      // vertically; every other group uses three columns.
      if (UmlMarkRegistry.documentationProperty.getLabel().equals(caption))
      {
         gd1.grabExcessVerticalSpace = true;
         layout = new GridLayout(2, false);
      }
      else
      {
         gd1.grabExcessVerticalSpace = streching.booleanValue();
         layout = new GridLayout(3, false);
      }
      composite.setLayoutData(gd1);
      layout.verticalSpacing = 0;
      composite.setLayout(layout);
      // Edit row types
      List booleanKinds = new ArrayList();
      List memoKinds = new ArrayList();
      List otherKinds = new ArrayList();
      Iterator rowIterator = group.iterator();
      while (rowIterator.hasNext())
      {
         MarkKind kind = (MarkKind) rowIterator.next();
         switch (kind.getType())
         {
            case BOOLEAN:
               booleanKinds.add(kind);
               break;

            case TEXT:
               memoKinds.add(kind);
               break;

            default:
               otherKinds.add(kind);
               break;
         }
      }
      if (gridEqual)
      {
         addSectionRows(composite, booleanKinds);
         addOtherRows(composite, otherKinds);
         addTextRows(composite, memoKinds);
      }
      else
      {
         addOtherRows(composite, otherKinds);
         addSectionRows(composite, booleanKinds);
         addTextRows(composite, memoKinds);
      }
      this.setLayout(new GridLayout(1, false));
   }

   /**
    * Boolean rows share a left-aligned grid of 9 columns per unit of columns, e.g. 2 gives 18
    * cells per line, spanning the group's three columns without stretching.
    */
   private void addSectionRows(Composite composite, List rowKinds)
   {
      if (!rowKinds.isEmpty())
      {
         Composite rows = new Composite(composite, SWT.NONE);
         rows.setBackground(background);
         GridData gd = new GridData(SWT.LEFT, SWT.TOP, true, false);
         gd.horizontalSpan = 3;
         gd.horizontalAlignment = SWT.LEFT;
         rows.setLayoutData(gd);
         GridLayout layout = new GridLayout(9 * this.columns, false);
         layout.marginWidth = 0;
         layout.marginHeight = 0;
         layout.verticalSpacing = 0;
         rows.setLayout(layout);
         fillRows(rows, rowKinds);
      }
   }

   /**
    * TEXT rows get a three-column grid that fills and grows in both directions across the group's
    * three columns.
    */
   private void addTextRows(Composite composite, List rowKinds)
   {
      if (!rowKinds.isEmpty())
      {
         Composite rows = new Composite(composite, SWT.NONE);
         rows.setBackground(background);
         rows.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
         GridLayout layout = new GridLayout(3, false);
         layout.marginWidth = 0;
         layout.marginHeight = 0;
         layout.verticalSpacing = 0;
         rows.setLayout(layout);
         fillRows(rows, rowKinds);
      }
   }

   /**
    * Other rows use 3 grid columns per unit of columns; the container grows vertically only when
    * CommonUi.hasVerticalGrab reports it after the rows are built.
    */
   private void addOtherRows(Composite composite, List rowKinds)
   {
      if (!rowKinds.isEmpty())
      {
         Composite rows = new Composite(composite, SWT.NONE);
         rows.setBackground(background);
         fillRows(rows, rowKinds);
         if (CommonUi.hasVerticalGrab(rows))
         {
            rows.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
         }
         else
         {
            rows.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 3, 1));
         }
         GridLayout layout = new GridLayout(3 * this.columns, false);
         layout.marginWidth = 0;
         layout.marginHeight = 0;
         layout.verticalSpacing = 0;
         rows.setLayout(layout);
      }
   }

   /**
    * Builds each listed kind's row into the given container with the shared context and change
    * handler; every listed kind must already have an entry in rows.
    */
   private void fillRows(Composite rows, List rowKinds)
   {
      Iterator rowIterator = rowKinds.iterator();
      while (rowIterator.hasNext())
      {
         MarkKind kind = (MarkKind) rowIterator.next();
         MarkFieldEditor row = (MarkFieldEditor) this.rows.get(kind);
         row.build(rows, background, context, rowHandler);
      }
   }

   /**
    * Picks the metaclass whose KEY properties best fit the current values. With allowStereotypes
    * and no element, the first derived-flag metaclass reached is returned at once. Otherwise each
    * metaclass scores the number of KEY properties whose value the business context rejects, and
    * the lowest score wins, starting from 100, so a score of 100 or more never wins. E.g. A with 2
    * failures and B with 1 gives B. Returns null when nothing wins.
    */
   Metaclass findMetaClass(boolean allowStereotypes, MarkKind currentKind)
   {
      ItemProperties definitions = context.getAccessor();
      int matches = 100;
      Metaclass winner = null;
      Set ties = new HashSet();
      Set tiesHandlers = metaClasses;
      Iterator tableIterator = tiesHandlers.iterator();
      while (tableIterator.hasNext())
      {
         Metaclass handler = (Metaclass) tableIterator.next();
         if (allowStereotypes && (context.getElement() == null && (handler.isDerivedFlag())))
         {
            return handler;
         }
         int zeroCount = 0;
         SortedSet handlerProperties = handler.getAllPropertiesSorted();
         Iterator handlerPropertiesIterator = handlerProperties.iterator();
         while (handlerPropertiesIterator.hasNext())
         {
            PropertyDefinition property = (PropertyDefinition) handlerPropertiesIterator.next();
            if (RuleLevel.KEY.equals(property.getHandle()))
            {
               Object value = definitions.getValue(property.getMarkKind());
               boolean valid = context.getBusinessContext().isValid(value, property, context.getParentProvider());
               if (!valid)
               {
                  ++zeroCount;
                  continue;
               }
               else if (property.getMarkKind().equals(currentKind))
               {
                  ties.add(handler);
               }
            }
         }
         // An equal score replaces the winner only for a metaclass whose currentKind property
         // passed, e.g. A and B both at 1 failure with B in ties gives B.
         if (zeroCount < matches || (zeroCount == matches && ties.contains(handler)))
         {
            matches = zeroCount;
            winner = handler;
         }
      }
      // A single metaclass matching the edited kind overrides the score; with several matches, the
      // score decides.
      if (ties.size() == 1)
      {
         return (Metaclass) ties.iterator().next();
      }
      return winner;
   }

   /**
    * True when every row's current editor is enabled, and also for an empty map.
    */
   public boolean allEnabled()
   {
      Iterator iterator = rows.values().iterator();
      while (iterator.hasNext())
      {
         MarkFieldEditor row = (MarkFieldEditor) iterator.next();
         AttributeEditor cell = row.getCurrentEditor();
         if (!cell.isEnabled())
         {
            return false;
         }
      }
      return true;
   }

   public Metaclass getMetaClass()
   {
      return metaClass;
   }

   /**
    * Depth-first search in child order focuses the first enabled Text or Button; false when there
    * is none.
    */
   public boolean focusFirstEnabled()
   {
      return focusControl(this);
   }

   private boolean focusControl(Control control)
   {
      if ((control instanceof Text) || (control instanceof Button))
      {
         if (control.isEnabled())
         {
            control.setFocus();
            return true;
         }
      }
      else if (control instanceof Composite)
      {
         Control[] children = ((Composite) control).getChildren();
         for (int index = 0; index < children.length; index++)
         {
            Control child = children[index];
            if (focusControl(child))
            {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Releases the color created in the constructor and every row editor. rows is empty when the
    * build never ran.
    */
   protected void widgetDisposed(DisposeEvent event)
   {
      background.dispose();
      if (rows != null)
      {
         Iterator iterator = rows.values().iterator();
         while (iterator.hasNext())
         {
            MarkFieldEditor element = (MarkFieldEditor) iterator.next();
            element.dispose();
         }
      }
   }
}
