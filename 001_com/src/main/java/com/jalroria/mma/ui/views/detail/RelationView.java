package com.jalroria.mma.ui.views.detail;

import com.jalroria.mma.data.modelaccess.navigation.ReferenceCollector;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * A ReferenceCollector that also carries the icon used to present it.
 */
public class RelationView extends ReferenceCollector {

    final ImageDescriptor icon;

    public RelationView(Object label, ImageDescriptor icon) {
        super(label);
        this.icon = icon;
    }

    public ImageDescriptor getIcon() {
        return icon;
    }
}
