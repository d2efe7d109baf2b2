package com.jalroria.mma.ui.views.tracetree;

/**
 * This simple interface declare the contract between the node implementation in
 * the Trace graph and it's uses as an item to display.
 *
 */
interface TraceItem {
}
