package com.jalroria.mma.ui.common;

import com.jalroria.mma.html2.ReportOutput;
import com.jalroria.mma.html2.ReportTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Runs a publication under a progress monitor: the generator first, then the tasks each finished
 * task declares as its dependencies, round by round. A task whose id was already written is
 * skipped; a task that does not finish ends the run.
 */
public class GeneratorRunnable implements IRunnableWithProgress {

	private final List pending = new ArrayList();

	public void setGenerator(ReportTask generator) {
		pending.clear();
		pending.add(generator);
	}

	@Override
	public void run(IProgressMonitor monitor) throws InterruptedException {
		Set round = new HashSet();
		Set written = new HashSet();
		monitor.beginTask("", IProgressMonitor.UNKNOWN);
		while (!pending.isEmpty()) {
			round.addAll(pending);
			pending.clear();
			for (Iterator it = round.iterator(); it.hasNext();) {
				ReportTask task = (ReportTask) it.next();
				String id = task.getId();
				if (id != null && written.contains(id)) {
					continue;
				}
				monitor.setTaskName(task.getLabel());
				if (monitor.isCanceled()) {
					throw new InterruptedException("The web publishing was cancelled");
				}
				ReportOutput result = task.generate(monitor);
				task.dispose();
				if (result == ReportOutput.FINISHED) {
					if (id != null) {
						written.add(id);
					}
					pending.addAll(task.getDependencies());
				} else if (result == ReportOutput.ABORTED) {
					throw new InterruptedException("The web publishing has been aborted by the user.");
				} else if (result == ReportOutput.WRITE_PROTECTED) {
					throw new InterruptedException(
							"The output folder could not be created. \nThe web publishing has been aborted.");
				} else {
					throw new InterruptedException(
							"An internal error occured. See errorlog for details. \nThe web publishing has been aborted.");
				}
			}
			round.clear();
		}
		monitor.done();
	}
}
