package com.jalroria.mma.lm.flexnet.impl;

import com.jalroria.mma.lm.flexnet.license.LicenseErrorCode;
import com.macrovision.flexlm.FlexlmException;

/**
 * Wrapper to FLEXnet specific errors.
 */
public class FlexnetException extends RuntimeException {
    
    /** Serial version id. */
    private static final long serialVersionUID = 1L;
    /** The type of the error. */
    private final LicenseErrorCode errorType;
    
    /**
     * Constructor
     * @param theException The exception to the error
     */
    public FlexnetException(FlexlmException theException) {
        super(theException.getMessage());
        errorType = LicenseErrorCode.OTHER;
    }
    
    /**
     * Constructor
     * @param theErrorType The type of the error
     */
    public FlexnetException(LicenseErrorCode theErrorType) {
        super("");
        errorType = theErrorType;
    }
    
    /**
     * Retrieves the error type.
     * @return The error type.
     */
    public LicenseErrorCode getErrorType() {
        return errorType;
    }
}
