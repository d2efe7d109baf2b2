/*
 * Takes all context menu behaviour from MainContextMenuFactory unchanged.
 */
package com.jalroria.mma.rsx.gui;

import com.jalroria.mma.ui.actions.MainContextMenuFactory;

public class RSxMainContextMenuFactory extends MainContextMenuFactory {

}
