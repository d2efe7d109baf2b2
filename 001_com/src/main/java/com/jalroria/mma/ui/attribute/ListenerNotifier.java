/*
 * Tells every feature listener which property and indices an editor row stands for when its
 * control is selected.
 */
package com.jalroria.mma.ui.attribute;

import java.util.Set;

import com.jalroria.mma.ui.common.FeatureListener;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ListenerNotifier implements SelectionListener {

    final EditorState owner;
    private final Set<FeatureListener> listeners;

    public ListenerNotifier(final EditorState ownerArg, final Set<FeatureListener> listeners) {
        this.owner = ownerArg;
        this.listeners = listeners;
    }

    @Override
    public void widgetDefaultSelected(final SelectionEvent e) {
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        for (FeatureListener att : listeners) {
            // The feature is read from the owner's editor at click time, so it reflects the latest
            // setFeature.
            att.propertySelected(owner.editor.getFeature(), owner.getIndices());
        }
    }

}
