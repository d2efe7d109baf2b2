/*
 * Builds a ChartDataSet showing how the values of one mark kind spread over a set of model
 * elements, optionally grouped by a second kind. The constructor reads both values for each
 * element and files the element under every (series, bar) pair. It then registers the possible bar
 * and series keys so that values with no elements still appear. Boolean and enumeration kinds take
 * their keys from the kind's literals; other kinds use the values actually found.
 */
package com.jalroria.mma.ui.views.chart.bar;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.definition.MemberGroup;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

/**
 * The class provides the accounting of associated data for the calculation.
 */
class PropertyValueDistribution extends ChartDataSet {

   PropertyValueDistribution(Collection elements,
                             Metaclass model,
                             MarkKind kind,
                             MarkKind seriesKind,
                             IProgressMonitor monitor) {
      // The count axis label is built from the metaclass name, and the series label is empty when
      // there is no series kind.
      super("Property Value Distribution",
         kind.getLabel(),
         seriesKind == null ? "" : seriesKind.getLabel(),
         "# of " + model.getName(),
         monitor);

      for (Object e : elements) {
         EModelElement element = (EModelElement) e;
         // Without a series kind, every element goes to DEFAULT_SERIES. A value that cannot be
         // read becomes null and is filed under a null key.
         Object serie = seriesKind == null ? DEFAULT_SERIES : getValue(element, seriesKind);
         Object bar = getValue(element, kind);
         Set seriesSet;
         // Multi-valued properties are copied into sets, so an element counts once per distinct
         // value; for example, bar values [a, a, b] with one series value file it under a and b.
         if (serie instanceof Collection) {
            seriesSet = new HashSet((Collection) serie);
         } else {
            seriesSet = Collections.singleton(serie);
         }
         Set barSet;
         if (bar instanceof Collection) {
            barSet = new HashSet((Collection) bar);
         } else {
            barSet = Collections.singleton(bar);
         }
         for (Object serieObject : seriesSet) {
            for (Object barObject : barSet) {
               addElement(serieObject, barObject, element);
            }
         }
         // One progress unit per element; this call may throw OperationCanceledException.
         reportProgress();
      }

      monitor.subTask("Calculating bars...");
      // Adding every possible key lets literals with no elements show as bars with total zero.
      Set barKeySet = collectKeys(model, elements, kind);
      Iterator iterator = barKeySet.iterator();
      while (iterator.hasNext()) {
         Object key = iterator.next();
         addBar(key);
      }

      monitor.subTask("Calculating series...");
      // Series keys are filled the same way; a key not yet present gets an empty bar map.
      Set seriesKeySet = collectKeys(model, elements, seriesKind);
      iterator = seriesKeySet.iterator();
      while (iterator.hasNext()) {
         Object key = iterator.next();
         addSeries(key);
      }
   }

   /**
    * Boolean and enumeration kinds take their keys from the definition; a null kind or any other
    * type uses the values found on the elements.
    */
   private Set collectKeys(Metaclass model, Collection elements, MarkKind kind) {
      if (kind != null && (MarkType.BOOLEAN.equals(kind.getType()) || MarkType.ENUMERATION.equals(kind.getType()))) {
         return collectEnumLiterals(model, kind);
      } else {
         return collectValues(elements, kind);
      }
   }

   /**
    * Gathers the distinct values of kind over the elements, flattening collections; elements whose
    * value cannot be read are skipped.
    */
   private Set collectValues(Collection elements, MarkKind kind) {
      Set valueSet = new HashSet();
      for (Object o : elements) {
         EModelElement element = (EModelElement) o;
         try {
            Object obj = ModelElementAccess.getMarkValue(element, kind);
            if (obj instanceof Collection) {
               valueSet.addAll((Collection) obj);
            } else {
               valueSet.add(obj);
            }
         } catch (Exception e) {
            // Process silently
         }
      }
      return valueSet;
   }

   /**
    * When the property is owned by a MemberGroup, each member name maps to the literal whose
    * display string equals it, or is kept as the plain name if none matches. Nothing is added
    * there when getAllLiterals returns null. Otherwise booleans give TRUE and FALSE, and other
    * kinds give all their literals. A failure prints the trace and returns what was collected so
    * far.
    */
   private Set collectEnumLiterals(Metaclass model, MarkKind kind) {
      Set result = new HashSet();
      try {
         if (kind != null) {
            MarkType type = kind.getType();
            PropertyDefinition def = model.getPropertyByKind(kind);
            List literals = kind.getAllLiterals();
            if (def != null && def.getOwner() instanceof MemberGroup) {
               MemberGroup mmEnum = (MemberGroup)def.getOwner();
               List literalNames = mmEnum.getMembers();
               for (Iterator it = literalNames.iterator(); it.hasNext();) {
                  String name = (String) it.next();
                  if (literals != null) {
                     boolean found = false;
                     for (Iterator it1 = kind.getAllLiterals().iterator(); it1.hasNext();) {
                        Object literal = it1.next();
                        if (name.equals(ModelElementAccess.toDisplayString(literal))) {
                           result.add(literal);
                           found = true;
                           break;
                        }
                     }
                     // Fall back to the plain name when no literal matches it
                     if (!found) {
                   	  result.add(name);
                     }
                  }
               }
            } else {
               if (MarkType.BOOLEAN.equals(type)) {
                  result.add(Boolean.TRUE);
                  result.add(Boolean.FALSE);
               } else {
                  if (literals != null) {
                     for (Iterator it = kind.getAllLiterals().iterator(); it.hasNext(); ) {
                        result.add(it.next());
                     }
                  }
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return result;
   }

   /**
    * Reads the value of kind, turning any exception into null.
    */
   protected Object getValue(EModelElement element, MarkKind kind) {
      Object result;
      try {
         result = ModelElementAccess.getMarkValue(element, kind);
      } catch (Exception e) {
         result = null;
      }
      return result;
   }

}
