package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.data.metamodel.ModelItem;

import java.util.List;

public class NodeGroup implements TreeNodeData {
    private final ModelItem modelItem;
    private final List children;

    NodeGroup(ModelItem modelItem, List children) {
        this.modelItem = modelItem;
        // The list is stored as given and returned as is, not copied.
        this.children = children;
    }

    ModelItem getElement() {
        return modelItem;
    }

    List getChildren() {
        return children;
    }
}
