package com.jalroria.mma.html;

import com.jalroria.mma.data.common.MarkKind;

import java.util.List;

/**
 * Abstracts the source of the list of marks for an ElementSection as well as the source of the
 * mark values used when rendering the HTML section.
 */
interface MarkProvider {

    /**
     * Return the list of marks to be rendered, in order.
     */
    public List getMarks();

    /**
     * Get the String value of a particular mark as displayed in the rendered section.
     */
    public String getValueText(MarkKind mark);

}
