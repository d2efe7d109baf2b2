/*
 * Named group exposing source and target relation sets and a composite flag.
 */
package com.jalroria.mma.data.modelaccess.relation;

import java.util.Set;

public interface RelationGroup extends Named {

	Set getSourceRelations();

	Set getTargetRelations();

	boolean isComposite();
}
