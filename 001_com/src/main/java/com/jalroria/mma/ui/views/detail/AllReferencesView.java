/*
 * Detail relation view titled "All References" with the references icon, keeping all inherited
 * behaviour.
 */
package com.jalroria.mma.ui.views.detail;

import com.jalroria.mma.ui.common.ImageRegistry;

public class AllReferencesView extends RelationView {
    
    public AllReferencesView() {
        super("All References", ImageRegistry.getInstance().referencesIcon.getImageDescriptor());
    }
}
