/*
 * Base for tooltips that draw model content with an ItemListRenderer in the system's info colors.
 * JFace calls createToolTipContentArea whenever the tooltip opens. That method builds a
 * margin-free one-column composite and hands it to fillContent, which subclasses override to add
 * their rows through the shared renderer.
 */
package com.jalroria.mma.ui.common;

import org.eclipse.jface.window.DefaultToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

public abstract class ItemToolTip extends DefaultToolTip {
    protected final Color foreground;
    protected final Color background;
    protected final ItemListRenderer renderer;

    public ItemToolTip(Control control, boolean recreate) {
        // The style argument maps recreate to JFace's RECREATE style (1) and otherwise to
        // NO_RECREATE (2), so it decides whether the content is built again each time the tooltip
        // appears.
        super(control, recreate ? 1 : 2, false);
        // A delay of zero shows the tooltip at once, and since it does not hide on mouse down,
        // clicks on its links still reach them.
        setPopupDelay(0);
        setHideOnMouseDown(false);
        this.foreground = control.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND);
        this.background = control.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND);
        // Tooltips are turned off for the content renderer, so the links inside this tooltip do
        // not open more tooltips.
        this.renderer = new ItemListRenderer(this.foreground, this.background, false);
    }

    protected void fillContent(Composite composite, int i) {
    }

    protected Composite createToolTipContentArea(Event event, Composite composite) {
        Composite composite2 = new Composite(composite, SWT.NONE);
        GridLayout gridLayout = new GridLayout(1, false);
        gridLayout.horizontalSpacing = 0;
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        gridLayout.verticalSpacing = 0;
        composite2.setLayout(gridLayout);
        composite2.setBackground(this.background);
        // The second argument is always 0 here. The empty default body leaves the area blank
        // unless a subclass fills it.
        fillContent(composite2, 0);
        return composite2;
    }
}
