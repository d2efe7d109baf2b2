package com.jalroria.mma.ui.views.navigation;

import com.jalroria.mma.ui.common.Icons;

/**
 * This view displays all references of the selected element.
 */
public class AllReferencesView extends ImageElement {
    /** Standard constructor. */
    public AllReferencesView() {
        // Overrides neither getter, so both come from ImageElement unchanged.
        super("All References", Icons.referenceAllIcon.getImageDescriptor());
    }
}
