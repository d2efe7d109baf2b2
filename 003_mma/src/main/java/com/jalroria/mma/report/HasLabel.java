package com.jalroria.mma.report;

/**
 * Interface for elements that have a label property
 */
public interface HasLabel {
    
    /**
     * The text used to name this element.
     */
    String getLabel();
}
