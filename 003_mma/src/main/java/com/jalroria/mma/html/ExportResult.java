package com.jalroria.mma.html;

/**
 * How an export task ended: all pages written, stopped by the user, the output folder could not be
 * written, or another failure.
 */
public enum ExportResult {
	FINISHED,
	ABORTED,
	WRITE_PROTECTED,
	OTHER
}
