package com.jalroria.mma.publish.html;

import com.jalroria.mma.html.ExportResult;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A provider generates a set of pages. generate reports progress to the given monitor, and dispose
 * releases the large data structures.
 */
public interface PageProvider {
	/**
	 * number of pages that will be generated
	 * @return
	 */
	public abstract int getPageCount();
	/**
	 * name of the generated pages
	 * @return
	 */
	public abstract String getPageName();
	/**
	 * name of the file of the generated pages
	 * @return the file name of the file that contains the page
	 */
	public abstract String getFileName();
	/**
	 * create the pages for this provider
	 * @param monitor
	 * @return
	 */
	public abstract ExportResult generate (IProgressMonitor monitor);
	/**
	 * detailed information on the written files
	 * @return
	 */
	public abstract Set getPages();
	/**
	 * remove the temporary and large Data structures
	 */
	public abstract void dispose();
}
