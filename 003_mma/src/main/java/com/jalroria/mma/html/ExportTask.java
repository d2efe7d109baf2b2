/*
 * Declares an export job with a page count, title, output path and entries, run by execute with a
 * progress monitor.
 */
package com.jalroria.mma.html;

import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

public interface ExportTask {

    int getPageCount();

    String getTitle();

    String getOutputPath();

    ExportResult execute(IProgressMonitor progress);

    Set getEntries();

    void dispose();

}
