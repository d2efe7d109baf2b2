/*
 * Item filter descriptor that labels itself "Trace Matrix View" and supplies no image;
 * CycleRelationLevelAction passes one to its chart superclass.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.jface.resource.ImageDescriptor;

import com.jalroria.mma.ui.views.context.AbstractItemFilter;

class MatrixViewDescriptor extends AbstractItemFilter
{

    @Override
    public String getLabel()
    {
        return ("Trace Matrix View");
    }

    @Override
    public ImageDescriptor getImageDescriptor()
    {
        return null;
    }

}
