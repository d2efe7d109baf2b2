package com.jalroria.mma.ui.common;

import com.jalroria.mma.html.ExportResult;
import com.jalroria.mma.html.ExportTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Runs the collected export tasks, and the subtasks they produce, with
 * progress reporting.
 */
public class WebPublishingTask implements IRunnableWithProgress {
	private final List existingTasks;

	public WebPublishingTask() {
		this.existingTasks = new ArrayList();
	}

	public void addTask( ExportTask task ) {
		this.existingTasks.add( task );
	}

	/**
	 * Executes all collected tasks and the subtasks they return.
	 * 
	 * @param monitor
	 *            the progress monitor. Tasks whose output path was already
	 *            handled are skipped.
	 */
	public void run( IProgressMonitor monitor ) throws InterruptedException {
		final Set taskSet = new HashSet();
		final Set createdFolders = new HashSet();
		monitor.beginTask( "", IProgressMonitor.UNKNOWN );
		// Each round drains existingTasks into a HashSet, so equal tasks collected in one round
		// run once and in no fixed order; subtasks from FINISHED tasks form the next round.
		while (!this.existingTasks.isEmpty()) {
			taskSet.addAll( this.existingTasks );
			this.existingTasks.clear(); // contains now all the collected
										// subtasks. The list is filled again
										// with all new entries (which are
										// processed then when entering the while
										// statement again)
			for (Iterator it = taskSet.iterator(); it.hasNext();) {
				ExportTask task = (ExportTask) it.next();
				final String outputPath = task.getOutputPath();
				// tasks without an output path are always executed
				if ((null == outputPath)
						|| !createdFolders.contains( task.getOutputPath() )) {
					monitor.setTaskName( task.getTitle() );
					// Cancellation is checked before each task starts, not while a task runs.
					if (monitor.isCanceled()) {
						throw new InterruptedException(
								"The web publishing was cancelled" );
					}
					ExportResult toReturn = task.execute( monitor );
					task.dispose(); // drop the references to all objects
					// Every result other than FINISHED throws InterruptedException and ends the
					// whole run, including any tasks left in this round, so monitor.done() is
					// reached only after all rounds finish.
					switch (toReturn) {
					case FINISHED: {
						if (outputPath != null) {
							createdFolders.add( outputPath );
						}
						// getEntries() is read after dispose(), so dispose() must leave the
						// entries available.
						this.existingTasks.addAll( task.getEntries() );
						break;
					}
					case ABORTED:
						throw new InterruptedException(
								"The web publishing has been aborted by the user." );
					case WRITE_PROTECTED:
						throw new InterruptedException(
								"The output folder could not be created. \nThe web publishing has been aborted." );
					case OTHER:
						throw new InterruptedException(
										"An internal error occured. See errorlog for details. \nThe web publishing has been aborted." );
					}
				}
			}
			taskSet.clear();
		}
		monitor.done();
	}
}
