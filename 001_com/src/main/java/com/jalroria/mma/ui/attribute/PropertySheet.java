package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.activation.ElementContext;
import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.description.ConstraintDescriber;
import com.jalroria.mma.description.DescriptionFormatter;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.modelaccess.UnavailablePropertyException;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.DialogUtils;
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
 * Composite containing editors for the marks of an {@link EModelElement} for one 
 * {@link MetaClass}. Once the sheet has been laid out, there is an 
 * {@link EditorState} for each shown mark, grouped into boxes 
 * according to mark category. 
 */
public class PropertySheet extends Composite {

   /** Number of property-value pairs per row in each medium-length section. */
   private final int columnCount; 

   /** Background color for all sub-controls. */
   private final Color background;

   /** Text color for error messages. */
   private final Color foreground = new Color(getDisplay(), DialogUtils.FOREGROUND);

   /** Text color for informational messages. */
   private final Color blueText = new Color(getDisplay(), DialogUtils.BLUE);

   /** The metaclass and its ancestors whose properties are shown. */
   final Set metaClasses;

   /** The data and notification agent for the controlled {@link EModelElement}. */
   final EditContext agent;

   /** Mediates between the editors to decide what mark values to accept. */
   private final MarkChangeListener layoutValidator;

   /** Editors where the keys are the corresponding mark kinds. */
   Map propertyEditors;

   /** Indicates meta class of this sheet. */
   MetaClass metaClass;
   
   /** Indicates hidden mark kinds of this sheet. */
   private final Set hiddenKinds;

   /**
    * Constructs a property sheet.
    * 
    * @param parent the parent composite
    * @param wide
    *           indicates whether the editors should be wide
    * @param markSetColumnCount
    *           the number of columns in each medium-length section
    * @param context
    *           specifies the metamodel and marks for the element
    * @param hiddenMarkKinds 
    *           the mark kinds that should be hidden
    * @param element
    *           the model element to which the property sheet would refer, may be {@code null}
    * @param metaClass
    *           the meta class for which a property sheet is needed
    * @param validator
    *           computes the default mark values
    * @param backgroundColor
    *           the background color RGB or {@code null}
    * @param dataAccess
    *           holder of the mark values, or {@code null} to create a new one
    * @param extraDescribedMarks
    *           passed on to the edit context
    */
   public PropertySheet(Composite parent, 
                 boolean wide, 
                 int markSetColumnCount, 
                 ElementContext context, 
                 Set hiddenMarkKinds, 
                 EModelElement element, 
                 MetaClass metaClass, 
                 MarkValidator validator,                   
                 RGB backgroundColor, 
                 ItemProperties dataAccess, 
                 Set extraDescribedMarks) {
      super(parent, SWT.NONE);
      this.columnCount = markSetColumnCount;
      // The sheet always owns its background Color. With no RGB given it copies the inherited
      // background, so widgetDisposed can dispose it without touching a color owned by the parent.
      if (backgroundColor == null) {
         background = new Color(parent.getDisplay(), getBackground().getRGB());
      }
      else {
         background = new Color(parent.getDisplay(), backgroundColor);
      }
      setBackground(background);
      this.metaClass = metaClass;
      this.hiddenKinds = hiddenMarkKinds;

      // Registered before any branch that can return early, so disposal handling is in place
      // however construction ends.
      addDisposeListener(new DisposeRelay(this));

      if (metaClass != null) { // Model element must be activated.
         // Ancestors come from the public concrete metaclass, not from the one passed in. That
         // base itself is added only when it is not an interface.
         MetaClass base = metaClass.getPublicConcreteMetaClass();
         metaClasses = base.getPrivateAncestors();
         if(!base.isInterface()) {
            metaClasses.add(base);
         }
         // Use mark data supplied, or create a new and empty data holder.
         if (dataAccess == null) {
            dataAccess = new ItemProperties(metaClass.getItemKind());
         }
         MetaClass elementMetaClass = ActivationManager.getDefaultManager().metaClassOf(element);
         // True only when an element exists and its activated metaclass differs from the requested
         // one. With no element it is always false.
         Boolean differ =
            element != null && !metaClass.equals(elementMetaClass);

         // During the activation, the property sheet uses this structure to validate.
         agent =
            new EditContext(validator, context, metaClasses, metaClass.getItemKind(), 
                            element, wide, dataAccess, differ, true, new ConstraintDescriber(
                               new DescriptionFormatter(true)), extraDescribedMarks);

         // Created before any editor, because fillSection hands this listener to every editor's
         // controls.
         layoutValidator = new MarkChangeListener(this);
         setLayout(new GridLayout(1, false));

         // In this branch no editors are built and propertyEditors stays null. The same holds when
         // the property loop below returns early.
         if (metaClasses.isEmpty()) {
            showMessage("Incomplete metamodel: No available metaclass");
         }
         else {
            // With no element, the first metaclass marked as default wins outright. Key marks are
            // counted only when there is none.
            if (element == null) {
               // Use local default values.
               this.metaClass = findBestMetaClass(true, null);
               // Fill in default values for marks that have none.
               for (Iterator ii = this.metaClass.getAllProperties().iterator(); ii.hasNext();) {
                  MetaProperty property = (MetaProperty)ii.next();
                  try {
                     // Values already in a supplied holder are kept; only null marks get a
                     // default. Any exception, whether from reading or from evaluating a default,
                     // abandons the whole sheet with a message.
                     Object mark = dataAccess.getValue(property.getMetaclass());
                     if (mark == null) {
                        Object defaultValue = validator.resolveMarkValue(property, context);
                        dataAccess.setValue(property.getMetaclass(), defaultValue);
                     }
                  }
                  catch (Exception e) {
                     showMessage("Error in metamodel: Invalid property definition");
                     return;
                  }
               }
            }
            else {
               // An interface metaclass is replaced by the best-matching one from metaClasses
               // before its properties are read.
               if(metaClass.isInterface()) {
                  this.metaClass = findBestMetaClass(true, null);
               }
               for (Iterator ii = this.metaClass.getAllProperties().iterator(); ii.hasNext();) {
                  MetaProperty property = (MetaProperty)ii.next();
                  Object mark = null;
                  try {
                     mark = ModelElementAccess.getMarkValue(element, property.getMetaclass());
                  }
                  catch (Exception e) {
                     // If value is missing, then fill it with default.
                     if (e instanceof UnavailablePropertyException) {
                        Object defaultValue = validator.resolveMarkValue(property, context);
                        mark = defaultValue;
                     }
                     else {
                        // Any other failure is stored as the mark value itself, so the editor
                        // receives the exception object.
                        mark = e;
                     }
                  }
                  dataAccess.setValue(property.getMetaclass(), mark);
               }
            }

            try {
               // Create the editors according to the metaclass.
               buildEditors(agent.getElement(), wide);
      
               // The omit preference decides the wording. When it is set, collectHiddenKinds may
               // have removed marks, so the sheet says no editable properties remain.
               if (propertyEditors.isEmpty()) {
                  if(MetaModelAgentPlugin.getDefault().getPreferenceStore().getBoolean("com.jalroria.mma.omit_marks")) {
                     showMessage(
                                 "No editable significant properties according to the current metamodel");
                  }
                  else {
                     showMessage("No significant properties according to the current metamodel");
                  }
               }
               else {
                  buildGroups();
                  // Validation runs only after every editor has created its controls in
                  // buildGroups.
                  layoutValidator.validate();
               }
            }
            catch (Exception e) {
               e.printStackTrace();
               // A failure can occur halfway through building, so every child created so far is
               // disposed and replaced by the error text. propertyEditors may still hold the
               // editors built before the failure.
               Control[] contolsToDelete = getChildren();
               for (int i = 0, n = contolsToDelete.length; i < n; i++) {
                  contolsToDelete[i].dispose();
               }
               Label label = new Label(this, SWT.SHADOW_IN);
               label.setText("There is an error and the view cannot be showed.");
               label.setForeground(foreground);
               label.setBackground(background);
               label = new Label(this, SWT.SHADOW_IN);
               label.setText("Cause: " + e.getMessage());
               label.setForeground(foreground);
               label.setBackground(background);
            }
         }
      }
      else {
         // No metaclass was given, so the sheet shows a single label and never builds editors.
         Label label = new Label(this, SWT.WRAP | SWT.LEFT);
         label.setForeground(blueText);
         // An element that has activation targets but no metaclass is reported as unidentified.
         // Any other element is reported as not activated.
         if(isIdentified(element)) {
            label.setText("Unidentified " + ModelElementAccess.getItemKind(element).getLabel() + ".");
         }
         else {
            label.setText("MetaModelAgent is not activated for the " +  
                          ModelElementAccess.getItemKind(element).getLabel() + " " +
                          ModelLabels.getElementLabel(element) + ".");
         }
         label.setBackground(background);

         // Final fields must be assigned on every path; in this branch they are left null.
         layoutValidator = null;
         agent = null;
         setLayout(new FillLayout());
         metaClasses = null;
      }
   }

   /**
    * Checks whether the activation manager has targets for the given element.
    * 
    * @param element Element to check.
    * @return True if the element has targets, false otherwise.
    */
   private boolean isIdentified(EModelElement element) {
      // A null element, or targets that are null or empty, count as not identified.
      if(element != null) {
         Collection targets = ActivationManager.getDefaultManager().getTargets(element);
         if(targets != null && !targets.isEmpty()) {
            return true;
         }
      }
      return false;
   }

   /**
    * Shows the given message in the property sheet.
    * 
    * @param message Message to be shown.
    */
   private void showMessage(String message) {
      Label label = new Label(this, SWT.SHADOW_IN);
      label.setText("(" + message + ")");
      label.setForeground(blueText);
      label.setBackground(background);
   }

   /**
    * Creates an {@link EditorState} for each shown mark of the
    * metaclasses. Records these editors in {@link #propertyEditors}.
    * @param element element that is used, during the item replacement
    * @param wide Indication if editor fields should be wide.
    */
   private void buildEditors(EModelElement element, boolean wide) {
      propertyEditors = new HashMap();

      // Ask what should and shouldn't be shown.
      Set hidden = collectHiddenKinds(agent);
      for (Iterator ii = metaClasses.iterator(); ii.hasNext();) {
         MetaClass mc = (MetaClass)ii.next();
         for (Iterator jj = mc.getAllProperties().iterator(); jj.hasNext();) {
            MetaProperty meta = (MetaProperty)jj.next();
            MarkKind markType = meta.getMetaclass();
            if (hidden.contains(markType)) {
               continue;
            }

            // A kind defined by several metaclasses shares one editor. Later properties of that
            // kind are added to the editor created for the first.
            EditorState editor = (EditorState)propertyEditors.get(markType);
            // Read-only marks get an editor only for an existing element;
            // explicitly hidden kinds get none.
            if (editor == null && 
                (agent.getElement() != null || !markType.isReadOnly()) &&
                (hiddenKinds == null || !hiddenKinds.contains(markType))) {
               editor = new EditorState(markType, wide, true); 
               propertyEditors.put(markType, editor);
            }
            
            // The refusal above does not depend on the metaclass, so a kind refused once is
            // refused for every metaclass.
            if (editor != null) {
               editor.addProperty(meta, markType, collectOwners(markType, editor));
            }
         }
      }
   }

   /**
    * Returns the properties that define this kind in the different metaclasses, or an empty set
    * when fewer than two do. With a single metaclass nothing is collected. Example: of three
    * metaclasses, two define the kind, giving two properties; if only one defined it, the set
    * would be emptied.
    */
   private Set collectOwners(MarkKind key, EditorState editor) {
      Set owners = new HashSet();
      if (editor != null && metaClasses.size() > 1) {
         for (Iterator kk = metaClasses.iterator(); kk.hasNext();) {
            MetaClass candidate = (MetaClass)kk.next();
            owners.add(candidate.getProperty(key));
         }
      }
      // A single owning property gives no alternatives, so report none.
      owners.remove(null);
      if (owners.size() == 1) {
         owners.clear();
      }
      return owners;
   }

   /**
    * Returns the mark kinds to hide. Unless the omit preference is set, that is only
    * MarkKind.PARENT. With it set, a kind is hidden only when every property of that kind is
    * static, not forced valid, and holds a valid mark.
    */
   private Set collectHiddenKinds(EditContext context) {
      Set final_ = new HashSet();
      Set hide = new HashSet();
      if (MetaModelAgentPlugin.getDefault().getPreferenceStore().getBoolean("com.jalroria.mma.omit_marks")) {
         for (Iterator ii = metaClasses.iterator(); ii.hasNext();) {
            MetaClass mc = (MetaClass)ii.next();
            // Consider marks for optional marks removal.
            for (Iterator jj = mc.getAllProperties().iterator(); jj.hasNext();) {
               MetaProperty meta = (MetaProperty)jj.next();
               final_.add(meta.getMetaclass());
               
               // Kinds added to "hide" are taken out of the returned set and stay visible;
               // only valid static marks are omitted.
               if (meta.isStatic()) {
                  // Forced-valid severities always keep the kind visible, without checking the
                  // mark.
                  if(!ModelElementHelper.shouldForceValid(meta.getSeverity())) { 
                     Object mark = context.getDataAccess().getValue(meta.getMetaclass());
                     Boolean isValid = context.getFilter().isValid(mark, meta, 
                                                         context.getMarkSource());
                     if(!isValid.booleanValue()) { 
                        hide.add(meta.getMetaclass()); 
                     }
                  }
                  else {
                     hide.add(meta.getMetaclass()); 
                  }
               }
               else {
                  hide.add(meta.getMetaclass());
               }
            }
         }
         // Removal happens after all metaclasses are scanned. One property that must stay visible
         // therefore keeps its kind visible for every metaclass.
         final_.removeAll(hide);
      }
      final_.add(MarkKind.PARENT);
      
      return final_;      
   }


   /**
    * Adds widgets organized into sorted groups for each mark category and marks within them.
    * Requires: The editors have been created.
    */
   private void buildGroups() {
      // Categories of the marks that have editors.
      Set keys = new HashSet();
      Set recommendationKinds = propertyEditors.keySet();
      // Group for documentation marks.
      Boolean hasDocumentationMarks = false;

      for (Iterator ii = recommendationKinds.iterator(); ii.hasNext();) {
         MarkKind markType = (MarkKind)ii.next();
         keys.add(markType.getCategory());
      }

      // Sort the categories.
      List keyList = new ArrayList(keys);
      Collections.sort(keyList, new StandardFirstComparator());
      for (Iterator ii = keyList.iterator(); ii.hasNext();) {
         List markKinds = new ArrayList();
         String category = (String)ii.next();
         for (Iterator jj = recommendationKinds.iterator(); jj.hasNext();) {
            MarkKind markType = (MarkKind)jj.next();
            // The documentation mark never joins a category group; it is collected into its own
            // group at the end.
            if (UmlMarkRegistry.documentationProperty.equals(markType)) {
               hasDocumentationMarks = true;
            }
            else {
               // Unknown marks get no group.
               if (!MarkKind.UNKNOWN_MARK.equals(markType) && 
                  markType.getCategory().equals(category)) {
                  markKinds.add(markType);
               }
            }
         }
         // The Standard category keeps MarkOrderComparator order and puts its medium section
         // first. Every other category is sorted by label and starts with its Boolean section.
         if (category.equals("Standard")) {
            Collections.sort(markKinds, new MarkOrderComparator(this));
            addGroup(category + " properties", markKinds, false);
         }
         else {
            Collections.sort(markKinds, new MarkLabelComparator(this));
            addGroup(category + " properties", markKinds, true);
         }
      }

      // Added after all category groups, so documentation always appears last.
      if (hasDocumentationMarks) {
         List markKinds = new ArrayList();
         markKinds.add(UmlMarkRegistry.documentationProperty);
         addGroup("Documentation", markKinds, false);
      }
   }

   /**
    * Refreshes the value shown by each editor.
    */
   public void refreshValues() {
      for (Iterator ii = propertyEditors.values().iterator(); ii.hasNext();) {
         ((EditorState)ii.next()).getEditor().refresh();
      }
   }

   /**
    * Sets the default values for each editor.
    */
   public void setDefaultValues() {
      for (Iterator ii = propertyEditors.values().iterator(); ii.hasNext();) {
         ((EditorState)ii.next()).getEditor().resetValue();
      }
   }

   /**
    * Creates a titled {@link Group} labeled with {@code categoryTitle} and creates the
    * editors for the given mark kinds within it. Boolean marks, text marks and other
    * marks are placed in separate sections; {@code wide} puts the Boolean section first.
    */
   private void addGroup(String categoryTitle, List markKinds, boolean wide) {

      // Text marks make the group grow vertically.
      Boolean hasMediumValue = false;
      // One text mark is enough for the group to grab vertical space.
      for (Iterator ii = markKinds.iterator(); ii.hasNext();) {
         MarkKind markKind = (MarkKind)ii.next();
         MarkType type = markKind.getType();
         if (MarkType.TEXT.equals(type)) {
            hasMediumValue = true;
            break;
         }
      }

      GridData gridData = new GridData();
      Group group = new Group(this, SWT.SHADOW_NONE);
      group.setText(categoryTitle);
      group.setBackground(background);
      gridData.grabExcessHorizontalSpace = true;
      gridData.horizontalAlignment = GridData.FILL;
      gridData.verticalAlignment = GridData.FILL;
      GridLayout layout;
      // The group has two grid columns only when the title equals the documentation mark's label.
      // Every other group uses three, matching the three-column span of each section.
      if (UmlMarkRegistry.documentationProperty.getLabel().equals(categoryTitle)) {         
         gridData.grabExcessVerticalSpace = true;
         layout = new GridLayout(2, false);
      } 
      else {
         gridData.grabExcessVerticalSpace = hasMediumValue;
         layout = new GridLayout(3, false);
      }
      group.setLayoutData(gridData);
      group.setLayout(layout);

      // Drop marks into corresponding group of wide, medium and narrow marks.
      List wideKeys = new ArrayList();
      List narrowKeys = new ArrayList();
      List mediumKeys = new ArrayList();
      for (Iterator ii = markKinds.iterator(); ii.hasNext();) {
         MarkKind kind = (MarkKind)ii.next();
         // Sort by mark type.
         switch (kind.getType()) {
            case BOOLEAN:
               wideKeys.add(kind);
               break;
            case TEXT:
               narrowKeys.add(kind);
               break;
            default:
               mediumKeys.add(kind);
               break;
         }
      }

      // Add the sections for the kinds.
      if (wide) {
         addWideSection(group, wideKeys);
         addMediumSection(group, mediumKeys);
         addNarrowSection(group, narrowKeys);
      }
      else {
         addMediumSection(group, mediumKeys);
         addWideSection(group, wideKeys);
         addNarrowSection(group, narrowKeys);
      }

      // Lay out the sheet in one column.
      setLayout(new GridLayout(1, false));
   }

   /**
    * Adds section of wide marks.
    * 
    * @param group The parent for the new section.
    * @param markKinds The list of mark kinds to be added.
    */
   private void addWideSection(Composite group, List markKinds) {
      if (markKinds.isEmpty()) {
         // Do nothing, if list is empty.
         return;
      }

      Composite section = new Composite(group, SWT.NONE);
      section.setBackground(background);
      // Spans all three columns of the group but stays left-aligned and does not stretch.
      section.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 3, 1));
      
      // Nine grid columns per configured column; with columnCount 2 the section has 18 grid
      // columns.
      GridLayout layout = new GridLayout(9 * columnCount, false);
      layout.marginWidth = 0;
      layout.marginHeight = 0;
      section.setLayout(layout);
      
      fillSection(section, markKinds);
   }   

   /**
    * Adds section of narrow marks.
    * 
    * @param group The parent for the new section.
    * @param markKinds The list of mark kinds to be added.
    */
   private void addNarrowSection(Composite group, List markKinds) {
      if (markKinds.isEmpty()) {
         // Do nothing, if list is empty.
         return;
      }

      // Create container.
      Composite section = new Composite(group, SWT.NONE);
      section.setBackground(background);
      // Spans the group's three columns and takes extra space in both directions, so text fields
      // can grow.
      section.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 3, 1));
      GridLayout layout = new GridLayout(3, false);
      layout.marginWidth = 0;
      layout.marginHeight = 0;
      section.setLayout(layout);
      // Add the fields into container.
      fillSection(section, markKinds);
   }

   /**
    * Adds section of medium-sized marks.
    * 
    * @param group The parent for the new section.
    * @param markKinds The list of mark kinds to be added.
    */
   private void addMediumSection(Composite group, List markKinds) {
      if (markKinds.isEmpty()) {
         // Do nothing, if list is empty.
         return;
      }
      
      // Create container.
      Composite section = new Composite(group, SWT.NONE);
      section.setBackground(background);
      // Add the fields first, process layout data then.
      fillSection(section, markKinds);
      // needsVerticalSpace inspects the controls just created, so the section must already be
      // filled. It stretches vertically only when needed.
      if (DialogUtils.needsVerticalSpace(section)) {
         section.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 3, 1));
      }
      else {
         section.setLayoutData(new GridData(GridData.FILL, SWT.TOP, true, false, 3, 1));
      }
      // Three grid columns per configured column; with columnCount 2 the section has 6 grid
      // columns. The layout is set after the children exist, which SWT allows.
      GridLayout layout = new GridLayout(3 * columnCount, false);
      layout.marginWidth = 0;
      layout.marginHeight = 0;
      section.setLayout(layout);
   }

   /**
    * Adds the editors of the required marks to the pre-created container.
    * @param section Pre-created container.
    * @param markKinds Kinds of marks to be shown.
    */
   private void fillSection(Composite section, List markKinds) {
      // Add the fields now.
      for (Iterator ii = markKinds.iterator(); ii.hasNext();) {
         MarkKind markKind = (MarkKind)ii.next();
         EditorState editor = (EditorState)propertyEditors.get(markKind);
         // Every kind passed here must have an editor in propertyEditors. The lists are built from
         // its key set.
         editor.createControls(section, background, agent, layoutValidator);
      }        
   }

   /**
    * Computes the metaclass in {@link #metaClasses} having the least
    * number of unacceptable key marks. On a tie, a metaclass whose valid key
    * mark has {@code newKind} is preferred; if exactly one metaclass has such a
    * mark, it is returned.
    * 
    * @param considerDefault whether a default metaclass is returned directly when
    * there is no element
    * @param newKind the identifying mark kind, or {@code null}
    * @return metaclass
    */
   MetaClass findBestMetaClass(boolean considerDefault, MarkKind newKind) {
      // Starting bound. A metaclass with exactly 100 unacceptable key marks is chosen only as a
      // related tie, and one with more is never chosen. If no metaclass beats the bound, the
      // result is null.
      int unacceptableCount = 100;
      MetaClass bestMatch = null;

      // The metaclasses where a valid key mark is of the specified kind.
      Set related = new HashSet();

      // Find the metaclass with the least unacceptable marks.
      ItemProperties dataAccess = agent.getDataAccess();
      for (Iterator ii = metaClasses.iterator(); ii.hasNext();) {
         MetaClass metaClass = (MetaClass)ii.next();
         // When there is no element, the first default metaclass in set iteration order is
         // returned before any counting.
         if (considerDefault && agent.getElement() == null && metaClass.isDefault()) {
            return metaClass;
         }
         
         // Count the unacceptable key marks.
         int consider = 0;
         for (Iterator jj = metaClass.getAllProperties().iterator(); jj.hasNext();) {
            MetaProperty meta = (MetaProperty)jj.next();
            if (Severity.KEY.equals(meta.getSeverity())) {
               // Validity is decided by marks and the metamodel type.
               Object mark = dataAccess.getValue(meta.getMetaclass());
               Boolean isValid = agent.getFilter().isValid(mark, meta, agent.getMarkSource());
               if (!isValid.booleanValue()) {
                  consider++;
               }
               else {
                  if (meta.getMetaclass().equals(newKind)) {
                     related.add(metaClass);
                  }
               }
            }
         }
         // On equal counts the earlier metaclass stays unless the later one is related. The set's
         // iteration order therefore decides other ties.
         if (consider < unacceptableCount 
            || (consider == unacceptableCount && related.contains(metaClass))) {
            unacceptableCount = consider;
            bestMatch = metaClass;
         }
      }

      // A single related metaclass wins even over one with fewer unacceptable marks. Example: A
      // has 0 unacceptable key marks, B has 2 but holds a valid key mark of newKind, so B is
      // returned.
      if (related.size() == 1) {
         return (MetaClass)related.iterator().next();
      }
      else {
         return bestMatch;
      }
   }

   /**
    * Returns true if there are no mark properties that may be modified by the user.
    * 
    * @return whether this holds true
    */
   public boolean isEmpty() {
      // Also true when the sheet has no editors at all.
      if (propertyEditors == null) {
         return true;
      }
      for (Iterator ii = propertyEditors.values().iterator(); ii.hasNext();) {
         if (((EditorState)ii.next()).getEditor().isEnabled()) {
            return false;
         }
      }

      return true;
   }

   /**
    * Returns the metaclass for the property sheet at this time.
    * 
    * @return Metaclass or {@code null}
    */
   public MetaClass getMetaClass() {
      return metaClass;
   }

   /**
    * Finds the first enabled editor and sets its focus. If there are no enabled editors false is
    * returned.
    * 
    * @return whether an editor has been found
    */
   public boolean focusFirstEnabled() {
      return focusFirstEditable(this);
   }

   /**
    * Recursively searches this property sheet for the first editable widget and takes focus.
    * 
    * @param c Control to be processed
    * @return true, if successful
    */
   private boolean focusFirstEditable(Control c) {
      // Searches depth-first in child order. Only Text and Button controls can take focus; other
      // non-composite controls are passed over.
      if ((c instanceof Text) || (c instanceof Button)) {
         if (c.isEnabled()) {
            c.setFocus();
            return true;
         }
      }
      else if (c instanceof Composite) {
         Composite composite = (Composite)c;
         Control[] children = composite.getChildren();
         for (int i = 0, n = children.length; i < n; i++) {
            Control child = children[i];
            if (focusFirstEditable(child)) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Disposes the colors and the editors.
    */
   protected void widgetDisposed(DisposeEvent event) {
      // All three colors are created by this sheet, so disposing them here never affects a color
      // owned by the parent or the display.
      foreground.dispose();
      blueText.dispose();
      background.dispose();
      // Null when the sheet was built without editors; then there is nothing to dispose.
      if (propertyEditors != null) {
         for (Iterator ii = propertyEditors.values().iterator(); ii.hasNext();) {
            EditorState rec = (EditorState)ii.next();
            rec.dispose();
         }
      }
   }
}
