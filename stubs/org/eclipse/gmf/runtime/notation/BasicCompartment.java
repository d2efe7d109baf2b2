/* Stand-in for the GMF notation type BasicCompartment, which GMF notation 1.0.100 (the served
 * version) lacks: a compartment of a shape that holds child views. */
package org.eclipse.gmf.runtime.notation;

public interface BasicCompartment extends DecorationNode {
}
