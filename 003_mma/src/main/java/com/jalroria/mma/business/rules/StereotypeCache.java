/*
 * Caches resolved stereotypes per metaclass and name. Resolution itself uses only the domain and
 * name, so the metaclass key only groups entries for eviction.
 */
package com.jalroria.mma.business.rules;

import com.jalroria.mma.data.definition.Metaclass;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.uml2.uml.Stereotype;

class StereotypeCache {
   private final Map stereotypesByElement = new HashMap();

   Stereotype lookupStereotype(Metaclass metaclass, TransactionalEditingDomain domain, String name) {
      Map stereotypes = (Map)this.stereotypesByElement.get(metaclass);
      if(stereotypes == null) {
         stereotypes = new HashMap();
         this.stereotypesByElement.put(metaclass, stereotypes);
      }

      Stereotype stereotype = (Stereotype)stereotypes.get(name);
      // A null result is stored but reads back as null, so a name that fails to resolve is looked
      // up again on every call.
      if(stereotype == null) {
         stereotype = ModelHelper.resolveStereotype(domain, name);
         stereotypes.put(name, stereotype);
      }

      return stereotype;
   }

   void evict(Metaclass metaclass) {
      this.stereotypesByElement.remove(metaclass);
   }

   boolean isEmpty() {
      return this.stereotypesByElement.isEmpty();
   }
}
