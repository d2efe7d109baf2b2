package com.jalroria.mma.lm.flexnet.impl;

/**
 * Reports change.
 */
public interface FlexnetListener {
    /**
     * notification that a feature is available for a particular version.
     * If featureStatus is an empty string, this listener is also used to
     * notify changes in a general sense.
     * 
     * @param featureName the name of the flexnet feature to check out
     * @param version the version of the feature
     * @param featureStatus an empty string if no error, otherwise an error 
     *                      message
     * 
     */
    void notify(String featureName, String version, String featureStatus);
}
