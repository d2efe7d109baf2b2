/*
 * Bundles the element tracker, report options and mark list registry given to the constructor; the
 * three getters return them unchanged, and nothing reassigns them.
 */
package com.jalroria.mma.html;

public class ReportContext
{
	private final ElementTracker reader;
	private final ReportOptions options;
	private final MarkListRegistry pageSettings;
	
	ReportContext(ElementTracker reader, ReportOptions options, MarkListRegistry pageSettings)
	{
		this.reader = reader;
		this.options = options;
		this.pageSettings = pageSettings;
	}

	ElementTracker getReader()
	{
		return reader;
	}

	ReportOptions getOptions()
	{
		return options;
	}

	MarkListRegistry getPageSettings()
	{
		return pageSettings;
	}

}
