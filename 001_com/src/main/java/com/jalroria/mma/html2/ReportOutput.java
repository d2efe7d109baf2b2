package com.jalroria.mma.html2;

/**
 * How a report task ended: finished, stopped because the output folder could not be written,
 * aborted by the user, or failed otherwise.
 */
public enum ReportOutput {
	FINISHED, WRITE_PROTECTED, ABORTED, OTHER
}
