package com.jalroria.mma.ui.views.detail;

import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * A ModelReferenceFilter (the built copy of ReferenceCollector) that also carries the icon used to present it.
 */
public class RelationView extends ModelReferenceFilter {

    final ImageDescriptor icon;

    public RelationView(Object label, ImageDescriptor icon) {
        super(label);
        this.icon = icon;
    }

    public ImageDescriptor getIcon() {
        return icon;
    }
}
