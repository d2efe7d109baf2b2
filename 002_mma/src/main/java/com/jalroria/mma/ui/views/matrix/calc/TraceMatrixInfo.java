/*
 * Fixed descriptor passed to ReferenceExpander for ElementChart expansions, giving a constant
 * label and a null image descriptor.
 */
package com.jalroria.mma.ui.views.matrix.calc;

import org.eclipse.jface.resource.ImageDescriptor;

import com.jalroria.mma.ui.views.navigation.AbstractElementFilter;

class TraceMatrixInfo extends AbstractElementFilter
{
    final ElementChart owner;

    TraceMatrixInfo(ElementChart owner)
    {
        this.owner = owner;
    }

    @Override
    public String getLabel()
    {
        return "Trace Matrix View";
    }

    @Override
    public ImageDescriptor getImageDescriptor()
    {
        return null;
    }
}
