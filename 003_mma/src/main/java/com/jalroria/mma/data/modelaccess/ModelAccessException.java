package com.jalroria.mma.data.modelaccess;

/**
 * Model access general exception.
 */
public abstract class ModelAccessException extends RuntimeException {
    
    /**
     * The detail is kept apart from the message, so getMessage never includes it.
     */
    private final String detail;
    
    private static final long serialVersionUID = 1;

    /**
     * Creates an exception.
     * 
     * @param message a message
     */
    protected ModelAccessException(String message) {
        super(message);
        // The message-only constructor leaves the detail null.
        this.detail = null;
    }
    
    /**
     * Creates an exception.
     * 
     * @param message a message
     * @param detail additional detail
     */
    protected ModelAccessException(String message, String detail) {
        super(message);
        this.detail = detail;
    }
    
    /**
     * Returns bonus detail that may be useful for diagnostic purposes.
     * 
     * @return the bonus detail; <code>null</code> if none
     */
    public String getDetail() {
        return detail; 
    }
}
