/*
 * A tree node holding an arbitrary data object; giving a non-null parent links the node into that
 * parent's children.
 */
package com.jalroria.mma.ui.common;

import java.util.HashSet;
import java.util.Set;

public class TreeNode {

  private TreeNode parent;
  /**
   * A HashSet, so children have no defined order.
   */
  private Set children = new HashSet();
  final public Set getChildren() {
    return children;
  }
  final public TreeNode getParent() {
    return parent;
  }

  public TreeNode(TreeNode parent, Object data) {
    this.data = data;
    this.parent = parent;
    if (parent != null) {
      this.parent.children.add(this);
    }
  }

  private Object data;
  final public Object getData() {
    return data;
  }
}
