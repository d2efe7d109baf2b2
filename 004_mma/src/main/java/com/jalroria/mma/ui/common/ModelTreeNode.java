package com.jalroria.mma.ui.common;

import com.jalroria.mma.data.definition.ModelNode;

/**
 * A tree node holding a concept, created by a {@link TreeModelBuilder}.
 */
public class ModelTreeNode extends TreeNode {

  /**
   * Builder that created this node; it is never reassigned.
   */
  final TreeModelBuilder owner;

  public ModelTreeNode(TreeModelBuilder owner, TreeNode parent, ModelNode data) {
    // The super constructor already adds this node to the parent's children.
    super(parent, data);
    this.owner = owner;
  }
}
