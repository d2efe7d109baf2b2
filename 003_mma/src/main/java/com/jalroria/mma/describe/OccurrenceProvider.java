/*
 * Supplies each metaclass's occurrence count and the URL of its occurrence page for the guideline
 * pages.
 */
package com.jalroria.mma.describe;

import com.jalroria.mma.data.definition.Metaclass;

import java.util.Set;

public interface OccurrenceProvider {
    String occurrenceUrl(Metaclass metaclass);
    int occurrenceCount(Metaclass metaclass);

    Set getHiddenKinds();
}
