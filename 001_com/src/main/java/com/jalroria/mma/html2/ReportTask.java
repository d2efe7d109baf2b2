package com.jalroria.mma.html2;

import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * One unit of report generation, identified by id and ordered by getSortOrder.
 */
public interface ReportTask {
	public String getLabel();
	
	public String getId();
	
	/** Ordering value for sorting the tasks. */
	public int getSortOrder();
	
	/**
	 * Set of dependencies declared by this task.
	 */
	public Set getDependencies();
	
	/** Performs the work of this task; the monitor reports progress. */
	public ReportOutput generate(IProgressMonitor monitor);
	
	/** Releases resources used by the task. */
	public void dispose();
}
