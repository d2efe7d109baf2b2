/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.diagram.ui, not served by any registry):
 * the policy that keeps a diagram's views in step with the model. The host's policies are not
 * rebuilt; refreshing refreshes the host edit part. Called members only. */
package org.eclipse.gmf.runtime.diagram.ui.editpolicies;

import org.eclipse.gef.editpolicies.AbstractEditPolicy;

public abstract class CanonicalEditPolicy extends AbstractEditPolicy {

	public void refresh() {
		getHost().refresh();
	}
}
