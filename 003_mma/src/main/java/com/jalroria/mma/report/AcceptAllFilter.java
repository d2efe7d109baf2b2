/*
 * A report context whose filter accepts every model element and treats each one as relevant. It is
 * built over an empty starting set.
 */
package com.jalroria.mma.report;

import java.util.HashSet;

import org.eclipse.emf.ecore.EModelElement;

class AcceptAllFilter extends ReportContext {

    @Override
    boolean accepts(EModelElement element) {
        return true;
    }

    @Override
    boolean isRelevant(EModelElement element) {
        return true;
    }

    AcceptAllFilter() {
        super(new HashSet());
    }
    
}
