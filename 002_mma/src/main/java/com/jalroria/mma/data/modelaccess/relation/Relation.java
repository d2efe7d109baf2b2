package com.jalroria.mma.data.modelaccess.relation;

import com.jalroria.mma.data.metamodel.ModelItem;

/**
 * Named relation exposing its model item and kind string.
 */
public interface Relation extends NamedElement2 {

	ModelItem getModelItem();

	String getKind();

}
