/*
 * Gives access to the notation view behind an object.
 */
package com.jalroria.mma.data.modelaccess.relation;

import org.eclipse.gmf.runtime.notation.View;

public interface ViewHolder {

	View getView();
}
