/*
 * Remembers the metaclass and depth an element was queued with until it is classified.
 */
package com.jalroria.mma.business.rules;

import com.jalroria.mma.data.definition.Metaclass;

class PendingItem {
   final Metaclass scope;
   final int depth;

   PendingItem(Metaclass scope, int depth) {
      this.scope = scope;
      this.depth = depth;
   }
}
