package com.jalroria.mma.html;

/**
 * Simple interface for items with a human-readable label.
 */
public interface Labeled {

    /**
     * Get a human-readable label for an item.
     */
    public String getLabel();

}
