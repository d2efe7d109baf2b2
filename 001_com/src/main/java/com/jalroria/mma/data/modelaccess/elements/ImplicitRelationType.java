package com.jalroria.mma.data.modelaccess.elements;

/**
 * Marker for implicit relations.
 * 
 */
public interface ImplicitRelationType extends NamedElement3 {

}
