/*
 * Named element that reports its model item type and a kind string.
 */
package com.jalroria.mma.data.modelaccess.relation;

import com.jalroria.mma.data.definition.Metaclass;

public interface Relation extends Named {

	Metaclass getModelItem();

	String getKind();

}
