/*
 * Custom filter whose rule comes from item kinds the user picks in a dialog. For most matrices the
 * dialog is a SourceTargetMatrix over every relation in the matrix; for a DistanceMatrix it is a
 * DistanceKindSelection. The resulting CustomRelationRule is cached in customRule until the action
 * is unchecked or cleared, so rebuilding the filter chain does not reopen the dialog. A cancelled
 * dialog makes createRule return null, and FilterManager treats that as an aborted filter.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.traversal.Traversal;
import com.jalroria.mma.ui.views.matrix.calc.BaseRelationMatrix;
import com.jalroria.mma.ui.views.matrix.calc.DistanceMatrix;
import com.jalroria.mma.ui.views.matrix.MatrixModel;

import java.util.HashSet;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;

final class CustomFilterAction extends MatrixFilterAction {
    /**
     * Cached rule; null means the next createRule call must show the dialog.
     */
    private MatrixStrategy customRule = null;

    @Override
    public void setChecked(boolean flag) {
        // Unchecking drops the cached rule, so the next activation asks for kinds again.
        if (!flag)
            customRule = null;
        super.setChecked(flag);
    }

    final MatrixView view;

    public CustomFilterAction(MatrixView matrixview) {
        super(matrixview, "Custom",
                "Filter-out connections, sources and targets based on selected item kinds", true);
        view = matrixview;
    }

    @Override
    void refreshEnabled(MatrixModel modeldeque) {
        isFilterOn();
        // Enabled for every model, unlike the other filters, which test the matrix first.
        setEnabled(true);
    }

    @Override
    protected MatrixStrategy createRule(BaseRelationMatrix relationmatrix) {
        if (customRule == null) {
            MatrixDialogBase matrixdialogbase;
            if (!(relationmatrix instanceof DistanceMatrix)) {
                Traversal navigator = relationmatrix.getModel();
                // Collects the relations of every row/column cell; the set keeps each relation
                // once before it is handed to the dialog.
                HashSet<Object> set = new HashSet<>();
                List rows = relationmatrix.getRows();
                for (Object o1 : rows) {
                    List columns = relationmatrix.getColumns();
                    for (Object o2 : columns) {
                        set.addAll(relationmatrix.getRelations((EModelElement) o1,
                                (EModelElement) o2));
                    }
                }
                matrixdialogbase = new SourceTargetMatrix(set, navigator);
            } else {
                matrixdialogbase = new DistanceKindSelection((DistanceMatrix) relationmatrix);
            }
            // On cancel the action is unchecked and null is returned. FilterManager then removes
            // this filter and returns null, so the view keeps its previous source.
            if (matrixdialogbase.openDialog(view.getSite().getShell()))
                customRule = new CustomRelationRule(relationmatrix, matrixdialogbase
                        .getResultSet(), matrixdialogbase.getSourceSet(), matrixdialogbase
                        .getTargetSet());
            else {
                setChecked(false);
                customRule = null;
            }
        }
        return customRule;
    }

    /**
     * Resetting all filters also discards the chosen kinds.
     */
    @Override
    boolean clearChecked() {
        customRule = null;
        return super.clearChecked();
    }
}
