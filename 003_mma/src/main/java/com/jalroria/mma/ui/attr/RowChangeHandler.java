/*
 * Reacts to edits in the panel's rows and re-applies a metaclass when needed. refreshAll and
 * multi-flagged edits ask the panel's findMetaClass for a metaclass and pass it to applyMetaClass,
 * which rebinds each row to that metaclass's property definitions, unbinds rows it lacks and
 * installs a new ElementValueFilter on the accessor. Other edits only copy the affected mark
 * kind's property into that kind's row. The handler writes the panel's metaClass and reads its
 * rows map directly.
 */
package com.jalroria.mma.ui.attr;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class RowChangeHandler implements EditorValueListener
{
   /**
    * Mark kinds bound at least once; the first bind of a kind passes true, every later bind of it
    * passes false.
    */
   Set appliedKinds;
   final MetaModelPropertyPanel panel;

   RowChangeHandler(MetaModelPropertyPanel panel)
   {
      this.panel = panel;
      appliedKinds = new HashSet();
   }

   final void refreshAll()
   {
      Metaclass metaClass = panel.findMetaClass(true, null);
      applyMetaClass(metaClass);
   }

   @Override
   public void onValueChanged(MarkFieldEditor row)
   {
      if (row.isMultiFlagged())
      {
         // The edited kind lets findMetaClass favour a metaclass whose KEY property for it passes;
         // false turns off the early return of a derived-flag metaclass.
         Metaclass metaClass = panel.findMetaClass(false, row.getKind());
         applyMetaClass(metaClass);
      }
      else
      {
         // For an ordinary edit, the affected kind's definition is taken from the edited row's own
         // metaclass, not from a new findMetaClass choice.
         MarkKind inverseMarkKind = row.getKind().getAffectedMarkKind();
         if (inverseMarkKind != null)
         {
            try
            {
               // Any exception here, for example when no row exists for the affected kind, is
               // swallowed so the edit itself still goes through.
               AttributeEditor pair = row.getCurrentEditor();
               PropertyDefinition property = pair.getMark().getMetaclass().getPropertyByKind(inverseMarkKind);
               if (property != null)
               {
                  MarkFieldEditor other = (MarkFieldEditor) panel.rows.get(inverseMarkKind);
                  other.setValue(property);
                  AttributeEditor valueEditor = other.getCurrentEditor();
                  valueEditor.bindMark(property, false);
               }
            }
            catch (Exception ex)
            {
               // ignored
            }
         }
      }
   }

   private void applyMetaClass(Metaclass metaClass)
   {
      // A null choice leaves panel.metaClass, every row binding and the validator as they were.
      if (metaClass == null)
      {
         return;
      }
      panel.metaClass = metaClass;
      Set oldKinds = panel.rows.keySet();
      Set newKinds = new HashSet();
      Iterator propertyIterator = metaClass.getAllPropertiesSorted().iterator();
      while (propertyIterator.hasNext())
      {
         PropertyDefinition property = (PropertyDefinition) propertyIterator.next();
         MarkFieldEditor row = (MarkFieldEditor) panel.rows.get(property.getMarkKind());
         if (row != null)
         {
            row.setValue(property);
            AttributeEditor pair = row.getCurrentEditor();
            if (appliedKinds.contains(property.getMarkKind()))
            {
               pair.bindMark(property, false);
            }
            else
            {
               pair.bindMark(property, true);
               appliedKinds.add(property.getMarkKind());
            }
            newKinds.add(property.getMarkKind());
         }
      }
      // Rows the chosen metaclass does not define are unbound by binding null.
      propertyIterator = oldKinds.iterator();
      while (propertyIterator.hasNext())
      {
         MarkKind kind = (MarkKind) propertyIterator.next();
         if (!newKinds.contains(kind))
         {
            MarkFieldEditor row = (MarkFieldEditor) panel.rows.get(kind);
            if (row != null)
            {
               AttributeEditor pair = row.getCurrentEditor();
               pair.bindMark(null, false);
            }
         }
      }
      // The filter checks values against all of panel.metaClasses, not only the metaclass just
      // chosen, and is replaced on every application.
      panel.context.getAccessor().setValidator(
         new ElementValueFilter(panel.context.getBusinessContext(), panel.metaClasses, panel.context.getParentProvider()));
   }
}
