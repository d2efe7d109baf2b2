/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.diagram.ui, not served by any registry):
 * the roles under which diagram edit parts install their edit policies. Called members only. */
package org.eclipse.gmf.runtime.diagram.ui.editpolicies;

public interface EditPolicyRoles {

	String CANONICAL_ROLE = "CanonicalEditPolicy";
}
