/*
 * A callback that receives a set of selected items on a selection change.
 */
package com.jalroria.mma.ui.common;

import java.util.Set;

public interface SelectionChangeListener {
  public void onSelectionChanged(Set selected);
}
