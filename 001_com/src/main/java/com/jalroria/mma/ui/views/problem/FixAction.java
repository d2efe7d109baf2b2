/*
 * JFace action wrapping a quick-fix item. Its icon and text come from the item's action, and
 * running it commits that action. Any exception is shown in a CORRECTION_FAILURE error dialog
 * instead of propagating.
 */
package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.quickfix.ActionItem;
import com.jalroria.mma.util.ErrorCode;
import com.jalroria.mma.ui.common.DialogUtils;

import org.eclipse.jface.action.Action;

class FixAction extends Action
{
    private final ActionItem fix;

    FixAction(ActionItem item)
    {
        fix = item;
        setImageDescriptor(fix.getAction().getImageDescriptor());
        setText(fix.getAction().getMessage());
        setToolTipText("");
    }

    public void run()
    {
        try
        {
            fix.getAction().commit();
        }
        catch (Exception e)
        {
            DialogUtils.showError(
				ErrorCode.CORRECTION_FAILURE, e);
        }
    }
}
