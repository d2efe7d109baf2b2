/*
 * Does nothing when run, and reports an empty collected set and zero for every count;
 * CheckerFactory returns it when there is nothing to check.
 */
package com.jalroria.mma.business.rules;

import java.util.Collections;
import java.util.Set;

import com.jalroria.mma.data.common.RuleLevel;

class NullChecker implements ActivationJob
{

	@Override
	public void run()
	{
	}

	@Override
	public Set getCollected()
	{
		return Collections.EMPTY_SET;
	}

	@Override
	public int getProcessedCount()
	{
		return 0;
	}

	@Override
	public int getIssueCount(RuleLevel handle)
	{
		return 0;
	}

	@Override
	public int getTotalIssueCount()
	{
		return 0;
	}

	@Override
	public int getItemCount()
	{
		return 0;
	}

	@Override
	public int getCount()
	{
		return 0;
	}
}
