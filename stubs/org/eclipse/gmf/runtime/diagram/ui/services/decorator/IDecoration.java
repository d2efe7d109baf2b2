/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.diagram.ui, not served by any registry):
 * a decoration added to a diagram part. */
package org.eclipse.gmf.runtime.diagram.ui.services.decorator;

public interface IDecoration {
}
