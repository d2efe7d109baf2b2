/* Stand-in for the GMF notation type Shape, which GMF notation 1.0.100 (the served version)
 * lacks: a node drawn as a shape. */
package org.eclipse.gmf.runtime.notation;

public interface Shape extends Node {
}
