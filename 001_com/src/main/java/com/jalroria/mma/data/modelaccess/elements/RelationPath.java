package com.jalroria.mma.data.modelaccess.elements;

import java.util.List;

/**
 * Element which preserves a path.
 * 
 */
@SuppressWarnings("rawtypes")
public interface RelationPath extends ReferenceElement {

	/**
	 * Returns the preserved path as a raw list; its element type is not fixed here.
	 */
	List getPath();

}
