/*
 * Lists every project in the workspace root in a blocking dialog with the first project
 * preselected. The constructor opens the dialog itself, so getSelectedProject can be read as soon
 * as construction returns.
 */
package com.jalroria.mma.ui.dialogs;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ListDialog;

import com.jalroria.mma.ui.common.ImageRegistry;

/**
 * Dialog used to select a project from all projects available in the Workspace.
 */
public class ProjectSelectionDialog extends ListDialog {

	/**
	 * Holds at most one project, the first in the workspace. It stays empty when there are no
	 * projects.
	 */
	private final List initialSelections;

	@Override
	protected Control createDialogArea(Composite container) {
		getShell().setImage(ImageRegistry.getDefault().icon.getImage());
		return super.createDialogArea(container);
	}

	/**
	 * ListDialog reads this while building its area during open(), so the list must be filled
	 * before open() is called.
	 */
	protected List getInitialElementSelections() {
		return initialSelections;
	}

	public ProjectSelectionDialog(Shell parentShell, String title, String message) {
		super(parentShell);
		setLabelProvider(new ProjectLabelProvider());
		setContentProvider(new ObjectArrayContentProvider());
		final IProject[] all = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		setInput(all);
		setBlockOnOpen(true);
		setTitle(title);
		setMessage(message);
		setHelpAvailable(false);
		// Filled here, before open() below, so the preselection is in place when the list is
		// built.
		initialSelections = new ArrayList(1);
		if (all.length > 0)
			initialSelections.add(all[0]);
		open();
	}

	public IProject getSelectedProject() {
		final Object[] result = getResult();
		if (result == null) return null;
		// Returns null on cancel or when the result does not hold exactly one project.
		return result.length == 1 ? (IProject) result[0] : null;
	}
}
