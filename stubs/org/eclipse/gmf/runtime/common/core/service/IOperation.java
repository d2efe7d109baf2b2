/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.common.core, not served by any registry):
 * an operation that a service asks its providers whether they provide. */
package org.eclipse.gmf.runtime.common.core.service;

public interface IOperation {
}
