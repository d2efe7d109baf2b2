package com.jalroria.mma.ui.views.matrix.content;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.ui.views.matrix.calc.IndirectMatrix;
import com.jalroria.mma.ui.views.matrix.sources.FixedSource;

import java.util.Set;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

/**
 * Written from its caller (004's CustomSelectionAction): the trace matrix of the selected elements,
 * counting only the relationships of the chosen kinds between sources and targets of the chosen kinds.
 */
public class CustomSelectionContent extends FixedSource
{
    public CustomSelectionContent( Set selection, Set sourceKinds, Set targetKinds, Set relationshipKinds )
    {
        super( new IndirectMatrix( selection, new KindFilter( sourceKinds, targetKinds, relationshipKinds ),
            new NullProgressMonitor() ), "Custom Selection", selection.size() + " selected elements" );
    }

    /**
     * Accepts a relationship when its own metaclass, its source's and its target's are all chosen.
     */
    static class KindFilter extends ModelReferenceFilter
    {
        private final Set sourceKinds;
        private final Set targetKinds;
        private final Set relationshipKinds;

        KindFilter( Set sourceKinds, Set targetKinds, Set relationshipKinds )
        {
            super( "Custom Selection", false );
            this.sourceKinds = sourceKinds;
            this.targetKinds = targetKinds;
            this.relationshipKinds = relationshipKinds;
        }

        @Override
        protected boolean isAccepted( EModelElement relation )
        {
            ActivationManager manager = ActivationManager.getInstance();
            return relationshipKinds.contains( manager.getKind( relation ) )
                && sourceKinds.contains( manager.getKind( getSource( relation ) ) )
                && targetKinds.contains( manager.getKind( getTarget( relation ) ) );
        }
    }
}
