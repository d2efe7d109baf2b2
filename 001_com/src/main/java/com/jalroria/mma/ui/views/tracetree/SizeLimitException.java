/*
 * Unchecked exception that carries an integer size, read back through getSize, and sets no
 * message.
 */
package com.jalroria.mma.ui.views.tracetree;

public class SizeLimitException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final int size;
    public SizeLimitException(int size){
        this.size = size;
    }
    
    public int getSize() {
        return size;
    }
}
