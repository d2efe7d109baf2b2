package com.jalroria.mma.ui.views.property;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.views.guidance.GuidanceView;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ElementLinkListener implements SelectionListener {

    ElementLinkListener(PropertyView propertyview, Metaclass metaclass) {
        propertyView = propertyview;
        metaClass = metaclass;
    }

    public void widgetDefaultSelected(SelectionEvent selectionevent) {
    }

    /**
     * Sends the header's metaclass to the guidance view when the link is clicked; nothing happens
     * if no guidance view exists.
     */
    public void widgetSelected(SelectionEvent selectionevent) {
        GuidanceView guidanceview = GuidanceView.findView();
        if (guidanceview != null)
        {
            guidanceview.refresh(metaClass);
        }
    }


    final PropertyView propertyView;
    private final Metaclass metaClass;
}
