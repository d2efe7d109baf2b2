/*
 * Callback through which a selected metaclass, or null, is pushed to a listener.
 */
package com.jalroria.mma.ui.views.guidance;

import com.jalroria.mma.data.metamodel.MetaClass;

interface SelectedModelListener
{
    public void setSelectedModel( MetaClass selected );
}
