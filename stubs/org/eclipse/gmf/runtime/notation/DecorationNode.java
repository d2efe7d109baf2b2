/* Stand-in for the GMF notation type DecorationNode, which GMF notation 1.0.100 (the served
 * version) lacks: a node that decorates its parent view. */
package org.eclipse.gmf.runtime.notation;

public interface DecorationNode extends Node {
}
