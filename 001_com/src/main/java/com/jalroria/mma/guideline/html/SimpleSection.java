package com.jalroria.mma.guideline.html;

import com.jalroria.mma.data.metamodel.MetaClass;

/**
 * Put a text as section, without bullets.
 */
public class SimpleSection extends ReportSection {

	/**
	 * {@inheritDoc}
	 * 
	 * @param createdWriter
	 *            {@inheritDoc}
	 * @param classifier
	 *            {@inheritDoc}
	 * @param name
	 *            header to be used
	 * @param theText
	 *            text to put into that paragraph
	 */
	SimpleSection(final GuidelineHtmlWriter createdWriter, final MetaClass classifier, final String name,
			final String theText) {
		super(createdWriter, classifier, name);

		// The text is not escaped here, so it must already be valid HTML.
		body.appendStringLine(createdWriter.paragraph(theText));
	}
}
