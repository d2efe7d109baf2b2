/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.common.core, not served by any registry):
 * the base of the providers that a service consults. Called members only. */
package org.eclipse.gmf.runtime.common.core.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.IConfigurationElement;

public abstract class AbstractProvider {

	private final List<IProviderChangeListener> listeners = new CopyOnWriteArrayList<IProviderChangeListener>();

	/** Whether this provider provides the operation. */
	public abstract boolean provides(IOperation operation);

	public void addProviderChangeListener(IProviderChangeListener listener) {
		listeners.add(listener);
	}

	public void removeProviderChangeListener(IProviderChangeListener listener) {
		listeners.remove(listener);
	}

	/** Hands the provider the extension element that contributed it. */
	public void setContributions(IConfigurationElement element) {
	}
}
