/*
 * Caches stereotype and stereotype-property lookups for metaclasses in static maps shared by all
 * callers. getStereotype keeps one StereotypeCache per editing domain plus one for a null domain,
 * getProperty caches findProperty results per metaclass and mark kind, and invalidate clears a
 * metaclass from both.
 */
package com.jalroria.mma.business.rules;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.StereotypeUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Stereotype;

public class ProfileLookup {
   private static final StereotypeCache defaultCache = new StereotypeCache();
   private static final Map cachesByDomain = new HashMap();
   private static final Map propertiesByElement = new HashMap();

   public static Stereotype getStereotype(Metaclass metaclass, TransactionalEditingDomain domain, String name) {
      // A null domain uses the shared default cache rather than a map key.
      if(domain == null) {
         return defaultCache.lookupStereotype(metaclass, domain, name);
      } else {
         StereotypeCache cache = (StereotypeCache)cachesByDomain.get(domain);
         if(cache == null) {
            cache = new StereotypeCache();
            cachesByDomain.put(domain, cache);
         }

         return cache.lookupStereotype(metaclass, domain, name);
      }
   }

   /**
    * Evicts the metaclass from every stereotype cache and from the property cache, and drops
    * domain caches left empty.
    */
   public static void invalidate(Metaclass metaclass) {
      defaultCache.evict(metaclass);
      propertiesByElement.remove(metaclass);
      // Domain caches are removed through the iterator, which allows removal while the entries are
      // being walked.
      Iterator iterator = cachesByDomain.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         ((StereotypeCache)entry.getValue()).evict(metaclass);
         if(((StereotypeCache)entry.getValue()).isEmpty()) {
            iterator.remove();
         }
      }

   }

   public static Property getProperty(Metaclass metaclass, MarkKind kind) {
      Map properties = (Map)propertiesByElement.get(metaclass);
      if(properties == null) {
         properties = new HashMap();
         propertiesByElement.put(metaclass, properties);
      }

      // containsKey is tested rather than the value, so a null result is cached too, and the
      // stereotypes are not searched again until invalidate.
      if(properties.containsKey(kind)) {
         return (Property)properties.get(kind);
      } else {
         Property property = findProperty(metaclass, kind);
         properties.put(kind, property);
         return property;
      }
   }

   /**
    * Returns the property for kind from the first of the metaclass's stereotypes that has one, or
    * null; once one matches, later stereotypes are not consulted.
    */
   public static Property findProperty(Metaclass metaclass, MarkKind kind) {
      Iterator iterator = ModelHelper.findStereotypes(metaclass).iterator();

      Property property;
      do {
         if(!iterator.hasNext()) {
            return null;
         }

         Stereotype stereotype = (Stereotype)iterator.next();
         property = StereotypeUtil.findProperty(stereotype, kind);
      } while(property == null);

      return property;
   }
}
