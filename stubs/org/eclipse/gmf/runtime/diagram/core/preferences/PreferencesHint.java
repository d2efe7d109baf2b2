/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.diagram.core, not served by any registry):
 * the hint that tells which preference store new views take their defaults from. Called members only. */
package org.eclipse.gmf.runtime.diagram.core.preferences;

public class PreferencesHint {
	/** The hint for the defaults of the diagram runtime itself. */
	public static final PreferencesHint USE_DEFAULTS = new PreferencesHint("");

	private final String id;

	public PreferencesHint(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
