/*
 * Holds two metaclasses as an ordered pair, compared by identity.
 */
package com.jalroria.mma.business.rules;

import com.jalroria.mma.data.definition.Metaclass;

public class ItemPair {
   public Metaclass first;
   public Metaclass second;
}
