/*
 * Implemented by MultiplicityElement and RelationGroup to report their aggregation kind.
 */
package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.common.Aggregation;

public interface Aggregated {

	public Aggregation getAggregation();

}
