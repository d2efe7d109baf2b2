/*
 * Base for the matrix filter toggles. Subclasses supply the rule and the enablement test. run
 * hands the action to the view's FilterManager (contentHistory) to rebuild the filtered source,
 * then redraws the matrix. The checked field tracks the toggle state that run and FilterManager
 * rely on.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.views.matrix.calc.BaseRelationMatrix;
import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import org.eclipse.jface.action.Action;

abstract class MatrixFilterAction extends Action {
    /**
     * Toggle state used by run and isFilterOn; it is kept in step with the JFace check mark
     * through setChecked.
     */
    protected boolean checked = false;

    final MatrixView view;

    public MatrixFilterAction(MatrixView matrixview, String s, String s1) {
        super((new StringBuilder(String.valueOf(s))).append(" Filter").toString(), null);
        view = matrixview;
        setChecked(checked);
        setToolTipText(s1);
    }

    public MatrixFilterAction(MatrixView matrixview, String s, String s1, boolean flag) {
        // flag appends "..." to the label of filters that open a dialog, giving for example
        // "Custom Filter...".
        super((new StringBuilder(String.valueOf(s))).append(" Filter").append(flag ? "..."
                : "").toString(), null);
        view = matrixview;
        setChecked(checked);
        setToolTipText(s1);
    }

    protected abstract MatrixStrategy createRule(BaseRelationMatrix relationmatrix);

    boolean clearChecked() {
        checked = false;
        setChecked(checked);
        return checked;
    }

    boolean isFilterOn() {
        return checked;
    }

    abstract void refreshEnabled(MatrixModel matrixmodel);

    protected void flip() {
        checked = !checked;
        setChecked(checked);
    }

    @Override
    public void run() {
        // Trial call with the new state !checked. A null result means no rule could be built, so
        // the action stays off and nothing is redrawn.
        ActivationSource matrixsource = view.contentHistory.applyFilter(this, view.activeSource,
                !checked);
        if (matrixsource == null) {
            setChecked(false);
            checked = false;
        } else {
            flip();
            // Applies again with the flipped state. Filters that open a dialog cached its result
            // during the trial call, so the user is not asked twice.
            view.activeSource = view.contentHistory.applyFilter(this, view.activeSource, checked);
            // The old content is disposed before the new matrix is created over the filtered
            // source.
            if (view.currentContent != null)
                view.currentContent.dispose();
            view.currentContent = view.createMatrix(view, view.parent, view.activeSource,
                    view.pinned);
        }
    }
}
