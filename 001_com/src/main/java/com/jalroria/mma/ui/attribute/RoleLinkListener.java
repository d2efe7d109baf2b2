/*
 * Forwards a click on a role link to every FeatureListener in the pair editor's shared set,
 * passing the metaclass captured when the link was built. Default selection is ignored.
 */
package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.ui.common.FeatureListener;

import java.util.Set;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RoleLinkListener implements SelectionListener {

    final PairEditor pairEditor;
	private final MetaClass metaClass;

    RoleLinkListener(PairEditor pairEditor, MetaClass metaClass) {
        this.pairEditor = pairEditor;
		this.metaClass = metaClass;
	}

    @SuppressWarnings("unchecked")
	public void widgetSelected(SelectionEvent event) {
        // The set is read at click time, so listeners added after the link was built are notified
        // too.
        for (FeatureListener listener : (Set<FeatureListener>) pairEditor.listeners) {
			listener.metaclassSelected(metaClass);
		}
	}

	public void widgetDefaultSelected(SelectionEvent event) {
		// Not used
	}

}
