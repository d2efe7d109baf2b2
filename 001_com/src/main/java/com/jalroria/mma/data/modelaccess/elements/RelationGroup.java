package com.jalroria.mma.data.modelaccess.elements;

import java.util.Set;

/**
 * Group of incoming and outgoing relations.
 * 
 */
@SuppressWarnings("rawtypes")
public interface RelationGroup extends NamedElement3 {

	/**
	 * Both sets are raw; their element types are left to implementations.
	 */
	Set getIncoming();

	Set getOutgoing();

	boolean isCyclic();

}
