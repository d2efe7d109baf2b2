/*
 * Filter descriptor that supplies the fixed "All Incoming Relationships" label and the
 * relationships icon.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.context.AbstractItemFilter;

import org.eclipse.jface.resource.ImageDescriptor;

class IncomingRelationshipsLabel extends AbstractItemFilter
{
    @Override
    public String getLabel()
    {
        return "All Incoming Relationships";
    }

    @Override
    public ImageDescriptor getImageDescriptor()
    {
        return Icons.RELATIONSHIPS.getDescriptor();
    }
}
