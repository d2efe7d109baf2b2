package com.jalroria.mma.business.rules;

import com.jalroria.mma.data.common.RuleLevel;

import java.util.Set;

/**
 * A job that activates a model element.
 */
public interface ActivationJob {

	/**
	 * Performs the activation. The getters report its results: elements collected for later, and
	 * counts.
	 */
	void run();

	/**
	 * @return Returns the collected.
	 */
	Set getCollected();

	/**
	 * @return Returns the processed.
	 */
	int getProcessedCount();

	int getIssueCount(RuleLevel level);

	int getTotalIssueCount();

	int getItemCount();

	/**
	 * @return Returns the count.
	 */
	int getCount();
}
