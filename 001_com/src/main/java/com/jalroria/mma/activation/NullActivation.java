package com.jalroria.mma.activation;

import com.jalroria.mma.data.common.Severity;

import java.util.Collections;
import java.util.Set;

/**
 * Instance of this class is returned when activation can't be performed,
 * i.e. for unhandled elements or when no metaclass is given.
 */
class NullActivation implements Activation {

	/**
	 * Does nothing, so unhandled elements and elements without a metaclass are neither bound nor
	 * activated.
	 */
	@Override
	public void parse() {
	}


	@Override
	public Set collectedElements() {
        // The empty set is immutable, so callers cannot add collected elements to it.
        return Collections.emptySet();
    }


    @Override
    public int processedCount() {
        return 0;
    }


	// Return the estimated work count for the given severity
    @Override
    public int estimateWork(Severity markSeverity) {
        return 0;
    }

    // Return the estimation of how many elements the activation
    // will consume
    @Override
    public int estimateSteps() {
        return 0;
    }


    @Override
    public int elementCount() {
        return 0;
    }

    // Return the number of marks on the activated element
    @Override
    public int markCount() {
        return 0;
    }
}
