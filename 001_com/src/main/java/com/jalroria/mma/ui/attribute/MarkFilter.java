/*
 * Decides whether a value is acceptable for a mark kind across a set of metaclasses, delegating
 * the final check to a MarkValidator with the given element context.
 */
package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.activation.ElementContext;
import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.PropertyValidator;

import java.util.Iterator;
import java.util.Set;

class MarkFilter implements PropertyValidator {
  private final MarkValidator filter;
  private final Set values;
  private final ElementContext source;

  public MarkFilter(final MarkValidator filter,
      Set values, ElementContext source) {

    this.filter = filter;
    this.values = values;
    this.source = source;
  }

  /**
   * Checks the metaclasses in order and accepts at the first one that allows the value. A
   * metaclass allows it when it lacks the property, when the property's severity is not KEY, when
   * the key is the association, opposite or parameter relation, or when the filter accepts the
   * value. The value is invalid only if every metaclass rejects it or the set is empty.
   */
  @Override
  public boolean isValid(MarkKind key, Object value) {

    for (Iterator itof = values.iterator(); itof.hasNext();) {
      MetaClass metaClass = (MetaClass) itof.next();
      MetaProperty property = metaClass.getProperty(key);
      if (property == null) {
        return true;
      }
      Severity status = property.getSeverity();
      if (!Severity.KEY.equals(status))
        return true;
      if (UmlMarkRegistry.associationRelation.equals(key)
          || UmlMarkRegistry.oppositeRelation.equals(key)) {
        return true;
      }
      if (UmlMarkRegistry.parameterRelation.equals(key)) {
        return true;
      }
      if (filter.isValid(value, property, source)) {
        return true;
      }
    }

    return false;
  }

}
