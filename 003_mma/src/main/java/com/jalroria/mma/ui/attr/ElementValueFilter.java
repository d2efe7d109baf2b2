/*
 * Decides whether a value is acceptable for a mark kind by checking it against the property
 * definitions of a set of metaclasses. isValid walks the set and accepts as soon as one metaclass
 * lacks a property for the kind, defines it at a level other than RuleLevel.KEY, has a KEY
 * property for the association, opposite or parameter relation kind, or has a KEY property whose
 * value the MarkValidator accepts with the stored ElementContext. The value is refused only when
 * every metaclass rejects it, which includes an empty set. RowChangeHandler installs one of these
 * as the editor accessor's validator.
 */
package com.jalroria.mma.ui.attr;

import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.PropertyValidator;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.util.Iterator;
import java.util.Set;

class ElementValueFilter implements PropertyValidator
{
   private final MarkValidator valueFactory;
   private final Set metaClasses;
   private final ElementContext constraintChecker;

   public ElementValueFilter(MarkValidator valueFactory, Set metaClasses, ElementContext constraintChecker)
   {
      this.valueFactory = valueFactory;
      this.metaClasses = metaClasses;
      this.constraintChecker = constraintChecker;
   }

   @Override
   public boolean isValid(MarkKind markKind, Object value)
   {
      for (Iterator handlerIterator = metaClasses.iterator(); handlerIterator.hasNext();)
      {
         Metaclass handler = (Metaclass) handlerIterator.next();
         PropertyDefinition property = handler.getPropertyByKind(markKind);
         if (property == null)
         {
            return true;
         }
         if (RuleLevel.KEY.equals(property.getHandle()))
         {
            if (UmlMarkRegistry.associationRelation.equals(markKind)
               || UmlMarkRegistry.oppositeRelation.equals(markKind))
            {
               return true;
            }
            else if (UmlMarkRegistry.parameterRelation.equals(markKind))
            {
               return true;
            }
            // Only a KEY property of a non-relation kind reaches the validator; a false result
            // moves on to the next metaclass rather than rejecting at once.
            if (valueFactory.isValid(value, property, constraintChecker))
            {
               return true;
            }
         }
         else
         {
            return true;
         }
      }
      return false;
   }
}
