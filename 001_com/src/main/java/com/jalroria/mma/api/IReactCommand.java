package com.jalroria.mma.api;

/**
 * Having a single method, it can be implemented by a lambda.
 */
public interface IReactCommand {
		/**
		 * Invoked when an event occurs. At that time we may perform any type of operation
		 * requested by the Meta Model Agent.
		 * @return true if some new problems were found.
		 */
		boolean react();
}
