/*
 * Marker interface for tree item data, implemented by ElementNode and NodeGroup.
 */
package com.jalroria.mma.ui.views.tracetree;

interface TreeNodeData {
}
