/*
 * Matrix filter for port-connector matrices: UML Connectors pass as sources and UML Ports as
 * targets, and nothing else passes either test.
 */
package com.jalroria.mma.ui.views.matrix.calc;

import com.jalroria.mma.ui.views.matrix.MatrixFilter;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.Port;

class ConnectorPortFilter implements MatrixFilter {

    @Override
    public boolean isSourceElement(EModelElement element) {
        return (element instanceof Connector);
    }

    @Override
    public boolean isTargetElement(EModelElement element) {
        return (element instanceof Port);
    }

}
