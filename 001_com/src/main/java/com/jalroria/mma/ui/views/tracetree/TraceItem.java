/*
 * Marker interface with no methods; TraceTreeNode implements it, and path lists are built from
 * items of this type.
 */
package com.jalroria.mma.ui.views.tracetree;

interface TraceItem {
}
