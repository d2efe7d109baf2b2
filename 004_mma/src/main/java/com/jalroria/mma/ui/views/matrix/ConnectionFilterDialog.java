package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.ui.selection.MultiSelectDialog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * Written from its caller (004's CustomSelectionAction): lets the user pick the source, target and
 * relationship metaclasses of the given connections, one MultiSelectDialog each.
 */
public class ConnectionFilterDialog
{
    private static final String TITLE = "Trace Matrix View - Custom Selection";

    private final Set sourceCandidates = new HashSet();
    private final Set targetCandidates = new HashSet();
    private final Set relationshipCandidates = new HashSet();
    private final Set preselected;

    private Set sourceKinds = new HashSet();
    private Set targetKinds = new HashSet();
    private Set relationshipKinds = new HashSet();

    /**
     * @param connections the connection elements the choices are taken from
     * @param preselected kinds shown selected at first, or null for none
     */
    public ConnectionFilterDialog( Set connections, Set preselected )
    {
        this.preselected = preselected;
        ActivationManager manager = ActivationManager.getInstance();
        for ( Iterator it = connections.iterator(); it.hasNext(); )
        {
            EModelElement connection = (EModelElement) it.next();
            addKind( relationshipCandidates, manager, connection );
            addKind( sourceCandidates, manager, ModelReferenceFilter.allReferences.getSource( connection ) );
            addKind( targetCandidates, manager, ModelReferenceFilter.allReferences.getTarget( connection ) );
        }
    }

    private static void addKind( Set kinds, ActivationManager manager, EModelElement element )
    {
        // Elements outside every activation have no metaclass and offer no choice.
        Object kind = manager.getKind( element );
        if ( kind != null )
        {
            kinds.add( kind );
        }
    }

    /**
     * Asks for the source, target and relationship kinds in turn; false as soon as one is cancelled.
     */
    public boolean open( Shell shell )
    {
        sourceKinds = choose( shell, "Source Kinds", sourceCandidates );
        targetKinds = sourceKinds == null ? null : choose( shell, "Target Kinds", targetCandidates );
        relationshipKinds = targetKinds == null ? null : choose( shell, "Relationship Kinds", relationshipCandidates );
        return relationshipKinds != null;
    }

    private Set choose( Shell shell, String what, Set candidates )
    {
        Set initial = new HashSet();
        if ( preselected != null )
        {
            initial.addAll( preselected );
            initial.retainAll( candidates );
        }
        MultiSelectDialog dialog = new MultiSelectDialog( shell, TITLE + " - " + what, candidates, initial );
        if ( dialog.open() != Window.OK )
        {
            return null;
        }
        return dialog.getSelectedItems();
    }

    public Set getSourceKinds()
    {
        return sourceKinds;
    }

    public Set getTargetKinds()
    {
        return targetKinds;
    }

    public Set getRelationshipKinds()
    {
        return relationshipKinds;
    }
}
