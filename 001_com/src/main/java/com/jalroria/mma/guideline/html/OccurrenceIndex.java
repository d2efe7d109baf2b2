/*
 * Occurrence lookup: per meta-class count and occurrence page.
 */
package com.jalroria.mma.guideline.html;

import com.jalroria.mma.data.metamodel.MetaClass;

import java.util.Set;

public interface OccurrenceIndex {
	String getOccurrencePage(MetaClass metaClass);

	int countOccurrences(MetaClass metaClass);

	Set getAllElements();
}
