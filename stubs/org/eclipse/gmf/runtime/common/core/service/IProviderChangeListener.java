/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.common.core, not served by any registry):
 * hears that a provider changed. */
package org.eclipse.gmf.runtime.common.core.service;

public interface IProviderChangeListener {
}
