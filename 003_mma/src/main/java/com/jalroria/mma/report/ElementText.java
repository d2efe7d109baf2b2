package com.jalroria.mma.report;

/**
 * Record of (description, path) text associated with a model element.
 */
class ElementText {

    /** Business description of the element, if any. */
    String description;

    /** Business path of the element in the model. */
    String path;
}
