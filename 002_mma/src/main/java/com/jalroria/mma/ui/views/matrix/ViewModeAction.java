/*
 * Action for one MatrixDisplayMode, labelled "<mode label> Mode" with the mode's icon; running it
 * asks the view to switch to that mode. It starts disabled and unchecked.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.jface.action.Action;

final class ViewModeAction extends Action {
    private final MatrixDisplayMode mode;

    final MatrixView view;

    public ViewModeAction(MatrixView matrixview, MatrixDisplayMode Matrixmode) {
        super((new StringBuilder(String.valueOf(Matrixmode.getLabel())))
                .append(" Mode").toString(), Matrixmode.getImageDescriptor());
        view = matrixview;
        mode = Matrixmode;
        setEnabled(false);
        setChecked(false);
        setToolTipText(Matrixmode.getLabel());
    }

    @Override
    public void run() {
        view.switchMode(mode);
    }

}
