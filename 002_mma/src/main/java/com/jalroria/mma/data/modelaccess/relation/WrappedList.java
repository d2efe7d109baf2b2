/*
 * Wrapped element that also exposes a list of wrapped items.
 */
package com.jalroria.mma.data.modelaccess.relation;

import java.util.List;

public interface WrappedList extends Wrapped {

	List getWrappedList();

}
