/*
 * Filter that expands sources and targets with specializations, using the options chosen in a
 * SpecializedFilterDialog. For the traversal labelled "All Interface Connections" it uses an
 * InterfaceStrategy instead and asks nothing. The dialog is kept while the filter is on, so
 * rebuilding the chain reuses the same choices. It is dropped when the filter is turned off or
 * cleared.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.traversal.Traversal;
import com.jalroria.mma.ui.views.matrix.calc.BaseRelationMatrix;
import com.jalroria.mma.ui.views.matrix.MatrixModel;

import org.eclipse.jface.window.Window;

final class SpecializationFilterAction extends MatrixFilterAction {
    private SpecializedFilterDialog specializationDialog = null;

    final MatrixView view;

    public SpecializationFilterAction(MatrixView matrixview) {
        super(matrixview, "Specializations", "Expand sources and targets with specialized classifiers", true);
        view = matrixview;
    }

    @Override
    void refreshEnabled(MatrixModel matrixmodel) {
        Traversal navigator = matrixmodel.getModel();
        // For that traversal the action is always enabled, whatever the other checks would say.
        if ((navigator != null) && ("All Interface Connections".equals(navigator.getLabel())))
            setEnabled(true);
        else
            setEnabled(isFilterOn() || SpecializationsMode.isSpecializationApplicable(matrixmodel));
    }

    @Override
    protected MatrixStrategy createRule(BaseRelationMatrix relationmatrix) {
        Traversal navigator = relationmatrix.getModel();
        if ((navigator != null) && ("All Interface Connections".equals(navigator.getLabel())))
            return new InterfaceStrategy(relationmatrix);

        if (specializationDialog == null) {
            specializationDialog = new SpecializedFilterDialog(view.getSite().getShell());

            // Cancelling drops the dialog and returns null. FilterManager then removes the filter,
            // and MatrixFilterAction leaves it unchecked.
            if (specializationDialog.open() != Window.OK) {
                specializationDialog = null;
                return null;
            }

        }
        // The four options are read from the kept dialog each time the rule is built.
        return new SpecializationsMode(relationmatrix, specializationDialog
                .isAbstractSourcesSelected(), specializationDialog
                .isSpecializedSourcesSelected(), specializationDialog
                .isAbstractTargetsSelected(), specializationDialog
                .isSpecializedTargetsSelected());
    }

    @Override
    protected void flip() {
        super.flip();

        // Once the filter is off the dialog is dropped, so the next activation asks again.
        if (!checked)
            specializationDialog = null;
    }

    @Override
    boolean clearChecked() {
        specializationDialog = null;
        return super.clearChecked();

    }
}
