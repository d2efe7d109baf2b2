/*
 * Handles clicks on the metaclass link in the property view's header by asking the guidance view,
 * when one is found, to show the metaclass given at construction; default selection events do
 * nothing.
 */
package com.jalroria.mma.ui.views.property;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.views.guidance.GuidanceView;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ElementLinkListener implements SelectionListener {

    ElementLinkListener(PropertyView view, Metaclass metaclass) {
        propertyView = view;
        metaClass = metaclass;
    }

    public void widgetDefaultSelected(SelectionEvent event) {
    }

    public void widgetSelected(SelectionEvent event) {
        GuidanceView guidanceView = GuidanceView.findView();
        // A null result means no guidance view was found, and the click has no effect.
        if (guidanceView != null)
        {
            guidanceView.refresh(metaClass);
        }
    }


    final PropertyView propertyView;
    private final Metaclass metaClass;
}
