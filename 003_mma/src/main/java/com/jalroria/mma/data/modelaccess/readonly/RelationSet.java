/*
 * A named relation seen as a set of sources and a set of targets, with a completeness flag.
 */
package com.jalroria.mma.data.modelaccess.readonly;

import java.util.Set;

public interface RelationSet extends Named {

	Set getSourceSet();

	Set getTargetSet();

	boolean isComplete();

}
