/*
 * Lets model nodes expose the rule level they carry as a handle.
 */
package com.jalroria.mma.data.definition;

import com.jalroria.mma.data.common.RuleLevel;

public interface HasHandle {
	public RuleLevel getHandle();
}
