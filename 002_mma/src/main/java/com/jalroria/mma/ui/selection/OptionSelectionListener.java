/*
 * Ties one radio button to one license option by writing that option into the dialog's
 * package-private selectedOption field. The static entry points read this field after OK to decide
 * what to run.
 */
package com.jalroria.mma.ui.selection;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class OptionSelectionListener implements SelectionListener {

    final LicenseDialog owner ;
    private final  LicenseOption o ;

    OptionSelectionListener( LicenseDialog owner, LicenseOption o )
    {
        this.owner = owner ;
        this.o = o ;
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {

        // Fires on every selection event of this button and overwrites the dialog's choice.
        owner.selectedOption = o;

    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
    }
}
