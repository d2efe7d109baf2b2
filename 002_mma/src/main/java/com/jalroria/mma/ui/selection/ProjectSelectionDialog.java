/*
 * List dialog over every project in the workspace root. The constructor configures it, preselects
 * the first project and opens it blocking, so it returns only after the user closes it.
 * getSelectedProject then reads the dialog result.
 */
package com.jalroria.mma.ui.selection;

import com.jalroria.mma.ui.common.Icons;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ListDialog;

public class ProjectSelectionDialog extends ListDialog {

    private final List initialSelections;

    @Override
    protected Control createDialogArea(Composite parent) {
        this.getShell().setImage(Icons.metaModelAgentIcon.getImage());
        return super.createDialogArea(parent);
    }

    /**
     * Returns the list built in the constructor, which is filled before open() asks for the
     * initial selection.
     */
    protected List getInitialElementSelections() {
        return initialSelections;
    }

    /**
     * Creates and opens the dialog.
     *
     * @param parent
     *            parent shell
     * @param title
     *            title of dialog
     * @param message
     *            instruction to user
     */
    public ProjectSelectionDialog(Shell parent, String title, String message) {
        super(parent);

        this.setLabelProvider(new ProjectLabelProvider());
        this.setContentProvider(new ProjectContentProvider());

        IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
        this.setInput(projects);
        this.setBlockOnOpen(true);

        this.setTitle(title);
        this.setMessage(message);
        this.setHelpAvailable(false);

        // Preselects the first project; an empty workspace leaves the list empty and nothing
        // selected.
        initialSelections = new ArrayList(1);
        if (projects.length > 0) {
            initialSelections.add(projects[0]);
        }

        this.open();
    }

    /**
     * Get the selected project
     *
     * @return the selected project, null if none or several are selected
     */
    public IProject getSelectedProject() {

        Object[] selectedProject = this.getResult();

        // No result means the dialog was not confirmed; a result with more than one element also
        // yields null.
        if (selectedProject == null) {
            return null;
        } else if (selectedProject.length == 1) {
            return (IProject) selectedProject[0];
        } else {
            return null;
        }
    }

}
