package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.views.table.PropertyTableView;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Navigates to the Property Table View.
 */
class PropertyTableSelectionListener extends SelectionAdapter {
    /**
     * The opened matrix view
     */
    final ConnectionMatrixView content;

    /**
     * If <code>true</code>, show the incoming relations, otherwise the
     * outgoing relations of the element.
     */
    private final boolean incoming;

    /**
     * The selected element
     */
    private final EModelElement element;

    /**
     * Constructor.
     * 
     * @param content
     *            the opened matrix view
     * @param incoming
     *            if <code>true</code>, show the incoming relations,
     *            otherwise the outgoing relations of the element
     * @param element
     *            the selected element
     */
    PropertyTableSelectionListener(ConnectionMatrixView content,
            boolean incoming, EModelElement element) {
        this.content = content;
        this.incoming = incoming;
        this.element = element;
    }

    /**
     * registerView must come before the use of PropertyTableView.instance below.
     */
    public void widgetSelected(SelectionEvent e) {
      PropertyTableView.registerView();
      Set connections;
      // The incoming flag decides which connection set of the element is shown, always together
      // with the scope from the matrix options.
      if (incoming) {
        connections = content.options.getIncomingConnections(element);
      } else {
        connections = content.options.getOutgoingConnections(element);
      }
    	PropertyTableView.instance.showSelection(
    			content.options.getScope(), connections, element);

    }

}
