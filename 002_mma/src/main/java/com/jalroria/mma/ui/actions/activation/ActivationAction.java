/*
 * Builds a menu action that activates a mapping of models. The label names the one distinct value
 * in the map when all entries share it, and otherwise uses a generic text. Running the action
 * hands the shell and the whole map to ActivationHelper.activateMapping.
 */
package com.jalroria.mma.ui.actions.activation;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.common.ActivationHelper;
import com.jalroria.mma.ui.common.Dialogs;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;

class ActivationAction extends Action {

    private Map models;
    private final Shell shell;

    ActivationAction(Shell shell, Map models) {
        super(createLabel(models), AS_UNSPECIFIED);
        this.models = models;
        this.shell = shell;
    }

    /**
     * Putting the values into a HashSet merges duplicates. For example, three keys mapped to the
     * same element give a size of 1, so that element's display name becomes the label. An empty
     * map gives a size of 0 and gets the generic label.
     */
    private static String createLabel(Map models) {
        Set set = new HashSet(models.values());
        if (set.size() == 1)
            return Dialogs.toMenuText(ModelElementHelper.getDisplayName((EModelElement) set.iterator().next()));
        else
            return "Activate using preferred metamodels";
    }

    @Override
    public void run() {
        ActivationHelper.activateMapping(shell, models);
    }

}
