package com.jalroria.mma.activation;

import com.jalroria.mma.data.common.Severity;

import java.util.Set;

/**
 * An activation of a model element.
 *
 */
public interface Activation {

    // Runs the activation
    void parse();

	// Return any collected elements - that were discovered but have not yet been activated
    Set collectedElements();

	// Return the number of processed elements
    int processedCount();

    // Return an estimated of work
    int estimateWork(Severity markSeverity);

    // Return the estimation of how many elements the activation
    // will consume
    int estimateSteps();

    // Return the  count of elements that have to manipulated
    int elementCount();

    // Return the number of marks on the activation element
    int markCount();

}
