/*
 * Holds a metaclass and the list of child nodes grouped under it. TraceTreeModel.groupChildren
 * builds one per metaclass found.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.data.definition.Metaclass;

import java.util.List;

public class NodeGroup implements TreeNodeData {
    private final Metaclass modelItem;
    private final List children;

    NodeGroup(Metaclass modelItem, List children) {
        this.modelItem = modelItem;
        this.children = children;
    }

    Metaclass getElement() {
        return modelItem;
    }

    List getChildren() {
        return children;
    }
}
