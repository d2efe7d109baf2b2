/*
 * Defines a closed set of numbered error codes, each pairing an integer with a short message. The
 * constructor is private, so the twelve constants below are the only instances, and since equals
 * is not overridden, codes compare by identity.
 */
package com.jalroria.mma.util;

public class ErrorCode {

    private final int code;
    
    private final String message;   
    
    /**
     * Codes run from 1 to 12 with no gaps or repeats.
     */
    public static final ErrorCode ACTIVATION_FAILURE = new ErrorCode( 1, "Activation failure");
    public static final ErrorCode VALIDATION_FAILURE = new ErrorCode( 2, "Validation failure");
    public static final ErrorCode REVALIDATION_FAILURE = new ErrorCode( 3, "Revalidation failure");
    public static final ErrorCode PROPERTY_VIEW_TAB_FAILURE = new ErrorCode( 4, "Property view tab failure");
    public static final ErrorCode CORRECTION_FAILURE = new ErrorCode( 5, "Correction failure");
    public static final ErrorCode INSTANTIATE_WIZARD_FAILURE = new ErrorCode( 6, "Instantiate wizard failure");
    public static final ErrorCode ADD_WIZARD_FAILURE = new ErrorCode( 7, "Add wizard failure");
    public static final ErrorCode CHANGE_WIZARD_FAILURE = new ErrorCode( 8, "Change wizard failure");
    public static final ErrorCode COPYING_FILES_FAILURE = new ErrorCode( 9, "Copying files failure");
    public static final ErrorCode PUBLISH_DOCUMENTATION_FAILURE = new ErrorCode( 10, "Publish documentation failure");
    public static final ErrorCode PUBLISHING_GUIDELINES_FAILURE = new ErrorCode( 11, "Publishing guidelines failure");
    public static final ErrorCode CONTEXT_MENU_FAILURE = new ErrorCode( 12, "Context menu failure");
                
    private ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * The numeric value, distinct for each constant.
     */
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
    
}
