package com.jalroria.mma.papyrus;

import com.jalroria.mma.ui.actions.MainContextMenuFactory;

/** Class for the key context menu and associates actions */
public class PapyrusMainContextMenuFactory extends MainContextMenuFactory {
}
