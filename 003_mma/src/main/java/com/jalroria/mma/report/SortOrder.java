package com.jalroria.mma.report;

/**
 * The orders in which the published report lists elements.
 */
public enum SortOrder implements HasLabel {
    SORT_ORDER_NAME("Name"),
    SORT_ORDER_METACLASS_NAME("Metaclass, name"),
    SORT_ORDER_CATEGORY_METACLASS_NAME("Category, metaclass, name"),
    SORT_ORDER_CATEGORY_NAME("Category, name");

    private final String label;

    SortOrder(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /** The choices offered on the publishing page. */
    public static HasLabel[] getOptions() {
        return values();
    }
}
