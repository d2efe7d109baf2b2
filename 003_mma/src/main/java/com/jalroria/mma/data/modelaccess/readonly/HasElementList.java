/*
 * Adds a list of elements, given as a raw List, to the single element.
 */
package com.jalroria.mma.data.modelaccess.readonly;

import java.util.List;

public interface HasElementList extends HasElement {

	List getElements();

}
